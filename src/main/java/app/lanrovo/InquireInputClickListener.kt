/*
 * Handles the buttons on the registration-status inquiry screen by action code: 0 closes it, 1
 * opens a status picker, and any other code validates the applicant ID and chosen status before
 * sending a status query through a new RisApiPresenter. The picker writes its choice back to the
 * activity through PickerChoiceClickListener, and submit reads that choice from
 * activity.verifyStatus, so a status must be picked before a query can pass validation.
 */
package app.lanrovo

import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.TaiwanIdValidator
import tw.gov.draronor.mydata.R.id as ViewIds
import java.text.SimpleDateFormat
import java.util.Date
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBInquireInputActivity
import tw.gov.draronor.mydata.domain.OBRegisterInput

class InquireInputClickListener(val activity: OBInquireInputActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                // Item order matters: PickerChoiceClickListener action 1 maps positions 1, 2 and 3
                // to PR, DE and CL and position 0 to an empty code, then shows the chosen label on
                // the status button.
                val array = arrayOf("全部", "已受理", "不受理", "已結案")
                val builder = AlertDialog.Builder(activity)
                builder.setItems(array, PickerChoiceClickListener(activity, array, 1))
                val dialog = builder.create()
                dialog.show()
            }
            else -> {
                if (activity.findViewById<EditText>(ViewIds.uniET).text.toString().trim().isEmpty()) {
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialog.setContentText("請輸入國民身分證統一編號")
                    dialog.show()
                    return
                } else if (activity.findViewById<TextView>(ViewIds.statusPickerBtn).text.contains("選擇")) {
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialog.setContentText("請選擇申辦狀態")
                    dialog.show()
                    return
                } else {
                    // Uppercasing and writing the ID back makes applyPersonId below match what
                    // passed validation; any exception from the validator is shown as an incorrect
                    // ID.
                    val selfId = activity.findViewById<EditText>(ViewIds.uniET).text.toString().uppercase()
                    activity.findViewById<EditText>(ViewIds.uniET).setText(selfId)
                    val validator = TaiwanIdValidator()

                    try {
                        validator.validate(selfId)
                    } catch (e: Exception) {
                        val dialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("請輸入正確之國民身分證統一編號")
                        dialog.show()
                        return
                    }

                    activity.presenter = RisApiPresenter(activity, GatewayClient(activity))
                    activity.loadingPage = ProgressDialog.show(activity, "",
                            activity.resources.getString(R.string.data_loading_string), true, false)

                    var input = OBRegisterInput()
                    input.applyPersonId = activity.findViewById<EditText>(ViewIds.uniET).text.toString()
                    input.applyDate = LoginHintHelper.getRocDate()
                    // Time is formatted as HHmmss, e.g. 09:30:00 becomes 093000.
                    var dateFormat = SimpleDateFormat("HHmmss")
                    input.applyTime = dateFormat.format(Date(System.currentTimeMillis()))
                    // verifyStatus is set by the picker and is empty when "全部" was chosen.
                    input.verifyStatus = activity.verifyStatus
                    activity.presenter!!.queryRegistrationStatus(input)
                }
            }
        }
    }

}
