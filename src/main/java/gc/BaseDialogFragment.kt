/*
 * Switches a dialog between its two progress views.
 */
package gc

import android.view.View
import androidx.fragment.app.DialogFragment
import com.urbania.urbaniaandroidapp.R

/** A dialog with a loading state: the animated spinner, or the plain progress bar. */
open class BaseDialogFragment : DialogFragment() {
    /**
     * At most one view shows: when enabled, the spinner shows with animation and the bar without;
     * when disabled, both are hidden, and with no view nothing happens.
     */
    fun setLoadingState(enabled: Boolean, withAnimation: Boolean) {
        view?.findViewById<View>(R.id.customProgressBar)?.visibility =
            if (enabled && withAnimation) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.progressBar)?.visibility =
            if (enabled && !withAnimation) View.VISIBLE else View.GONE
    }
}
