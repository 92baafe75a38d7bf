/*
 * Backs a posting list screen with favorite postings. The listing is fetched once when the view
 * model is built, and every list callback is forwarded to the repository unchanged.
 */
package app.postings.viewmodel

import androidx.lifecycle.ViewModel
import app.contactform.PostingListFragment
import data.PostingsRepository
import listing.Listing
import onboarding.OnboardingRepository

class FavoritesViewModel(
    private val repository: PostingsRepository,
    onboardingRepository: OnboardingRepository
) : ViewModel(), PostingListFragment.Callback {

    override val title: String
        get() = repository.title

    override fun hasMore(): Boolean = repository.hasMore

    /**
     * Fetched a single time at construction, so later reads return the same Listing object.
     */
    val listing: Listing = repository.favorites()

    val onboardingState = onboardingRepository.isCompleted

    override fun observeFavorite(id: String, isFavorite: Boolean) =
        repository.observeFavorite(id, isFavorite)

    override fun setFavorite(id: String, checked: Boolean) =
        repository.setFavorite(id, checked)

    /**
     * Always passes false to the repository, whatever the screen asks for.
     */
    override fun refresh() = repository.refresh(false)

}
