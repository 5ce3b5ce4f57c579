/*
 * Shows the result of a deferment query as up to three lists, one each for school, study and
 * research deferment, all taken from the intent bundle. When the bundle's noData flag is true, the
 * whole scroll area is swapped for an empty-state block. Otherwise each missing or empty list
 * hides its own section, and each non-empty list gets a vertical RecyclerView. SchoolDelayAdapter
 * serves the school and study lists, showing the institution name, both dates and dividers between
 * rows. DelayAdapter serves the research list and hides the type title and name fields of the
 * shared item layout. All dates go through LoginHintHelper.formatRocDate before display.
 */
package tw.gov.draronor.mydata.nca.activity.track

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.LoginHintHelper
import app.lanrovo.BackClickListener
import androidx.core.content.ContextCompat
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.nca.vo.EXMcdf006mVO

/**
 * 緩徵查詢結果畫面（BrataVexDefermentStatusActivity）。
 *
 * 畫面資訊：
 * - 呈現學校、進修、研發緩徵清單；無資料時顯示空狀態區塊。
 *
 * 功能說明：
 * - 由 intent 帶入三類資料：學校緩徵、進修緩徵、研發緩徵；清單為空時隱藏對應區塊。
 */
class BrataVexDefermentStatusActivity : AppCompatActivity() {
    /**
     * Suppresses the RestrictedApi lint check for this method.
     */
    @SuppressLint("RestrictedApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before every findViewById below, since all looked-up views belong to this
        // layout.
        setContentView(R.layout.activity_nca_track_deferment_status)

        // Clearing the translucent flag and letting the window draw the bar background are both
        // needed for the colour set next to show as a solid status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.color_nca_main)

        // Null extras skip the whole block below, leaving every section as the layout defines it.
        val bundle = intent.extras

        /**
         * 對應畫面元件：緩徵查詢結果（BrataVexDefermentStatusActivity）
         * - 中文名稱：緩徵查詢結果
         * - 類型：Activity
         *
         */
        bundle?.let {
            /**
             * 對應畫面元件：資料狀況（DataLayout）
             * - 中文名稱：資料狀況區塊
             * - 類型：LinearLayout
             */
            if (bundle.getBoolean("noData", false)) {
                // noData takes priority: when it is true, the three list keys are never read.
                findViewById<ScrollView>(ViewIds.scrollView).setVisibility(View.GONE)
                findViewById<LinearLayout>(ViewIds.noDataLayout).setVisibility(View.VISIBLE)
            } else {

                // 學校緩徵
                /**
                 * 對應畫面元件：學校緩徵區塊（SchoolDelayLayout）
                 * - 中文名稱：學校緩徵區塊
                 * - 類型：LinearLayout
                 */
                /**
                 * 對應畫面元件：學校緩徵清單（SchoolDelayRecyclerView）
                 * - 中文名稱：學校緩徵清單
                 * - 類型：RecyclerView
                 * - 顯示資料來源：查詢結果 schoolDelayList。
                 */
                /**
                 * 對應畫面元件：學校緩徵清單 item（學校名稱/起始日期/結束日期）
                 * - 中文名稱：學校緩徵資訊
                 * - 類型：TextView/Divider
                 * - 狀態：日期格式化為民國日期。
                 */
                val schoolList = bundle.getSerializable("schoolDelayList") as ArrayList<EXMcdf006mVO>?
                if(schoolList.isNullOrEmpty()){
                    // Reached when the key is absent, since the nullable cast above then yields
                    // null, or when the list has no elements; the section is hidden and no adapter
                    // is attached.
                    findViewById<LinearLayout>(ViewIds.schoolDelayLayout).setVisibility(View.GONE)
                }else {
                    // Each RecyclerView gets its own layout manager, because one
                    // LinearLayoutManager can be attached to only one RecyclerView.
                    val linearLayoutManager = LinearLayoutManager(this)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(ViewIds.schoolDelayRecyclerView).setLayoutManager(linearLayoutManager)
                    // The adapter keeps the list passed in and reads it on every bind and count.
                    val schoolListAdapter = SchoolDelayAdapter(schoolList)
                    findViewById<RecyclerView>(ViewIds.schoolDelayRecyclerView).adapter = schoolListAdapter
                }
                // 進修緩徵
                /**
                 * 對應畫面元件：進修緩徵區塊（StudyDelayLayout）
                 * - 中文名稱：進修緩徵區塊
                 * - 類型：LinearLayout
                 */
                /**
                 * 對應畫面元件：進修緩徵清單（StudyDelayRecyclerView）
                 * - 中文名稱：進修緩徵清單
                 * - 類型：RecyclerView
                 * - 顯示資料來源：查詢結果 studyDelayList。
                 */
                /**
                 * 對應畫面元件：進修緩徵清單 item（學校名稱/起始日期/結束日期）
                 * - 中文名稱：進修緩徵資訊
                 * - 類型：TextView/Divider
                 * - 狀態：日期格式化為民國日期。
                 */
                val studyList = bundle.getSerializable("studyDelayList") as ArrayList<EXMcdf006mVO>?
                if(studyList.isNullOrEmpty()){
                    // Same rule as the school section: a missing or empty study list hides only
                    // this section, and the other two stay as they are.
                    findViewById<LinearLayout>(ViewIds.studyDelayLayout).setVisibility(View.GONE)
                }else {
                    // A fresh manager again, since the one built for the school list is already
                    // attached there.
                    val linearLayoutManager = LinearLayoutManager(this)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(ViewIds.studyDelayRecyclerView).setLayoutManager(linearLayoutManager)
                    // Study entries share the school adapter, so they show the institution name,
                    // both dates and the row divider.
                    val studyListAdapter = SchoolDelayAdapter(studyList)
                    findViewById<RecyclerView>(ViewIds.studyDelayRecyclerView).adapter = studyListAdapter
                }
                // 研發緩徵
                /**
                 * 對應畫面元件：研發緩徵區塊（ProjectDelayLayout）
                 * - 中文名稱：研發緩徵區塊
                 * - 類型：LinearLayout
                 */
                /**
                 * 對應畫面元件：研發緩徵清單（ProjectDelayRecyclerView）
                 * - 中文名稱：研發緩徵清單
                 * - 類型：RecyclerView
                 * - 顯示資料來源：查詢結果 projectDelayList。
                 */
                /**
                 * 對應畫面元件：研發緩徵清單 item（起始日期/結束日期）
                 * - 中文名稱：研發緩徵資訊
                 * - 類型：TextView
                 * - 狀態：日期格式化為民國日期。
                 */
                val projectList = bundle.getSerializable("projectDelayList") as ArrayList<EXMcdf006mVO>?
                if(projectList.isNullOrEmpty()){
                    // A missing or empty research list hides only this section.
                    findViewById<LinearLayout>(ViewIds.projectDelayLayout).setVisibility(View.GONE)
                }else {
                    val linearLayoutManager = LinearLayoutManager(this)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(ViewIds.projectDelayRecyclerView).setLayoutManager(linearLayoutManager)
                    // Research entries use DelayAdapter, which shows only the two dates.
                    val projectListAdapter = DelayAdapter(projectList)
                    findViewById<RecyclerView>(ViewIds.projectDelayRecyclerView).adapter = projectListAdapter
                }
            }
        }

        /**
         * 對應畫面元件：返回按鈕（LeftMenuBtn）
         * - 中文名稱：返回按鈕
         * - 類型：ImageView (ImageButton)
         */
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(BackClickListener(this, 17))
    }
    /**
     * Adapter：學校/進修緩徵清單配接器（SchoolDelayAdapter）。
     *
     * 畫面資訊：
     * - 呈現每筆緩徵的學校名稱與起訖日期。
     *
     * 功能說明：
     * - onCreateViewHolder：載入緩徵項目版型（item_nca_deferment）。
     * - onBindViewHolder：綁定學校名稱（學校名稱）、開始日期（開始日期）、結束日期（結束日期）。
     */
    class SchoolDelayAdapter(private val items: MutableList<EXMcdf006mVO>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 建立 ViewHolder。
         * @param parent 父容器。
         * @param viewType 項目類型。
         * @return ViewHolder。
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView adds the row view itself; the parent is
            // still passed so the layout's size parameters are resolved against it.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_nca_deferment, parent, false)
            return SchoolDelayViewHolder(itemView)
        }

