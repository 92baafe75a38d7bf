/*
 * Dialog fragment that asks for contact details when none are saved, records a call lead for a
 * listing and opens the phone dialer on a number the user picks. onCreateView inflates the layout
 * into binding and copies the listing arguments into fields. onActivityCreated then creates the
 * two view models and either asks ContactInfoViewModel to load phone options or goes straight to
 * the form. showUserInfoForm reveals the input form or hands off to submitCallLead, which shows
 * the number list, sends a tracking event and requests the lead, whose result goes to
 * ContactRequestObserver. binding must be set before any other method touches views, and viewModel
 * before showUserInfoForm, submitCallLead or onDestroyView.
 */
package garmeza

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.provider.ViewBindingHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.navent.realestate.MainActivity
import com.navent.realestate.common.vo.LeadType
import com.navent.realestate.common.vo.REUrlHelper
import com.urbania.urbaniaandroidapp.R
import gc.BaseDialogFragment
import ic.ContactOptionsAdapter
import javax.inject.Inject
import analytics.EventTracker
import jb.PhoneUtils
import kotlinx.android.synthetic.main.dialog_ask_user_info.view.*
import formstate.ContactFormState
import auth.CredentialsProvider
import r2.CloseClickListener
import rb.ContactInfoViewModel
import ta.CallTrackingEvent
import ta.TrackingAction
import tracking.TrackingParams
import ya.ContactInfoObserver
import ya.ContactRequestObserver

class GarmeZaDialog : BaseDialogFragment(), ContactOptionsAdapter.OnItemSelectedListener, ViewBindingHolder {

    interface CallDialogListener

    /**
     * Root view inflated in onCreateView; its child views are reached through synthetic properties
     * such as recycler and garmeZaBtnSend.
     */
    lateinit var binding: View

    lateinit var postingId: String
    var userEmail: String? = null
    var postingType: String? = null
    var postingPosition: String? = null
    var postingLevel: String? = null
    var siteSection: String? = null
    var leadType: String? = null
    /**
     * Phone numbers passed in the arguments; onCreateView replaces null with an empty list, so a
     * null value here means onCreateView has not run yet.
     */
    var options: List<String>? = null
    var categoryListing: String? = null
    var operationType: String? = null
    /**
     * Set in onActivityCreated from viewModel.getUserInfo(); when true, the form, terms text and
     * consent boxes are skipped.
     */
    var hasSavedUserInfo: Boolean = false
    /**
     * Gates onItemSelected; while false, picking a number does nothing and the dialog stays open.
     */
    var canCall: Boolean = true

    lateinit var customLoading: ImageView

    var callListener: CallDialogListener? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var fbAnalytics: TrackingParams

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var credentialsProvider: CredentialsProvider

    @Inject
    lateinit var urlHelper: REUrlHelper

    lateinit var viewModel: GarmeZaViewModel

    lateinit var contactInfoViewModel: ContactInfoViewModel

    override fun onItemSelected(itemSelected: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. The dialog is dismissed both after opening the dialer and after showing the error
        // toast.
        if (canCall) {
            if (PhoneUtils.canMakeCall(this)) {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:$itemSelected")
                startActivity(callIntent)
            } else {
                Toast.makeText(
                        requireContext(),
                        R.string.call_error_message,
                        Toast.LENGTH_SHORT
                )
                        .show()
            }
            dialog?.dismiss()
        }
    }

