/*
 * Shows one posting list. onViewCreated picks one of four view models from the arguments, keeps it
 * as the Callback, and rebuilds the rows each time that model's Listing emits. Each row's
 * favourite box follows the stored flag, its contact button opens the contact form, and its call
 * button opens GarmeZaDialog with the posting's tracking data. onResume reloads the list once
 * after the contact form was submitted.
 */
package app.contactform

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import api.ApiResponse
import app.postings.viewmodel.AlertsViewModel
import app.postings.viewmodel.ContactedViewModel
import app.postings.viewmodel.FavoritesViewModel
import app.postings.viewmodel.VisitedViewModel
import com.navent.realestate.app
import com.urbania.urbaniaandroidapp.R
import formstate.ContactFormSubmitFlag
import garmeza.GarmeZaDialog
import kotlinx.android.synthetic.main.fragment_postings.view.*
import kotlinx.android.synthetic.main.item_posting.view.*
import listing.Listing
import listing.Page

/**
 * One screen for the four posting lists, picked by the argument "list" (alerts, contacted,
 * favorites, visited); an "alert_id" alone picks alerts.
 */
class PostingListFragment : Fragment(R.layout.fragment_postings) {

    /**
     * What the fragment needs from a list's view model; the four view models placed into the
     * Triple below must implement it.
     */
    interface Callback {
        val title: String
        fun hasMore(): Boolean
        fun observeFavorite(id: String, isFavorite: Boolean): LiveData<Boolean>
        fun setFavorite(id: String, checked: Boolean)
        fun refresh()
    }

    private lateinit var callback: Callback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val alertId = arguments?.getString("alert_id")
        // An explicit list wins; with none, an alert_id means alerts, and no arguments at all mean
        // visited.
        val list = arguments?.getString("list") ?: if (alertId == null) "visited" else "alerts"
        val models = ViewModelProvider(this, app.factory)
        val picked: Triple<Callback, Listing, Boolean> = when (list) {
            "alerts" -> models[AlertsViewModel::class.java].run {
                // orEmpty keeps this non-null when "list" is alerts but no alert_id was passed.
                this.alertId = alertId.orEmpty()
                Triple(this, listing, onboardingState)
            }
            "contacted" -> models[ContactedViewModel::class.java].run { Triple(this, listing, onboardingState) }
            "favorites" -> models[FavoritesViewModel::class.java].run { Triple(this, listing, onboardingState) }
            else -> models[VisitedViewModel::class.java].run { Triple(this, listing, onboardingState) }
        }
        callback = picked.first
        // The hint is hidden when the model's onboardingState is true; that state was read while
        // building the Triple, before the next line marks onboarding completed.
        view.onboarding.visibility = if (picked.third) View.GONE else View.VISIBLE
        app.onboarding.isCompleted = true
        picked.second.observe(viewLifecycleOwner) { show(view, list, it) }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing so that later resumes do not reload again.
        if (ContactFormSubmitFlag.submitted) {
            ContactFormSubmitFlag.submitted = false
            callback.refresh()
        }
    }

    private fun show(view: View, list: String, response: ApiResponse<Page>) {
        // A failed load shows its error text in place of the title.
        view.listTitle.text = response.error ?: callback.title
        view.more.visibility = if (callback.hasMore()) View.VISIBLE else View.GONE
        // Every emission rebuilds all rows from scratch.
        view.rows.removeAllViews()
        response.body?.postings?.forEachIndexed { position, posting ->
            val row = layoutInflater.inflate(R.layout.item_posting, view.rows, false)
            row.postingTitle.text = posting.title
            // The box follows the stored flag, and falls back to the posting's own flag while none
            // is stored.
            callback.observeFavorite(posting.id, posting.favorite).observe(viewLifecycleOwner) { row.favorite.isChecked = it }
            // isChecked already holds the toggled state when a checkable view's click listener
            // runs.
            row.favorite.setOnClickListener { callback.setFavorite(posting.id, row.favorite.isChecked) }
            row.contact.setOnClickListener {
                val arguments = Bundle().apply {
                    putSerializable("posting", posting)
                    // The list name becomes the form's tracking section.
                    putString("section", list)
                }
                NavHostFragment.findNavController(this).navigate(R.id.contact_form, arguments)
            }
            row.call.setOnClickListener {
                val dialog = GarmeZaDialog()
                // The dialog gets its dependencies from REApp before it is shown.
                app.inject(dialog)
                dialog.arguments = Bundle().apply {
                    putString("posting_id", posting.id)
                    putString("posting_type", posting.listingType)
                    // The row's zero-based index as text, e.g. "0" for the first row.
                    putString("posting_position", "$position")
                    putString("category_listing", posting.propertyType)
                    putString("operation_type", posting.operationType)
                    putString("site_section", list)
                }
                dialog.show(parentFragmentManager, null)
            }
            view.rows.addView(row)
        }
    }
}
