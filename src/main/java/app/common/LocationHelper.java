/*
 * Forwards location updates to a LocationCallback and offers a static check of whether GPS or
 * network location is on. The helper does not register itself with locationManager, so
 * onLocationChanged fires only after something passes it there as a listener.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;


public final class LocationHelper implements LocationListener {
    static {
        new LatLng(23.830017, 120.945027);
    }

    public interface LocationCallback {
        void onLocation(Location loc);
    }

    public final LocationCallback listener;
    public final LocationManager locationManager;
    public final Activity activity;

    //Constructor
    public LocationHelper(Activity activity, LocationCallback fragment) {
        this.activity = activity;
        this.listener = fragment;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    //位置更新時通知listener
    @Override
    public void onLocationChanged(Location loc) {
        // With a null callback, updates are dropped silently.
        if (listener != null) {
            listener.onLocation(loc);
        }
    }

    /**
     * Status and provider changes are ignored; only position updates reach the callback.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    //check定位服務(GPS/網路)是否開啟
    public static boolean isLocationEnabled(Context context, String provider) {
        // Without a location service the result is false. The GPS or network provider string
        // checks that provider alone. Any other value, null included, passes if either is on, so
        // (ctx, null) with GPS off and network on gives true.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } else {
                return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } else return false;
    }

}
