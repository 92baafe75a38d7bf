/*
 * Stores the call dialog's user data as one string and sends call leads, counting them until the
 * count is cleared.
 */
package garmeza

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import api.ApiResponse
import api.ListingsApi
import com.navent.realestate.common.vo.LeadType
import prefs.PreferencesStore

/** Keeps the user's data for calls and records the call leads, counting those still pending. */
class GarmeZaViewModel(private val api: ListingsApi, private val store: PreferencesStore) : ViewModel() {

    private var pending = 0

    fun saveUserInfo(name: String, email: String, phone: String) {
        // The values are joined with ";", e.g. name, email and phone "n", "e" and "p" give
        // "n;e;p".
        store["user_info"] = listOf(name, email, phone).joinToString(";")
    }

    fun getUserInfo() = store["user_info"]

    fun requestLead(postingId: String, type: LeadType, userInfo: String?): LiveData<ApiResponse<String>> {
        // Counts the leads requested since clearPending; answers do not lower the count.
        pending++
        return api.lead(postingId, mapOf("type" to type.name, "userInfo" to userInfo))
    }

    fun getPendingCount() = pending

    fun clearPending() {
        pending = 0
    }
}
