/*
 * Wraps a reloadable page of postings as LiveData, next to the page and posting types.
 */
package listing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import api.ApiResponse
import java.io.Serializable

/** A list's page of postings, loaded again on each [reload]; a failed load brings its error. */
class Listing(private val load: () -> LiveData<ApiResponse<Page>>) : MediatorLiveData<ApiResponse<Page>>() {

    init {
        // The first load starts on construction, before anyone observes.
        reload()
    }

    fun reload() {
        val page = load()
        addSource(page) {
            // Each load feeds one value and then detaches; overlapping reloads each deliver, and
            // the later answer arrives last.
            removeSource(page)
            value = it
        }
    }
}

class Page(val title: String, val hasMore: Boolean, val postings: List<Posting>)

class Posting(
    val id: String,
    val title: String,
    val favorite: Boolean,
    val listingType: String?,
    val operationType: String?,
    val propertyType: String?,
    val city: String?,
    val zone: String?,
    val extraFields: List<String>?,
) : Serializable
