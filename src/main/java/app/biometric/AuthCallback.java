package app.biometric;

import androidx.biometric.BiometricPrompt;

/**
 * Forwards prompt outcomes to the manager: errors go to onError, success to onSucceeded, a
 * rejected attempt to onFailed.
 */
public final class AuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricAuthManager mgr;

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        this.mgr.onError(errString.toString());
    }

    public AuthCallback(BiometricAuthManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        this.mgr.onSucceeded();
    }

    @Override
    public final void onAuthenticationFailed() {
        this.mgr.onFailed();
    }
}
