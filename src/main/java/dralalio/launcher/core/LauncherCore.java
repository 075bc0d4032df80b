/*
 * The interface the launcher's parts use to reach the application core, implemented by AppCore,
 * whose getActivity returns null while no home activity is registered.
 */
package dralalio.launcher.core;

import android.content.Context;
import android.content.SharedPreferences;

import dralalio.launcher.ui.LauncherView;

/** What the home's parts ask of the core: its context, settings, home activity and lifecycle. */
public interface LauncherCore {
    Context getContext();

    SharedPreferences getPreferences();

    LauncherView getActivity();

    void addLifecycleListener(LifecycleListener listener);
}
