/*
 * Fetches and lists records through MilitaryQueryCallback.queryProhibited. onCreate sets the
 * status bar, back button and vertical layout manager, opens a loading dialog the user cannot
 * cancel, and starts the query with the first user's personId and the session uuid. Results return
 * through the ProhibitMilitaryView methods, each of which dismisses the loading dialog first.
 * showProhibitedList fills the list or shows the no-data panel, showError shows the no-data panel
 * plus a dialog, and showLoginExpired prompts a new login. ProhibitMilitaryAdapter turns each
 * EXMcdf001dVO into one row.
 */
package tw.gov.draronor.mydata.nca.activity.track

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import app.view.ProhibitMilitaryView
import app.lanrovo.BackClickListener
import app.callback.GatewayClient
import app.account.MilitaryQueryCallback
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.nca.vo.EXMcdf001dVO
import tw.gov.draronor.mydata.nca.vo.ExemptMilitaryResult

class BrataVexProhibitMilitaryActivity : AppCompatActivity(), ProhibitMilitaryView {

    /**
     * Assigned in onCreate before the query starts. It is dismissed by every callback and by
     * onDestroy, so none of them may run before onCreate.
     */
    private lateinit var loadingPage: ProgressDialog

    private lateinit var militaryQuery: MilitaryQueryCallback

    //查詢結果
    override fun showProhibitedList(result: ExemptMilitaryResult) {

        this.loadingPage.dismiss()

        // A null or empty d2List shows the no-data layout. Otherwise both visibilities are set
        // explicitly, so a result can switch the screen from the no-data state back to the list.
        if (result.d2List.isNullOrEmpty()) {
            //沒有資料
            this@BrataVexProhibitMilitaryActivity.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            this@BrataVexProhibitMilitaryActivity.findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE
        } else {
            //有資料
            this@BrataVexProhibitMilitaryActivity.findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.GONE
            this@BrataVexProhibitMilitaryActivity.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
            // A new adapter is built for each result; the layout manager is already attached in
            // onCreate.
            this@BrataVexProhibitMilitaryActivity.findViewById<RecyclerView>(ViewIds.recyclerView).setAdapter(ProhibitMilitaryAdapter(result.d2List))
        }

    }

    //登入逾時
    override fun showLoginExpired(message: String) {
        // The message parameter is not displayed; the dialog shows a fixed login-timeout text and
        // redirects through LoginRedirectListener on confirm.
        this.loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        //註冊按鈕動作
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }

    override fun showError(message: String) {
        this.loadingPage.dismiss()
        // Besides showing the dialog, the list is hidden and the no-data panel shown, so rows from
        // an earlier result do not stay visible behind the message.
        this@BrataVexProhibitMilitaryActivity.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
        this@BrataVexProhibitMilitaryActivity.findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE

        val dialog = CustomMsgDialog(this)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }


    //初始化頁面
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nca_track_prohibit_military)

        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明狀態列
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS // draw全螢幕
        );
        // 設定狀態列顏色
        this.window.statusBarColor =
            ContextCompat.getColor(this, R.color.color_nca_main);
        //左回上一頁
        this@BrataVexProhibitMilitaryActivity.findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(BackClickListener(this@BrataVexProhibitMilitaryActivity, 21))

        // The layout manager is attached here, before any adapter is supplied by
        // showProhibitedList.
        this@BrataVexProhibitMilitaryActivity.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        //初始化類別
        militaryQuery = MilitaryQueryCallback(this, GatewayClient(this))

        // Indeterminate and not cancelable, so it stays until a callback or onDestroy dismisses
        // it. It is built before the query, which needs at least one entry in the application's
        // user list.
        this.loadingPage = ProgressDialog.show(
            this@BrataVexProhibitMilitaryActivity,
            "",
            this@BrataVexProhibitMilitaryActivity.resources.getString(R.string.data_loading_string),
            true,
            false
        )


        //取登入者資料
        val userList = (this.application as StartApplication).userList

        //取token uuid
        val uuid = SessionPrefs.instance.uuid //token


        //查詢禁限召停集中管制清單
        militaryQuery.queryProhibited(userList[0].personId, uuid)
    }

    /**
     * Dismissing here keeps the dialog window from outliving the activity when the activity is
     * destroyed while still loading.
     */
    override fun onDestroy() {
        this.loadingPage.dismiss()
        super.onDestroy()
    }

    class ProhibitMilitaryAdapter(private val items: List<EXMcdf001dVO>) : RecyclerView.Adapter<ProhibitMilitaryAdapter.ProhibitMilitaryViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProhibitMilitaryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nca_prohibit_military, parent, false)
            return ProhibitMilitaryViewHolder(view)
        }

        /**
         * Laws and situation are shown as stored; only the approval date is formatted.
         */
        override fun onBindViewHolder(holder: ProhibitMilitaryViewHolder, position: Int) {
            holder.lawsText.text = items[position].laws
            holder.situationText.text = items[position].situation
            holder.txApprovalDateText.text = LoginHintHelper.formatRocDate(items[position].txApprovalYyymmdd)

            // Joins the document name and number into one string. For example, docu "ABC" and no
            // "123" give "ABC第123號", and a null part prints as "null".
            val doc = String.format(
                "%s第%s號",
                items[position].txApprovalDocu,
                items[position].txApprovalNo
            )
            holder.txApprovalDocText.text = doc
        }

        override fun getItemCount() = items.size

        inner class ProhibitMilitaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val lawsText: TextView = view.findViewById(ViewIds.lawsContent)
            val situationText: TextView = view.findViewById(ViewIds.situationContent)
            val txApprovalDateTitleText: TextView = view.findViewById(ViewIds.txApprovalDateTitle)
            val txApprovalDateText: TextView = view.findViewById(ViewIds.txApprovalDateContent)
            val txApprovalDocText: TextView = view.findViewById(ViewIds.txApprovalDocContent)
        }
    }

}
