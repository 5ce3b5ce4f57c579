/*
 * Shows a step-by-step tutorial in one of two modes picked by the integer extra "type": 0 is the
 * account-creation flow, and any other value is the identity-authentication flow. onCreate styles
 * the status bar, builds two horizontal step lists, fills the second list once from
 * ideStep2Way.json and then calls updateTypeViews. updateTypeViews recolours the two mode buttons,
 * toggles the description and step headings, and reloads the first list from createAccWay.json or
 * ideStep1Way.json. Both adapters must therefore exist before it runs. Clicks go to
 * TeachingClickListener instances built with indexes 0, 1 and 2.
 */
package tw.gov.draronor.mydata.activity.about

import androidx.core.content.ContextCompat
import tw.gov.draronor.mydata.R.id as ViewIds
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import guide.StepAdapter
import guide.StepListType
import guide.TeachingClickListener
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.about.model.StepInfo

class FuncTeachingActivity : AppCompatActivity() {
    /**
     * Backs stepRecycler and is refilled on every updateTypeViews call. It is lateinit, so
     * onCreate must assign it before updateTypeViews first touches it, or that call throws.
     */
    lateinit var stepInfoAdapter: StepAdapter
    /**
     * Backs stepIdRecycler. It is filled once in onCreate from ideStep2Way.json and afterwards is
     * only shown or hidden, never reloaded.
     */
    lateinit var stepIdAdapter: StepAdapter
    /**
     * Scratch list that updateTypeViews clears and rebuilds before copying its contents into
     * stepInfoAdapter.steps.
     */
    val stepInfoList: MutableList<StepInfo> = mutableListOf()
    val gson: Gson = Gson()

