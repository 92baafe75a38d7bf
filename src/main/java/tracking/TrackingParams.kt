/*
 * Sends events with their parameters to Firebase Analytics, and declares the contact form's event.
 */
package tracking

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Logs the app's events to analytics, each with its parameters. */
class TrackingParams(private val analytics: FirebaseAnalytics) {
    /**
     * Each value goes into the bundle in its string form, so numbers and booleans arrive as text.
     */
    fun log(event: String, params: Map<String, Any>) =
        analytics.logEvent(event, Bundle().apply { params.forEach { (key, value) -> putString(key, "$value") } })
}

/** The contact form's event. */
class ContactFormEvent
