/*
 * Lists the user's online reservations and lets them cancel eligible ones. onCreate loads a
 * precaution table from an asset JSON and then picks a data source. If the application's first
 * user has permission "L3", it queries through RisApiPresenter. Otherwise it uses the list in the
 * "result" extra. The presenter answers through the view callbacks: showReservations fills the
 * list, the error and timeout callbacks show dialogs, and onActionSuccess queries again to
 * refresh. Every callback dismisses loadingDialog, which only queryReservations creates, so a
 * query must have been started before any callback arrives. ORResultAdapter formats each row and
 * shows a cancel button only for open reservations whose time has not passed.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.CustomMsgDialog
import app.common.DialogDismissListener
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.common.SelectionListener
import com.google.gson.Gson
import app.listeners.ClearFieldClickListener
import app.listeners.MultiClickListener
import app.listeners.ResultClickListener
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.nio.charset.Charset
import java.util.Calendar
import app.callback.GatewayClient
import app.account.RisApiPresenter
import view.ErrorView
import view.IOrQueryReservationView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.ORQueryReservationOutput
import tw.gov.draronor.mydata.domain.ORSubmitItemPrecaution
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

class ORLoginResultActivity : AppCompatActivity(), SelectionListener, IOrQueryReservationView, ErrorView {
    /**
     * The rows currently shown; replaced by the intent extra in onCreate or by each query result
     * in showReservations.
     */
    var reservationList = ArrayList<ORQueryReservationOutput?>()
    /**
     * Maps type codes to display names for the adapter; set once in onCreate before any adapter is
     * built.
     */
    lateinit var precautionList: List<ORSubmitItemPrecaution>
    /**
     * Replaced by a new presenter on every queryReservations call.
     */
    var presenter: RisApiPresenter? = null
    lateinit var loadingDialog: ProgressDialog

    /**
     * Receives a row index and asks for confirmation; on confirm, MultiClickListener gets the
     * activity, the same index and the dialog, while cancel goes to DialogDismissListener with 5.
     */
    override fun onItemSelected(i: Int) {
        val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
        customMsgDialog.setTitleText("提示")
        customMsgDialog.setContentText("確定取消本次預約？")
        customMsgDialog.setConfirmListener(MultiClickListener(this, i, customMsgDialog))
        customMsgDialog.setCancelAction(DialogDismissListener(customMsgDialog, 5))
        customMsgDialog.show()
    }
    /**
     * Shows an indeterminate, non-cancelable progress dialog and then starts the query; the result
     * comes back through showReservations or one of the error callbacks, each of which dismisses
     * that dialog.
     */
    fun queryReservations(applyPersonID: String, applyPersonBirthDate: String, censusID: String) {
        presenter = RisApiPresenter(this, this, GatewayClient(this))
        loadingDialog = ProgressDialog.show(
            this@ORLoginResultActivity,
            "",
            this.resources.getString(R.string.data_loading_string),
            true, false
        )
        presenter!!.queryReservation(applyPersonID, applyPersonBirthDate, censusID)
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_orlogin_result)
        var json: String? = null
        try {
            val input = assets.open("ORItemPrecaution.json")
            // The whole asset is read into a buffer sized from available() and decoded with the
            // platform default charset.
            val buffer = ByteArray(input.available())
            input.read(buffer)
            input.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (e: IOException) {
            // On failure, json stays null and is still handed to Gson below.
            e.printStackTrace()
        }
        precautionList =
            Gson().fromJson(json, object : TypeToken<List<ORSubmitItemPrecaution>>() {}.type)
        findViewById<ImageView>(R.id.leftMenuBtn).setOnClickListener(ResultClickListener(this, DEFAULT_INDEX))
        findViewById<TextView>(R.id.finishBtn).setOnClickListener(ResultClickListener(this, 1))
        val userList = (this.application as StartApplication).userList
        // Only the first stored user is checked; an empty user list or any other permission falls
        // through to the intent extra.
        if (userList.isNotEmpty() && userList[DEFAULT_INDEX].permission == "L3") {
            val personId: String = userList[DEFAULT_INDEX].personId
            val birthday: String = userList[DEFAULT_INDEX].birthYyymmdd
            val siteId: String = userList[DEFAULT_INDEX].siteId
            queryReservations(personId, birthday, siteId)
        } else {
            // This path needs the "result" extra, and its entries must be non-null because the
            // adapter reads them without null checks.
            reservationList = intent.getSerializableExtra("result") as ArrayList<ORQueryReservationOutput?>
            if (reservationList.isEmpty()) {
                val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
                customMsgDialog.setTitleText("提示")
                customMsgDialog.setContentText("網路預約查詢無資料")
                customMsgDialog.show()
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
            } else {
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(linearLayoutManager)
                // The cast to a non-null element list is not checked at runtime; it only satisfies
                // the adapter's parameter type.
                findViewById<RecyclerView>(R.id.recyclerView).setAdapter(
                    ORResultAdapter(
                        precautionList,
                        reservationList as List<ORQueryReservationOutput>,
                        this
                    )
                )
            }
        }
    }

    /**
     * result must be non-null. A fresh adapter is built on every call, so a refresh triggered by
     * onActionSuccess replaces all rows.
     */
    override fun showReservations(result: ArrayList<ORQueryReservationOutput?>?) {
        this.loadingDialog.dismiss()
        if (result!!.isEmpty()) {
            val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
            customMsgDialog.setTitleText("提示")
            customMsgDialog.setContentText("網路預約查詢無資料")
            customMsgDialog.show()
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
        } else {
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(linearLayoutManager)
            this.reservationList = result
            findViewById<RecyclerView>(R.id.recyclerView).setAdapter(
                ORResultAdapter(
                    precautionList,
                    reservationList as List<ORQueryReservationOutput>,
                    this
                )
            )
        }
    }

    /**
     * Same dialog as onLoginTimeout; confirm goes to LoginRedirectListener with the activity, the
     * dialog and DEFAULT_INDEX.
     */
    override fun showSessionExpired(message: String?) {
        loadingDialog.dismiss()
        val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
        customMsgDialog.setTitleText("提示")
        customMsgDialog.setContentText("登入逾時，請重新登入")
        customMsgDialog.setConfirmListener(
            LoginRedirectListener(
                this@ORLoginResultActivity,
                customMsgDialog,
                DEFAULT_INDEX
            )
        )
        customMsgDialog.show()
    }

    /**
     * The error code is not shown; the user sees the fixed timeout text.
     */
    override fun onLoginTimeout(errCode: String?) {
        loadingDialog.dismiss()
        val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
        customMsgDialog.setTitleText("提示")
        customMsgDialog.setContentText("登入逾時，請重新登入")
        customMsgDialog.setConfirmListener(
            LoginRedirectListener(
                this@ORLoginResultActivity,
                customMsgDialog,
                DEFAULT_INDEX
            )
        )
        customMsgDialog.show()
    }

    override fun showError(errMsg: String?) {
        loadingDialog.dismiss()
        // A no-data message gets the plain prompt title instead of the error title, and hides a
        // list shown before (a refresh after the last cancel). The noData view is shown in both
        // cases.
        if (errMsg!!.contains("無資料")) {
            val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
            customMsgDialog.setTitleText("提示")
            customMsgDialog.setContentText(errMsg)
            customMsgDialog.show()
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        } else {
            val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
            // Other errors use the title from the dialog_title_string resource and leave the list
            // as it was.
            customMsgDialog.setTitleText(getString(R.string.dialog_title_string))
            customMsgDialog.setContentText(errMsg)
            customMsgDialog.show()
        }
        findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
    }

    override fun onError(errMsg: String?) {
        // Unlike showError, this never changes list or noData visibility.
        loadingDialog.dismiss()
        val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
        customMsgDialog.setTitleText(getString(R.string.dialog_title_string))
        customMsgDialog.setContentText(errMsg)
        customMsgDialog.show()
    }

    /**
     * The message is shown as a prompt, then the query is repeated from the same source to refresh
     * the list. For non-"L3" users, the launching intent must also carry "personId", "birthday"
     * and "censusRegister", because onCreate used only "result".
     */
    override fun onActionSuccess(errMsg: String?) {
        loadingDialog.dismiss()
        val customMsgDialog = CustomMsgDialog(this@ORLoginResultActivity)
        customMsgDialog.setTitleText("提示")
        customMsgDialog.setContentText(errMsg)
        customMsgDialog.show()
        val userList = (this.application as StartApplication).userList
        if (userList.isNotEmpty() && userList[DEFAULT_INDEX].permission == "L3") {
            val personId: String = userList[DEFAULT_INDEX].personId
            val birthday: String = userList[DEFAULT_INDEX].birthYyymmdd
            val siteId: String = userList[DEFAULT_INDEX].siteId
            queryReservations(personId, birthday, siteId)
        } else {
            val personId: String = intent.getStringExtra("personId") as String
            val birthday: String = intent.getStringExtra("birthday") as String
            val censusRegister: String = intent.getStringExtra("censusRegister") as String
            this.queryReservations(personId, birthday, censusRegister)
        }
    }

    /**
     * Returns to MyBidMainActivity with CLEAR_TOP and closes this screen; back press uses it too.
     */
    fun navigateToMyBid() {
        val intent = Intent(this, MyBidMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    public override fun onBackPressed() {
        navigateToMyBid()
    }

    /**
     * Caches the eight views of one reservation row, including the cancel button.
     */
    class ORResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val applyDateText: TextView = view.findViewById(R.id.applyDateTV)
        val applyPersonIdText: TextView = view.findViewById(R.id.applyPersonIdTV)
        val assignSiteIdNameText: TextView = view.findViewById(R.id.assignSiteIdNameTV)
        val cancelButton: TextView = view.findViewById(R.id.cancelBtn)
        val noteText: TextView = view.findViewById(R.id.noteTV)
        val reservationDateText: TextView = view.findViewById(R.id.reservationDateTV)
        val settingTypeText: TextView = view.findViewById(R.id.settingTypeTV)
        val statusText: TextView = view.findViewById(R.id.statusTV)
    }

    /**
     * clickListener holds the SelectionListener given at construction, which is the activity here.
     */
    class ORResultAdapter(
        val precautionList: List<ORSubmitItemPrecaution>,
        val reservationList: List<ORQueryReservationOutput>,
        val clickListener: SelectionListener
    ) :
        RecyclerView.Adapter<ORResultViewHolder>() {
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ORResultViewHolder, i: Int) {
            holder.applyPersonIdText.setText(reservationList[i].applyPersonId)
            // format date roc
            var formattedDate = reservationList[i].applyDate
            // applyDate is expected as "<date>_<time>". With exactly two parts, the date goes
            // through formatRocDate and only the first five characters of the time are kept, so a
            // time part "14:30:00" shows as "14:30". Any other shape is shown raw.
            val splitDate = formattedDate.split("_")
            if (splitDate.size == 2) {
                formattedDate = "${LoginHintHelper.formatRocDate(splitDate[0])} ${splitDate[1].substring(0, 5)}"
            }
            holder.applyDateText.setText(formattedDate)
            holder.settingTypeText.setText(reservationList[i].settingType)
            // 依代碼取出項目名稱並加到設定類型後
            var itemNames = ""
            if (!TextUtils.isEmpty(reservationList[i].settingTypeAndNameList)) {
                // Each comma-separated code is matched exactly, without trimming, against
                // precautionList. The first match adds ", name", and codes with no match add
                // nothing. For example, "A,B" with only A known gives ", nameA", which becomes
                // "nameA" once the prefix is stripped.
                val settingTypeAndNameList = reservationList[i].settingTypeAndNameList.split(",")
                for (typeCode in settingTypeAndNameList) {
                    for (precaution in precautionList) {
                        if (precaution.typecode == typeCode) {
                            itemNames += ", ${precaution.typename}"
                            break
                        }
                    }
                }
            }
            itemNames = itemNames.removePrefix(", ")
            // Names go on a second line under the setting type; when nothing matched, that line is
            // empty.
            holder.settingTypeText.setText("${holder.settingTypeText.text}\n$itemNames")

            // format date roc
            val formattedHour = reservationList[i].reservationTime.substring(0, 2)
            val formattedMinute = reservationList[i].reservationTime.substring(2, 4)
            formattedDate = LoginHintHelper.formatRocDate(reservationList[i].reservationDate)
            formattedDate += String.format(" %s:%s", formattedHour, formattedMinute)
            holder.reservationDateText.setText(formattedDate)

            // replace '_' to '\n'
            val splitSite = reservationList[i].assignSiteIdName.replace("_", "\n")
            holder.assignSiteIdNameText.setText(splitSite)
            holder.statusText.setText(reservationList[i].status)
            // The listener gets the row position i and this adapter.
            holder.cancelButton.setOnClickListener(ClearFieldClickListener(i, DEFAULT_INDEX, this))

            // 取消按鈕僅對"未確認"或"已確認"之預約紀錄作顯示
            // 且是「預留時間」尚未過期的
            val reservationDateTimeCal = Calendar.getInstance()
            // The first three digits are a year offset by 1911: "1130315" gives year 2024, month
            // index 2 (March) and day 15.
            reservationDateTimeCal[Calendar.YEAR] = reservationList[i].reservationDate.substring(0, 3).toInt() + 1911
            reservationDateTimeCal[Calendar.MONTH] = reservationList[i].reservationDate.substring(3, 5).toInt() - 1
            reservationDateTimeCal[Calendar.DAY_OF_MONTH] = reservationList[i].reservationDate.substring(5, 7).toInt()
            reservationDateTimeCal[Calendar.HOUR_OF_DAY] = formattedHour.toInt()
            reservationDateTimeCal[Calendar.MINUTE] = formattedMinute.toInt()
            val reservationDateTime = reservationDateTimeCal.timeInMillis
            val currentDateTime = System.currentTimeMillis()
            // A reservation set for the current minute counts as passed once the seconds from now
            // push the current time past it.
            val isDatePassed = reservationDateTime < currentDateTime

            // Both conditions must hold; any other status, or a past time, hides the button.
            if ((reservationList[i].status == "未確認" || reservationList[i].status == "已確認") && !isDatePassed) {
                holder.cancelButton.visibility = View.VISIBLE
            } else {
                holder.cancelButton.visibility = View.GONE
            }

            // Display "無" if note is empty
            val noteText = if (reservationList[i].note.isNullOrEmpty()) {
                "無"
            } else {
                reservationList[i].note
            }
            holder.noteText.setText(noteText)
        }

        /**
         * The count follows the list given at construction, not the activity's reservationList
         * field.
         */
        override fun getItemCount(): Int = reservationList.size

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ORResultViewHolder = ORResultViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_or_login_result, viewGroup, false)
        )
    }

    companion object {
        /**
         * Indexes the first user in userList and is also passed to the click and redirect
         * listeners.
         */
        const val DEFAULT_INDEX = 0
    }
}
