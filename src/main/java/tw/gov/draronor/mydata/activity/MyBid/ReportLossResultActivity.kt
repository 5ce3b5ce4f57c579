/*
 * Lists ticket loss-report results that arrive as a JSON array in the "json" intent extra.
 * onCreate wires the back button, parses the array with Gson into ReportLossResult items and hands
 * them to ReportLossAdapter on a vertical RecyclerView. Any failure along that path shows a
 * generic error dialog instead. For each row, the adapter formats the raw date and time fields,
 * maps the mode code to a label, and leaves a field blank when its raw text is missing or has an
 * unexpected length.
 */
package tw.gov.draronor.mydata.activity.MyBid

import tw.gov.draronor.mydata.R.id as ViewIds
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.lanrovo.BackClickListener
import com.google.gson.Gson
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.ReportLossResult

/**
 * 票證報失結果表
 */
class ReportLossResultActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_loss_result)
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(BackClickListener(this, 1))
        // Without any extras, no adapter is set, so the list stays empty and no dialog appears.
        if (null != intent.extras) {
            // 讀入資料，目前只有JSON資料
            val jsonStr = intent.getStringExtra("json")
            // Any exception while reading the extra or building the list shows the generic
            // data-source error dialog instead.
            try {
                // If the "json" extra is absent, Gson returns null for the null input and the
                // following toList call throws, so the catch below shows the error dialog.
                val itemArray = Gson().fromJson(jsonStr, Array<ReportLossResult>::class.java)
                val reportLossItemList = itemArray.toList()
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                val reportLossResultRecyclerView: RecyclerView = findViewById(ViewIds.recyclerView)
                reportLossResultRecyclerView.layoutManager = linearLayoutManager

                // The adapter keeps this parsed list for its whole life; the list is read once
                // here and never reloaded.
                reportLossResultRecyclerView.adapter = ReportLossAdapter(reportLossItemList)

            } catch (e: Exception) {
                val errorDialog = CustomMsgDialog(this).apply {
                    setTitleText(getString(R.string.dialog_title_string))
                    setContentText("資料來源有誤，請稍後再試")
                    show()
                }
            }
        }
    }

    // 申請掛失列表Adapter
    class ReportLossAdapter(private val dataList: List<ReportLossResult>) : RecyclerView.Adapter<ReportLossAdapter.ReportLossViewHolder>() {

        /**
         * Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
         * parent still supplies its layout params.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportLossAdapter.ReportLossViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_report_loss_result, parent, false)
            return ReportLossViewHolder(view)
        }

        override fun onBindViewHolder(holder: ReportLossViewHolder, position: Int) {
            // 申請日期
            val apyDateText = if(!dataList[position].apyDate.isNullOrEmpty() && dataList[position].apyDate?.length == 7){
                LoginHintHelper.formatRocDate(dataList[position].apyDate) }
            else ""
            holder.applyDateView.text = apyDateText
            // 申辦狀態
            val trModeText = if(dataList[position]?.trMode.equals("00")) "掛失"
            else "撤銷掛失"
            holder.modeView.text = trModeText
            // 申辦人員
            holder.userView.text = dataList[position].crUser
            // 受理日期
            val txDateText = if (!dataList[position].txDate.isNullOrEmpty() && dataList[position].txDate?.length == 7) {
                // The same 7-character rule as the application date applies here.
                LoginHintHelper.formatRocDate(dataList[position].txDate)}
            else ""

            holder.txDateView.text = txDateText
            // 發證時間
            val txTimeText = if(!dataList[position].txTime.isNullOrEmpty() && dataList[position].txTime?.length == 6){
                val hour = dataList[position].txTime.substring(0,2)
                val minute = dataList[position].txTime.substring(2,4)
                val second = dataList[position].txTime.substring(4,6)
                "$hour:$minute:$second" }
            else ""
            holder.txTimeView.text = txTimeText
        }

        /**
         * There is one row per parsed item, so an empty JSON array shows no rows and no message.
         */
        override fun getItemCount(): Int = dataList.size
        // 查詢結果所需的 ViewHolder
        inner class ReportLossViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            // 申請日期
            val applyDateView: TextView = itemView.findViewById(ViewIds.apyDateTV)
            // 申辦狀態
            val modeView: TextView = itemView.findViewById(ViewIds.trModeTV)
            // 申辦人員
            val userView: TextView = itemView.findViewById(ViewIds.crUserTV)
            // 受理日期
            val txDateView: TextView = itemView.findViewById(ViewIds.txDateTV)
            // 發證時間
            val txTimeView: TextView = itemView.findViewById(ViewIds.txTimeTV)
        }
    }
}
