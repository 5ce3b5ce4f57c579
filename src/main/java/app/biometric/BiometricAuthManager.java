/*
 * Sets up a device-lock-bound key when constructed, then showPrompt sends the user to one of three
 * checks. With no secure lock screen it shows a setup dialog. When biometrics are ready it shows a
 * BiometricPrompt. Otherwise it opens the system confirm-credential screen. Prompt outcomes come
 * back through AuthCallback to onError, onFailed and onSucceeded. PromptInfo is rebuilt on every
 * showPrompt call, so changes to title and subtitle apply to the next prompt.
 */
package app.biometric;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

import androidx.core.content.ContextCompat;

public class BiometricAuthManager {
    /**
     * Read only in the constructor. It matters only when the key alias does not exist yet, because
     * an existing key is kept. A value of 0 or less sets no validity duration.
     */
    public static int keyValiditySeconds = 0;
    public final FragmentActivity activity;
    public BiometricPrompt biometricPrompt;
    public final KeyguardManager keyguardManager;
    public String subtitle;
    public String title;

    public BiometricAuthManager(FragmentActivity activity) {
        int validDuration = keyValiditySeconds;
        if (activity == null) {
            throw new IllegalArgumentException("Null fact");
        }
        // Derived from the package name, for example "com.example.app" gives
        // "KEY_SYSLOCK_com.example.app". Every instance in one app therefore shares one key.
        String symKeyAlias = "KEY_SYSLOCK_" + activity.getPackageName();
        this.activity = activity;
        this.keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        this.title = "Biometric login";
        this.subtitle = "Log in using your biometric credential";
        // Checked before key creation, so below API 23 the constructor throws and no key is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new IllegalArgumentException("Only works for 6.0+ (API 23)");
        }
        KeyStoreKeys.createSymKey(validDuration, symKeyAlias);
    }

    public void onError(String result) {
        throw null;
    }

    public void onFailed() {
        throw null;
    }

    public void onSucceeded() {
        throw null;
    }

    public final void showPrompt() {
        // Acts as a flag: 0 means the setup dialog was shown and no prompt follows. It is later
        // reused to hold SDK_INT.
        int result = 1;
        if (!this.keyguardManager.isKeyguardSecure()) {
            String message;
            // TextUtils.isEmpty(null) is true, so the lock-screen setup text is always the
            // message.
            if (TextUtils.isEmpty(null)) {
                message = "Secure lock screen hasn't set up.\nGo to 'Settings -> Security -> Screenlock' to set up a lock screen.";
            } else {
                message = null;
            }
            // The dialog is not cancelable, so the user must press OK, which opens password setup,
            // or Cancel, which just closes it.
            new AlertDialog.Builder(this.activity).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, new NewPasswordClickListener(this)).setNegativeButton(android.R.string.cancel, null).show();
            result = 0;
        }
        // When canAuthenticate is false (no biometric hardware), neither a prompt nor the
        // credential screen is shown.
        if (result != 0 && canAuthenticate(this.activity)) {
            FragmentActivity fragmentActivity = this.activity;
            result = Build.VERSION.SDK_INT;
            boolean isAuthenticationSupportedUsingBiometric = result >= Build.VERSION_CODES.M && BiometricManager.from(fragmentActivity).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
            if (isAuthenticationSupportedUsingBiometric) {
                String prompt = this.title;
                String subtitle = this.subtitle;
                if (TextUtils.isEmpty(prompt)) {
                    throw new IllegalArgumentException("Title must be set and non-empty.");
                } else {
                    // The literal is the negative-button text.
                    BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(prompt)
                            .setSubtitle(subtitle)
                            .setNegativeButtonText("取消")
                            .build();
                    // Built once and tied to this activity; later calls reuse it with fresh
                    // PromptInfo.
                    if (this.biometricPrompt == null) {
                        // Callbacks are delivered on the main thread.
                        Executor executor = ContextCompat.getMainExecutor(fragmentActivity);
                        this.biometricPrompt = new BiometricPrompt(fragmentActivity, executor, new AuthCallback(this));
                    }
                    this.biometricPrompt.authenticate(promptInfo);
                    return;
                }
            }
            // Fallback when biometrics are present but not ready. The intent can be null, in which
            // case nothing is shown. The result arrives in the activity under request code 10002.
            Intent intent = this.keyguardManager.createConfirmDeviceCredentialIntent(null, null);
            if (intent != null) {
                this.activity.startActivityForResult(intent, 10002);
            }
        }
    }

    public static boolean canAuthenticate(Context context) {
        // Any status except BIOMETRIC_ERROR_NO_HARDWARE passes. Devices reporting other errors
        // therefore reach the device-credential fallback in showPrompt.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && BiometricManager.from(context).canAuthenticate() != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
    }
}
