/*
 * Tells whether the device has telephony, that is, whether it can place phone calls.
 */
package jb

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

object PhoneUtils {
    /** Whether the device can place phone calls. */
    fun canMakeCall(fragment: Fragment) =
        fragment.requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
}
