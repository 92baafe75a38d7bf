/*
 * Stored as the string "true" or "false"; a missing key reads as false.
 */
package onboarding

import prefs.PreferencesStore

/** Whether the user has already seen the posting lists' hint. */
class OnboardingRepository(private val store: PreferencesStore) {
    var isCompleted: Boolean
        get() = store["onboarding_completed"] == "true"
        set(value) {
            store["onboarding_completed"] = value.toString()
        }
}
