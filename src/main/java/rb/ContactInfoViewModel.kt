/*
 * Fetches a posting's phone options from ListingsApi and relays each answer that the API's
 * LiveData emits into contactInfo, which screens observe.
 */
package rb

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import api.ApiResponse
import api.ListingsApi

/** Loads the phone options of a posting. */
class ContactInfoViewModel(private val api: ListingsApi) : ViewModel() {

    val contactInfo = MediatorLiveData<ApiResponse<List<String>>>()

    fun loadOptions(postingId: String, hasUserSession: Boolean) {
        val phones = api.phones(postingId, hasUserSession)
        contactInfo.addSource(phones) { contactInfo.value = it }
    }
}
