/*
 * Intercepts a press on a checked remember-me box and asks in a dialog whether to stop
 * remembering, instead of letting the touch toggle the box. Action 0 watches the uni box and
 * passes dialog actions 1 and 2; any other value watches the account box with 3 and 4. Returning
 * true on ACTION_DOWN consumes the gesture, so the box stays checked until a
 * LoginDialogClickListener acts; an unchecked box returns false and toggles normally.
 */
package app.handlers

import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import app.common.CustomMsgDialog
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MainLoginActivity

class MainLoginTouchListener(
    private val activity: MainLoginActivity,
    private val action: Int
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return when (action) {

            0 -> {          // 觸碰統編記住我
                if (event.action == MotionEvent.ACTION_DOWN &&
                    (activity.findCachedViewById(ViewIds.rememberUniCB) as CheckBox).isChecked) {
                    showRememberDialog(1, 2)
                    true
                } else false
            }

            else -> {      // 觸碰帳號記住我
                if (event.action == MotionEvent.ACTION_DOWN &&
                    (activity.findCachedViewById(ViewIds.rememberAccCB) as CheckBox).isChecked) {
                    showRememberDialog(3, 4)
                    true
                } else false
            }
        }
    }

    /* ---------- 共用對話框 ---------- */
    private fun showRememberDialog(
        confirmAction: Int,
        cancelAction: Int
    ) {
        CustomMsgDialog(activity).apply {
            contentView.text = activity.getString(R.string.whether_cancel_remember_me)
            titleView.text  = activity.getString(R.string.dialog_title_string)
            // Confirm and cancel each get their own LoginDialogClickListener bound to this dialog,
            // differing only in the action code.
            confirmButton.setOnClickListener(LoginDialogClickListener(activity, this, confirmAction))
            setCancelAction(LoginDialogClickListener(activity, this, cancelAction))
            show()
        }
    }
}