    fun showUserInfoForm(adapter: ContactOptionsAdapter) {
        // Three outcomes. With saved info, the lead is submitted at once. Without it, if the name,
        // email and phone in ContactFormState are all empty, the form is shown and the method
        // returns early. Otherwise whatever ContactFormState holds is saved through viewModel
        // first, so the getUserInfo() call below can return it.
        if (!hasSavedUserInfo) {
            if (ContactFormState.email == "" && ContactFormState.name == "" &&
                    ContactFormState.phone == ""
            ) {
                binding.recycler.visibility = View.GONE
                binding.ask_user_info_subtitle.visibility = View.VISIBLE
                binding.garmeZaInputEmail.visibility = View.VISIBLE
                binding.garmeZaInputName.visibility = View.VISIBLE
                binding.garmeZaInputPhone.visibility = View.VISIBLE
                binding.garmeZaBtnSend.visibility = View.VISIBLE
                binding.checkBoxInfo.visibility = View.VISIBLE
                binding.checkBoxTyC.visibility = View.VISIBLE
                binding.infoTextView.visibility = View.VISIBLE
                binding.TyCTextView.visibility = View.VISIBLE
                binding.TyCTextView1.visibility = View.GONE
                // Wires the send button for form submission; any listener set earlier on this
                // button is replaced.
                binding.garmeZaBtnSend.setOnClickListener(SendClickListener(this, adapter))
                return
            } else {
                viewModel.saveUserInfo(
                        ContactFormState.name,
                        ContactFormState.email,
                        ContactFormState.phone
                )
            }
        } else {
            Log.d(GarmeZaDialog::class.java.simpleName, "Paso por else")
        }
        submitCallLead(adapter, viewModel.getUserInfo())
    }

    fun setSendButtonDisabled(disabled: Boolean, adapter: ContactOptionsAdapter) {
        if (disabled) {
            // Disabling swaps in DisabledSendClickListener and a grey background. Enabling
            // restores the orange background and calls showUserInfoForm, which re-wires
            // SendClickListener while the form is still empty or submits the lead directly.
            binding.garmeZaBtnSend.setOnClickListener(DisabledSendClickListener)
            binding.garmeZaBtnSend.background = requireContext().getDrawable(
                            R.drawable.btn_disabled)
        } else {
            binding.garmeZaBtnSend.background = requireContext().getDrawable(
                            R.drawable.btn_orange_normal)
            showUserInfoForm(adapter)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)[GarmeZaViewModel::class.java]
        contactInfoViewModel = ViewModelProvider(this, viewModelFactory)[ContactInfoViewModel::class.java]
        val savedInfo = viewModel.getUserInfo()
        // isNullOrEmpty treats both null and "" as nothing saved.
        hasSavedUserInfo = !savedInfo.isNullOrEmpty()

        val adapter = ContactOptionsAdapter(this)
        binding.recycler.adapter = adapter
        // Form fields start hidden so only the list shows while options load; showUserInfoForm
        // reveals them later if needed.
        binding.garmeZaBtnSend.visibility = View.GONE
        binding.ask_user_info_subtitle.visibility = View.GONE

        binding.garmeZaInputPhone.visibility = View.GONE
        binding.garmeZaInputEmail.visibility = View.GONE
        binding.garmeZaInputName.visibility = View.GONE

        // Registered before loadOptions runs so the observer receives the loaded options; it is
        // tied to the view lifecycle and stops when the view is destroyed.
        contactInfoViewModel.contactInfo.observe(
                viewLifecycleOwner,
                ContactInfoObserver(this, adapter)
        )

        // `!= false` is true for both null and an empty list. For example, null gives `null !=
        // false`, which is true, so options are loaded. A list of one number gives `false !=
        // false`, which is false, so the form path runs.
        if (options?.isEmpty() != false) {
            contactInfoViewModel.loadOptions(postingId, EventTracker.hasUserSession(this))
        } else {
            showUserInfoForm(adapter)
            setupTermsAndInfoText(adapter)
        }
    }

