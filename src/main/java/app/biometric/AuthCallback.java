package app.biometric;

import androidx.biometric.BiometricPrompt;

/**
 * Forwards prompt outcomes to the manager: a goes to onError, b to onSucceeded, c to onFailed.
 */
public final class AuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricAuthManager mgr;

    @Override
    public final void a(CharSequence errString) {
        this.mgr.onError(errString.toString());
    }

    public AuthCallback(BiometricAuthManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public final void b() {
        this.mgr.onSucceeded();
    }

    @Override
    public final void c() {
        this.mgr.onFailed();
    }
}
