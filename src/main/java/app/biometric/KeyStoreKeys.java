/*
 * Creates an AES key in the AndroidKeyStore under the given alias, for CBC with PKCS7 padding, and
 * requires user authentication to use it. A key that already exists is left unchanged, and any
 * failure is only logged.
 */
package app.biometric;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;

public final class KeyStoreKeys {
    public static void createSymKey(int validDuration, String symKeyAlias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // An existing key keeps its original settings even if validDuration now differs.
            if (!keyStore.containsAlias(symKeyAlias)) {
                String logMessage = "[createKeyStoreSymKey] alias=" + symKeyAlias + ", " + "validDuration" + "=" + validDuration + ", SDK_INT" + "=" + Build.VERSION.SDK_INT;
                if (logMessage != null) {
                    Log.i("a", logMessage);
                }
                KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(symKeyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("CBC").setEncryptionPaddings("PKCS7Padding").setUserAuthenticationRequired(true);
                // With 0 or less, the keystore default for authentication timing applies.
                if (validDuration > 0) {
                    builder.setUserAuthenticationValidityDurationSeconds(validDuration);
                }
                keyGen.init(builder.build());
                keyGen.generateKey();
            }
        } catch (Exception e) {
            // Errors are swallowed, so the caller continues even if no key was created.
            Log.w("a", "[createKeyStoreSymKey]", e);
        }
    }
}
