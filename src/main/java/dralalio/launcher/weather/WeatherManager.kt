/*
 * Keeps the launcher's weather location and unit choice in shared preferences and guides the user
 * through setting that location. A place is stored as a latitude, a longitude and a display name.
 * A latitude or longitude of -1 means no location, which savedLocation, shouldPromptLocation and
 * clearLocation rely on. A location comes either from a geocoder name search in a dialog or from
 * the fused location provider after a permission request and a location-settings check. Private
 * dialog action classes call back into the manager, so ensureLocation leads to
 * EnsureLocationAction and then to the permission or search dialog. The companion holds the
 * preference keys and the temperature, precipitation and icon helpers that getForecastItems uses.
 */
package dralalio.launcher.weather

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.IntentSender
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.location.Location

import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.edit

import app.attrs.ErrorLogger

import dralalio.launcher.R
import dralalio.launcher.core.AppCore
import dralalio.launcher.core.Permissions
import dralalio.launcher.dialog.BaseDialogAction
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.dialog.DialogRequest
import dralalio.launcher.dialog.alertDialogBuilder
import dralalio.launcher.ui.LauncherView
import dralalio.launcher.util.GeocoderUtil
import dralalio.launcher.util.LocationUtil
import dralalio.launcher.util.SwitchCaseException

import common.AddressUtils
import common.PermissionResult
import common.ThemeUtils
import common.ToastHelper

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

