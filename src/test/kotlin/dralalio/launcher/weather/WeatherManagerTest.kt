/*
 * Drives WeatherManager through a LauncherView built and resumed by Robolectric, covering units
 * and labels, the location prompt and place search, the location permission flow, and forecast
 * formatting. JUnit makes a new instance for each test, so each test gets a fresh activity from
 * the field initialisers. Dialogs are reached as ShadowDialog's latest one, and the views inside
 * them by a depth-first search. Work that shows a dialog or saves a result runs on the main looper
 * or finishes off it, so a step must be followed by settle before the next check.
 */
package dralalio.launcher.weather

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.core.graphics.ColorUtils
import dralalio.launcher.R
import dralalio.launcher.ui.LauncherView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesGeocoder::class])
class WeatherManagerTest {

    /**
     * Read when the instance is made, before the test body changes it, so restoreLocale can put it
     * back; Locale.setDefault is JVM-wide and would otherwise carry into later tests.
     */
    private val locale = Locale.getDefault()
    /**
     * setup() takes the activity through create, start and resume. The controller is kept so tests
     * can pause and resume it again.
     */
    private val controller = Robolectric.buildActivity(LauncherView::class.java).setup()
    private val activity = controller.get()
    private val core = activity.core
    private val weather = core.weather()
    private val preferences = core.preferences

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /**
     * Runs queued main-looper work and stops as soon as until holds; otherwise it sleeps 10 ms so
     * work on other threads can post back. It gives up silently after 100 rounds (about one second
     * of sleeping), leaving the caller's assertions to fail. The default condition stops after one
     * idle.
     */
    private fun settle(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    /**
     * Depth-first in child index order, including view itself, returning the first match or null
     * when there is none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Gives null for a dialog with no android.R.id.message view, such as one with a custom layout.
     */
    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun unitsDefaultByCountryUnlessChosenAndTheLabelFollowsTheMode() {
        // With no stored choice the unit follows the default Locale's country: the US gives
        // Fahrenheit and Germany gives metric.
        Locale.setDefault(Locale.US)
        assertFalse(weather.usesMetricUnits)
        Locale.setDefault(Locale.GERMANY)
        assertTrue(weather.usesMetricUnits)
        // A stored choice outranks the country: false here overrides Germany's metric default.
        preferences.edit { putBoolean("dralalio.launcher.key.USE_METRIC_UNITS", false) }
        assertFalse(weather.usesMetricUnits)

        // With no saved name the label asks for a location. Once dynamic location is on, the saved
        // name is shown in brackets after Current location.
        assertEquals("Set weather location", weather.locationLabel)
        preferences.edit { putString("dralalio.launcher.key.WEATHER_LOCATION_NAME", "Berlin, Germany") }
        assertEquals("Berlin, Germany", weather.locationLabel)
        weather.setDynamicLocation(true)
        assertEquals("Current location (Berlin, Germany)", weather.locationLabel)
    }

    @Test
    fun promptCheckboxStoresTheOtherUnitAndSearchSavesTheChosenPlace() {
        Locale.setDefault(Locale.GERMANY)
        weather.showWeatherLocationPrompt()
        // The checkbox offers the unit other than the current one, so under Germany it reads Use
        // Fahrenheit, and ticking it stores non-metric at once.
        val prompt = latest() as AlertDialog
        val checkBox = find(prompt.window!!.decorView, CheckBox::class.java)!!
        assertEquals("Use Fahrenheit", checkBox.text.toString())
        assertFalse(checkBox.isChecked)
        checkBox.performClick()
        assertFalse(weather.usesMetricUnits)

        val berlin = Address(Locale.GERMANY).apply { locality = "Berlin"; countryName = "Germany"; latitude = 52.5; longitude = 13.25 }
        // Added before the search so the geocoder shadow can answer "Berlin". The list is static,
        // so the address stays for later tests in this JVM.
        PlacesGeocoder.places += berlin
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the search dialog opened by the positive button be shown before it is taken as the
        // latest.
        settle()
        val search = latest() as AlertDialog
        find(search.window!!.decorView, EditText::class.java)!!.setText("Berlin")
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val results = find(search.window!!.decorView, ListView::class.java)!!
        // Results reach the ListView after the lookup, so this waits until its adapter holds the
        // one Berlin match.
        settle { results.adapter?.count == 1 }
        results.performItemClick(null, 0, 0)
        assertEquals("Berlin, Germany", weather.locationLabel)
        // Coordinates are kept as floats; 52.5 and 13.25 are exact in float, so the equality
        // holds.
        assertEquals(52.5f, weather.savedLocation!!.latitude)
        assertEquals(13.25f, weather.savedLocation!!.longitude)

        // runBlocking runs applyLocation to completion on this thread. A device location replaces
        // the saved place: the name goes, so the label falls back to the prompt, and the latitude
        // becomes 1.5.
        runBlocking { weather.applyLocation(Location("test").apply { latitude = 1.5; longitude = 2.5 }) }
        assertEquals("Set weather location", weather.locationLabel)
        assertEquals(1.5f, weather.savedLocation!!.latitude)
    }

    /**
     * Checks the latest dialog's button text before clicking, so a test fails at the step where an
     * unexpected dialog appears, then settles so the next dialog is shown.
     */
    private fun clickPositive(expected: String) = (latest() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).run {
        assertEquals(expected, text.toString())
        performClick()
        settle()
    }

    @Test
    fun locationAsksFineWithCoarseIsDeniedUntilGrantedAndAFailureClearsIt() {
        weather.setUpLocation()
        clickPositive("Use current location")
        clickPositive("Allow")
        val request = shadowOf(activity).lastRequestedPermission
        // Fine and coarse are asked for in one request, fine first.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        // Robolectric records the request without answering it, so both denials are delivered to
        // the activity by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        settle()
        weather.setUpLocation()
        // After a denial, set-up shows this message instead of asking again.
        assertEquals("Location access is off for this app. It can be turned on in its settings.", message(latest()))
        // Granting fine access alone is enough for set-up to offer the current location again.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        weather.setUpLocation()
        clickPositive("Use current location")

        // A saved place is stored first so the failed lookup can be seen clearing it. The test
        // sets up no location fix, so the request fails, the coordinates are removed and a toast
        // reports it.
        preferences.edit {
            putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", 1f)
            putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", 2f)
        }
        weather.requestCurrentLocation(activity)
        settle { weather.savedLocation == null }
        assertNull(weather.savedLocation)
        assertEquals("Your location could not be found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun forecastShowsInCelsiusOrFahrenheitWithItsIcons() {
        Locale.setDefault(Locale.US)
        preferences.edit { putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true) }
        // Pausing and resuming after weather is enabled lets the resume path build the forecast
        // row.
        controller.pause().resume()
        val row = activity.findViewById<ViewGroup>(R.id.forecast_container).getChildAt(0) as ViewGroup
        // Ten entries, each one TextView. The first reads 82° in Fahrenheit under the US locale
        // and 28° once metric is chosen; 28 °C is 82.4 °F, shown rounded.
        assertEquals(10, row.childCount)
        val first = row.getChildAt(0) as TextView
        assertEquals("82°", first.text.toString())
        // Index 1 of compoundDrawables is the top drawable, so the icon sits above the
        // temperature.
        assertTrue(first.compoundDrawables[1] != null)
        val home = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).background as ColorDrawable).color
        // 4.5 is the usual minimum contrast ratio for body text, measured against the color of the
        // content view's first child.
        assertTrue(ColorUtils.calculateContrast(first.currentTextColor, home) >= 4.5)
        // +night switches the configuration to night mode, and the rebuilt row must change text
        // color while keeping that contrast.
        RuntimeEnvironment.setQualifiers("+night")
        controller.pause().resume()
        val night = (activity.findViewById<ViewGroup>(R.id.forecast_container).getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        assertNotEquals(first.currentTextColor, night.currentTextColor)
        assertTrue(ColorUtils.calculateContrast(night.currentTextColor, home) >= 4.5)
        // The metric flag is written inside also, before getForecastItems runs, so the list reads
        // in Celsius despite the US locale.
        assertEquals(listOf("28°", "16°", "12°", "22°", "26°", "-2°", "10°", "18°", "0°", "3°"),
            weather.also { preferences.edit { putBoolean("dralalio.launcher.key.USE_METRIC_UNITS", true) } }
                .getForecastItems().map { it.temperature })
        assertEquals(R.drawable.icon_rain, weather.getForecastItems()[1].iconRes)

        // As asserted, 0.24 gives null, so the chance is hidden, while 0.25 is shown as 30% rather
        // than 25%.
        assertNull(WeatherManager.formatPrecipitation(0.24f))
        assertEquals("30%", WeatherManager.formatPrecipitation(0.25f))
        // An unknown condition name gives -1 instead of a drawable id.
        assertEquals(-1, WeatherManager.getIconResourceFor("tornado"))
    }
}
