/*
 * Serves the forgotten-password screen's buttons, with the action picked by the mode given at
 * construction. The request path runs its checks in order: ID present, ID valid, then account
 * present and 6 to 10 characters long. It stops at the first failure. ID failures show a message
 * dialog, and account failures go to the presenter's view. Only when every check passes does it
 * ask the presenter's account API to send the request.
 */
package app.handlers

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import tw.gov.draronor.mydata.R.id as ViewIds
import app.account.AccountPresenter
import app.common.CustomMsgDialog
import app.common.SessionPrefs
import app.common.TaiwanIdValidator
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.ForgetPwActivity
import tw.gov.draronor.mydata.activity.MainMenuActivity

/**
 * Mode 0 closes the screen. Mode 1 checks the ID and account, then sends the forgot-password
 * request. Any other mode sets bio to "N", empties the token and opens the main menu with action
 * "login".
 */
internal class ForgetPwClickListener(private val activity: ForgetPwActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // A zero length jumps to the prompt at the end. An ID that is not empty is
                // upper-cased and written back before validation.
                val length = activity.findViewById<EditText>(ViewIds.uniET).text.length
                if (length != 0) {
                    val userID = activity.findViewById<EditText>(ViewIds.uniET).text.toString().uppercase()
                    activity.findViewById<EditText>(ViewIds.uniET).setText(userID)
                    val validator = TaiwanIdValidator()
                    // Any exception from validate counts as an invalid ID and stops before the
                    // loading dialog opens.
                    try {
                        validator.validate(userID)
                    } catch (e: Exception) {
                        val errorMsg: String = "請輸入正確之國民身分證統一編號"
                        val msgDialog = CustomMsgDialog(activity)
                        msgDialog.titleText = activity.getString(R.string.dialog_title_string)
                        msgDialog.setContentText(errorMsg)
                        msgDialog.show()
                        return
                    }
                    // The dialog opens before the account checks, so those errors are reported
                    // through forgetPwView rather than through a message dialog.
                    activity.loadingDialog = ProgressDialog.show(
                        activity,
                        "",
                        activity.resources.getString(R.string.data_loading_string),
                        true,
                        false
                    )
                    val p = activity.presenter
                    if (p != null) {
                        val uid = activity.findViewById<EditText>(ViewIds.uniET).text.toString()
                        val acc = activity.findViewById<EditText>(ViewIds.accET).text.toString()
                        val v = p.forgetPwView
                        val message = when {
                            uid.isEmpty() -> "請輸入統號"
                            acc.isEmpty() -> "請輸入帳號"
                            // Length is counted in characters: 5 fails, 6 and 10 pass, 11 fails.
                            acc.length < 6 || acc.length > 10 -> {
                                "請輸入6~10字帳號"
                            }
                            else -> {
                                // Only this branch sends the request, and it returns so that
                                // showError below runs only for validation messages.
                                val uuid = AccountPresenter.uuidFor(uid)
                                p.accountApi.applyPwd(uid, acc, uuid, p)
                                return
                            }
                        }
                        v!!.showError(message)
                    }
                } else {
                    val errorMsg: String = "請輸入國民身分證統一編號"
                    val msgDialog = CustomMsgDialog(activity)
                    msgDialog.titleText = activity.getString(R.string.dialog_title_string)
                    msgDialog.setContentText(errorMsg)
                    msgDialog.show()
                }
            }
            else -> {
                // Clears these values before the main menu starts with action "login". finish then
                // removes this screen from the back stack.
                SessionPrefs.instance.setBio("N")
                SessionPrefs.instance.setSessionToken("")
                val intent = Intent(activity, MainMenuActivity::class.java)
                intent.putExtra("action", "login")
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }

}