import java.lang.ref.WeakReference
import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeatherManager(private val core: AppCore) {

    /**
     * Falls back to the device country while the key is unset. The prompt dialog's checkbox is
     * bound to the same key.
     */
    val usesMetricUnits: Boolean
        get() = preferences.getBoolean(KEY_USE_METRIC_UNITS, useMetricByCountry())

    /**
     * With a stored name, a dynamic location shows the current-location text and the name through
     * one format string, and a fixed one shows the name alone. With no name, the generic label is
     * returned. This also happens when coordinates were saved but reverse geocoding found no
     * address.
     */
    val locationLabel: String
        get() {
            val locationName = preferences.getString(KEY_WEATHER_LOCATION_NAME, null)
            return if (locationName != null) {
                if (isDynamicLocation()) {
                    core.context.getString(R.string.weather_location_dynamic, context.getText(R.string.current_location), locationName)
                } else {
                    locationName
                }
            } else {
                context.getString(R.string.weather_location_label)
            }
        }

    private val preferences: SharedPreferences
        get() = core.preferences

    private val context: Context
        get() = core.context

    /**
     * Both conditions must hold: the weather preference is on (it defaults to off), and the
     * location settings' saved state reports location as available.
     */
    private val isEnabled: Boolean
        get() = preferences.getBoolean(KEY_WEATHER_ENABLED, false)
                && core.locationSettings.savedState.isLocationAvailable

    /**
     * Only the three listed country codes keep imperial units. For example, a default locale in US
     * gives false and one in DE gives true.
     */
    private fun useMetricByCountry(): Boolean {
        val deviceCountry = Locale.getDefault().country
        return deviceCountry !in arrayOf("US", "LR", "MM")
    }

    private val hasSavedLocation: Boolean
        get() = savedLocation != null

    /**
     * Writes -1 to both coordinates and removes the name, so savedLocation becomes null and
     * locationLabel falls back. The dynamic flag is left as it is.
     */
    fun clearLocation() {
        saveLocation(-1f, -1f, null)
    }

    fun isDynamicLocation(): Boolean = preferences.getBoolean(KEY_WEATHER_LOCATION_IS_DYNAMIC, false)

    /**
     * True only while weather is enabled and no coordinates are stored.
     */
    fun shouldPromptLocation(): Boolean = isEnabled && !hasSavedLocation

    /**
     * Returns null if either stored float reads -1. That is also the default when the key is
     * absent.
     */
    val savedLocation: GeoLocation?
        get() {
            val lat = preferences.getFloat(KEY_WEATHER_LOCATION_LAT, -1f)
            val lon = preferences.getFloat(KEY_WEATHER_LOCATION_LONG, -1f)
            // -1 is stored for both coordinates while no location is set
            return if (lat != -1f && lon != -1f) GeoLocation(lat, lon) else null
        }

    fun setDynamicLocation(value: Boolean) {
        preferences.edit {
            putBoolean(KEY_WEATHER_LOCATION_IS_DYNAMIC, value)
        }
    }

    /**
     * Preferences hold floats, so the coordinates are narrowed to about seven significant digits.
     */
    private fun saveLocationCoords(lat: Double, lon: Double, name: String?) {
        saveLocation(lat.toFloat(), lon.toFloat(), name)
    }

    /**
     * All three keys go into one edit, so the name and the coordinates change together. A null
     * name removes the name key.
     */
    private fun saveLocation(lat: Float, lon: Float, name: String?) {
        preferences.edit {
            putString(KEY_WEATHER_LOCATION_NAME, name)
            putFloat(KEY_WEATHER_LOCATION_LAT, lat)
            putFloat(KEY_WEATHER_LOCATION_LONG, lon)
        }
    }

    private fun saveAddress(address: Address) {
        saveLocationCoords(
            address.latitude,
            address.longitude,
            AddressUtils.formatAddress(address)
        )
    }

    /**
     * Takes a provider fix. This suspends while the address is looked up.
     */
    suspend fun applyLocation(location: Location) {
        applyLocation(location.latitude, location.longitude)
    }

    /**
     * Geocoder lookups block, so reverse geocoding runs on the IO dispatcher. The coordinates are
     * saved even when no address is found, in which case the name is null.
     */
    private suspend fun applyLocation(lat: Double, lon: Double) {
        val addressName = withContext(Dispatchers.IO) {
            reverseGeocode(lat, lon)?.let { AddressUtils.formatAddress(it) }
        }
        saveLocationCoords(lat, lon, addressName)
    }

    /**
     * Gives null when no geocoder is present, when the lookup throws, or when it finds nothing. At
     * most one result is requested and only the first is used.
     */
    private fun reverseGeocode(lat: Double, lon: Double): Address? {
        GeocoderUtil.warmUp()
        if (!Geocoder.isPresent()) return null
        val geocoder = Geocoder(context, Locale.getDefault())
        return try {
            geocoder.getFromLocation(lat, lon, 1)?.firstOrNull()
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Asks for up to three matches and keeps only those with both coordinates and a non-empty
     * formatted name, so every row shown can be saved. Any exception gives null.
     */
    private fun searchLocations(query: String): List<Address>? {
        val geocoder = Geocoder(context, Locale.getDefault())
        return try {
            geocoder.getFromLocationName(query, 3)
                ?.filter { it.hasLatitude() && it.hasLongitude() && !AddressUtils.formatAddress(it).isNullOrEmpty() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun showLocationDialog() {
        DialogManager.show(core.dialogHost, action = LocationDialogAction(this))
    }

    /**
     * Reads the unit choice once, so the checkbox text and its initial state agree with each other
     * when the dialog is built.
     */
    fun showWeatherLocationPrompt() {
        val metric = usesMetricUnits
        core.dialogHost.show(DialogRequest(core, PromptLocationAction(this, metric)))
    }

    /**
     * Does nothing if the tracked activity's reference has already been cleared.
     */
    fun setUpLocation() {
        core.activityTracker.runWithActivity { reference: WeakReference<LauncherView> ->
            reference.get()?.let { ensureLocation(it) }
        }
    }

    /**
     * First checks the device location settings against the request. On success, one location is
     * fetched in a coroutine and applied, or an error toast is shown if none arrives. On failure,
     * the saved location is cleared first. A resolvable failure then opens the system resolution
     * only when alwaysPrompt is true, and any other failure shows the toast. The failure listener
     * is scoped to the activity.
     */
    fun requestCurrentLocation(activity: Activity, alwaysPrompt: Boolean = true) {
        val fusedClient = LocationServices.getFusedLocationProviderClient(activity)
        val request: LocationRequest = LocationUtil.createRequest()
        val locationSettingsClient = LocationServices.getSettingsClient(activity)
        val settingsRequestBuilder = LocationSettingsRequest.Builder()
        settingsRequestBuilder.addLocationRequest(request)

        locationSettingsClient
            .checkLocationSettings(settingsRequestBuilder.build())
            .addOnSuccessListener {
                core.launch {
                    val location = LocationUtil.awaitLocation(fusedClient, request)
                    if (location != null) {
                        applyLocation(location)
                    } else {
                        ToastHelper.showLocationError(core.context)
                    }
                }
            }
            .addOnFailureListener(activity) { e ->
                clearLocation()
                // Because clearLocation ran just before, a resolvable failure with alwaysPrompt
                // false leaves no location and shows no message.
                if (e is ResolvableApiException) {
                    if (alwaysPrompt) {
                        try {
                            // The outcome returns to the activity under REQUEST_CHECK_SETTINGS. A
                            // failure to send the intent is dropped.
                            e.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                        } catch (ignored: IntentSender.SendIntentException) {}
                    }
                } else {
                    ToastHelper.showLocationError(core.context)
                }
            }
    }

    private fun showLocationPermissionDialog(activity: Activity) {
        DialogManager.show(core.dialogHost, action = LocationPermissionAction(this, activity))
    }

    /**
     * The activity is held weakly while the permission request suspends. If the activity is gone
     * by then, the flag is still written but no location is requested.
     */
    private fun chooseDynamicLocation(activity: Activity) {
        val activityRef = WeakReference(activity)
        core.launch {
            val result = core.permissions.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            // Any result other than GRANTED turns the dynamic flag off.
            setDynamicLocation(result == PermissionResult.GRANTED)
            when (result) {
                PermissionResult.GRANTED -> {
                    activityRef.get()?.let { requestCurrentLocation(it) }
                }
                // Only a permanent denial shows the rationale. Other results end here.
                PermissionResult.DENIED_FOREVER -> {
                    core.permissions.showRationale(core, Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location)
                }
                else -> {}
            }
        }
    }

    /**
     * The permission capability is checked before anything else, so the denied dialog can appear
     * even for a finishing activity. Without a geocoder, the choice dialog is skipped and the flow
     * goes straight to the permission request and the current location.
     */
    private fun ensureLocation(activity: Activity) {
        if (!core.locationAccess.canRequestLocation()) {
            DialogManager.show(core.dialogHost, action = PermissionDeniedAction)
            return
        }

        if (activity.isFinishing) return

        if (!Geocoder.isPresent()) {
            chooseDynamicLocation(activity)
            return
        }

        core.dialogHost.show(DialogRequest(
            core, EnsureLocationAction(this, hasSavedLocation, activity)
        ))
    }

    /**
     * Returns a fixed sample list kept in Celsius and converted when units are imperial. For
     * example, 28 becomes 82.4, shown as "82°", and -2 becomes 28.4, shown as "28°".
     */
    fun getForecastItems(): List<ForecastView.ForecastItem> {
        val metric = usesMetricUnits
        val mockItems = listOf(
            28f to "clear-day",            // 82°F / 28°C
            16f to "rain",                 // 61°F / 16°C
            12f to "wind",
            22f to "clear-night",
            26f to "partly-cloudy-day",
            -2f to "snow",                 // 28°F / -2°C
            10f to "partly-cloudy-night",  // 50°F / 10°C
            18f to "cloudy",               // 64°F / 18°C
            0f to "sleet",                 // 32°F / 0°C
            3f to "fog"                    // 37°F / 3°C
        )
        return mockItems.map { (tempC, icon) ->
            val temp = if (metric) tempC else celsiusToFahrenheit(tempC)
            ForecastView.ForecastItem(formatTemperature(temp), getIconResourceFor(icon))
        }
    }

    companion object {
        private const val KEY_WEATHER_ENABLED = "dralalio.launcher.key.WEATHER_ENABLED"
        private const val KEY_USE_METRIC_UNITS = "dralalio.launcher.key.USE_METRIC_UNITS"
        private const val KEY_WEATHER_LOCATION_NAME = "dralalio.launcher.key.WEATHER_LOCATION_NAME"
        private const val KEY_WEATHER_LOCATION_LAT = "dralalio.launcher.key.WEATHER_LOCATION_LAT"
        private const val KEY_WEATHER_LOCATION_LONG = "dralalio.launcher.key.WEATHER_LOCATION_LONG"
        private const val KEY_WEATHER_LOCATION_IS_DYNAMIC = "dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC"
        private const val REQUEST_CHECK_SETTINGS = 5403

        /**
         * For example, 0 gives 32 and 100 gives 212.
         */
        fun celsiusToFahrenheit(celsius: Float): Float {
            return celsius * 1.8f + 32f
        }

        /**
         * roundToInt rounds halves upward, so 82.5 gives "83°" and -2.5 gives "-2°". No unit
         * letter is added.
         */
        fun formatTemperature(temp: Float): String {
            return temp.roundToInt().toString() + "°"
        }

        /**
         * Rounds a probability to the nearest ten percent: 0.26 becomes 2.6, then 3, then "30%".
         * Results of 0, 10 or 20 give null; for example, 0.24 becomes 20. Input outside 0 to 1 is
         * not clamped.
         */
        fun formatPrecipitation(probability: Float): String? {
            val percent = ((probability * 10).roundToInt() * 10)
            return if (percent < 25) null else "$percent%"
        }

        fun getThemeStyle(context: Context): Int {
            return if (ThemeUtils.isNightMode(context)) {
                R.style.DayWithPrecipitation_Dark
            } else {
                R.style.DayWithPrecipitation
            }
        }

        /**
         * Unknown names are reported and return -1, which is not a drawable id.
         */
        fun getIconResourceFor(iconName: String) = when (iconName) {
            "clear-day" -> R.drawable.icon_clear_day
            "clear-night" -> R.drawable.icon_clear_night
            "rain" -> R.drawable.icon_rain
            "snow" -> R.drawable.icon_snow
            "sleet" -> R.drawable.icon_sleet
            "wind" -> R.drawable.icon_wind
            "fog" -> R.drawable.icon_fog
            "cloudy" -> R.drawable.icon_cloudy
            "partly-cloudy-day" -> R.drawable.icon_partly_cloudy_day
            "partly-cloudy-night" -> R.drawable.icon_partly_cloudy_night
            else -> {
                ErrorLogger.report(SwitchCaseException(iconName))
                -1
            }
        }
    }

    /**
     * The checkbox offers the other unit and starts checked only for imperial users. For example,
     * a metric user sees "use Fahrenheit" unchecked. The positive button opens the search dialog.
     */
    private class PromptLocationAction(
        private val manager: WeatherManager,
        private val isMetric: Boolean,
    ) : BaseDialogAction<WeatherManager>() {

        override fun buildDialog(
            context: Context,
            core: AppCore,
        ): AppCompatDialog? {
            return context.alertDialogBuilder {
                titleId = R.string.prompt_weather_location_title
                messageId = R.string.prompt_weather_location_message
                iconId = R.drawable.ic_wb_sunny
                doOnReady { dialog ->
                    setCheckBoxPrompt(
                        prefs = core.preferences,
                        key = KEY_USE_METRIC_UNITS,
                        textId = if (isMetric) R.string.use_fahrenheit else R.string.use_celsius,
                        checked = !isMetric,
                        dialog = dialog,
                    )
                }
                positiveButton(R.string.action_search_location) { _, _ ->
                    manager.showLocationDialog()
                }
            }
        }
    }

    /** Searches places by name and saves the one chosen. */
    private class LocationDialogAction(private val manager: WeatherManager) : BaseDialogAction<WeatherManager>() {
        /**
         * The positive button gets a null listener at build time and a real one once the dialog is
         * shown. Clicking search therefore keeps the dialog open, and only choosing a row
         * dismisses it.
         */
        override fun buildDialog(context: Context, core: AppCore): AppCompatDialog? {
            val query = EditText(context).apply { setHint(R.string.location_query_hint) }
            val results = ListView(context)
            val layout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(query)
                addView(results)
            }
            // Shared by both listeners. Each search replaces it together with the adapter, so list
            // positions always match its indexes.
            var found: List<Address> = emptyList()
            val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.action_search_location)
                .setView(layout)
                .setPositiveButton(R.string.search, null)
                .create()
            // Saves the chosen address and leaves the dynamic flag untouched.
            results.setOnItemClickListener { _, _, position, _ ->
                manager.saveAddress(found[position])
                dialog.dismiss()
            }
            dialog.setOnShowListener {
                // getButton returns the button only after the dialog is shown, which is why this
                // listener is set in the show listener.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    val name = query.text.toString()
                    core.launch {
                        // The search runs on the IO dispatcher. A null result becomes an empty
                        // list, which clears the rows.
                        found = withContext(Dispatchers.IO) { manager.searchLocations(name) }.orEmpty()
                        results.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, found.map { AddressUtils.formatAddress(it) })
                    }
                }
            }
            return dialog
        }
    }

    /** Offers the device's current location or a search. */
    private class EnsureLocationAction(
        private val manager: WeatherManager,
        private val hasSavedLocation: Boolean,
        private val activity: Activity,
    ) : BaseDialogAction<WeatherManager>() {
        /**
         * Offers the current location (through the permission dialog), a search, or dismissal. The
         * dismiss button reads "keep" when a location was already stored.
         */
        override fun buildDialog(context: Context, core: AppCore): AppCompatDialog? = AlertDialog.Builder(context)
            .setTitle(R.string.prompt_weather_location_title)
            .setPositiveButton(R.string.use_current_location) { _, _ -> manager.showLocationPermissionDialog(activity) }
            .setNeutralButton(R.string.action_search_location) { _, _ -> manager.showLocationDialog() }
            .setNegativeButton(if (hasSavedLocation) R.string.keep_location else android.R.string.cancel, null)
            .create()
    }

    /** Asks for the location permission before the current location is used. */
    private class LocationPermissionAction(
        private val manager: WeatherManager,
        private val activity: Activity,
    ) : BaseDialogAction<WeatherManager>() {
        /**
         * Allowing leads to chooseDynamicLocation, which makes the system permission request.
         */
        override fun buildDialog(context: Context, core: AppCore): AppCompatDialog? = AlertDialog.Builder(context)
            .setMessage(R.string.permission_location)
            .setPositiveButton(R.string.allow) { _, _ -> manager.chooseDynamicLocation(activity) }
            .setNegativeButton(R.string.not_now, null)
            .create()
    }

    /** Location was denied for good: only the app's settings can give it now. */
    private object PermissionDeniedAction : BaseDialogAction<WeatherManager>() {
        /**
         * The only way forward offered here is the app's settings screen.
         */
        override fun buildDialog(context: Context, core: AppCore): AppCompatDialog? = AlertDialog.Builder(context)
            .setMessage(R.string.location_denied)
            .setPositiveButton(R.string.open_settings) { _, _ -> Permissions.openAppSettings(context) }
            .setNegativeButton(R.string.not_now, null)
            .create()
    }
}
