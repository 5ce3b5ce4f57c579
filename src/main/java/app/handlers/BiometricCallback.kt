/*
 * Answers the biometric clause dialog: declining unchecks the settings screen's biometric switch,
 * and accepting asks the activity's authCallback to show its prompt.
 */
package app.handlers

import android.widget.Switch

import app.common.ClauseDialogFragment
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.SettingActivity

class BiometricCallback(private val activity: SettingActivity) : ClauseDialogFragment.ClauseCallback {
    override fun onCancel() {
        activity.findViewById<Switch>(ViewIds.bioSettingSw).isChecked = false
    }

    override fun onConfirm() {
        // Throws if authCallback has not been set.
        val callback = activity.authCallback!!
        callback.showPrompt()
    }
}
