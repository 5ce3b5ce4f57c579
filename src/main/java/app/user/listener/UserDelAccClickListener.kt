/*
 * Click handler for UserDelAccActivity that checks the typed values before the delete-account
 * request can be confirmed. CLOSE finishes the screen. Any other action compares typedUni with
 * uni, returned by KeyStoreCipher.decrypt, and typedAcc with the account stored in SessionPrefs.
 * The first check that fails gets an error dialog. When all checks pass, a confirmation dialog
 * opens whose confirm is DeleteAccConfirmListener, so the request is sent only from that second
 * dialog.
 */
package app.user.listener

import android.view.View
import android.widget.EditText
import app.common.CustomMsgDialog
import app.common.DialogDismissListener
import app.common.KeyStoreCipher
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.user.UserDelAccActivity
import tw.gov.draronor.mydata.R.id as ViewIds

class UserDelAccClickListener(
    private val activity: UserDelAccActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            CLOSE -> {
                activity.finish()
            }
            else -> {
                val uni = KeyStoreCipher.decrypt("gserhguherglug")
                val acc = SessionPrefs.instance.storedAccount()
                val typedUni = activity.findViewById<EditText>(ViewIds.uniET).text.toString()
                val typedAcc = activity.findViewById<EditText>(ViewIds.accET).text.toString()
                val message: String
                val dialog: CustomMsgDialog
                // The branches are tried in order: emptiness is reported before a mismatch, and
                // uni before the account. For example, a wrong uni with an empty account still
                // gets the empty-account message.
                when {
                    typedUni.isEmpty() -> {
                        message = activity.getString(R.string.input_user_only)
                        dialog = CustomMsgDialog(activity)
                    }
                    typedAcc.isEmpty() -> {
                        message = activity.getString(R.string.input_ac)
                        dialog = CustomMsgDialog(activity)
                    }
                    // This is plain string equality with no trimming or case folding, so a
                    // trailing space counts as a mismatch.
                    uni != typedUni -> {
                        message = activity.getString(R.string.input_user_same_only)
                        dialog = CustomMsgDialog(activity)
                    }
                    acc != typedAcc -> {
                        message = activity.getString(R.string.input_ac_same)
                        dialog = CustomMsgDialog(activity)
                    }
                    else -> {
                        val uuid = SessionPrefs.instance.getUuid()
                        val token = SessionPrefs.getLoginTokenKey()
                        val confirmDialog = CustomMsgDialog(activity)
                        confirmDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        confirmDialog.setContentText(activity.getString(R.string.del_acc_confirm))
                        // The stored uni is sent rather than the typed text; at this point the two
                        // are equal.
                        val confirmAction = DeleteAccConfirmListener(
                            confirmDialog,
                            activity,
                            uni,
                            uuid,
                            token
                        )
                        confirmDialog.setConfirmListener(confirmAction)
                        confirmDialog.setCancelAction(DialogDismissListener(confirmDialog, 9))
                        confirmDialog.show()
                        // The return skips the error-dialog code below, which needs message and
                        // dialog and is reached only from the failed checks.
                        return
                    }

                }
                dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                dialog.setContentText(message)
                dialog.show()
            }
        }
    }

    companion object {
        const val CLOSE = 0
    }

}
