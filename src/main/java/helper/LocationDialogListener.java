/*
 * The click dismisses the rationale dialog before it re-requests, so the dialog is closed by the
 * time the system prompt appears; the request still does nothing if its activity has been
 * collected.
 */
package helper;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button of the location rationale dialog: closes it and asks for the permissions again.
 */
public final class LocationDialogListener implements View.OnClickListener {
    private final LocationPermissions.PermissionRequest action;
    private final Dialog dialog;

    public LocationDialogListener(LocationPermissions.PermissionRequest action, Dialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        action.proceed();
    }
}
