/*
 * Drives the call dialog from a posting's call button against the test server. With saved user
 * info the lead goes out at once and the phones show; without it, the consent form must be filled
 * and sent first. open waits until the send button reads Call, and phones waits until the recycler
 * has rows. Assertions then read server.leads, app.store, toasts, started intents and logged
 * analytics.
 */
package app

import android.content.Intent
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import formstate.ContactFormState
import garmeza.GarmeZaDialog
import kotlinx.android.synthetic.main.dialog_ask_user_info.view.*
import kotlinx.android.synthetic.main.item_posting.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CallDialogTest : AppTest() {

    private val user = "Ann;ann@mail.com;555"

    @Before
    fun startWithoutFormState() {
        start()
        // ContactFormState is global and outlives a test, and its name and email feed the lead's
        // userInfo, so it is cleared before each test.
        ContactFormState.name = ""
        ContactFormState.email = ""
        ContactFormState.phone = ""
    }

    private fun open(title: String = "Flat in Miraflores"): View {
        row(title).call.performClick()
        // The send button reading Call marks the dialog as ready; the binding is returned so tests
        // can reach its views.
        waitFor { dialog()?.view?.garmeZaBtnSend?.text == "Call" }
        return dialog()!!.binding
    }

    private fun dialog() = fragment.parentFragmentManager.fragments.filterIsInstance<GarmeZaDialog>().firstOrNull()

    private fun phones(form: View): List<String> {
        // Phones arrive only after the lead's answer, so the rows are read once the recycler has
        // at least one child.
        waitFor { form.recycler.childCount > 0 }
        return (0 until form.recycler.childCount).map { "${(form.recycler.getChildAt(it) as TextView).text}" }
    }

    /** Checks both consent boxes, fills the form with [name] and sends it. */
    private fun send(form: View, name: String = "Ann") {
        form.checkBoxInfo.isChecked = true
        form.checkBoxTyC.isChecked = true
        form.garmeZaInputEmail.setText("ann@mail.com")
        form.garmeZaInputName.setText(name)
        form.garmeZaInputPhone.setText("555")
        form.garmeZaBtnSend.performClick()
    }

    /** The URLs that the links in [view] open. */
    private fun links(view: TextView) = (view.text as Spanned).getSpans(0, view.length(), ClickableSpan::class.java).map {
        // Clicking each span and reading the next started activity gives its URL; a span that
        // starts nothing gives null.
        it.onClick(view)
        shadowOf(activity).nextStartedActivity?.dataString
    }

    @Test
    fun withSavedDataTheLeadGoesOutAndThePhonesShow() {
        app.store["user_info"] = user
        // These are p1's two phones in the server's order, shown after one lead that carries the
        // saved userInfo.
        assertEquals(listOf("+51 1 555 0101", "+51 999 000 111"), phones(open()))
        assertEquals(user, server.leads.single()["userInfo"])
    }

    @Test
    fun withoutSavedDataTheFormAsksForConsent() {
        // The terms and privacy URLs come from these prefs, and the links asserted below must open
        // them in this order.
        app.prefs.edit().putString("terms_and_conditions_of_use", "https://t.example/terms").putString("policies", "https://t.example/privacy").apply()
        val form = open()
        assertTrue(form.garmeZaInputEmail.isShown && form.checkBoxTyC.isShown)
        // Both consent boxes are still unchecked, so sending is refused with a toast.
        form.garmeZaBtnSend.performClick()
        assertEquals("Check both boxes first", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("https://t.example/terms", "https://t.example/privacy"), links(form.TyCTextView))
        assertEquals(listOf(null), links(form.infoTextView))
    }

    @Test
    fun sendingTheDataSavesItAndRecordsTheLead() {
        val form = open()
        // A name of one space counts as missing: the name error shows and the name field takes
        // focus.
        send(form, " ")
        assertTrue(form.garmeZaErrorName.isShown && form.garmeZaInputName.hasFocus())
        form.garmeZaInputName.setText("Ann")
        // With the terms box unchecked the send is blocked, so the server records no lead.
        form.checkBoxTyC.isChecked = false
        form.garmeZaBtnSend.performClick()
        assertTrue(server.leads.isEmpty())
        send(form)
        assertEquals(2, phones(form).size)
        assertEquals(listOf(user, user), listOf(server.leads.single()["userInfo"], app.store["user_info"]))
        assertTrue("postingId=p1" in logged("CallTrackingEvent").single().msg)
        // The loading state has ended once the lead's answer came back.
        assertFalse(form.customProgressBar.isShown)
    }

    @Test
    fun pickingAPhoneDialsItWhereTheDeviceCan() {
        app.store["user_info"] = user
        // The telephony feature decides the outcome: with it a pick dials, and without it a toast
        // shows and no intent starts.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        var form = open()
        phones(form)
        form.recycler.getChildAt(1).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        // Row 1 is p1's second phone, so the dial intent carries tel:+51 999 000 111.
        assertEquals(Intent.ACTION_DIAL to "tel:+51 999 000 111", dial.action to dial.dataString)
        // Picking a phone closes the dialog, so it must be gone before it can be opened again.
        waitFor { dialog() == null }
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false)
        form = open()
        phones(form)
        form.recycler.getChildAt(0).performClick()
        assertEquals("The call can't be made", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun closeDismissesTheDialog() {
        open().ask_user_info_close.performClick()
        waitFor { dialog() == null }
        // Closing before any lead is sent gives no Call finished toast, unlike the next test.
        assertFalse(ShadowToast.showedToast("Call finished"))
    }

    @Test
    fun closingAfterOneLeadFinishesTheCall() {
        app.store["user_info"] = user
        val form = open()
        phones(form)
        form.ask_user_info_close.performClick()
        waitFor { dialog() == null }
        assertTrue(ShadowToast.showedToast("Call finished"))
    }

    @Test
    fun theContactFormsDataIsSavedAndSubmitted() {
        ContactFormState.name = "Bob"
        ContactFormState.email = "bob@mail.com"
        phones(open())
        // Name and email held in ContactFormState let the lead go out without the form, and the
        // empty phone leaves the last field blank.
        assertEquals("Bob;bob@mail.com;", server.leads.single()["userInfo"])
    }

    @Test
    fun aPostingWithoutPhonesShowsTheError() {
        app.store["user_info"] = user
        // p3 has no phones: the server still records the lead, and then the error toast shows.
        open("Office in San Isidro")
        waitFor { server.leads.isNotEmpty() }
        assertEquals("The call can't be made", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedLeadShowsItsError() {
        val form = open()
        // With the server stopped the lead fails with a ConnectException, which is toasted while
        // the phone list stays empty.
        server.stop()
        send(form)
        waitFor { "ConnectException" in "${ShadowToast.getTextOfLatestToast()}" }
        assertEquals(0, form.recycler.childCount)
    }
}
