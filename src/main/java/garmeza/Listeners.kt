/*
 * Click and check listeners for GarmeZaDialog. Besides SendClickListener, the send button has a
 * listener that does nothing and one that asks for consent. ConsentCheckListener tells the dialog
 * to disable sending unless both consent boxes are checked, and SendClickListener validates the
 * fields, saves the user data and submits the lead. The spans open the legal URLs from the
 * dialog's REUrlHelper.
 */
package garmeza

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import com.navent.realestate.common.vo.REUrlHelper
import com.urbania.urbaniaandroidapp.R
import ic.ContactOptionsAdapter
import kotlinx.android.synthetic.main.dialog_ask_user_info.view.*

/** Checks the form's fields; when all are filled, saves them and submits the call lead. */
class SendClickListener(private val dialog: GarmeZaDialog, private val adapter: ContactOptionsAdapter) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val form = dialog.binding
        // All three fields are validated before all() runs, so every invalid field shows its error
        // at once; chaining them with && would stop at the first failure.
        val valid = listOf(
            dialog.validateField(form.garmeZaInputEmail, form.garmeZaErrorEmail),
            dialog.validateField(form.garmeZaInputName, form.garmeZaErrorName),
            dialog.validateField(form.garmeZaInputPhone, form.garmeZaErrorPhone),
        ).all { it }
        if (valid) {
            dialog.viewModel.saveUserInfo(
                form.garmeZaInputName.text.toString().trim(),
                form.garmeZaInputEmail.text.toString().trim(),
                form.garmeZaInputPhone.text.toString().trim(),
            )
            // Passes the string just saved, read back from the store.
            dialog.submitCallLead(adapter, dialog.viewModel.getUserInfo())
        }
    }
}

/** The send button's listener while it is disabled: clicks do nothing. */
object DisabledSendClickListener : View.OnClickListener {
    override fun onClick(v: View) = Unit
}

/** The send button's listener until both consent boxes are checked: asks for them. */
object TermsSendClickListener : View.OnClickListener {
    override fun onClick(v: View) = Toast.makeText(v.context, R.string.ask_user_info_accept, Toast.LENGTH_SHORT).show()
}

/** Enables the send button while both consent boxes are checked ([box] 0 is checkBoxInfo, 1 checkBoxTyC). */
class ConsentCheckListener(
    private val dialog: GarmeZaDialog,
    private val adapter: ContactOptionsAdapter,
    private val box: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Each box checks the other; e.g. checking checkBoxInfo while checkBoxTyC is unchecked
        // keeps the button disabled.
        val other = if (box == 0) dialog.binding.checkBoxTyC else dialog.binding.checkBoxInfo
        dialog.setSendButtonDisabled(!(isChecked && other.isChecked), adapter)
    }
}

/** A link in the dialog's consent texts: opens one of REUrlHelper's URLs. */
open class UrlSpan(private val dialog: GarmeZaDialog, private val url: (REUrlHelper) -> String?) : ClickableSpan() {
    override fun onClick(widget: View) {
        // A null URL leaves the click without effect.
        url(dialog.urlHelper)?.let { dialog.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }
}

/**
 * Each subclass picks one URL: terms of use, policies or data protection.
 */
class TermsSpan(dialog: GarmeZaDialog) : UrlSpan(dialog, { it.termsOfUse })

class PrivacySpan(dialog: GarmeZaDialog) : UrlSpan(dialog, { it.policies })

class UsageSpan(dialog: GarmeZaDialog) : UrlSpan(dialog, { it.dataProtection })
