/*
 * One listener class serves every button of the birth-place registration form, and action picks
 * the behaviour. The submit path reads the form fields, validates them in a fixed order, builds an
 * OBRegisterInput and sends it through a new RisApiPresenter stored on the activity, with a
 * non-cancelable loading dialog shown meanwhile. The picker hands the two companion arrays to
 * ChoiceClickListener, and submit reads activity.selectedCode, where "0" means no place chosen
 * yet.
 */
package app.lanrovo

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.TaiwanIdValidator
import tw.gov.draronor.mydata.R.id as ViewIds
import java.text.SimpleDateFormat
import java.util.Date
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthInputActivity
import tw.gov.draronor.mydata.domain.OBRegisterInput
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

/**
 * Action codes: 0 closes, 1 returns to MyBidMainActivity, 2 shows the phone format example, 3 opens
 * the birth-place list, and any other value validates the form and submits it.
 */
class BirthInputClickListener(val activity: OBBirthInputActivity, val action: Int) : View.OnClickListener {

    companion object {
        /**
         * Birth-place codes (column 0) in the order of BIRTH_PLACE_NAMES. 99998 (mainland China)
         * and 99999 (abroad) also need the place typed into foreignLocET.
         */
        val BIRTH_PLACE_CODES: Array<Array<String>> = arrayOf(
            arrayOf("63000"), arrayOf("65000"), arrayOf("68000"), arrayOf("66000"), arrayOf("67000"),
            arrayOf("64000"), arrayOf("10017"), arrayOf("10018"), arrayOf("10020"), arrayOf("10002"),
            arrayOf("10004"), arrayOf("10005"), arrayOf("10007"), arrayOf("10008"), arrayOf("10009"),
            arrayOf("10010"), arrayOf("10013"), arrayOf("10014"), arrayOf("10015"), arrayOf("10016"),
            arrayOf("09020"), arrayOf("09007"), arrayOf("99998"), arrayOf("99999")
        )
        /**
         * Indices must line up with BIRTH_PLACE_CODES: list item i stands for code i, so a new
         * place has to be added to both arrays at the same position.
         */
        val BIRTH_PLACE_NAMES: Array<String> = arrayOf(
            "臺北市", "新北市", "桃園市", "臺中市", "臺南市",
            "高雄市", "基隆市", "新竹市", "嘉義市", "宜蘭縣",
            "新竹縣", "苗栗縣", "彰化縣", "南投縣", "雲林縣",
            "嘉義縣", "屏東縣", "臺東縣", "花蓮縣", "澎湖縣",
            "金門縣", "連江縣", "大陸地區", "國外"
        )
    }

