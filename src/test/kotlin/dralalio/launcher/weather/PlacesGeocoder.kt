/*
 * Stands in for Geocoder in tests that list it in @Config shadows. Both lookups keep the order of
 * the shared companion list and return at most max addresses: names match by case-insensitive
 * substring of the locality, and coordinates only by exact equality.
 */
package dralalio.launcher.weather

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric's geocoder answers no name lookups: this one answers from the places a test lists. */
@Implements(Geocoder::class)
class PlacesGeocoder {
    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> =
        places.filter { it.locality.contains(name, ignoreCase = true) }.take(max)

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
        places.filter { it.latitude == latitude && it.longitude == longitude }.take(max)

    companion object {
        val places = ArrayList<Address>()

        // Reports that a backend exists, so code that checks Geocoder.isPresent() goes on to call
        // the lookups.
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}
