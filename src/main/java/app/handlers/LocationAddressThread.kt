/*
 * Looks up an address for the login activity's last known location on a background thread, because
 * getFromLocation blocks. It stores the first result's administrative area as the activity's
 * region. When no address comes back, it posts a toast to the UI thread instead.
 */
package app.handlers

import android.location.Geocoder
import android.widget.Toast

import java.util.Locale

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MainLoginActivity

class LocationAddressThread(
    private val activity: MainLoginActivity
) : Thread() {
    override fun run() {
        try {
            val geocoder = Geocoder(activity, Locale.TRADITIONAL_CHINESE)
            val latitude = activity.lastLocation!!.latitude
            val longitude = activity.lastLocation!!.longitude
            val addressList = geocoder.getFromLocation(latitude, longitude, 1)
            if (null != addressList && addressList.isNotEmpty()) {
                val addressRegion = addressList[0].adminArea
                activity.region =
                    addressRegion.replace("\u53f0", "\u81fa")
            } else {
                activity.runOnUiThread {
                    Toast.makeText(activity, activity.getString(R.string.open_gps_fun), Toast.LENGTH_SHORT).show()
                }
            }
        } catch (_: Exception) {
        }
    }
}
