/*
 * Handles every button on the divorce input screen, chosen by the integer action given when the
 * listener is attached. Codes 0 and 1 leave the screen, 2 and 3 show format hints, and any other
 * code submits. Submission reads the fields straight from the activity's views and checks them in
 * a fixed order. It stops at the first failure with a dialog; if everything passes, it builds an
 * OBRegisterInput and hands it to a fresh RisApiPresenter while a loading dialog is shown.
 */
package app.lanrovo

import android.app.ProgressDialog
import android.content.Intent
import android.util.Patterns
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckBox
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.TaiwanIdValidator
import app.util.DialogHelper
import tw.gov.draronor.mydata.R.id as ViewIds
import java.text.SimpleDateFormat
import java.util.Date
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDivorceInputActivity
import tw.gov.draronor.mydata.domain.OBRegisterInput
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

class DivorceInputClickListener(val activity: OBDivorceInputActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                // MyBidMainActivity in the task, and finish() then removes this screen too.
                val mIntent = Intent(activity, MyBidMainActivity::class.java)
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(mIntent)
                activity.finish()
            }
            2 -> {
                val dialog = CustomMsgDialog(activity)
                dialog.setTitleText("提示")
                // Shows sample landline formats with and without an extension, plus a mobile
                // number; the samples fit the patterns checked on submit.
                dialog.setContentText("參考格式：\n有分機：(02)12345678#1234\n無分機：(02)12345678\n手機：0900123456")
                dialog.show()
            }
            3 -> {
                val dialog = CustomMsgDialog(activity)
                dialog.setTitleText("提示")
                // Shows example case numbers for the documentary field, which submit only checks
                // for being non-blank.
                dialog.setContentText("範例1：司法院-離婚判決書-97年民字3214號\n範例2：司法院-離婚協調同意書-97年民字3215號")
                dialog.show()
            }
            else -> {
                // Each check below shows one dialog and returns, so the user sees only the first
                // problem; both blank-ID checks run before any format check.
                if (activity.findViewById<EditText>(ViewIds.uniET).text.toString().trim().isEmpty()) {
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialog.setContentText("請輸入國民身分證統一編號")
                    dialog.show()
                    return
                } else if (activity.findViewById<EditText>(ViewIds.spouseUniET).text.toString().trim().isEmpty()) {
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialog.setContentText("請輸入配偶國民身分證統一編號")
                    dialog.show()
                    return
                } else {
                    // The uppercased ID is written back into the field, so applyPersonId read
                    // later is the same text that passed validation; it is not trimmed, so
                    // surrounding spaces reach the validator.
                    var selfId = activity.findViewById<EditText>(ViewIds.uniET).text.toString().uppercase()
                    activity.findViewById<EditText>(ViewIds.uniET).setText(selfId)
                    val validator = TaiwanIdValidator()

                    // The validator reports an invalid ID by throwing, and any exception is shown
                    // as an incorrect ID.
                    try {
                        validator.validate(selfId)
                    } catch (e: Exception) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("請輸入正確之國民身分證統一編號")
                        dialog.show()
                        return
                    }

                    // The spouse ID gets the same uppercase write-back and validation, with its
                    // own messages.
                    var spousePersonId = activity.findViewById<EditText>(ViewIds.spouseUniET).text.toString().uppercase()
                    activity.findViewById<EditText>(ViewIds.spouseUniET).setText(spousePersonId)

                    try {
                        validator.validate(spousePersonId)
                    } catch (e: Exception) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("請輸入正確之配偶國民身分證統一編號")
                        dialog.show()
                        return
                    }

                    if (!activity.findViewById<AppCompatCheckBox>(ViewIds.checkBox).isChecked) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText(activity.getString(R.string.declaration_check_hint))
                        dialog.show()
                        return
                    } else if (DialogHelper.textLength(activity.findViewById<EditText>(ViewIds.cellphoneET)) == 0 && DialogHelper.textLength(activity.findViewById<EditText>(ViewIds.roomPhoneET)) == 0) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("請輸入聯絡電話")
                        dialog.show()
                        return
                    } else if (activity.findViewById<EditText>(ViewIds.cellphoneET).text.length > 0 && !DialogHelper.matches("^(0)(9)[0-9]{8}$", DialogHelper.textOf(activity.findViewById<EditText>(ViewIds.cellphoneET), "num"))) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("手機號碼格式錯誤")
                        dialog.show()
                        return
                    } else if (activity.findViewById<EditText>(ViewIds.roomPhoneET).text.length > 0 && !DialogHelper.matches("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", DialogHelper.textOf(activity.findViewById<EditText>(ViewIds.roomPhoneET), "num"))) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("市話號碼格式錯誤")
                        dialog.show()
                        return
                    } else if (activity.findViewById<EditText>(ViewIds.mailET).text.toString().trim().isEmpty()) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("請輸入電子信箱")
                        dialog.show()
                        return
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(activity.findViewById<EditText>(ViewIds.mailET).text.toString()).matches()) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText(activity.getString(R.string.email_format_error_hint))
                        dialog.show()
                        return
                    } else if (activity.findViewById<EditText>(ViewIds.documentaryET).text.toString().trim().isEmpty()) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("請輸入案號")
                        dialog.show()
                        return
                    } else {
                        // A new presenter replaces any earlier one on every successful submit; the
                        // loading dialog is indeterminate and not cancellable, and is kept in
                        // activity.loadingPage.
                        activity.presenter = RisApiPresenter(activity, GatewayClient(activity))
                        activity.loadingPage = ProgressDialog.show(activity, "",
                                activity.resources.getString(R.string.data_loading_string), true, false)

                        var input = OBRegisterInput()
                        input.applyPersonId = activity.findViewById<EditText>(ViewIds.uniET).text.toString()
                        input.applyDate = LoginHintHelper.getRocDate()
                        // applyTime is the current local time as six digits, e.g. 14:05:09 becomes
                        // 140509.
                        var dateFormat = SimpleDateFormat("HHmmss")
                        input.applyTime = dateFormat.format(Date(System.currentTimeMillis()))
                        input.phoneNumber = activity.findViewById<EditText>(ViewIds.roomPhoneET).text.toString()
                        input.applyCellPhone = activity.findViewById<EditText>(ViewIds.cellphoneET).text.toString()
                        input.applyEmail = activity.findViewById<EditText>(ViewIds.mailET).text.toString()
                        input.spousePersonId = activity.findViewById<EditText>(ViewIds.spouseUniET).text.toString()
                        input.documentary = activity.findViewById<EditText>(ViewIds.documentaryET).text.toString()
                        // The !! cannot fail because presenter was assigned just above.
                        activity.presenter!!.applyDivorcement(input)
                    }
                }
            }
        }
    }

}