        /**
         * 綁定緩徵資訊。
         * @param holder ViewHolder。
         * @param position 項目位置。
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast always holds, since onCreateViewHolder is the only source of holders and
            // returns only SchoolDelayViewHolder.
            val schoolDelayViewHolder = holder as SchoolDelayViewHolder

            // education is shown as stored, without formatting.
            val educationName = items[position].education
            schoolDelayViewHolder.educationText.text = educationName

            // formatRocDate turns the stored begin date into the ROC-calendar text shown on
            // screen; the end date below goes through the same call.
            val beginYyymmdd = LoginHintHelper.formatRocDate(items[position].beginYyymmdd)
            schoolDelayViewHolder.beginDateText.text = beginYyymmdd

            val endYyymmdd = LoginHintHelper.formatRocDate(items[position].endYyymmdd)
            schoolDelayViewHolder.endDateText.text = endYyymmdd

            // 分隔线显示逻辑：最后一个项目，隐藏分隔線，其他項目顯示分隔線
            val isLastItem = position == items.size - 1
            // Every bind sets the visibility, so a recycled row that was once last shows its
            // divider again. Example: with three items, positions 0 and 1 show the divider, and
            // position 2, equal to size minus 1, hides it.
            schoolDelayViewHolder.dividerView.visibility = if (isLastItem) View.GONE else View.VISIBLE
        }

        /**
         * 取得項目數。
         * @return 項目數量。
         */
        override fun getItemCount(): Int {
            // The count comes straight from the held list; an empty list yields zero rows, though
            // the screen above never attaches one.
            return items.size
        }

