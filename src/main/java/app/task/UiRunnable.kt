/*
 * Runs one of two UI tasks, chosen by kind. Kind 4 works on a MainLoginActivity. If the activity
 * already has a lastLocation, it starts a LocationAddressThread. Otherwise it checks location
 * permission, registers the activity's locationListener with each enabled provider, stores the
 * last-known fix in lastLocation and calls updateRegion. Every other kind expects an
 * NcaNewsActivity and only dismisses its loading page, and a target of the wrong type makes the
 * cast throw.
 */
package app.task

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.handlers.LocationAddressThread
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MainLoginActivity
import tw.gov.draronor.mydata.nca.activity.NcaNewsActivity

/**
 * Runs one of several small tasks, chosen by [kind], on [target].
 */
public class UiRunnable(
    private val kind: Int, private val target: Any?
) : Runnable {
    public override fun run() {
        when (kind) {
            4 -> {
                val activity = target as MainLoginActivity

                // This starts as null and stays null when no provider is enabled or no provider
                // has a cached fix, so the later assignment can store null.
                var location: Location? = null
                if (activity.lastLocation != null) {
                    // When a fix is already stored, no updates are requested and updateRegion is
                    // not called on this path.
                    LocationAddressThread(activity).start()
                } else {
                    try {
                        // The toast shows only when both fine and coarse permission are denied;
                        // either one granted is enough to go on.
                        if (ActivityCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            Toast.makeText(
                                activity, activity.getString(R.string.open_location_permission),
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {

                            // getting GPS status
                            val isGPSEnabled: Boolean = activity.locationManager!!.isProviderEnabled(
                                LocationManager.GPS_PROVIDER
                            )

                            // getting network status
                            val isNetworkEnabled: Boolean = activity.locationManager!!.isProviderEnabled(
                                LocationManager.NETWORK_PROVIDER
                            )
                            // With both providers off, a null token clears every pending callback
                            // and message on the activity's handler, and location stays null.
                            if (!isGPSEnabled && !isNetworkEnabled) {
                                activity.handler.removeCallbacksAndMessages(
                                    null
                                )
                            } else {
                                if (isNetworkEnabled) {
                                    activity.locationManager!!.requestLocationUpdates(
                                        LocationManager.NETWORK_PROVIDER, 5000, 10f,
                                        activity.locationListener
                                    )
                                    // This may be null when the network provider has no cached
                                    // fix.
                                    location =
                                        activity.locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                                }
                                // GPS runs second, so its last known location, when it has one,
                                // replaces the network one. Updates come at most every 5000 ms or
                                // 10 m.
                                if (isGPSEnabled) {
                                    activity.locationManager!!.requestLocationUpdates(
                                        LocationManager.GPS_PROVIDER,
                                        5000,
                                        10f,
                                        activity.locationListener
                                    )
                                    location =
                                        activity.locationManager!!.getLastKnownLocation(
                                            LocationManager.GPS_PROVIDER
                                        ) ?: location
                                }
                            }
                            // This is reached even when neither provider gave a fix, so a stored
                            // value can be replaced by null; it is skipped when permission is
                            // missing.
                            activity.lastLocation = location

                        }
                    } catch (e: java.lang.Exception) {
                    }
                    // This runs after the lookup, including when permission is missing or the try
                    // block threw.
                    activity.updateRegion()
                }
            }

            else -> {
                // Any kind other than 4 only dismisses the loading page.
                val activity = target as NcaNewsActivity
                activity.loadingPage.dismiss()
            }
        }
    }
}
