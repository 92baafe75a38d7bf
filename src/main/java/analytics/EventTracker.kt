/*
 * Sends analytics events through TrackingParams.log, each named by the simple name of the event
 * class and carrying a map of the given fields. The two track overloads differ only in which
 * fields go into that map, and both return the log call's result. hasUserSession reads the session
 * from the app's AuthRepository.
 */
package analytics

import androidx.fragment.app.Fragment
import com.navent.realestate.app
import tracking.TrackingParams

/** Logs events, named after their event class, and tells whether a user is signed in. */
object EventTracker {

    /**
     * Contact-form event: a null label is logged as an empty string, and step goes in as an Int,
     * e.g. "step" to 2.
     */
    fun track(
        fragment: Fragment,
        event: Class<*>,
        label: String?,
        fbAnalytics: TrackingParams,
        postingId: String,
        listingType: String,
        operationType: String,
        postingDevice: String,
        propertyType: String,
        city: String,
        zone: String,
        source: String,
        section: String,
        pageName: String,
        step: Int,
    ) = fbAnalytics.log(
        event.simpleName,
        mapOf(
            "label" to label.orEmpty(), "postingId" to postingId, "listingType" to listingType,
            "operationType" to operationType, "postingDevice" to postingDevice,
            "propertyType" to propertyType, "city" to city, "zone" to zone, "source" to source,
            "section" to section, "pageName" to pageName, "step" to step,
        ),
    )

    /**
     * Call-dialog event: unlike the form event, it carries the user's email and the posting's list
     * position and level.
     */
    fun track(
        fragment: Fragment,
        event: Class<*>,
        fbAnalytics: TrackingParams,
        postingId: String,
        userEmail: String,
        postingType: String,
        postingDevice: String,
        postingPosition: String,
        postingLevel: String,
        siteSection: String,
        action: String,
        categoryListing: String,
        operationType: String,
    ) = fbAnalytics.log(
        event.simpleName,
        mapOf(
            "postingId" to postingId, "userEmail" to userEmail, "postingType" to postingType,
            "postingDevice" to postingDevice, "postingPosition" to postingPosition,
            "postingLevel" to postingLevel, "siteSection" to siteSection, "action" to action,
            "categoryListing" to categoryListing, "operationType" to operationType,
        ),
    )

    /**
     * Goes through Fragment.app, so the fragment must be attached to a context.
     */
    fun hasUserSession(fragment: Fragment) = fragment.app.auth.hasSession
}
