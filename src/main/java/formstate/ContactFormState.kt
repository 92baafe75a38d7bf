/*
 * Two process-wide holders shared by the contact form, the call dialog and the posting lists.
 */
package formstate

/** What the contact form was last sent with; the call dialog uses it as the user's data. */
object ContactFormState {
    var name = ""
    var phone = ""
    var email = ""
    var message = ""
}

/** Set when the contact form is left, so that the list behind it refreshes. */
object ContactFormSubmitFlag {
    var submitted = false
}
