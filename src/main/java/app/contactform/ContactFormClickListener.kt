/*
 * Handles clicks for a contact form screen, with the integer action passed to the constructor
 * choosing what each click does. Action 3 is the submit path: it trims the four text fields and
 * updates each field's error look. It may save name and phone to shared preferences, copies the
 * values into the shared ContactFormState object and checks the four extra fields. It then tracks
 * an event and sends the request through the fragment's view model only when name, phone, extra
 * fields and both checkboxes pass. The other actions mark the form submitted and go back, refresh
 * one checkbox error, navigate, or unlock the email field.
 */
package app.contactform

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.navent.realestate.listing.data.repos.ContactRequest
import com.navent.realestate.listing.ui.ContactFormFragment
import com.urbania.urbaniaandroidapp.R
import analytics.EventTracker
import formstate.ContactFormState
import formstate.ContactFormSubmitFlag
import tracking.ContactFormEvent
import observers.ContactRequestObserver

/**
 * Each view gets its own instance with a fixed action, so one class serves several buttons. The
 * fragment's binding is read on every click, so it must still be set whenever a click can arrive.
 */
class ContactFormClickListener(
    val fragment: ContactFormFragment,
    val action: Int,
) : View.OnClickListener {

    /**
     * Values 0 to 4 have their own branches. Any other value, such as 5 or -1, falls through to
     * the else branch.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The flag is set before the back press is sent, so it is already true while the
                // screen is being left.
                ContactFormSubmitFlag.submitted = true
                fragment.requireActivity().onBackPressed()
            }
            1 -> {
                // The error label is visible exactly when the checkbox is unchecked at click time.
                // Action 2 applies the same rule to urCheckBox.
                val advError = fragment.binding.advError
                val isChecked = fragment.binding.advCheckBox.isChecked()
                advError.setVisibility(if (isChecked) View.GONE else View.VISIBLE)
            }
            2 -> {
                val urError = fragment.binding.urError
                val urIsChecked = fragment.binding.urCheckBox.isChecked()
                urError.setVisibility(if (urIsChecked) View.GONE else View.VISIBLE)
            }
            3 -> {
                // Each value is trimmed once and reused for validation, preferences, shared state
                // and the request. For example, "  Ana " is stored and sent as "Ana".
                val trimMessage = fragment.binding.etxtMsg.getText().toString().trim()
                val trimEmail = fragment.binding.etxtEmail.getText().toString().trim()
                val trimName = fragment.binding.etxtName.getText().toString().trim()
                val trimPhone = fragment.binding.etxtPhone.getText().toString().trim()
                val shareChecked = fragment.binding.shareCheckBox.isChecked()
                val advChecked = fragment.binding.advCheckBox.isChecked()
                // This becomes true only when both advCheckBox and urCheckBox are checked. If
                // advCheckBox is unchecked, the inner branch never runs and the value stays false.
                var bothConsentsChecked = false
                if (advChecked) {
                    if (fragment.binding.urCheckBox.isChecked()) {
                        bothConsentsChecked = true
                    } else {
                        bothConsentsChecked = false
                    }
                }
                // As with email, a filled message hides an error shown by an earlier click.
                if (trimMessage.length == 0) {
                    // An empty message turns the hint red, shows the error text, swaps in the
                    // error background and takes focus. It does not block sending, because the
                    // send condition ignores the message.
                    val editText = fragment.binding.etxtMsg
                    val textView = fragment.binding.msgInputError
                    if (editText.text.toString().trim().length == 0) {
                        fragment.binding.msgInputError.setText(R.string.contact_error_msj)
                        fragment.binding.etxtMsg
                            .setHintTextColor(fragment.requireContext().getColor(R.color.red_C60024))
                        textView.visibility = View.VISIBLE
                        editText.setBackground(
                            fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input_error),
                        )
                        // Every empty field requests focus in the order message, email, name,
                        // phone, so the last empty one wins. If the message and phone are both
                        // empty, the phone field ends up focused.
                        editText.requestFocus()
                    } else {
                        editText.setBackground(
                            fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input),
                        )
                        textView.visibility = View.GONE
                    }
                } else {
                    fragment.binding.etxtMsg
                        .setBackground(fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input))
                    fragment.binding.msgInputError.visibility = View.GONE
                }
                // An empty email gets the same error styling but, like the message, is not part of
                // the send condition.
                if (trimEmail.length == 0) {
                    val editText2 = fragment.binding.etxtEmail
                    val textView2 = fragment.binding.emailInputError
                    if (editText2.text.toString().trim().length == 0) {
                        fragment.binding.etxtEmail
                            .setHintTextColor(fragment.requireContext().getColor(R.color.red_C60024))
                        fragment.binding.emailInputError.setText(R.string.error_email)
                        textView2.visibility = View.VISIBLE
                        editText2.setBackground(
                            fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input_error),
                        )
                        editText2.requestFocus()
                    } else {
                        textView2.visibility = View.VISIBLE
                        editText2.setBackground(
                            fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input),
                        )
                        textView2.visibility = View.GONE
                    }
                } else {
                    fragment.binding.etxtEmail
                        .setBackground(fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input))
                    fragment.binding.emailInputError.visibility = View.GONE
                }
                // Submitting re-runs the checkbox rules from actions 1 and 2, so a checkbox the
                // user never touched now shows its error if it is unchecked.
                fragment.binding.urError.setVisibility(
                    if (fragment.binding.urCheckBox.isChecked()) View.GONE else View.VISIBLE,
                )
                fragment.binding.advError.setVisibility(
                    if (fragment.binding.advCheckBox.isChecked()) View.GONE else View.VISIBLE,
                )
                // The name and phone checks only toggle visibility and background. Unlike the
                // message and email checks, they set no error text.
                if (trimName.length == 0) {
                    val editText3 = fragment.binding.etxtName
                    val textView3 = fragment.binding.nameInputError
                    if (editText3.text.toString().trim().length == 0) {
                        fragment.binding.etxtName
                            .setHintTextColor(fragment.requireContext().getColor(R.color.red_C60024))
                        textView3.visibility = View.VISIBLE
                        editText3.setBackground(
                            fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input_error),
                        )
                        editText3.requestFocus()
                    } else {
                        editText3.setBackground(
                            fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input),
                        )
                        textView3.visibility = View.GONE
                    }
                } else {
                    fragment.binding.etxtName
                        .setBackground(fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input))
                    fragment.binding.nameInputError.visibility = View.GONE
                }
                if (trimPhone.length == 0) {
                    val editText4 = fragment.binding.etxtPhone
                    val textView4 = fragment.binding.phoneInputError
                    if (editText4.text.toString().trim().length == 0) {
                        fragment.binding.etxtPhone
                            .setHintTextColor(fragment.requireContext().getColor(R.color.red_C60024))
                        textView4.visibility = View.VISIBLE
                        editText4.setBackground(
                            fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input_error),
                        )
                        editText4.requestFocus()
                    } else {
                        editText4.setBackground(
                            fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input),
                        )
                        textView4.visibility = View.GONE
                    }
                } else {
                    fragment.binding.etxtPhone
                        .setBackground(fragment.requireContext().getDrawable(R.drawable.ask_user_info_custom_input))
                    fragment.binding.phoneInputError.visibility = View.GONE
                }
                // Saving needs the share checkbox and at least one non-blank value, and both keys
                // are always written together. With name "Ana" and phone "", first_name becomes
                // "Ana" and phone is overwritten with "".
                if (shareChecked && (trimName.isNotBlank() || trimPhone.isNotBlank())) {
                    fragment.sharedPreferences().edit().putString("first_name", trimName).apply()
                    fragment.sharedPreferences().edit().putString("phone", trimPhone).apply()
                }
                // The shared state is written on every submit click, valid or not, before the send
                // decision is made.
                ContactFormState.name = trimName
                ContactFormState.phone = trimPhone
                ContactFormState.email = trimEmail
                ContactFormState.message = trimMessage
                // This becomes true if any of the four extra fields reports hasError. One failing
                // field is enough to hold back the request.
                var extraFieldHasError = false
                if (fragment.binding.extraField1.field.hasError) {
                    extraFieldHasError = true
                }
                if (fragment.binding.extraField2.field.hasError) {
                    extraFieldHasError = true
                }
                if (fragment.binding.extraField3.field.hasError) {
                    extraFieldHasError = true
                }
                if (fragment.binding.extraField4.field.hasError) {
                    extraFieldHasError = true
                }
                // The request is only sent when no field shows an error, name and phone are filled
                // and both checkboxes are checked; the event is tracked in every case.
                if (trimPhone.length <= 0 || trimName.length <= 0 || extraFieldHasError || !bothConsentsChecked) {
                    // Both branches track the same ContactFormEvent with the same arguments. Each
                    // nullable fragment property is replaced by an empty string.
                    EventTracker.track(
                        fragment,
                        ContactFormEvent::class.java,
                        null,
                        fragment.trackingParams(),
                        fragment.postingId,
                        fragment.listingType ?: "",
                        fragment.operationType ?: "",
                        "App",
                        fragment.propertyType ?: "",
                        fragment.city ?: "",
                        fragment.zone ?: "",
                        fragment.source ?: "",
                        fragment.section ?: "",
                        fragment.pageName ?: "",
                        2,
                    )
                } else {
                    EventTracker.track(
                        fragment,
                        ContactFormEvent::class.java,
                        null,
                        fragment.trackingParams(),
                        fragment.postingId,
                        fragment.listingType ?: "",
                        fragment.operationType ?: "",
                        "App",
                        fragment.propertyType ?: "",
                        fragment.city ?: "",
                        fragment.zone ?: "",
                        fragment.source ?: "",
                        fragment.section ?: "",
                        fragment.pageName ?: "",
                        2,
                    )
                    // Every passing click starts a new request with a new observer. The
                    // observation is tied to viewLifecycleOwner, so it lasts only as long as the
                    // fragment's current view. The observer receives the clicked view and the
                    // trimmed email.
                    fragment.viewModel.sendRequest(
                        fragment.postingId,
                        ContactRequest(trimEmail, trimMessage, trimName, trimPhone, shareChecked),
                    ).observe(fragment.viewLifecycleOwner, ContactRequestObserver(fragment, v, trimEmail))
                }
            }
            4 -> {
                // The current destination of the fragment's NavController must define this action,
                // or the Navigation library's navigate throws IllegalArgumentException.
                NavHostFragment.findNavController(fragment).navigate(R.id.action_my_profile_to_personal_data)
            }
            else -> {
                // Enables the email field and focuses it, then hides the view that was clicked, so
                // this branch can only be triggered once until that view is shown again.
                fragment.binding.etxtEmail.setEnabled(true)
                fragment.binding.etxtEmail.requestFocus()
                v.setVisibility(View.GONE)
            }
        }
    }
}
