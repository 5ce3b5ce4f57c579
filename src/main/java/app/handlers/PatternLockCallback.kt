/*
 * Reacts to a finished pattern on the lock screen, in one of two flows chosen by the activity's
 * type. Type 50001 sets a new pattern: the first drawing is kept in activity.patternLock, and the
 * second must match it before it is saved as the session token and the screen finishes with
 * RESULT_OK. Any other type compares the drawing with activity.patternLock. A match starts a login
 * through a newly made presenter. A mismatch counts a failure in shared preferences, and a limit
 * dialog opens once the count would pass 4.
 */
package app.handlers

import android.app.Activity
import android.app.ProgressDialog
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import tw.gov.draronor.mydata.R.id as ViewIds
import app.callback.AccountGateway
import app.account.AccountPresenter
import app.common.CustomMsgDialog
import app.common.KeyStoreCipher
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.PatternLockActivity

internal class PatternLockCallback(private val activity: PatternLockActivity) : PatternLockViewListener {

    override fun onStarted() {}
    override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>?) {}
    override fun onComplete(pattern: MutableList<PatternLockView.Dot>?) {
        // The pattern is a credential, so the log tells only that one was drawn.
        Log.e(
            "complete",
            "pattern"
        )
        Log.e("size", pattern?.size.toString())
        // Patterns with fewer than 6 dots are rejected before either flow, so a 5-dot drawing
        // never reaches the comparison or the failure counter.
        if (pattern!!.size < 6) {
            PatternLockActivity.showMessageDialog(
                activity,
                activity.getString(R.string.dialog_title_string),
                activity.getString(R.string.input_4_9_line)
            )
            return
        }
        if (activity.type == 50001) {
            // 設定新圖形：需輸入兩次
            if (TextUtils.isEmpty(activity.patternLock)) {
                // First drawing: its string form is stored, and the view is cleared for the
                // confirming drawing.
                activity.patternLock = PatternLockUtils.patternToString(
                    activity.findViewById(ViewIds.patternLockView),
                    pattern
                )
                activity.findViewById<TextView>(ViewIds.patternMsg).text =
                    activity.getString(R.string.input_pattern_4_9_again)
                activity.findViewById<PatternLockView>(ViewIds.patternLockView).clearPattern()
            } else {
                // 兩次圖形輸入一致
                if (activity.patternLock == PatternLockUtils.patternToString(
                        activity.findViewById(ViewIds.patternLockView),
                        pattern
                    )
                ) {
                    // 存圖形密碼
                    SessionPrefs.instance.setSessionToken(activity.patternLock)
                    // RESULT_OK tells the screen that started this one for a result that a pattern
                    // was set.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    // patternLock still holds the first drawing after a mismatch, so the next
                    // attempt is compared with it again.
                    PatternLockActivity.showMessageDialog(
                        activity,
                        activity.getString(R.string.dialog_title_string),
                        activity.getString(R.string.pattern_inconsistent_re_input)
                    )
                }
            }
        } else {
            if (activity.patternLock == PatternLockUtils.patternToString(
                    activity.findViewById(ViewIds.patternLockView),
                    pattern
                )
            ) {
                // Indeterminate and not cancelable, and stored on the activity while login runs.
                activity.loadingDialog = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.data_loading_string),
                    true,
                    false
                )
                // The presenter is created here, before `login`. PatternLockDialogClickListener mode
                // 1 later relies on it being set.
                activity.presenter = AccountPresenter(activity, AccountGateway(activity))
                (activity.application as StartApplication).fetchFcmToken()
                // A correct pattern resets the failure counter to 0 before login is called.
                SessionPrefs.instance.prefs.edit().putInt("LGARIHBIUGLIAWRIARELUUR", 0).apply()
                val uni = SessionPrefs.getStoredUni()
                val account = SessionPrefs.getStoredAccount()
                // The decrypted value is passed to login as device data, together with the stored
                // ID, the stored account and the address from the location lookup.
                val deviceData = KeyStoreCipher.decrypt("qweuGDSDpwqdWmCkllAjAC")
                activity.presenter!!.login(uni, account, deviceData, activity.address)
            } else {
                // 到達 5 次錯誤上限
                val errorNum = SessionPrefs.instance.prefs.getInt("LGARIHBIUGLIAWRIARELUUR", 0) + 1
                if (errorNum > 4) {
                    val message = CustomMsgDialog(activity)
                    message.setTitleText(activity.getString(R.string.dialog_title_string))
                    message.setContentText(activity.getString(R.string.pattern_error_upper_limit))
                    // The confirm button is handled by PatternLockDialogClickListener, which
                    // receives both this dialog and the activity.
                    message.setConfirmListener(PatternLockDialogClickListener(message, activity))
                    message.show()
                } else {
                    // 回到未到達 5 次錯誤上限
                    PatternLockActivity.showMessageDialog(
                        activity,
                        activity.getString(R.string.dialog_title_string),
                        activity.getString(R.string.pattern_error_input_repeat)
                    )
                    // The counter is written only on this branch. The limit branch leaves the
                    // stored value as it was.
                    SessionPrefs.instance.prefs.edit().putInt("LGARIHBIUGLIAWRIARELUUR", errorNum).apply()
                }
            }
        }
    }

    override fun onCleared() {}
}
