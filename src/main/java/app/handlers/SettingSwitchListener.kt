/*
 * Reacts to the settings screen switches by index. Indices 0 to 3 each show a loading dialog and
 * send all four notification flags through notifyCallback. The toggled flag comes from the switch
 * and the rest from the activity. Index 4 turns biometric login on through a clause dialog, or
 * explains why it cannot, and turns it off by clearing the bio flags. Higher indices start
 * pattern-lock setup or clear the session token.
 */
package app.handlers

import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.CompoundButton

import androidx.biometric.BiometricManager

import app.common.ClauseDialogFragment
import app.common.CustomMsgDialog
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.PatternLockActivity
import tw.gov.draronor.mydata.activity.SettingActivity
import tw.gov.draronor.mydata.domain.NotifyInput

class SettingSwitchListener(
    private val activity: SettingActivity,
    private val index: Int,
) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when (index) {
            0 -> {
                // The non-cancelable loading dialog is kept on the activity as loadingPage and is
                // not dismissed in this listener.
                activity.loadingPage = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.data_loading_string),
                    true,
                    false
                )
                // Example: switch 0 is turned on while notify2Open, notify3Open and notify4Open
                // are "N", "Y" and "N", so the flags "Y", "N", "Y", "N" are sent tagged notify1Sw.
                // The activity's own notify1Open is not updated here.
                val input = NotifyInput(
                    activity.personId,
                    activity.uuid,
                    if (isChecked) "Y" else "N",
                    activity.notify2Open,
                    activity.notify3Open,
                    activity.notify4Open
                )
                // Throws if notifyCallback has not been set on the activity.
                activity.notifyCallback.sendNotify(
                    "notify1Sw",
                    input,
                    SessionPrefs.getLoginTokenKey()
                )
            }
            1 -> {
                activity.loadingPage = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.data_loading_string),
                    true,
                    false
                )
                // Indices 1 to 3 repeat that pattern, with the switch value moved to the second,
                // third or fourth flag and the matching tag.
                val input = NotifyInput(
                    activity.personId,
                    activity.uuid,
                    activity.notify1Open,
                    if (isChecked) "Y" else "N",
                    activity.notify3Open,
                    activity.notify4Open
                )
                activity.notifyCallback.sendNotify(
                    "notify2Sw",
                    input,
                    SessionPrefs.getLoginTokenKey()
                )
            }
            2 -> {
                activity.loadingPage = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.data_loading_string),
                    true,
                    false
                )
                val input = NotifyInput(
                    activity.personId,
                    activity.uuid,
                    activity.notify1Open,
                    activity.notify2Open,
                    if (isChecked) "Y" else "N",
                    activity.notify4Open
                )
                activity.notifyCallback.sendNotify(
                    "notify3Sw",
                    input,
                    SessionPrefs.getLoginTokenKey()
                )
            }
            3 -> {
                activity.loadingPage = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.data_loading_string),
                    true,
                    false
                )
                val input = NotifyInput(
                    activity.personId,
                    activity.uuid,
                    activity.notify1Open,
                    activity.notify2Open,
                    activity.notify3Open,
                    if (isChecked) "Y" else "N"
                )
                activity.notifyCallback.sendNotify(
                    "notify4Sw",
                    input,
                    SessionPrefs.getLoginTokenKey()
                )
            }
            4 -> if (isChecked) {
                // Biometrics count as usable only on API 23 and up, and only when BiometricManager
                // reports BIOMETRIC_SUCCESS, meaning hardware exists and a credential is enrolled.
                val isEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        BiometricManager.from(activity).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
                if (isEnabled) {
                    // suppressBioListener skips the clause dialog for one check and is then reset,
                    // so the following check shows the dialog again.
                    if (!activity.suppressBioListener) {
                        // Declining in BiometricCallback unchecks the switch; accepting shows the
                        // authCallback prompt.
                        val clauseDialog = ClauseDialogFragment(BiometricCallback(activity))
                        clauseDialog.show(activity.supportFragmentManager, "BioClauseDialog")
                    } else {
                        activity.suppressBioListener = false
                    }
                } else {
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialog.setContentText(activity.getString(R.string.auth_not_open_set))
                    // The two BiometricDialogClickListener constructors differ only in argument
                    // order. (activity, dialog) opens system biometric or security settings, and
                    // (dialog, activity) dismisses and unchecks the switch.
                    dialog.setConfirmListener(BiometricDialogClickListener(activity, dialog))
                    dialog.setCancelAction(BiometricDialogClickListener(dialog, activity))
                    dialog.show()
                }
            } else {
                // Turning biometrics off needs no confirmation: the preference and the activity's
                // copy are both set to "N".
                SessionPrefs.instance.bio = "N"
                activity.bioOpen = "N"
            }
            else -> if (isChecked) {
                // Pattern-lock setup starts with extra type 50001 and request code 20001.
                val intent = Intent(activity, PatternLockActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("type", 50001)
                intent.putExtras(bundle)
                activity.startActivityForResult(intent, 20001)
            } else {
                // Unchecking clears the stored session token, which LoginDialogClickListener
                // checks when choosing between stored and typed credentials.
                SessionPrefs.instance.sessionToken = ""
            }
        }
    }
}
