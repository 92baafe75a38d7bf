/*
 * Builds the app's view models from REApp's shared objects, matching the requested class exactly.
 * Every class not listed, ContactFormViewModel included, gets a ContactFormViewModel from the last
 * branch.
 */
package app.provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.postings.viewmodel.AlertsViewModel
import app.postings.viewmodel.ContactedViewModel
import app.postings.viewmodel.FavoritesViewModel
import app.postings.viewmodel.VisitedViewModel
import com.navent.realestate.REApp
import com.navent.realestate.listing.ui.ContactFormViewModel
import garmeza.GarmeZaViewModel
import rb.ContactInfoViewModel

/** Creates each of the app's view models from REApp's objects. */
class ViewModelFactory(private val app: REApp) : ViewModelProvider.Factory {

    /**
     * The when yields ViewModel subtypes, which are cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        // The four list models share one PostingsRepository, so they share its title, its hasMore
        // flag and the favourites.
        AlertsViewModel::class.java -> AlertsViewModel(app.postings, app.onboarding)
        ContactedViewModel::class.java -> ContactedViewModel(app.postings, app.onboarding)
        FavoritesViewModel::class.java -> FavoritesViewModel(app.postings, app.onboarding)
        VisitedViewModel::class.java -> VisitedViewModel(app.postings, app.onboarding)
        GarmeZaViewModel::class.java -> GarmeZaViewModel(app.api, app.store)
        ContactInfoViewModel::class.java -> ContactInfoViewModel(app.api)
        else -> ContactFormViewModel(app.api)
    } as T
}
