/*
 * Reads the platform's SDK level once, on first use of the object, and derives Boolean flags from
 * it. Each isAndroidN is true for its level and every later one; for example, SDK 28 sets
 * isAndroid9 and every lower flag but not isAndroid10.
 */
package dralalio.launcher.util

import android.os.Build

/** What the platform this runs on offers, from its version. */
object DeviceFlags {
    private val sdk = Build.VERSION.SDK_INT
    val isAndroid10 = sdk >= 29
    val isAndroid9 = sdk >= 28
    val isAndroid8Mr1 = sdk >= 27
    val isAndroid8 = sdk >= 26
    val isAndroid7Mr1 = sdk >= 25
    val isAndroid7 = sdk >= 24
    val isAndroid6 = sdk >= 23

    /** Gesture insets exist from Android 10 on. */
    val hasGestureNavigation = isAndroid10

    /** App shortcuts, which Sesame hands its shortcuts in as, came with Android 7.1. */
    val sesameSupported = isAndroid7Mr1

    /** Google's own devices deliver the listener's calls on the main thread. */
    val GOOGLE_DEVICE = Build.MANUFACTURER.equals("Google", ignoreCase = true)

    /** From Android 11 on, whole insets compare by value. */
    val useInsetEquality = sdk >= 30
}
