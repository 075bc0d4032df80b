/*
 * Runtime permission requests, location access checks, location switch state and activity lookup,
 * all built on the application core. requestPermission suspends on a continuation kept in one
 * field. It resumes when the home activity forwards its permission result to
 * onRequestPermissionsResult, which sorts the outcome, records a denied-forever flag in
 * preferences and resumes the waiting coroutine. LocationAccess reads that flag to decide whether
 * asking again can help, and showRationale offers a way to app settings when it cannot.
 */
package dralalio.launcher.core

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import common.PermissionResult
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.ui.LauncherView
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.ref.WeakReference
import kotlin.coroutines.resume

/** Runtime permissions, asked through the home activity. A permission denied for good is remembered. */
class Permissions(private val core: AppCore) {
    /**
     * The coroutine waiting on the current request, set when a request is sent and cleared once
     * its result arrives.
     */
    private var pending: CancellableContinuation<PermissionResult>? = null

    suspend fun requestPermission(permission: String): PermissionResult {
        // A permission that is already held returns at once, with no dialog.
        if (ContextCompat.checkSelfPermission(core, permission) == PackageManager.PERMISSION_GRANTED) return PermissionResult.GRANTED
        // With no home activity to ask through, the request counts as a plain denial, not a
        // permanent one.
        val activity = core.activity ?: return PermissionResult.DENIED
        return suspendCancellableCoroutine { continuation ->
            pending = continuation
            // Since Android 12 a request for fine location alone is ignored: coarse is asked with it.
            val asked = if (permission == Manifest.permission.ACCESS_FINE_LOCATION) arrayOf(permission, Manifest.permission.ACCESS_COARSE_LOCATION) else arrayOf(permission)
            // Results come back through the activity, which must pass them to
            // onRequestPermissionsResult before the coroutine can resume.
            ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(activity: LauncherView, permissions: Array<out String>, results: IntArray) {
        // Only the first permission names the result. For a fine location request that is fine
        // location, and coarse never gets a flag of its own.
        val permission = permissions.firstOrNull() ?: return
        val result = when {
            // Any grant counts, so denied fine location with granted coarse location still gives
            // GRANTED.
            PackageManager.PERMISSION_GRANTED in results -> PermissionResult.GRANTED
            // After a denial, the platform asks for a rationale only while it will still show the
            // dialog. No rationale means the user ruled the permission out.
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> PermissionResult.DENIED
            else -> PermissionResult.DENIED_FOREVER
        }
        // Written on every result, so a later grant or plain denial clears the flag. The key is
        // the prefix followed by the permission name.
        core.preferences.edit { putBoolean(KEY_DENIED_FOREVER + permission, result == PermissionResult.DENIED_FOREVER) }
        // Resumes the waiting request if there is one; a result with nothing pending only updates
        // the flag.
        pending?.resume(result)
        pending = null
    }

    /**
     * False when no result has been stored for this permission.
     */
    fun isDeniedForever(permission: String) = core.preferences.getBoolean(KEY_DENIED_FOREVER + permission, false)

    /** Says why the permission is needed, with a way to the app's settings where it can be given. */
    fun showRationale(core: AppCore, permission: String, textRes: Int) {
        val activity = core.activity ?: return
        DialogManager.show(activity) {
            setMessageResId(textRes)
            // The extra button opens this app's details page in system settings, where the user
            // can grant the permission by hand.
            setButton(R.string.open_settings) { _, _ -> openAppSettings(activity) }
            setPositiveButton()
        }
    }

    companion object {
        /**
         * Sent with every request from this class. onRequestPermissionsResult does not check it,
         * so the activity decides which results to forward.
         */
        const val REQUEST_CODE = 7
        private const val KEY_DENIED_FOREVER = "dralalio.launcher.key.DENIED_FOREVER."

        fun openAppSettings(context: Context) {
            // A package URI for this app selects its own details page, and NEW_TASK lets a
            // non-activity context start it.
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

class LocationAccess(private val core: AppCore) {
    /** Location can be asked for unless the user denied it for good and has not granted it since. */
    fun canRequestLocation() = ContextCompat.checkSelfPermission(core, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || !core.permissions.isDeniedForever(Manifest.permission.ACCESS_FINE_LOCATION)
}

class LocationSettings(private val context: Context) {
    class SavedState(val isLocationAvailable: Boolean)

    /** Whether the device's location is switched on. */
    val savedState: SavedState
        get() = SavedState((context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled)
}

class ActivityTracker(private val core: AppCore) {
    /** Runs the block with the home activity, when there is one. */
    fun runWithActivity(block: (WeakReference<LauncherView>) -> Unit) {
        // The reference is weak, so a block that keeps it does not keep the activity alive.
        // Nothing runs when no activity is registered.
        core.activity?.let { block(WeakReference(it)) }
    }
}
