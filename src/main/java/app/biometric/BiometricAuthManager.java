package app.biometric;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.d_2;
import androidx.biometric.j0_2;
import androidx.biometric.t_2;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Executor;

import compat.ContextCompat;
import concurrent.HandlerExecutor;

public class BiometricAuthManager {
    /**
     * Read once per construction as the key's validity in seconds. Zero means each use must be
     * authenticated.
     */
    public static int duration3 = 0;
    public final FragmentActivity activity;
    public BiometricPrompt biometricPrompt;
    public final KeyguardManager keyguardManager;
    public String subtitle;
    public String title;

    public BiometricAuthManager(FragmentActivity activity) {
        int validDuration = duration3;
        if (activity == null) {
            throw new IllegalArgumentException("Null fact");
        }
        // One key alias per package, so every instance in an app shares the same key.
        String symKeyAlias = "KEY_SYSLOCK_" + activity.getPackageName();
        this.activity = activity;
        duration3 = validDuration;
        this.keyguardManager = (KeyguardManager) activity.getSystemService("keyguard");
        this.title = "Biometric login";
        this.subtitle = "Log in using your biometric credential";
        // This check runs after the fields are set but before key creation, so no key is made
        // below API 23.
        if (Build.VERSION.SDK_INT < 23) {
            throw new IllegalArgumentException("Only works for 6.0+ (API 23)");
        }
        KeyStoreKeys.createSymKey(validDuration, symKeyAlias);
    }

    /**
     * The base versions throw NullPointerException. AuthCallback calls these, so a subclass must
     * override all three.
     */
    public void onError(String result) {
        throw null;
    }

    public void onFailed() {
        throw null;
    }

    public void onSucceeded() {
        throw null;
    }