    fun submitCallLead(adapter: ContactOptionsAdapter, userInfo: String?) {
        // `== true` only matches a non-null empty list. In that case the loading state is cleared
        // and an error toast is shown, and the method still goes on to track and request the lead.
        if (options?.isEmpty() == true) {
            setLoadingState(enabled = false, withAnimation = false)
            Toast.makeText(view?.context, R.string.call_error_message, Toast.LENGTH_SHORT).show()
        }
        // Hides every form element and shows the number list, reversing what showUserInfoForm
        // revealed.
        binding.recycler.visibility = View.VISIBLE
        binding.ask_user_info_subtitle.visibility = View.GONE
        binding.garmeZaInputEmail.visibility = View.GONE
        binding.garmeZaInputName.visibility = View.GONE
        binding.garmeZaInputPhone.visibility = View.GONE
        binding.garmeZaBtnSend.visibility = View.GONE
        binding.checkBoxInfo.visibility = View.GONE
        binding.checkBoxTyC.visibility = View.GONE
        binding.infoTextView.visibility = View.GONE
        binding.TyCTextView.visibility = View.GONE
        binding.TyCTextView1.visibility = View.GONE
        // Null listing fields are sent as empty strings through orEmpty(), and the device is
        // always reported as "App".
        EventTracker.track(
                this,
                CallTrackingEvent::class.java,
                fbAnalytics = fbAnalytics,
                postingId = postingId,
                userEmail = userEmail.orEmpty(),
                postingType = postingType.orEmpty(),
                postingDevice = "App",
                postingPosition = postingPosition.orEmpty(),
                postingLevel = postingLevel.orEmpty(),
                siteSection = siteSection.orEmpty(),
                action = TrackingAction.CALL_LOGGED.type,
                categoryListing = categoryListing.orEmpty(),
                operationType = operationType.orEmpty()
        )
        // The lead is requested with the user info currently stored in viewModel. The userInfo
        // argument is passed only to ContactRequestObserver, together with the adapter.
        viewModel.requestLead(postingId, LeadType.FOR_CALL, viewModel.getUserInfo())
                .observe(viewLifecycleOwner, ContactRequestObserver(this, adapter, userInfo))
    }

    fun setupTermsAndInfoText(adapter: ContactOptionsAdapter) {
        // Builds the terms and usage texts and the consent boxes only when there is no saved user
        // info; otherwise this method does nothing.
        if (!hasSavedUserInfo) {
            setSendButtonDisabled(true, adapter)
            val termsText = SpannableStringBuilder(getString(R.string.ask_user_info_tyc_1))
            termsText.append(' ')
            termsText.append(getString(R.string.ask_user_info_tyc_2))
            // Each span is set right after its own segment is appended, so length minus segment
            // length marks that segment's start. For example, if tyc_1 has 10 characters and tyc_2
            // has 8, the builder is 19 long and TermsSpan covers 11 to 19. Setting the span after
            // later appends would cover the wrong text.
            termsText.setSpan(
                    TermsSpan(this),
                    termsText.length - getString(R.string.ask_user_info_tyc_2).length,
                    termsText.length,
                    NO_FLAGS
            )

            termsText.append(' ')
            termsText.append(getString(R.string.ask_user_info_tyc_3))
            termsText.append(' ')

            termsText.append(getString(R.string.ask_user_info_tyc_4))
            termsText.setSpan(
                    PrivacySpan(this),
                    termsText.length - getString(R.string.ask_user_info_tyc_4).length,
                    termsText.length,
                    NO_FLAGS
            )
            // LinkMovementMethod is needed for the clickable spans to receive taps; without it the
            // links render but do nothing.
            binding.TyCTextView.movementMethod = LinkMovementMethod.getInstance()
            binding.TyCTextView.setText(termsText, TextView.BufferType.SPANNABLE)
            binding.TyCTextView.visibility = View.VISIBLE

            val usageText = SpannableStringBuilder(getString(R.string.ask_user_info_usage_1))
            usageText.append(' ')
            usageText.append(getString(R.string.ask_user_info_usage_2))
            usageText.setSpan(
                    UsageSpan(this),
                    usageText.length - getString(R.string.ask_user_info_usage_2).length,
                    usageText.length,
                    NO_FLAGS
            )
            binding.infoTextView.movementMethod = LinkMovementMethod.getInstance()
            binding.infoTextView.setText(usageText, TextView.BufferType.SPANNABLE)
            binding.infoTextView.visibility = View.VISIBLE

            // Overrides the DisabledSendClickListener installed by setSendButtonDisabled(true) at
            // the top of this method.
            binding.garmeZaBtnSend.setOnClickListener(TermsSendClickListener)

            binding.checkBoxInfo.visibility = View.VISIBLE
            // Both boxes share ConsentCheckListener with the same dialog and adapter; index 0
            // marks the info box and 1 the terms box.
            binding.checkBoxInfo.setOnCheckedChangeListener(
                ConsentCheckListener(this, adapter, 0)
            )

            binding.checkBoxTyC.visibility = View.VISIBLE
            binding.checkBoxTyC.setOnCheckedChangeListener(
                     ConsentCheckListener(this, adapter, 1)
            )
        }
    }

