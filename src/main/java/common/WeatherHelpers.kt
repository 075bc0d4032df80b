/*
 * Helpers for the weather feature: permission outcomes, a place label built from an address,
 * night-mode detection and a location error toast.
 */
package common

import android.content.Context
import android.content.res.Configuration
import android.location.Address
import android.widget.Toast
import dralalio.launcher.R

enum class PermissionResult { GRANTED, DENIED, DENIED_FOREVER }

object AddressUtils {
    /** The place's town and country, or null when the address names neither. */
    fun formatAddress(address: Address): String? =
        listOfNotNull(address.locality ?: address.subAdminArea ?: address.adminArea, address.countryName)
            .joinToString(", ").ifEmpty { null }
}

object ThemeUtils {
    fun isNightMode(context: Context) =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

object ToastHelper {
    fun showLocationError(context: Context) {
        Toast.makeText(context, R.string.location_error, Toast.LENGTH_SHORT).show()
    }
}
