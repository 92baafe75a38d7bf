/*
 * Declares the call tracking event and the fixed string labels for its action and source.
 */
package ta

/** The call dialog's event. */
class CallTrackingEvent

enum class TrackingAction(val type: String) { CALL_LOGGED("call_logged") }

enum class TrackingSource(val sourceType: String) { APP("App") }