    fun validateField(editText: EditText, errorText: TextView): Boolean {
        // Trimming makes whitespace-only input count as empty. An empty field shows its error
        // text, switches to the error background and takes focus. A filled field clears any
        // earlier error.
        val textEditText = editText.text.toString().trim()
        if (textEditText.isEmpty()) {
            errorText.visibility = View.VISIBLE
            editText.background = requireContext().getDrawable(
                            R.drawable.ask_user_info_custom_input_error)
            editText.requestFocus()
            return false
        } else {
            editText.background = requireContext().getDrawable(
                            R.drawable.ask_user_info_custom_input)
            errorText.visibility = View.GONE
        }
        return true
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflater.inflate(R.layout.dialog_ask_user_info, container, false)
        // The window is made transparent so the layout's own background shows, and the title bar
        // is removed. Window features must be requested before content is added, so this runs
        // during view creation.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Every missing argument defaults to an empty list or empty string. A missing posting_id
        // therefore becomes "" rather than leaving the lateinit field unset.
        options = arguments?.getStringArrayList("options") ?: listOf()
        postingId = arguments?.getString("posting_id") ?: ""
        // The email comes from credentialsProvider only when there is a user session; otherwise it
        // is "", matching how submitCallLead reports missing values.
        userEmail = if (EventTracker.hasUserSession(this)) {
            credentialsProvider.getUserEmail()
        } else {
            ""
        }
        postingType = arguments?.getString("posting_type") ?: ""
        postingPosition = arguments?.getString("posting_position") ?: ""
        postingLevel = arguments?.getString("posting_level") ?: ""
        siteSection = arguments?.getString("site_section") ?: ""
        leadType = arguments?.getString("lead_type") ?: ""
        categoryListing = arguments?.getString("category_listing") ?: ""
        operationType = arguments?.getString("operation_type") ?: ""
        val title = arguments?.getString("title") ?: ""
        customLoading = binding.customProgressBar
        // Glide loads the animated spinner into customLoading; with, the request follows this
        // fragment's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.drawable.custom_spinner)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(customLoading)
        // A blank title, including whitespace only, falls back to the listing_call string, and the
        // send button reuses whichever title is shown.
        binding.ask_user_info_title.text =
                if (title.isBlank()) {
                    getString(R.string.listing_call)
                } else {
                    title
                }
        binding.garmeZaBtnSend.text = binding.ask_user_info_title.text
        binding.ask_user_info_close.setOnClickListener(CloseClickListener(this))
        return binding
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // MainActivity is told the call flow finished only when exactly one lead is pending; the
        // pending state is cleared first. Any other count skips both steps.
        if (viewModel.getPendingCount() == 1) {
            viewModel.clearPending()
            val mainActivity = activity
            if (mainActivity is MainActivity) {
                mainActivity.onCallFinished()
            }
        }
    }

    companion object {
        /**
         * Passed as the flags argument of setSpan.
         */
        const val NO_FLAGS = 0
    }
}
