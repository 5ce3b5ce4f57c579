/*
 * A static one-entry permission array, plus a request object that holds its activity only through
 * a weak reference, so a waiting rationale dialog does not keep the activity alive; once the
 * activity has been collected, proceed returns without asking.
 */
package helper;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * The camera permission set and the request that BaseCameraActivity runs after its rationale
 * dialog (request code 0).
 */
public final class CameraPermissions {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    private CameraPermissions() {
    }

    public static final class PermissionRequest {
        private final WeakReference<Activity> weakTarget;

        public PermissionRequest(Activity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        // Asks the system again for the camera permission.
        public void proceed() {
            Activity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }
    }
}
