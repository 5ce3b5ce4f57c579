/*
 * Shows delayed-enlistment entries passed in the intent bundle under "result", one row each with
 * type and phase, enlistment date and outcome. The screen reuses the physical-exam track layout
 * and writes its own heading into it. A true noData flag hides the list and shows the empty-state
 * block. Otherwise EnlistDelayAdapter binds every entry, formatting the date through
 * LoginHintHelper.formatRocDate.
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
 * 延期徵集入營資訊（BrataVexEnlistDelayActivity）。
 *
 * 畫面資訊：
 * - 呈現延期徵集入營清單；無資料時顯示空狀態區塊。
 *
 * 功能說明：
 * - 載入延期徵集進度清單；每筆包含類型/期別、徵集入營日期與徵集入營結果。
 */
class BrataVexEnlistDelayActivity : AppCompatActivity() {
    @SuppressLint("RestrictedApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is shared with another track screen, so the title view is overwritten in code
        // just below.
        setContentView(R.layout.activity_nca_track_physical_exam)

        // Clearing translucency and enabling bar background drawing let the colour set two lines
        // below show as a solid status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.color_nca_main)

        /**
         * 對應畫面元件：延期徵集入營進度查詢（BrataVexEnlistDelayActivity）
         * - 中文名稱：延期徵集入營進度查詢
         * - 類型：Activity
         *
         */
        findViewById<TextView>(ViewIds.titleTV).text = "延期徵集入營"

        // Null extras leave the layout untouched, with neither the list nor the empty-state block
        // changed.
        val bundle = intent.extras

        bundle?.let {
            /**
             * 對應畫面元件：資料狀況（DataLayout）
             * - 中文名稱：資料狀況區塊
             * - 類型：LinearLayout
             */
            if(bundle.getBoolean("noData", false)) {
                // Only the noData flag decides the empty state; an empty result list with noData
                // false shows an empty list instead of the empty-state block.
                findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE
            } else {

                /**
                 * 對應畫面元件：延期資料清單（RecyclerView）
                 * - 中文名稱：延期徵集入營清單
                 * - 類型：RecyclerView
                 * - 顯示資料來源：查詢結果 result。
                 */
                /**
                 * 對應畫面元件：延期項目內容（類型期別、徵集入營日期、結果）
                 * - 中文名稱：延期徵集入營資訊
                 * - 類型：TextView
                 * - 狀態：日期轉換為民國。
                 */
                val resultList = bundle.getSerializable("result") as ArrayList<EXMcdf006mVO>
                // The result cast just above is non-nullable, so when noData is false the caller
                // must supply the result list.
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                findViewById<RecyclerView>(ViewIds.recyclerView)
                    .layoutManager = linearLayoutManager
                // The adapter keeps the passed list and reads it on every bind.
                val enlistDelayAdapter = EnlistDelayAdapter(resultList)
                findViewById<RecyclerView>(ViewIds.recyclerView)
                    .adapter = enlistDelayAdapter
            }
        }

        /**
         * 對應畫面元件：返回按鈕（LeftMenuBtn）
         * - 中文名稱：返回按鈕
         * - 類型：ImageView (ImageButton)
         */
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(BackClickListener(this, 18))
    }
    /**
     * Adapter：延期入營清單配接器（EnlistDelayAdapter）。
     *
     * 畫面資訊：
     * - 呈現每筆延期入營資料的類型期別、入營日期與結果。
     *
     * 功能說明：
     * - onCreateViewHolder：載入延期項目版型（item_nca_enlist_delay）。
     * - onBindViewHolder：綁定類型期別、徵集入營日期與徵集入營結果。
     */
    class EnlistDelayAdapter(private val items: MutableList<EXMcdf006mVO>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 建立 ViewHolder。
         * @param parent 父容器。
         * @param viewType 項目類型。
         * @return ViewHolder。
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView attaches row views itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_nca_enlist_delay, parent, false)
            return EnlistDelayViewHolder(itemView)
        }

        /**
         * 綁定延期入營資訊。
         * @param holder ViewHolder。
         * @param position 項目位置。
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates EnlistDelayViewHolder.
            val enlistDelayViewHolder = holder as EnlistDelayViewHolder

            val enlistCodeName   = items[position].enlistCodeName   // 類型
            val enlistPhase   = items[position].enlistPhase   // 期別
            // Type and phase are joined with no separator: a type of "A" and a phase of "3" show
            // as "A3".
            val phase = enlistCodeName + enlistPhase
            enlistDelayViewHolder.phaseText.text = phase

            // The enlistment date is the only field turned into ROC-calendar text; the outcome
            // below is shown as stored.
            val enlistYyymmdd = LoginHintHelper.formatRocDate(items[position].enlistYyymmdd) // 徵集入營日期
            enlistDelayViewHolder.dateText.text = enlistYyymmdd

            val permitResult   = items[position].permitResult   // 徵集入營結果
            enlistDelayViewHolder.resultText.text = permitResult

        }

        /**
         * 取得項目數。
         * @return 項目數量。
         */
        override fun getItemCount(): Int {
            // One row per entry in the passed list.
            return items.size
        }

        /**
         * 延期入營 ViewHolder，綁定類型期別、入營日期與結果。
         */
        inner class EnlistDelayViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * 對應畫面元件：類型期別（EnlistPhaseContent）
             * - 中文名稱：類型期別
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf006mVO.enlistCodeName 與 enlistPhase。
             */
            val phaseText: TextView = itemView.findViewById(ViewIds.enlistPhaseContent)
            /**
             * 對應畫面元件：徵集入營日期（EnlistDateContent）
             * - 中文名稱：徵集入營日期
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf006mVO.enlistYyymmdd（格式化為民國日期）。
             */
            val dateText: TextView = itemView.findViewById(ViewIds.enlistDateContent)
            /**
             * 對應畫面元件：徵集入營結果（PermitResultContent）
             * - 中文名稱：徵集入營結果
             * - 類型：TextView
             * - 顯示資料來源：EXMcdf006mVO.permitResult。
             */
            val resultText: TextView = itemView.findViewById(ViewIds.permitResultContent)
        }
    }

    companion object {
        private const val defaultCode = 0
    }
}
