/*
 * Lists physical exam records handed over in the launching intent, or shows a no-data panel when
 * the intent's noData flag is true. onCreate sets the status bar and reads the extras. It then
 * either hides the RecyclerView or gives it a vertical layout manager and a PhysicalExamAdapter
 * over the serialized list. The adapter inflates one row per record and fills the registration
 * date, exam type and physical grade.
 */
package tw.gov.draronor.mydata.nca.activity.track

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
import app.common.LoginHintHelper
import app.lanrovo.BackClickListener
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.nca.vo.EXMcdf004mVO

class BrataVexPhysicalExamActivity : AppCompatActivity() {

    //初始化頁面
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nca_track_physical_exam)

        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明狀態列
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS // draw全螢幕
        );
        // 設定狀態列顏色
        this.window.statusBarColor =
            ContextCompat.getColor(this, R.color.color_nca_main);

        // With no extras, neither branch runs, so the RecyclerView and no-data layout keep the
        // visibility set in the layout file.
        val bundle = intent.extras
        if (bundle != null) {
            val noData = bundle.getBoolean("noData", false)
            if (noData) {
                //沒有體格資料
                this@BrataVexPhysicalExamActivity.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                this@BrataVexPhysicalExamActivity.findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE
            } else {
                //有體格資料
                val result = bundle.getSerializable("result") as ArrayList<EXMcdf004mVO>

                // When noData is false, the extras must carry a serialized ArrayList under
                // "result". The layout manager is attached before the adapter so rows lay out
                // vertically.
                val linearLayoutManager = LinearLayoutManager(this).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                this@BrataVexPhysicalExamActivity.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = linearLayoutManager
                this@BrataVexPhysicalExamActivity.findViewById<RecyclerView>(ViewIds.recyclerView).setAdapter(PhysicalExamAdapter(result))
            }
        }

        //左回上一頁
        this@BrataVexPhysicalExamActivity.findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(BackClickListener(this@BrataVexPhysicalExamActivity, 20))
    }

    /**
     * Binds each record in items to one inflated row by position. getItemCount follows the size of
     * the list it was given.
     */
    class PhysicalExamAdapter(private val items: List<EXMcdf004mVO>) : RecyclerView.Adapter<PhysicalExamAdapter.PhysicalExamViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhysicalExamViewHolder {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nca_physical_exam, parent, false)
            return PhysicalExamViewHolder(view)
        }

        override fun onBindViewHolder(holder: PhysicalExamViewHolder, position: Int) {
            // Only the registration date goes through formatRocDate; exam type and grade are shown
            // as stored.
            holder.regDateText.text = LoginHintHelper.formatRocDate(items[position].registeYyymmdd)
            holder.examTypeText.text = items[position].examType
            holder.physicalGradeText.text = items[position].physicalGrade
        }

        override fun getItemCount() = items.size

        /**
         * Looks up the three TextViews once per row view, so onBindViewHolder only has to set
         * text.
         */
        inner class PhysicalExamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val regDateText: TextView = view.findViewById(ViewIds.regDateTV)
            val examTypeText: TextView = view.findViewById(ViewIds.typeContent)
            val physicalGradeText: TextView = view.findViewById(ViewIds.physicalGradeContent)
        }
    }
}
