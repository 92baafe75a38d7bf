/*
 * Links API answers to the call dialog. One observer stores the loaded phones on the dialog and
 * builds its form. The other, when a lead's answer arrives, copies those stored phones into the
 * adapter or shows the error as a toast. The adapter is filled only if the phones were stored
 * first.
 */
package ya

import android.widget.Toast
import androidx.lifecycle.Observer
import api.ApiResponse
import garmeza.GarmeZaDialog
import ic.ContactOptionsAdapter

/** Puts the loaded phones in the dialog's options, then shows the form or submits the lead. */
class ContactInfoObserver(private val dialog: GarmeZaDialog, private val adapter: ContactOptionsAdapter) :
    Observer<ApiResponse<List<String>>> {
    override fun onChanged(response: ApiResponse<List<String>>) {
        // A response without a body leaves an empty list here, not null.
        dialog.options = response.body.orEmpty()
        dialog.showUserInfoForm(adapter)
        dialog.setupTermsAndInfoText(adapter)
    }
}

/**
 * Once the lead is recorded, hands the options to the adapter; a failed lead shows its error.
 * Either way the loading state stops.
 */
class ContactRequestObserver(
    private val dialog: GarmeZaDialog,
    private val adapter: ContactOptionsAdapter,
    private val userInfo: String?,
) : Observer<ApiResponse<String>> {
    override fun onChanged(response: ApiResponse<String>) {
        dialog.setLoadingState(enabled = false, withAnimation = false)
        if (response.error == null) {
            adapter.options = dialog.options.orEmpty()
        } else {
            Toast.makeText(dialog.context, response.error, Toast.LENGTH_SHORT).show()
        }
    }
}
