package app.attrs

import android.content.res.Resources

object DeviceProfile {
    fun interface Flag {
        fun isEnabled(): Boolean
    }

    val isTablet = Flag { Resources.getSystem().configuration.smallestScreenWidthDp >= 600 }
}
