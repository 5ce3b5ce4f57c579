package app.util

import android.content.SharedPreferences

/**
 * Shared helpers for preferences, request parameters and message dialogs.
 */
object DialogHelper {
    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun saveString(prefs: SharedPreferences, key: String, value: String?) = putString(prefs, key, value)
}
