/*
 * Enables or disables the two password fields when the default-password radio button changes
 * state. Type 0 casts the fragment to CertificateApplyFragment, and any other type casts it to
 * IdCardPartFragment, so the type must match the fragment passed in or the cast throws. Both
 * branches do the same work through each fragment's findCachedViewById.
 */
package app.apply

import android.graphics.Color
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import tw.gov.draronor.mydata.R.id as ViewIds

class PasswordToggleListener(
    private val type: Int,
    private val fragment: Fragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The lighter hint colour marks the disabled state. The unchecked branch switches to the
        // darker colour.
        var hintColor = "#b3b3b3"
        when (type) {
            0 -> {
                val applyFragment = fragment as CertificateApplyFragment
                val pwET = ViewIds.pwET
                val confirmPWET: Int
                val hintView: TextView
                // Checked means the default password is used, so both fields are emptied and
                // disabled. For example, if the user types a password and then picks the default
                // again, both fields end up blank.
                if (isChecked) {
                    (applyFragment.findCachedViewById(pwET) as EditText).setText("")
                    (applyFragment.findCachedViewById(pwET) as EditText).isEnabled = false
                    confirmPWET = ViewIds.confirmPWET
                    (applyFragment.findCachedViewById(confirmPWET) as EditText).setText("")
                    (applyFragment.findCachedViewById(confirmPWET) as EditText).isEnabled = false
                    // hintView is always the pwET field. The confirm field's hint colour is set
                    // separately below.
                    hintView = applyFragment.findCachedViewById(pwET) as EditText
                } else {
                    (applyFragment.findCachedViewById(pwET) as EditText).isEnabled = true
                    confirmPWET = ViewIds.confirmPWET
                    (applyFragment.findCachedViewById(confirmPWET) as EditText).isEnabled = true
                    hintView = applyFragment.findCachedViewById(pwET) as EditText
                    // Re-enabled fields hold whatever text they had. After a default-password
                    // phase that text is empty, since the checked branch cleared it.
                    hintColor = "#888888"
                }
                hintView.setHintTextColor(Color.parseColor(hintColor))
                (applyFragment.findCachedViewById(confirmPWET) as EditText).setHintTextColor(Color.parseColor(hintColor))
                return
            }
            else -> {
                // Same steps as the type 0 branch, applied to IdCardPartFragment's own views.
                val partFragment = fragment as IdCardPartFragment
                val pwET = ViewIds.pwET
                val confirmPWET: Int
                val hintView: TextView
                if (isChecked) {
                    (partFragment.findCachedViewById(pwET) as EditText).setText("")
                    (partFragment.findCachedViewById(pwET) as EditText).isEnabled = false
                    confirmPWET = ViewIds.confirmPWET
                    (partFragment.findCachedViewById(confirmPWET) as EditText).setText("")
                    (partFragment.findCachedViewById(confirmPWET) as EditText).isEnabled = false
                    hintView = partFragment.findCachedViewById(pwET) as EditText
                } else {
                    (partFragment.findCachedViewById(pwET) as EditText).isEnabled = true
                    confirmPWET = ViewIds.confirmPWET
                    (partFragment.findCachedViewById(confirmPWET) as EditText).isEnabled = true
                    hintView = partFragment.findCachedViewById(pwET) as EditText
                    hintColor = "#888888"
                }
                hintView.setHintTextColor(Color.parseColor(hintColor))
                (partFragment.findCachedViewById(confirmPWET) as EditText).setHintTextColor(Color.parseColor(hintColor))
                return
            }
        }
    }
}
