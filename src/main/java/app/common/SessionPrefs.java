/*
 * Holds one process-wide wrapper around the app's private SharedPreferences, with getters and
 * setters for a few string settings and helpers for hex encoding. The init method must run before
 * getInstance returns anything but null, since it creates the instance and opens the preferences
 * file named after the package. Writes go through DialogHelper.putString, and the account values
 * come from KeyStoreCipher.decrypt rather than from the preferences.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.DialogHelper;

public final class SessionPrefs {
    /**
     * Null until init is called; each call to init replaces it with a new wrapper.
     */
    public static SessionPrefs instance;
    public SharedPreferences prefs;
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static SessionPrefs getInstance() {
        return instance;
    }

    public final String getSessionToken() {
        // Returns an empty string when no token has been stored.
        return this.prefs.getString("HGALERLIAQWLIWA", "");
    }

    public final void setSessionToken(String value) {
        DialogHelper.putString(this.prefs, "HGALERLIAQWLIWA", value);
    }

    // The pattern lock is stored as the session token.
    public final String getPatternLock() {
        return getSessionToken();
    }

    public final String getBio() {
        // Defaults to "N" when the setting is unset.
        return this.prefs.getString("SETTING_BIO", "N");
    }

    public final void setBio(String value) {
        DialogHelper.putString(this.prefs, "SETTING_BIO", value);
    }
    public final String getUuid() {
        return this.prefs.getString("UUID_CODE", "");
    }

    public static String getStoredAccount() {
        return KeyStoreCipher.decrypt("PO2823ldkf35354ewndcah");
    }

    public final String storedAccount() {
        return getStoredAccount();
    }

    public static String getStoredUni() {
        return KeyStoreCipher.decrypt("ke20ejoDewieoCkllAjAC");
    }

    public static String getLoginTokenKey() {
        return KeyStoreCipher.decrypt("LOGIN_TOKEN_CODE");
    }

    /**
     * Each pair of characters becomes one byte, so "1F" gives (1 << 4) + 15 = 31. An odd-length
     * input makes charAt(i + 1) throw.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        int i = 0;
        while (i < length) {
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
            i += 2;
        }
        return bytes;
    }
    public static String toHex(byte[] bytes) {
        char[] chars = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns negative bytes into 0 to 255, so byte -1 becomes 255 and
            // encodes as "FF".
            int value = bytes[i] & 255;
            int pos = i * 2;
            chars[pos] = HEX_DIGITS[value >>> 4];
            chars[pos + 1] = HEX_DIGITS[value & 15];
        }
        return new String(chars);
    }


    public static void init(Context context) {
        SessionPrefs sessionPrefs = new SessionPrefs();
        instance = sessionPrefs;
        // MODE_PRIVATE restricts the file to this app.
        sessionPrefs.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
