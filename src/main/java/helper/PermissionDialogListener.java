/*
 * Whichever button reports the click, it re-runs the camera request without dismissing the dialog
 * itself, and the request is skipped if its activity has been collected.
 */
package helper;

import android.content.DialogInterface;

/**
 * Confirm button of the camera rationale dialog: asks for the permission again.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    private final CameraPermissions.PermissionRequest action;

    public PermissionDialogListener(CameraPermissions.PermissionRequest action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.proceed();
    }
}
