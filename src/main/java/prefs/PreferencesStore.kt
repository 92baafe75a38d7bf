/*
 * Reads and writes strings in SharedPreferences; get gives null for a missing key.
 */
package prefs

import android.content.SharedPreferences

/** The app's stored strings. */
class PreferencesStore private constructor(private val prefs: SharedPreferences) {

    operator fun get(key: String) = prefs.getString(key, null)

    /**
     * apply writes to disk in the background, while reads see the new value at once.
     */
    operator fun set(key: String, value: String) = prefs.edit().putString(key, value).apply()

    companion object {
        fun create(prefs: SharedPreferences) = PreferencesStore(prefs)
    }
}
