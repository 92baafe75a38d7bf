/*
 * A session exists while a non-empty email is stored; a null or empty email means none.
 */
package data

import auth.CredentialsProvider

/** The user's session: there is one while an email is stored. */
class AuthRepository(private val credentialsProvider: CredentialsProvider) {
    val hasSession get() = !credentialsProvider.getUserEmail().isNullOrEmpty()
}
