/*
 * Queries exemption or prohibition records for the first logged-in user and lists them. onCreate
 * prepares the list and shows a non-cancelable loading dialog. It then asks MilitaryQueryCallback,
 * built with this activity as its view and a GatewayClient, to run queryExemption with the user's
 * person id and the session uuid. The outcome arrives through one ProhibitMilitaryView callback:
 * showProhibitedList fills the list or the empty-state block, showError shows the empty state plus
 * a message dialog, and showLoginExpired shows a dialog that leads to login again. Each callback
 * dismisses the loading dialog first, and onDestroy dismisses it too.
 */
package tw.gov.draronor.mydata.nca.activity.track

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import app.lanrovo.BackClickListener
import androidx.core.content.ContextCompat
import app.view.ProhibitMilitaryView
import app.callback.GatewayClient
import tw.gov.draronor.mydata.R.id as ViewIds
import app.account.MilitaryQueryCallback
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.nca.vo.EXMcdf001dVO
import tw.gov.draronor.mydata.nca.vo.ExemptMilitaryResult

/**
 * 免除或禁止徵服勤務查詢結果（BrataVexExemptMilitaryActivity）。
 *
 * 畫面資訊：
 * - 透過 {@link ProhibitMilitaryView} 與 {@link MilitaryQueryCallback} 查詢並顯示結果。
 * - 顯示清單 [recyclerView]；無資料時顯示 [noDataLayout]。
 *
 * 功能說明：
 * - 透過 {@link MilitaryQueryCallback#queryExemption(String, String)} 取得查詢結果後更新 UI。
 * - 查詢成功時清單呈現法規名稱、適用狀況與核准公文。
 *
 * @see ProhibitMilitaryView
 */
class BrataVexExemptMilitaryActivity : AppCompatActivity(), ProhibitMilitaryView {

    /**
     * Created in onCreate before the query starts, so the non-null assertion there holds.
     */
    private var presenter: MilitaryQueryCallback? = null
    /**
     * Set in onCreate before the query is sent, so any callback that dismisses it, even one
     * arriving during the query call itself, finds it initialised.
     */
    private lateinit var loadingPage: ProgressDialog

    @SuppressLint("RestrictedApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nca_track_exempt_military)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.color_nca_main)


        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(BackClickListener(this, 19))

        /**
         * 對應畫面元件：免除或禁止徵服勤務（BrataVexExemptMilitaryActivity）
         * - 中文名稱：免除或禁止徵服勤務
         * - 類型：Activity
         *
         */
        /**
         * 對應畫面元件：查詢結果清單（RecyclerView）
         * - 中文名稱：免除查詢結果清單
         * - 類型：RecyclerView
         * - 顯示資料來源：查詢結果 d1List。
         */
        /**
         * 對應畫面元件：查詢結果資訊（法規及公告條款代號、適用狀況、異動核准日期、異動核准文號）
         * - 中文名稱：禁役免除查詢結果資訊
         * - 類型：TextView
         * - 狀態：txApprovalYyymmdd 轉換為民國日期。
         */
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(ViewIds.recyclerView)
            .layoutManager = linearLayoutManager

        // The presenter gets this activity as its ProhibitMilitaryView, which is how results come
        // back through the callbacks below.
        presenter = MilitaryQueryCallback(this, GatewayClient(this))

        // The arguments are an empty title, the loading message, indeterminate progress and not
        // cancelable, so the user cannot close it; it stays until a callback or onDestroy
        // dismisses it.
        loadingPage = ProgressDialog.show(
            this,
            "",
            resources.getString(R.string.data_loading_string),
            true,
            false
        )

        val startApplication = application as StartApplication
        val userList = startApplication.getUserList()
        val loginUuid = SessionPrefs.instance.uuid
        // Requires at least one entry in the application's user list; only the first entry's
        // person id is queried.
        val personId = userList[0].personId

        // Must come after the dialog and the layout manager are set up, since the reply touches
        // both.
        presenter!!.queryExemption(personId, loginUuid)
    }
    /**
     * 查詢成功的處理流程：
     * 1. 關閉 Loading 視窗。
     * 2. 若 d1List 為空，顯示 [noDataLayout] 並隱藏 [recyclerView]；反之顯示清單。
     *
     * @param result 查詢結果
     */
    override fun showProhibitedList(result: ExemptMilitaryResult) {
        loadingPage.dismiss() // 關閉 Loading 視窗

        // A null d1List is treated the same as an empty one.
        if(result.d1List.isNullOrEmpty()) {
            findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE // RecyclerView 元件 隱藏
            findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE // 空狀態提示 顯示
        } else {
            // Both views are set on each path, so the screen does not depend on the layout's
            // initial visibility.
            findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.GONE // 空狀態提示 隱藏
            findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE // RecyclerView 元件 顯示
            // A new adapter is built per result, while the layout manager attached in onCreate
            // stays in place.
            findViewById<RecyclerView>(ViewIds.recyclerView).adapter = ExemptMilitaryAdapter(result.d1List) // 查詢結果清單 顯示
        }
    }

