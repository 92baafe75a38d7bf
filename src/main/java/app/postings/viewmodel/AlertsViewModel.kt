/*
 * Exposes one saved alert's postings to a posting list screen. The screen sets alertId and then
 * reads listing. Title, paging, favorite and refresh calls pass straight through to the shared
 * repository.
 */
package app.postings.viewmodel

import androidx.lifecycle.ViewModel
import app.contactform.PostingListFragment
import data.PostingsRepository
import listing.Listing
import onboarding.OnboardingRepository

class AlertsViewModel(
    private val repository: PostingsRepository,
    onboardingRepository: OnboardingRepository
) : ViewModel(), PostingListFragment.Callback {

    override val title: String
        get() = repository.title

    override fun hasMore(): Boolean = repository.hasMore

    /**
     * Starts empty. Set it before reading listing, which queries repository.alerts with whatever
     * value is current at that moment.
     */
    var alertId: String = ""

    /** Builds a fresh listing for the current [alertId] on every access. */
    val listing: Listing
        get() = repository.alerts(alertId)

    val onboardingState = onboardingRepository.isCompleted

    override fun observeFavorite(id: String, isFavorite: Boolean) =
        repository.observeFavorite(id, isFavorite)

    override fun setFavorite(id: String, checked: Boolean) =
        repository.setFavorite(id, checked)

    override fun refresh() = repository.refresh(false)
}
