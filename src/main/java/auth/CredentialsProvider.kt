/*
 * Reads the stored user email, or null when none is stored.
 */
package auth

import prefs.PreferencesStore

/** The signed-in user's credentials as the app stores them. */
class CredentialsProvider(private val store: PreferencesStore) {
    fun getUserEmail() = store["user_email"]
}
