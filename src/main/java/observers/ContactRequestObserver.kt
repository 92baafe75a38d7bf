/*
 * Shows the result of the contact request as a long toast.
 */
package observers

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import api.ApiResponse
import com.navent.realestate.listing.ui.ContactFormFragment
import com.urbania.urbaniaandroidapp.R

/** Shows that the contact request was sent, or the server's answer when it was not. */
class ContactRequestObserver(
    private val fragment: ContactFormFragment,
    private val view: View,
    private val email: String,
) : Observer<ApiResponse<String>> {
    /**
     * An error text wins; otherwise contact_sent is formatted with the email the form was sent
     * with.
     */
    override fun onChanged(response: ApiResponse<String>) =
        Toast.makeText(view.context, response.error ?: fragment.getString(R.string.contact_sent, email), Toast.LENGTH_LONG).show()
}