    /**
     * Every validation failure goes through here, so all of them share one dialog title.
     */
    private fun showMessage(message: String) {
        val dialog = CustomMsgDialog(activity)
        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                val mIntent = Intent(activity, MyBidMainActivity::class.java)
                // If MyBidMainActivity is already in the task, CLEAR_TOP removes everything above
                // it; finish closes this form in either case.
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(mIntent)
                activity.finish()
            }
            2 -> {
                val dialog = CustomMsgDialog(activity)
                dialog.setTitleText("提示")
                // The examples match the patterns checked on submit: (02)12345678#1234 passes the
                // landline pattern and 0900123456 the mobile one.
                dialog.setContentText("參考格式：\n有分機：(02)12345678#1234\n無分機：(02)12345678\n手機：0900123456")
                dialog.show()
            }
            3 -> {
                // The list shows names only; ChoiceClickListener gets both arrays and mode 0, so a
                // tapped index can be mapped to its code.
                AlertDialog.Builder(activity)
                    .setItems(BIRTH_PLACE_NAMES, ChoiceClickListener(activity, BIRTH_PLACE_CODES, BIRTH_PLACE_NAMES, 0))
                    .create().show()
            }
            else -> {
                // Checks run in a fixed order and stop at the first failure, showing one dialog.
                val uniET = activity.findViewById<EditText>(ViewIds.uniET)
                val cellphoneET = activity.findViewById<EditText>(ViewIds.cellphoneET)
                val roomPhoneET = activity.findViewById<EditText>(ViewIds.roomPhoneET)
                val mailET = activity.findViewById<EditText>(ViewIds.mailET)
                val foreignLocET = activity.findViewById<EditText>(ViewIds.foreignLocET)
                // Trimming and upper-casing happen before any check, so a lower-case first letter
                // still passes and the upper-case form is what gets sent.
                val personId = uniET.text.toString().trim().uppercase()
                if (personId.isEmpty()) {
                    showMessage("請輸入國民身分證統一編號")
                    return
                }
                try {
                    // validate signals a bad ID by throwing; any exception, whatever its kind,
                    // produces the same format message.
                    TaiwanIdValidator().validate(personId)
                } catch (e: Exception) {
                    showMessage("請輸入正確之國民身分證統一編號")
                    return
                }
                val cellphone = cellphoneET.text.toString().trim()
                val roomPhone = roomPhoneET.text.toString().trim()
                val email = mailET.text.toString().trim()
                // At least one phone is required; each filled one must then match its own format,
                // and an empty one is skipped.
                if (cellphone.isEmpty() && roomPhone.isEmpty()) {
                    showMessage(activity.getString(R.string.input_phone))
                } else if (cellphone.isNotEmpty() && !cellphone.matches(Regex("^(0)(9)[0-9]{8}$"))) {
                    showMessage(activity.getString(R.string.cell_phone_error))
                } else if (roomPhone.isNotEmpty() && !roomPhone.matches(Regex("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?"))) {
                    showMessage(activity.getString(R.string.phone_error))
                } else if (email.isEmpty()) {
                    showMessage(activity.getString(R.string.input_email))
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    showMessage(activity.getString(R.string.email_format_error_hint))
                } else if (activity.selectedCode == "0") {
                    showMessage("請選擇出生地")
                } else if (activity.selectedCode == "99998" && foreignLocET.text.toString().trim().isEmpty()) {
                    showMessage(activity.getString(R.string.birth_china_hint))
                } else if (activity.selectedCode == "99999" && foreignLocET.text.toString().trim().isEmpty()) {
                    showMessage(activity.getString(R.string.birth_foreign_hint))
                } else if (!activity.findViewById<CheckBox>(ViewIds.checkBox).isChecked) {
                    showMessage(activity.getString(R.string.declaration_check_hint))
                } else {
                    // Each valid submit replaces any earlier presenter with a new one backed by a
                    // fresh GatewayClient.
                    activity.presenter = RisApiPresenter(activity, GatewayClient(activity))
                    // The dialog is indeterminate and not cancelable, so the form stays covered
                    // until loadingDialog is dismissed elsewhere.
                    activity.loadingDialog = ProgressDialog.show(activity, "",
                            activity.resources.getString(R.string.data_loading_string), true, false)

                    val input = OBRegisterInput()
                    input.applyPersonId = personId
                    input.applyDate = LoginHintHelper.getRocDate()
                    // The time is 24-hour HHmmss, so 14:05:09 becomes 140509.
                    input.applyTime = SimpleDateFormat("HHmmss").format(Date(System.currentTimeMillis()))
                    // Either phone may be an empty string here, since only one of them is
                    // required.
                    input.phoneNumber = roomPhone
                    input.applyCellPhone = cellphone
                    input.applyEmail = email
                    input.applyBirthPlace = activity.selectedCode
                    // The free-text place is sent only for mainland China and abroad.
                    input.applyBirthPlaceOther =
                        if (activity.selectedCode == "99998" || activity.selectedCode == "99999") foreignLocET.text.toString().trim() else ""
                    // presenter was assigned just above on this same click, so it is non-null at
                    // this call.
                    activity.presenter!!.applyRegistrationBirthPlace(input)
                }
            }
        }
    }
}
