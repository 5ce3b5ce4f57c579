/*
 * Handles taps on the pattern-lock screen, with the behaviour chosen by the action code and, for
 * BACK and CANCEL, by the activity's type field. BACK finishes the activity and, for one type
 * value, also opens MainLoginActivity. CANCEL asks for confirmation through the activity's
 * showLeaveDialog, with a message picked by type. Every other action ends the screen with a
 * cancelled result.
 */
package app.handlers

import android.app.Activity
import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MainLoginActivity
import tw.gov.draronor.mydata.activity.PatternLockActivity

class PatternLockClickListener(
    val activity: PatternLockActivity,
    val action: Int
) : View.OnClickListener {

    companion object {
        private const val BACK = 0
        private const val CANCEL = 1
    }

    override fun onClick(v: View?) {
        when (action) {
            BACK -> {
                // finish() only schedules the activity to close, so the startActivity call below
                // still runs from it.
                activity.finish()
                if (activity.type == 50003) {
                    activity.startActivity(
                        Intent(
                            activity,
                            MainLoginActivity::class.java
                        )
                    )
                }
            }

            CANCEL -> {
                // Type 50001 gets the confirm_leave_pattern_lock message; every other type gets
                // confirm_leave_pattern_login.
                val leaveMessage = if (activity.type == 50001) {
                    activity.getString(R.string.confirm_leave_pattern_lock)
                } else {
                    activity.getString(R.string.confirm_leave_pattern_login)
                }
                activity.showLeaveDialog(leaveMessage)
            }
            else -> {
                // Any other action finishes with Activity.RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }
    }
}