    /**
     * Flow: with no secure lock screen, show a setup dialog and stop. Otherwise, when
     * canAuthenticate passes, show the biometric prompt if the status is 0, or else launch the
     * device-credential screen.
     */
    public final void showPrompt() {
        int result = 1;
        if (!this.keyguardManager.isKeyguardSecure()) {
            String message;
            // TextUtils.isEmpty(null) is true, so the message is always the fixed setup text.
            if (TextUtils.isEmpty(null)) {
                message = "Secure lock screen hasn't set up.\nGo to 'Settings -> Security -> Screenlock' to set up a lock screen.";
            } else {
                message = null;
            }
            new AlertDialog.Builder(this.activity).setMessage(message).setCancelable(false).setPositiveButton(17039370, new NewPasswordClickListener(this)).setNegativeButton(17039360, null).show();
            result = 0;
        }
        // When canAuthenticate is false, nothing is shown and no callback fires.
        if (result != 0 && canAuthenticate(this.activity)) {
            FragmentActivity fragmentActivity = this.activity;
            result = Build.VERSION.SDK_INT;
            boolean isAuthenticationSupportedUsingBiometric = result >= 23 && new BiometricManager(new BiometricManager.DefaultInjector(fragmentActivity)).canAuthenticate() == 0;
            if (isAuthenticationSupportedUsingBiometric) {
                BiometricPrompt biometricPrompt;
                String prompt = this.title;
                String subtitle = this.subtitle;
                if (TextUtils.isEmpty(prompt)) {
                    throw new IllegalArgumentException("Title must be set and non-empty.");
                } else if (d_2.b(0)) {
                    // The literal is the negative-button text. It is never empty, so this check
                    // always passes.
                    if (TextUtils.isEmpty("取消")) {
                        throw new IllegalArgumentException("Negative text must be set and non-empty.");
                    }
                    TextUtils.isEmpty("取消");
                    BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo(prompt, subtitle, "取消");
                    // The prompt is built once and reused, so later calls keep the first
                    // AuthCallback.
                    if (this.biometricPrompt == null) {
                        Object lock = ContextCompat.lock;
                        Executor executor;
                        // Both branches deliver callbacks on the main thread: API 28+ uses the
                        // main executor, and older versions use a Handler on the main looper.
                        if (Build.VERSION.SDK_INT >= 28) {
                            executor = ContextCompat.Api28Impl.getMainExecutor(fragmentActivity);
                        } else {
                            executor = new HandlerExecutor(new Handler(fragmentActivity.getMainLooper()));
                        }
                        this.biometricPrompt = new BiometricPrompt(fragmentActivity, executor, new AuthCallback(this));
                    }
                    biometricPrompt = this.biometricPrompt;
                    FragmentManager fragmentManager = biometricPrompt.a;
                    // Returns with only a log entry. No callback fires, so the caller gets no
                    // outcome.
                    if (fragmentManager == null) {
                        Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
                        return;
                    }
                    boolean isFragmentPaused = fragmentManager.L();
                    // Also a log-only return; no callback fires.
                    if (isFragmentPaused) {
                        Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
                        return;
                    }
                    FragmentManager fragmentManager2 = biometricPrompt.a;
                    // Looks up the fragment by tag and adds one only when it is absent, so
                    // repeated calls reuse a single fragment.
                    BiometricFragment dialogPrompt = (BiometricFragment) fragmentManager2.B("androidx.biometric.BiometricFragment");
                    boolean isFragmentPaused2 = dialogPrompt == null;
                    if (isFragmentPaused2) {
                        dialogPrompt = new BiometricFragment();
                        BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager2);
                        fragmentTransaction.c(0, dialogPrompt, "androidx.biometric.BiometricFragment", 1);
                        fragmentTransaction.g(true);
                        fragmentManager2.x(true);
                        fragmentManager2.C();
                    }
                    FragmentActivity host = dialogPrompt.o();
                    if (host == null) {
                        Log.e("BiometricFragment", "Not launching prompt. Client activity was null.");
                        return;
                    }
                    t_2 promptState = dialogPrompt.d0;
                    promptState.e = promptInfo;
                    promptState.f = null;
                    if (dialogPrompt.o0()) {
                        promptState = dialogPrompt.d0;
                        prompt = dialogPrompt.getString(j0_2.confirm_device_credential_password);
                    } else {
                        promptState = dialogPrompt.d0;
                        prompt = null;
                    }
                    promptState.j = prompt;
                    if (dialogPrompt.o0()) {
                        BiometricManager biometricManager = new BiometricManager(new BiometricManager.DefaultInjector(host));
                        if (biometricManager.canAuthenticate() != 0) {
                            dialogPrompt.d0.m = true;
                            dialogPrompt.q0();
                            return;
                        }
                    }
                    if (dialogPrompt.d0.o) {
                        // When this flag is set, the prompt starts 600 ms later instead of
                        // immediately.
                        dialogPrompt.c0.postDelayed(new BiometricFragment.g_2(dialogPrompt), 600);
                        return;
                    }
                    dialogPrompt.w0();
                    return;
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Authenticator combination is unsupported on API ");
                    stringBuilder.append(Build.VERSION.SDK_INT);
                    stringBuilder.append(": ");
                    stringBuilder.append(0);
                    throw new IllegalArgumentException(stringBuilder.toString());
                }
            }
            // This is the fallback when the biometric status is not 0. A null intent launches
            // nothing.
            Intent intent = this.keyguardManager.createConfirmDeviceCredentialIntent(null, null);
            if (intent != null) {
                // The activity must handle request code 10002 in its result callback to learn the
                // outcome.
                this.activity.startActivityForResult(intent, 10002);
            }
        }
    }

    public static boolean canAuthenticate(Context context) {
        // Any status except 12 passes. Devices reporting other errors therefore reach the
        // device-credential fallback in showPrompt.
        return Build.VERSION.SDK_INT >= 23 && new BiometricManager(new BiometricManager.DefaultInjector(context)).canAuthenticate() != 12;
    }
}