    /**
     * Mode switch read from the intent in onCreate: 0 selects account creation, and any other
     * value selects identity authentication.
     */
    var type: Int = DEFAULT_TYPE

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * init解說頁內容
     */
    fun updateTypeViews() {
        // Exactly one mode button gets the red background: createAccBtn when type is 0, ideAuthBtn
        // otherwise. The icon, text and arrow colours flip to match.
        findViewById<ConstraintLayout>(ViewIds.createAccBtn)
            .setBackgroundResource(if(type == 0) R.drawable.bg_rect_red_2_r24 else R.drawable.bg_rect_white_r24)

        findViewById<ImageView>(ViewIds.accImg)
            .setImageResource(if(type == 0) R.drawable.member_white else R.drawable.member_black)

        findViewById<TextView>(ViewIds.accTxt)
            .setTextColor(if(type == 0) Color.WHITE else Color.BLACK)

        findViewById<ImageView>(ViewIds.accArrow)
            .setImageResource(if(type == 0) R.drawable.ic_navigate_next else R.drawable.ic_next_red_2)

        // This test is the inverse of the createAccBtn one. For example, type 1 makes this button
        // red with white text, while createAccBtn turns white with black text.
        findViewById<ConstraintLayout>(ViewIds.ideAuthBtn)
            .setBackgroundResource(if(type != 0) R.drawable.bg_rect_red_2_r24 else R.drawable.bg_rect_white_r24)

        findViewById<ImageView>(ViewIds.ideAuthImg)
            .setImageResource(if(type == 0) R.drawable.shield_check_black else R.drawable.shield_check_white)

        findViewById<TextView>(ViewIds.ideAuthTxt)
            .setTextColor(if(type != 0) Color.WHITE else Color.BLACK)

        findViewById<ImageView>(ViewIds.ideAuthArrow)
            .setImageResource(if(type != 0) R.drawable.ic_navigate_next else R.drawable.ic_next_red_2)


        // The description exists only in mode 0. In the other mode the text is blanked and the
        // view is removed from layout with GONE.
        findViewById<TextView>(ViewIds.des).text = if(type == 0) getString(R.string.create_account_des) else ""
        findViewById<TextView>(ViewIds.des).visibility = if(type == 0) View.VISIBLE else View.GONE



        /**---身分認證流程包含步驟0---**/
        findViewById<TextView>(ViewIds.ideStep1).visibility = if(type == 0) View.GONE else View.VISIBLE
        // create stepinfo list, clear first
        stepInfoList.clear()
        // Both branches read a whole asset into a string using the platform default charset, then
        // parse it into StepInfo objects. The catch yields null when the asset cannot be opened or
        // read.
        if (type == 0) {
            //建立流程
            val strStepInfo = try {
                val inputStream: InputStream = assets.open("createAccWay.json")
                val size: Int = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                val defaultEncoding: Charset = Charset.defaultCharset() // 預設編碼方式
                String(buffer, defaultEncoding)
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }

            // The anonymous TypeToken subclass keeps the generic List<StepInfo> type at runtime,
            // so Gson builds StepInfo objects instead of untyped maps.
            val steps: List<StepInfo> = gson.fromJson(strStepInfo, object : TypeToken<List<StepInfo>>() {}.type)
            stepInfoList.addAll(steps)
        } else {
            //身分認證流程
            val strStepInfo = try {
                val inputStream: InputStream = assets.open("ideStep1Way.json")
                val size: Int = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                val defaultEncoding: Charset = Charset.defaultCharset() // 預設編碼方式
                String(buffer, defaultEncoding)
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }
            // parse data with gson
            val steps: List<StepInfo> = gson.fromJson(strStepInfo, object : TypeToken<List<StepInfo>>() {}.type)
            stepInfoList.addAll(steps)
        }


        // reset step-list info data
        stepInfoAdapter.steps.apply {
            // Clearing and then adding replaces the contents of the adapter's own list in place.
            // notifyDataSetChanged below then makes the RecyclerView rebind every row.
            clear()
            addAll(stepInfoList)
        }
        stepInfoAdapter.notifyDataSetChanged()

        /**---身分認證流程包含步驟1---**/
        findViewById<TextView>(ViewIds.ideStep2).visibility = if(type == 0) View.GONE else View.VISIBLE
        // The second step list belongs only to the identity-authentication flow, so it is hidden
        // in mode 0 even though its data stays loaded.
        findViewById<RecyclerView>(ViewIds.stepIdRecycler).visibility = if(type == 0) View.GONE else View.VISIBLE

        // reset scroller to first
        findViewById<RecyclerView>(ViewIds.stepRecycler).scrollToPosition(0)
        // Both lists jump back to the first step, so a reloaded list does not keep its old scroll
        // offset.
        findViewById<RecyclerView>(ViewIds.stepIdRecycler).scrollToPosition(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_func_teaching)

        // change status bar color
        val color = ContextCompat.getColor(this, R.color.orange)
        val decorView: View = window.decorView
        // API 30 and up requests dark status-bar icons through WindowInsetsController, and API 23
        // to 29 uses the systemUiVisibility flag. Below 23 only the colour is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Build.VERSION_CODES.R = Android 11
            decorView.windowInsetsController?.let {
                it.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Build.VERSION_CODES.M = Android 6.0
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The window has to draw system bar backgrounds for the statusBarColor assignment to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color

        val bundle = intent.extras
        // A missing "type" key falls back to DEFAULT_TYPE (0). The extras bundle itself is
        // asserted non-null.
        type = bundle!!.getInt("type", DEFAULT_TYPE)

        val stepLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.stepRecycler).layoutManager = stepLayoutManager
        stepInfoAdapter = StepAdapter(this, mutableListOf())
        findViewById<RecyclerView>(ViewIds.stepRecycler).adapter = stepInfoAdapter

        val stepIdLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.stepIdRecycler).layoutManager = stepIdLayoutManager
        stepIdAdapter = StepAdapter(this, mutableListOf())
        findViewById<RecyclerView>(ViewIds.stepIdRecycler).adapter = stepIdAdapter

        // json file reader
        val strStepIdInfo = try {
            val inputStream: InputStream = assets.open("ideStep2Way.json")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val defaultEncoding: Charset = Charset.defaultCharset() // 預設編碼方式
            String(buffer, defaultEncoding)
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
        // parse data with gson
        val stepsId: MutableList<StepInfo> = ArrayList()
        val stepListType = StepListType()
        // The target type here comes from StepListType instead of an inline TypeToken. The parsed
        // list is copied into stepsId before it reaches the adapter.
        val stepIdList: List<StepInfo> = gson.fromJson(strStepIdInfo, stepListType.type)
        stepsId.addAll(stepIdList)
        // reset step-list info data
        stepIdAdapter.steps.apply {
            clear()
            addAll(stepsId)
        }
        stepIdAdapter.notifyDataSetChanged()

        // This call comes after both adapters are assigned, because updateTypeViews writes to
        // stepInfoAdapter.
        updateTypeViews()

        // Each view gets its own listener instance, created with this activity and a distinct
        // index.
        findViewById<ConstraintLayout>(ViewIds.createAccBtn).setOnClickListener(TeachingClickListener(this, 0))
        findViewById<ConstraintLayout>(ViewIds.ideAuthBtn).setOnClickListener(TeachingClickListener(this, 1))
        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener(TeachingClickListener(this, 2))
    }
}
