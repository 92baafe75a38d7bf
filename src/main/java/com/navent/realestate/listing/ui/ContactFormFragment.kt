/*
 * Runs a posting's contact form. It reads the posting and section from its arguments, pre-fills
 * name, phone and email from stored data, shows one extra input for each extra field the posting
 * asks for, and gives each control a ContactFormClickListener with a position code. The listener
 * reaches back through binding, viewModel and the public tracking getters, so binding is only set
 * once the view exists.
 */
package com.navent.realestate.listing.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ListingsApi
import app.contactform.ContactFormClickListener
import com.navent.realestate.app
import com.navent.realestate.listing.data.repos.ContactRequest
import com.urbania.urbaniaandroidapp.R
import kotlinx.android.synthetic.main.fragment_contact_form.view.*
import listing.Posting
import ta.TrackingSource

/** A posting's contact form: each control gets a ContactFormClickListener with its action code. */
class ContactFormFragment : Fragment(R.layout.fragment_contact_form) {

    lateinit var binding: ContactFormBinding

    /**
     * Builds a new provider on each access, but the provider returns the same model scoped to this
     * fragment.
     */
    val viewModel get() = ViewModelProvider(this, app.factory)[ContactFormViewModel::class.java]

    /**
     * Deserialized from the arguments on every access; requireArguments throws when none were
     * given.
     */
    private val posting get() = requireArguments().getSerializable("posting") as Posting
    val postingId get() = posting.id
    val listingType get() = posting.listingType
    val operationType get() = posting.operationType
    val propertyType get() = posting.propertyType
    val city get() = posting.city
    val zone get() = posting.zone
    /**
     * A stored "Source" preference overrides the default source.
     */
    val source get() = sharedPreferences().getString("Source", TrackingSource.APP.sourceType)
    val section get() = arguments?.getString("section")
    /**
     * This is "ContactFormFragment" unless a subclass runs it.
     */
    val pageName get() = javaClass.simpleName

    fun sharedPreferences() = app.prefs

    fun trackingParams() = app.tracking

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = ContactFormBinding(view)
        binding.etxtName.setText(sharedPreferences().getString("first_name", ""))
        binding.etxtPhone.setText(sharedPreferences().getString("phone", ""))
        binding.etxtEmail.setText(app.credentials.getUserEmail())
        // Pre-filled from the stored credentials and locked, so the email cannot be edited here.
        binding.etxtEmail.isEnabled = false
        val extraFields = listOf(binding.extraField1, binding.extraField2, binding.extraField3, binding.extraField4)
        // zip stops at the shorter list, so at most four hints are used; with two hints, only
        // extraField1 and extraField2 are shown.
        posting.extraFields?.zip(extraFields) { hint, extra ->
            extra.field.hint = hint
            extra.field.visibility = View.VISIBLE
        }
        // The code is the control's index in this list: back 0, advCheckBox 1, urCheckBox 2, send
        // 3, personalData 4, editEmail 5. Reordering this list changes the code each listener
        // gets.
        listOf(view.back, view.advCheckBox, view.urCheckBox, view.send, view.personalData, view.editEmail)
            .forEachIndexed { code, control -> control.setOnClickListener(ContactFormClickListener(this, code)) }
    }
}

/** The views of fragment_contact_form that ContactFormClickListener reads. */
class ContactFormBinding(view: View) {
    val advError = view.advError
    val advCheckBox = view.advCheckBox
    val urError = view.urError
    val urCheckBox = view.urCheckBox
    val etxtMsg = view.etxtMsg
    val etxtEmail = view.etxtEmail
    val etxtName = view.etxtName
    val etxtPhone = view.etxtPhone
    val shareCheckBox = view.shareCheckBox
    val msgInputError = view.msgInputError
    val emailInputError = view.emailInputError
    val nameInputError = view.nameInputError
    val phoneInputError = view.phoneInputError
    val extraField1 = ExtraFieldBinding(view.extraField1)
    val extraField2 = ExtraFieldBinding(view.extraField2)
    val extraField3 = ExtraFieldBinding(view.extraField3)
    val extraField4 = ExtraFieldBinding(view.extraField4)
}

class ExtraFieldBinding(val field: ExtraField)

/** An input that a posting asks for beyond the usual ones: in error while shown and blank. */
class ExtraField(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    /**
     * E.g. a shown field holding only spaces is in error; a hidden one never is.
     */
    val hasError get() = visibility == VISIBLE && text.isBlank()
}

class ContactFormViewModel(private val api: ListingsApi) : ViewModel() {
    /**
     * The request starts at once, and the returned LiveData carries its answer.
     */
    fun sendRequest(postingId: String, request: ContactRequest) = api.contact(postingId, request)
}
