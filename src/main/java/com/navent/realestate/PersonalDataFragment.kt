/*
 * Shows the contact form's saved name and phone and the stored user email, one per line, in a
 * single TextView.
 */
package com.navent.realestate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** Shows the name and phone that the contact form kept, and the user's email. */
class PersonalDataFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(requireContext()).apply {
            // A missing name or phone falls back to an empty line.
            text = listOf(
                app.prefs.getString("first_name", ""),
                app.prefs.getString("phone", ""),
                app.credentials.getUserEmail(),
            ).joinToString("\n")
        }
}
