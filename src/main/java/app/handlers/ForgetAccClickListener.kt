/*
 * Handles the two buttons of the forgotten-account screen. Mode 0 closes the screen. Any other
 * mode checks the typed national ID and email, then sends an account request through the
 * activity's presenter. Each failed check shows a message dialog and returns before anything is
 * sent. A passing check opens a loading dialog that is stored on the activity and left open when
 * the request goes out, with the presenter itself passed as the request's last argument.
 */
package app.handlers

import android.app.ProgressDialog
import android.util.Patterns
import android.view.View
import android.widget.EditText
import tw.gov.draronor.mydata.R.id as ViewIds
import app.common.CustomMsgDialog
import app.common.TaiwanIdValidator
import app.account.AccountPresenter
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.ForgetAccActivity

internal class ForgetAccClickListener(
    private val activity: ForgetAccActivity,
    private val mode: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> {
                // An empty ID field skips every check and falls through to the prompt in the else
                // branch at the end.
                val length = activity.findViewById<EditText>(ViewIds.uniET).text.length
                if (length != 0) {
                    // The ID is upper-cased and written back into the field, so the validator and
                    // the later re-read of the field both see the same upper-case text.
                    val userID = activity.findViewById<EditText>(ViewIds.uniET).text.toString().uppercase()
                    activity.findViewById<EditText>(ViewIds.uniET).setText(userID)
                    val validator = TaiwanIdValidator()
                    // validate reports a bad ID only by throwing, and any exception is treated as
                    // an invalid ID, which stops the flow before the email is looked at.
                    try {
                        validator.validate(userID)
                    } catch (e: Exception) {
                        val errorMsg: String = "輸入正確之國民身分證統一編號"
                        val msgDialog = CustomMsgDialog(activity)
                        msgDialog.titleText = activity.getString(R.string.dialog_title_string)
                        msgDialog.setContentText(errorMsg)
                        msgDialog.show()
                        return
                    }
                    val emailLength = activity.findViewById<EditText>(ViewIds.mailET).text.length
                    if (emailLength == 0) {
                        val errorString = "請輸入電子信箱"
                        val msgDialog = CustomMsgDialog(activity)
                        msgDialog.titleText = activity.getString(R.string.dialog_title_string)
                        msgDialog.setContentText(errorString)
                        msgDialog.show()
                        return
                    }
                    val email = activity.findViewById<EditText>(ViewIds.mailET).text.toString()
                    // Email text that is not empty must still match the platform's email pattern
                    // before the loading dialog opens.
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        val errorString: String = activity.getString(R.string.email_format_error_hint)
                        val msgDialog = CustomMsgDialog(activity)
                        msgDialog.titleText = activity.getString(R.string.dialog_title_string)
                        msgDialog.setContentText(errorString)
                        msgDialog.show()
                        return
                    }
                    // Indeterminate and not cancelable, so the user cannot dismiss it while the
                    // request is pending.
                    activity.loadingDialog = ProgressDialog.show(
                        activity,
                        "",
                        activity.resources.getString(R.string.data_loading_string),
                        true,
                        false
                    )
                    val p = activity.presenter
                    if (p != null) {
                        // Both fields are read again from the views here, not reused from the
                        // checks above.
                        val uid = activity.findViewById<EditText>(ViewIds.uniET).text.toString()
                        val mail = activity.findViewById<EditText>(ViewIds.mailET).text.toString()
                        val v = p.forgetAccView
                        val message = when {
                            uid.isEmpty() -> "請輸入統號"
                            mail.isEmpty() -> "請輸入電子信箱"
                            else -> {
                                // A uuid derived from the ID is sent along with the ID and email.
                                // The return skips showError, which runs only for the empty-field
                                // messages.
                                val uuid = AccountPresenter.uuidFor(uid)
                                p.accountApi.applyAccount(uid, mail, uuid, p)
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
        }
    }

}
