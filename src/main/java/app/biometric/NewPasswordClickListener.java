/*
 * Opens the system screen for setting a new lock-screen password when the setup dialog's OK button
 * is pressed, starting it from the manager's activity.
 */
package app.biometric;

import android.content.DialogInterface;
import android.content.Intent;

public final class NewPasswordClickListener implements DialogInterface.OnClickListener {
    public final BiometricAuthManager mgr;

    public NewPasswordClickListener(BiometricAuthManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.mgr.activity.startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
    }
}
