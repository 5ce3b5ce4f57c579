package app.handlers

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast
import androidx.core.content.ContextCompat
import geo.AddressHelper
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.PatternLockActivity

/**
 * This runs a 3000 ms countdown with 1000 ms ticks, and only `onFinish` does work. Each finish
 * without a location starts a new timer with the same listener, so lookups repeat every 3 s until
 * one is found or the screen is destroyed.
 */
internal class LocationCountDownTimer(private val activity: PatternLockActivity,
    private val locationListener: LocationListener = LocationUpdateListener(activity)) : CountDownTimer(3000, 1000) {
    /**
     * This is a one-shot listener. The first fix is stored and the listener unregisters itself,
     * which removes its registrations on both providers.
     */
    private class LocationUpdateListener constructor(private val activity: PatternLockActivity) : LocationListener {
        override fun onLocationChanged(location: Location) {
            activity.location = location
            activity.locationManager.removeUpdates(this)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        if (activity.location != null) {
            activity.address = AddressHelper.toAddress(activity, activity.location!!)
        } else {
            val locationManager = activity.locationManager
            var location: Location? = null
            try {
                // Check permission manager
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, activity.getString(R.string.open_location_permission), Toast.LENGTH_SHORT).show()
                } else {
                    var nwLocation: Location? = null
                    val gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    val nwStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

                    if (nwStatus) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 10f, locationListener)
                        nwLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    }
                    // The GPS last-known value is read after the network one. When GPS is enabled
                    // and has one, it replaces the network value.
                    if (gpsStatus) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10f, locationListener)
                        nwLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: nwLocation
                    }
                    location = nwLocation
                }
            } catch (ignore: Exception) {
            }
            activity.location = location
            // No location yet: try again after the next countdown
            if (location == null) {
                activity.locationTimer = LocationCountDownTimer(activity, locationListener).apply { start() }
            } else {
                activity.address = AddressHelper.toAddress(activity, location)
            }
        }
    }

    /** Stops the countdown and the location updates when the screen is destroyed. */
    fun stop() {
        cancel()
        activity.locationManager.removeUpdates(locationListener)
    }
}
