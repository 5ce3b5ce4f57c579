/*
 * One Geocoder query in traditional Chinese asks for at most one address and returns its admin
 * area, and a null, empty or thrown result all collapse to the same empty string.
 */
package geo

import android.content.Context
import android.location.Geocoder
import android.location.Location
import java.util.Locale

/**
 * Reverse-geocodes a location into its county or city name (the address admin area). Returns an
 * empty string when nothing is found or the lookup fails.
 */
object AddressHelper {

    @JvmStatic
    fun toAddress(context: Context, location: Location): String {
        try {
            val geocoder = Geocoder(context, Locale.TRADITIONAL_CHINESE)
            val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (addresses != null && addresses.isNotEmpty() && addresses[0].adminArea != null) {
                // Every occurrence of the first escaped character becomes the second, so the
                // returned name never contains the first one.
                return addresses[0].adminArea.replace("\u53f0", "\u81fa")
            }
        } catch (_: Exception) {
        }
        return ""
    }
}
