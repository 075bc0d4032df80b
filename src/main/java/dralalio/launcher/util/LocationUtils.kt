/*
 * Wraps location services for coroutine callers. LocationUtil builds a single-fix, high-accuracy
 * request and suspends until the fused provider's current-location task completes. GeocoderUtil
 * caches whether a geocoder exists.
 */
package dralalio.launcher.util

import android.annotation.SuppressLint
import android.location.Geocoder
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object LocationUtil {
    /** One precise fix. */
    fun createRequest(): LocationRequest =
        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).setMaxUpdates(1).build()

    /** The device's current location, or null when none can be had. */
    @SuppressLint("MissingPermission")
    suspend fun awaitLocation(client: FusedLocationProviderClient, request: LocationRequest): Location? =
        suspendCancellableCoroutine { continuation ->
            client.getCurrentLocation(request.priority, null)
                .addOnCompleteListener { task -> continuation.resume(if (task.isSuccessful) task.result else null) }
        }
}

object GeocoderUtil {
    /** Whether a geocoder is there, asked once. */
    val isPresent by lazy { Geocoder.isPresent() }

    fun warmUp() {
        // Reading the lazy value runs the check now, so later reads are already cached.
        isPresent
    }
}
