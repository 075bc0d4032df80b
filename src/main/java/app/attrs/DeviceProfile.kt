/*
 * Reports device traits. isTablet checks the smallest screen width against 600dp on every call,
 * while isSupported is fixed once against API 26.
 */
package app.attrs

import android.content.res.Resources
import android.os.Build

object DeviceProfile {
    fun interface Flag {
        fun isEnabled(): Boolean
    }

    val isTablet = Flag { Resources.getSystem().configuration.smallestScreenWidthDp >= 600 }

    /** Removal reasons reach the listener service from Android 8 on. */
    val isSupported = Build.VERSION.SDK_INT >= 26
}
