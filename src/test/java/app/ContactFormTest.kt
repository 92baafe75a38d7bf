/*
 * Exercises the contact form fragment that opens from a posting's contact button, covering its
 * validation messages, its consent-box errors, sending to the test server, and what the app keeps
 * afterward. open waits until the nav graph shows ContactFormFragment and returns its root view.
 * send fills the four fields and both consent boxes before it clicks send. Results are read from
 * the form's views, from toasts, and from server.requests and the logged ContactFormEvent entries.
 */
package app

import android.view.View
import com.navent.realestate.listing.ui.ContactFormFragment
import formstate.ContactFormState
import formstate.ContactFormSubmitFlag
import kotlinx.android.synthetic.main.fragment_contact_form.view.*
import kotlinx.android.synthetic.main.item_posting.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactFormTest : AppTest() {

    private fun open(title: String = "Flat in Miraflores"): View {
        row(title).contact.performClick()
        waitFor { fragment is ContactFormFragment }
        return fragment.requireView()
    }

    /** Fills the form, checks both consent boxes and sends it. */
    private fun send(form: View, message: String, email: String, name: String, phone: String) {
        form.etxtMsg.setText(message)
        form.etxtEmail.setText(email)
        form.etxtName.setText(name)
        form.etxtPhone.setText(phone)
        form.advCheckBox.isChecked = true
        form.urCheckBox.isChecked = true
        form.send.performClick()
    }

    @Test
    fun sendsTheRequestAndKeepsNameAndPhone() {
        start()
        var form = open()
        form.shareCheckBox.isChecked = true
        send(form, "Is it free?", "ann@mail.com", "Ann", "555 123")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Sent: the advertiser will answer at ann@mail.com", ShadowToast.getTextOfLatestToast())
        val request = server.requests.single()
        // share is true from the checkbox, and posting is the path id that the server adds, here
        // p1.
        assertEquals(listOf("Is it free?", "ann@mail.com", "Ann", "555 123", true, "p1"),
            listOf(request["message"], request["email"], request["name"], request["phone"], request["share"], request["posting"]))
        assertTrue("postingId=p1" in logged("ContactFormEvent").single().msg)
        // The message is kept in ContactFormState after sending.
        assertEquals("Is it free?", ContactFormState.message)
        activity.onBackPressed()
        // Reopening the form prefills the name and phone from the last send.
        form = open()
        assertEquals("Ann", form.etxtName.text.toString())
        assertEquals("555 123", form.etxtPhone.text.toString())
    }

    @Test
    fun blockedRequestsShowTheirErrors() {
        start()
        var form = open()
        // The empty message and email show their texts, a name of one space counts as missing, and
        // focus ends on the phone field.
        send(form, "", "", " ", "")
        assertEquals(listOf("Write a message", "Enter your email"), listOf("${form.msgInputError.text}", "${form.emailInputError.text}"))
        assertTrue(form.nameInputError.isShown && form.phoneInputError.isShown && form.etxtPhone.hasFocus())
        form.etxtPhone.setText("555")
        form.urCheckBox.isChecked = false
        form.send.performClick()
        // Filling the phone clears its error, while the unchecked terms box now shows its own
        // error.
        assertTrue(form.urError.isShown && !form.phoneInputError.isShown)
        activity.onBackPressed()
        // p2 carries one extra field, so the first send below is blocked until extraField1 is
        // filled.
        form = open("House in Surco")
        send(form, "Hi", "ann@mail.com", "Ann", "555")
        form.extraField1.setText("May")
        form.send.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("p2", server.requests.single()["posting"])
        // Four ContactFormEvent lines for four send clicks, counting the two blocked ones on p1
        // and the blocked first send on p2, while only one request reached the server.
        assertEquals(4, logged("ContactFormEvent").size)
    }

    @Test
    fun theServersRefusalIsShown() {
        start()
        val form = open()
        send(form, "Hi", "", "Ann", "555")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The server's 400 answer reaches the toast as its code and message, and nothing is
        // recorded.
        assertEquals("400 An email is needed", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun eachConsentBoxTogglesItsOwnError() {
        start()
        val form = open()
        // The first click checks the box, so no error; the second unchecks it and shows advError
        // alone.
        form.advCheckBox.performClick()
        assertFalse(form.advError.isShown)
        form.advCheckBox.performClick()
        assertTrue(form.advError.isShown && !form.urError.isShown)
        form.urCheckBox.performClick()
        form.urCheckBox.performClick()
        // Checking and then unchecking urCheckBox leaves its error showing.
        assertTrue(form.urError.isShown)
    }

    @Test
    fun backMarksTheFormSubmittedAndTheListRefreshes() {
        start()
        val form = open()
        // Dropping p1 from visited makes the refreshed list 3 long, which proves that the list
        // reloaded.
        server.visited -= "p1"
        form.back.performClick()
        waitFor { "visited (3)" in screen() }
        assertFalse("Flat in Miraflores" in screen())
        // The flag reads false again once the list has refreshed after going back.
        assertFalse(ContactFormSubmitFlag.submitted)
    }

    @Test
    fun personalDataShowsTheSavedData() {
        start()
        app.prefs.edit().putString("first_name", "Ann").putString("phone", "555").putString("user_email", "ann@mail.com").apply()
        open().personalData.performClick()
        // The saved first_name, phone and user_email show in that order, one per line.
        waitFor { "Ann\n555\nann@mail.com" in screen() }
    }

    @Test
    fun editEmailEnablesAndFocusesTheField() {
        start()
        val form = open()
        // The email field starts locked until editEmail is clicked, which also hides that button.
        assertFalse(form.etxtEmail.isEnabled)
        form.editEmail.performClick()
        assertTrue(form.etxtEmail.isEnabled && form.etxtEmail.hasFocus())
        assertFalse(form.editEmail.isShown)
    }
}
