/*
 * Queries the signed-in user's residence permit application cases and lists them. onCreate builds
 * a RisApiPresenter over a GatewayClient, shows a loading dialog and starts the query with the
 * first user's personId. The outcome is handled by the IResidenceApplyResultView callbacks, and
 * each of them dismisses the loading dialog. showApplyResults fills a vertical RecyclerView
 * through ResidencePermitAdapter, while showError and showSessionExpired show dialogs. Empty
 * results and errors hide the list and reveal the noData text.
 */
package tw.gov.draronor.mydata.activity.MyBid

import tw.gov.draronor.mydata.R.id as ViewIds
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.lanrovo.BackClickListener
import text.StringUtils
import view.IResidenceApplyResultView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.ResidenceApplyResult

/**
 * 居留證申請結果頁面
 */
class ResidencePermitResultActivity : AppCompatActivity(), IResidenceApplyResultView {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var presenter: RisApiPresenter? = null
    /**
     * This is set in onCreate before the query starts, because every callback below dismisses it;
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var loadingPage: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_residence_permit_result)
        presenter = RisApiPresenter(this, GatewayClient(this))
        // The arguments give an empty title, an indeterminate spinner and cancelable false, so the
        // back key cannot close it while the query runs.
        loadingPage = ProgressDialog.show(this, "", resources.getString(R.string.data_loading_string), true, false)
        // 查詢居留證申請資料
        val user = (application as StartApplication).userList[0]
        // Uses index 0 of userList, so the list must hold at least one user at this point or the
        // index throws.
        presenter!!.queryChinaResidenceApplyData(user.personId)
        // 返回
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(BackClickListener(this, 2))
    }

    override fun showError(msg: String?) {
        loadingPage.dismiss()
        // Messages containing 查無資料 get the neutral 提示 title; any other message uses
        // dialog_title_string. Either way, the list is then swapped for the noData text.
        if(StringUtils.contains(msg, "查無資料")) {
            val dialog = CustomMsgDialog(this)
            dialog.setTitleText("提示")
            dialog.setContentText(msg)
            dialog.show()
        }
        else {
            val errorDialog = CustomMsgDialog(this).apply {
                setTitleText(getString(R.string.dialog_title_string))
                setContentText(msg)
                show()
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
        findViewById<TextView>(ViewIds.noData).visibility = View.VISIBLE
    }

    override fun showApplyResults(applyResult: ResidenceApplyResult) {
        try {
            // 設定RecyclerView
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
            recyclerView.layoutManager = linearLayoutManager
            // The adapter is attached before the emptiness check, so an empty applyData still gets
            // an adapter with zero rows, and the noData text takes its place.
            recyclerView.adapter = ResidencePermitAdapter(applyResult.applyData)

            // 無資料時，顯示提示文字
            if (applyResult.applyData.isEmpty()) {
                findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                findViewById<TextView>(ViewIds.noData).visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            // Any exception while setting up the list lands here, showing a generic message and
            // the noData text in place of the list.
            val dialog = CustomMsgDialog(this)
            dialog.setTitleText(getString(R.string.dialog_title_string))
            dialog.setContentText("資料來源有誤，請稍後再試")
            dialog.show()
            findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            findViewById<TextView>(ViewIds.noData).visibility = View.VISIBLE
        }
        // Placed after try/catch so the loading dialog closes on both the success and the failure
        // path.
        loadingPage.dismiss()
    }

    override fun showSessionExpired(message: String) {
        loadingPage.dismiss()
        // 登入逾時
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        // Confirming is handed to LoginRedirectListener, which receives this activity and the
        // dialog itself.
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }

    // 居留證申請案件狀態查詢結果Adapter
    class ResidencePermitAdapter(private val dataList: ArrayList<ResidenceApplyResult.ApplyDataBean>) : RecyclerView.Adapter<ResidencePermitAdapter.ResidencePermitViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResidencePermitViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_residence_permit_result_case, parent, false)
            return ResidencePermitViewHolder(view)
        }

        override fun onBindViewHolder(holder: ResidencePermitViewHolder, position: Int) {
            // An exception thrown while formatting the date is swallowed, so the remaining fields
            // of the row still bind.
            try{

                // A non-empty applyDate goes to LoginHintHelper.formatRocDate as is; an empty one
                // shows a blank.
                if (dataList[position].applyDate.isNotEmpty()) {
                    holder.applyDateView.text = LoginHintHelper.formatRocDate(dataList[position].applyDate)
                }else{
                    holder.applyDateView.text = ""
                }
            }catch (e:Exception){}

            // 案件編號
            val caseNoText = dataList[position].caseNo
            holder.caseNoView.text = caseNoText
            // 站點代號
            val siteIdText = dataList[position].assignSiteId
            holder.siteIdView.text = siteIdText
            // 案件狀態
            val statusText = dataList[position].displayStatus
            holder.statusView.text = statusText
            // 備註，為空顯示「無」
            val remarkText = dataList[position].remark.length.let {
                if (it == 0) "無" else dataList[position].remark
            }
            holder.remarkView.text = remarkText
        }

        /**
         * This is the size of applyData, so zero cases give zero rows.
         */
        override fun getItemCount(): Int = dataList.size

        // 查詢結果所需的 ViewHolder
        inner class ResidencePermitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            // 申請日期
            val applyDateView: TextView = itemView.findViewById(ViewIds.apyDateTV)
            // 案件編號
            val caseNoView: TextView = itemView.findViewById(ViewIds.caseNoTV)
            // 站點代號
            val siteIdView: TextView = itemView.findViewById(ViewIds.assignSiteIdTV)
            // 案件狀態
            val statusView: TextView = itemView.findViewById(ViewIds.displayStatusTV)
            // 備註
            val remarkView: TextView = itemView.findViewById(ViewIds.remark)
        }
    }
}
