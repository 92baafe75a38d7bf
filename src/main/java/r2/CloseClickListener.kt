/*
 * Dismisses the given dialog on any click.
 */
package r2

import android.view.View
import androidx.fragment.app.DialogFragment

class CloseClickListener(private val dialog: DialogFragment) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}
