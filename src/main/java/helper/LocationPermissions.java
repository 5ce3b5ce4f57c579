/*
 * Fine and coarse location are asked for together in one request, so the result callback sees both
 * entries under code 1. The request holds its activity only through a weak reference, so a pending
 * dialog listener does not keep it alive, and proceed returns without asking once the activity has
 * been collected.
 */
package helper;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * The location permission set and the request that BaseLocationActivity runs after its rationale
 * dialog (request code 1).
 */
public final class LocationPermissions {
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationPermissions() {
    }

    public static final class PermissionRequest {
        private final WeakReference<Activity> weakTarget;

        public PermissionRequest(Activity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        // Asks the system again for the location permissions.
        public void proceed() {
            Activity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSIONS, 1);
        }
    }
}