    @SuppressLint("RestrictedApi")
    /**
     * 查詢失敗的處理流程：
     * 1. 關閉 Loading 視窗。
     * 2. 顯示 [noDataLayout] 並隱藏 [recyclerView]。
     * 3. 以對話框顯示錯誤訊息。
     *
     * @param message 錯誤說明字串
     */
    override fun showError(message: String) {
        loadingPage.dismiss() // 關閉 Loading 視窗

        // On failure the list is hidden and the empty-state block is shown behind the message
        // dialog.
        findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE // RecyclerView 元件 隱藏
        findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE // 空狀態提示 顯示

        val dialog = CustomMsgDialog(this)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }

    /**
     * 會話逾時的處理流程：
     * 1. 關閉 Loading 視窗。
     * 2. 顯示登入逾時的訊息，確認後由 LoginRedirectListener 處理重新登入。
     */
    override fun showLoginExpired(message: String) {
        loadingPage.dismiss() // 關閉 Loading 視窗

        // The dialog text here is fixed, and confirming it passes control to
        // LoginRedirectListener.
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }

    override fun onDestroy() {
        // Covers leaving the screen before any callback arrives, so the dialog does not outlive
        // its window.
        loadingPage.dismiss() // 關閉 Loading 視窗，不隨頁面遺留
        super.onDestroy()
    }

    /**
     * Adapter：禁役/免除結果清單配接器（ExemptMilitaryAdapter）。
     *
     * 畫面資訊：
     * - 呈現禁役/免除結果的法規、狀態與核准文號。
     *
     * 功能說明：
     * - onCreateViewHolder：載入禁役結果項目版型（item_nca_exempt_military）。
     * - onBindViewHolder：綁定法規（法規條款）、狀態（適用狀況）、核准日期（核准日期）、核准文號（核准文號）。
     */
    class ExemptMilitaryAdapter(private val items:List<EXMcdf001dVO>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView attaches rows itself.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_nca_exempt_military,parent,false)
            return ExemptMilitaryViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders come only from onCreateViewHolder, so this cast holds.
            val exemptMilitaryViewHolder = holder as ExemptMilitaryViewHolder

            // laws and situation are shown as stored, without lookup or formatting.
            val laws   = items[position].laws   // 法規代號
            exemptMilitaryViewHolder.lawsText.text = laws

            val situation  = items[position].situation  // 適用情況代號
            exemptMilitaryViewHolder.situationText.text = situation

            // Only the approval date passes through formatRocDate into ROC-calendar text.
            val txApprovalYyymmdd = LoginHintHelper.formatRocDate(items[position].txApprovalYyymmdd) // 異動核准日期
            exemptMilitaryViewHolder.approvalDateText.text = txApprovalYyymmdd

            val txApprovalDocu   = items[position].txApprovalDocu   // 異動核准文號
            val txApprovalNo   = items[position].txApprovalNo   // 異動核准號
            // Document and number fill the two slots of the pattern: a document of "X" and a
            // number of "7" give "X第7號".
            val docuName = String.format("%s第%s號",txApprovalDocu, txApprovalNo)
            exemptMilitaryViewHolder.approvalDocText.text = docuName
        }

        /**
         * One row per entry in d1List.
         */
        override fun getItemCount(): Int {
            return items.size
        }

        inner class ExemptMilitaryViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
            /**
             * 對應畫面元件：免除或禁止法規代號（LawsContent）
             * - 中文名稱：法規代號
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf001dVO.laws。
             */
            val lawsText: TextView
            /**
             * 對應畫面元件：免除或禁止適用狀況（SituationContent）
             * - 中文名稱：適用狀況
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf001dVO.situation。
             */
            val situationText: TextView
            /**
             * 對應畫面元件：免除或禁止異動核准日期（TxApprovalDateContent）
             * - 中文名稱：異動核准日期
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf001dVO.txApprovalYyymmdd。
             */
            val approvalDateText: TextView
            /**
             * 對應畫面元件：免除或禁止異動核准文號（TxApprovalDocContent）
             * - 中文名稱：異動核准文號
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf001dVO.txApprovalDocu 與 txApprovalNo。
             */
            val approvalDocText: TextView
            /**
             * The four views are looked up once per holder and reused on each rebind.
             */
            init {
                lawsText = itemView.findViewById(ViewIds.lawsContent)
                situationText = itemView.findViewById(ViewIds.situationContent)
                approvalDateText = itemView.findViewById(ViewIds.txApprovalDateContent)
                approvalDocText = itemView.findViewById(ViewIds.txApprovalDocContent)
            }
        }
    }

    companion object {
        private const val defaultCode = 0
    }
}
