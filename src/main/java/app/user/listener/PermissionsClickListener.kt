/*
 * Click handler for UserPermissionsActivity, with the action fixed at construction. CLOSE finishes
 * the screen, and AUTHORIZE starts UserVerifyActivity without finishing this one. Any other code
 * shows a confirmation dialog whose confirm goes to DialogActionListener and whose cancel goes to
 * DialogDismissListener.
 */
package app.user.listener

import android.content.Intent
import android.view.View
import app.common.CustomMsgDialog
import app.common.DialogActionListener
import app.common.DialogDismissListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.user.UserPermissionsActivity
import tw.gov.draronor.mydata.activity.user.UserVerifyActivity

class PermissionsClickListener(
    private val activity: UserPermissionsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            CLOSE -> {
                activity.finish()
            }
            AUTHORIZE -> {
                val intent = Intent(activity, UserVerifyActivity::class.java)
                // This activity stays in the back stack, so going back from UserVerifyActivity
                // returns here.
                activity.startActivity(intent)
            }
            else -> {
                val dialog = CustomMsgDialog(activity)
                dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                dialog.setContentText(activity.getString(R.string.del_acc_notify_msg))
                val confirmAction =
                    DialogActionListener(8, activity, dialog)
                dialog.setConfirmListener(confirmAction)
                dialog.setCancelAction(DialogDismissListener(dialog, 10))
                dialog.show()
            }
        }
    }

    companion object {
        const val CLOSE = 0
        const val AUTHORIZE = 1
    }

}
