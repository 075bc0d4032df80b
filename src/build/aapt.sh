#!/usr/bin/env bash
# Unpacks the AARs, then makes R (the app's, app.attrs' and each library's) and the binary resources Robolectric reads,
# with Debian's aapt against its framework-res.apk. Args: project dir, build dir, framework apk.
set -euo pipefail
base=$1 target=$2 framework=$3
# Each AAR is unpacked; its classes (with META-INF/*.kotlin_module) join the class path.
mkdir -p "$target/classes"
for file in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$file" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$file" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
done
args=(-S "$base/src/main/res")
packages=app.attrs
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ]; then
    # aapt v1 reads <item type="id"> but not the <id> tag that newer AARs use
    find "$aar/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    args+=(-S "$aar/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=dralalio.launcher
PROPS
