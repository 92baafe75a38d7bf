/*
 * Hands out one Listing per list request, each reloading from the API, and keeps the favourite
 * flags in REDb while also sending them to the API.
 */
package data

import api.ListingsApi
import com.navent.realestate.db.Favorite
import com.navent.realestate.db.REDb
import java.util.Collections
import java.util.WeakHashMap
import listing.Listing

/** The four posting lists from the API, and the favourite flags, kept in REDb and on the API. */
class PostingsRepository(private val api: ListingsApi, private val db: REDb) {

    /** The title of the page last loaded. */
    var title = ""
        private set

    /** Whether the page last loaded has more postings than it shows. */
    var hasMore = false
        private set

    /** The listings still in use; those no screen holds any more are let go. */
    private val listings = Collections.newSetFromMap(WeakHashMap<Listing, Boolean>())

    fun alerts(id: String) = listing("alerts", id)

    fun contacted() = listing("contacted")

    fun favorites() = listing("favorites")

    fun visited() = listing("visited")

    /**
     * Each reload calls this lambda again, so each reload makes a new API call; its successful
     * answer overwrites title and hasMore, whichever list it belongs to.
     */
    private fun listing(list: String, alertId: String? = null) = Listing {
        api.postings(list, alertId).apply {
            observeForever { response ->
                response.body?.let {
                    title = it.title
                    hasMore = it.hasMore
                }
            }
        }
    }.also { listings += it }

    fun observeFavorite(id: String, isFavorite: Boolean) = db.favorites().observe(id, isFavorite)

    fun setFavorite(id: String, checked: Boolean) {
        // The flag is stored first, so rows observing it update without waiting for the server.
        db.favorites().put(Favorite(id, checked))
        // The adapter starts the call when it is created, so the call runs even though nothing
        // observes its answer.
        api.favorite(id, checked)
    }

    /** Reloads the listings on screen, or with [force] every listing handed out. */
    fun refresh(force: Boolean) = listings.filter { force || it.hasActiveObservers() }.forEach { it.reload() }
}