        /**
         * 學校緩徵 ViewHolder，綁定各欄位顯示。
         */
        inner class SchoolDelayViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * 對應畫面元件：學校名稱（SchoolNameContent）
             * - 中文名稱：緩徵學校名稱
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf006mVO.education。
             */
            val educationText: TextView = itemView.findViewById(ViewIds.schoolNameContent)
            /**
             * 對應畫面元件：開始日期（StartDateContent）
             * - 中文名稱：緩徵開始日期
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf006mVO.beginYyymmdd（格式化為民國日期）。
             */
            val beginDateText: TextView = itemView.findViewById(ViewIds.StartDateContent)
            /**
             * 對應畫面元件：結束日期（EndDateContent）
             * - 中文名稱：緩徵結束日期
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf006mVO.endYyymmdd（格式化為民國日期）。
             */
            val endDateText: TextView = itemView.findViewById(ViewIds.EndDateContent)
            /**
             * 對應畫面元件：分隔線（DividerLine）
             * - 中文名稱：項目分隔線
             * - 類型：View (分隔線)
             * - 說明：最後一筆隱藏。
             */
            val dividerView: View = itemView.findViewById(ViewIds.dividerLine)
        }
    }

    /**
     * Adapter：研發緩徵清單配接器（DelayAdapter）。
     *
     * 畫面資訊：
     * - 呈現每筆研發緩徵的起訖日期。
     *
     * 功能說明：
     * - onCreateViewHolder：載入緩徵項目版型（item_nca_deferment）。
     * - onBindViewHolder：隱藏類型標題與學校名稱，綁定開始日期（開始日期）、結束日期（結束日期）。
     */
    class DelayAdapter(private val items: MutableList<EXMcdf006mVO>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 建立 ViewHolder。
         * @param parent 父容器。
         * @param viewType 項目類型。
         * @return ViewHolder。
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Uses the same item layout as SchoolDelayAdapter, which is why the unused fields are
            // hidden at bind time.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_nca_deferment, parent, false)
            return DelayViewHolder(itemView)
        }

        /**
         * 綁定緩徵資訊。
         * @param holder ViewHolder。
         * @param position 項目位置。
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders come only from onCreateViewHolder above, so the cast holds.
            val delayViewHolder = holder as DelayViewHolder

            // Both fields are hidden on every bind, which keeps the title and name slots of the
            // shared layout out of research rows, recycled ones included.
            delayViewHolder.typeText.visibility = View.GONE
            delayViewHolder.schoolText.visibility = View.GONE

            // Only the two dates are bound, and both pass through formatRocDate into ROC-calendar
            // text.
            val beginYyymmdd = LoginHintHelper.formatRocDate(items[position].beginYyymmdd)
            delayViewHolder.startDateText.text = beginYyymmdd

            val endYyymmdd = LoginHintHelper.formatRocDate(items[position].endYyymmdd)
            delayViewHolder.endDateText.text = endYyymmdd

        }

        /**
         * 取得項目數。
         * @return 項目數量。
         */
        override fun getItemCount(): Int {
            // One row per entry in the held list.
            return items.size
        }

        /**
         * 研發緩徵 ViewHolder，綁定起訖日期。
         */
        inner class DelayViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * 對應畫面元件：類型標題（TypeTitle）
             * - 中文名稱：緩徵類型標題
             * - 類型：TextView
             * - 狀態：隱藏。
             */
            val typeText: TextView = itemView.findViewById(ViewIds.typeTitle)
            /**
             * 對應畫面元件：學校名稱（SchoolNameContent）
             * - 中文名稱：緩徵學校/機構
             * - 類型：TextView
             * - 狀態：隱藏。
             */
            val schoolText: TextView = itemView.findViewById(ViewIds.schoolNameContent)
            /**
             * 對應畫面元件：開始日期（StartDateContent）
             * - 中文名稱：開始日期
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf006mVO.beginYyymmdd。
             */
            val startDateText: TextView = itemView.findViewById(ViewIds.StartDateContent)
            /**
             * 對應畫面元件：結束日期（EndDateContent）
             * - 中文名稱：結束日期
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf006mVO.endYyymmdd。
             */
            val endDateText: TextView = itemView.findViewById(ViewIds.EndDateContent)
        }
    }

    companion object {
        private const val defaultCode = 0
    }
}
