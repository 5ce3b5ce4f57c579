/*
 * Shows the signed-in user's military service record. onCreate sets the status bar and back
 * button, opens a loading dialog the user cannot cancel, and starts
 * MilitaryQueryCallback.queryMilitaryInfo with the first user's personId and the session uuid. The
 * activity passes itself to that callback as the MilitaryInfoView. Each of the three view methods
 * dismisses the loading dialog first, so the dialog must be assigned before the query starts.
 * showMilitaryInfo fills the text fields, hides optional rows whose values are blank, and for each
 * of three detail sections shows either a data button bound to the whole result or a no-data
 * button.
 */
package tw.gov.draronor.mydata.nca.activity.track

import bratavex.BrataVexMilitaryInfoClickListener
import bratavex.BrataVexMilitaryResultClickListener
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import app.view.MilitaryInfoView
import app.callback.GatewayClient
import app.account.MilitaryQueryCallback
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.nca.vo.MilitaryInfoResult

class BrataVexMilitaryInfoActivity : AppCompatActivity(), MilitaryInfoView {
    /**
     * Created in onCreate with this activity as its view and a new GatewayClient. It is lateinit,
     * so it cannot be used before onCreate runs.
     */
    private lateinit var militaryQuery: MilitaryQueryCallback


    /**
     * Assigned in onCreate before the query starts and dismissed by every view callback. A
     * callback that ran before the assignment would throw.
     */
    private lateinit var loadingPage: ProgressDialog

    //查詢結果
    @SuppressLint("SetTextI18n")
    override fun showMilitaryInfo(result: MilitaryInfoResult) {

        loadingPage.dismiss()//關閉progress dialog

        // This line sits outside the try block, so survey status is written before any optional
        // field. valueOrNone replaces null or blank text with the placeholder.
        this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.surveyStatusTV).text = valueOrNone(result.surveyStatus)

        try {

            // The whole lot-date row is shown only when the value has a non-whitespace character.
            // Null, empty or whitespace-only values such as "  " set the layout to GONE instead of
            // showing the placeholder.
            result.lotYyymmdd?.let {
                if (it.isNotEmpty() && it.trim().isNotEmpty()) {
                    this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.lotDateLayout).visibility = View.VISIBLE
                    this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.lotDateTV).text = LoginHintHelper.formatRocDate(result.lotYyymmdd)
                } else this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.lotDateLayout).visibility = View.GONE
            } ?: run {
                this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.lotDateLayout).visibility = View.GONE
            }

            this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.lotCodeTV).text = valueOrNone(result.lotCode)
            // The two parts (a missing one counts as empty) are joined before the blank check, so
            // the placeholder appears only when the joined text is blank.
            this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.branchLegionTV).text = valueOrNone(result.branch.orEmpty() + result.legion.orEmpty())
            this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.lotNoTV).text = valueOrNone(result.lotNo)
            // formatRocDate runs first, then valueOrNone checks its output, so the formatted text
            // decides whether the placeholder appears.
            this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.enlistDateTV).text = valueOrNone(LoginHintHelper.formatRocDate(result.enlistYyymmdd))
            // Code name and phase are joined in the same way as branch and legion. For example,
            // enlistCodeName "A" with a null enlistPhase gives "A".
            this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.enlistPhaseTV).text = valueOrNone(result.enlistCodeName.orEmpty() + result.enlistPhase.orEmpty())

            // Same show-or-hide rule as the lot date. The TextView receives the raw, untrimmed
            // unit name.
            result.troopUnitName?.let {
                if (it.isNotEmpty() && it.trim().isNotEmpty()) {
                    this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.troopUnitNameLayout).visibility = View.VISIBLE
                    this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.troopUnitNameTV).text = result.troopUnitName
                } else this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.troopUnitNameLayout).visibility = View.GONE
            } ?: run {
                this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.troopUnitNameLayout).visibility = View.GONE
            }

            // The place row follows the same rule: it is visible only for non-blank text and GONE
            // for null or blank.
            result.troopPlace?.let {
                if (it.isNotEmpty() && it.trim().isNotEmpty()) {
                    this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.troopUnitPlaceLayout).visibility = View.VISIBLE
                    this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.troopUnitPlaceTV).text = result.troopPlace
                } else this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.troopUnitPlaceLayout).visibility = View.GONE
            } ?: run {
                this@BrataVexMilitaryInfoActivity.findViewById<LinearLayout>(ViewIds.troopUnitPlaceLayout).visibility = View.GONE
            }

            // The recall date and phase reuse the enlist formatting on the M3 fields of the
            // result.
            this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.recallDateTV).text = valueOrNone(LoginHintHelper.formatRocDate(result.enlistYyymmddM3))
            this@BrataVexMilitaryInfoActivity.findViewById<TextView>(ViewIds.recallPhaseTV).text = valueOrNone(result.enlistCodeM3.orEmpty() + result.enlistPhaseM3.orEmpty())

            //體格資料
            val m4List = result.m4List
            // Exactly one of the two physical exam buttons ends up visible. A null or empty m4List
            // shows the no-data button; otherwise the data button gets a listener carrying the
            // whole result and section 0.
            if (m4List.isNullOrEmpty()) {
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.physicalExamBtn).visibility = View.GONE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.physicalExamNoDataBtn).visibility = View.VISIBLE
                // The no-data buttons pass 1, 2 and 3 to BrataVexMilitaryInfoClickListener, one
                // per section, while the back button in onCreate passes 0.
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.physicalExamNoDataBtn).setOnClickListener(BrataVexMilitaryInfoClickListener(this, 1))
            } else {
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.physicalExamBtn).visibility = View.VISIBLE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.physicalExamNoDataBtn).visibility = View.GONE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.physicalExamBtn).setOnClickListener(BrataVexMilitaryResultClickListener(this, result, 0))
            }

            //緩徵、免徵資料
            val txCode019List = result.txCode019List
            val txCode674List = result.txCode674List
            val txCode675List = result.txCode675List
            // The deferment section counts as empty only when all three lists are null or empty. A
            // single non-empty list, for example txCode674List with one entry, is enough to show
            // the data button for section 1.
            if (txCode019List.isNullOrEmpty() && txCode674List.isNullOrEmpty() && txCode675List.isNullOrEmpty()) {
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.defermentStatusBtn).visibility = View.GONE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.defermentStatusNoDataBtn).visibility = View.VISIBLE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.defermentStatusNoDataBtn).setOnClickListener(BrataVexMilitaryInfoClickListener(this, 2))
            } else {
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.defermentStatusBtn).visibility = View.VISIBLE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.defermentStatusNoDataBtn).visibility = View.GONE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.defermentStatusBtn).setOnClickListener(BrataVexMilitaryResultClickListener(this, result, 1))
            }

            //入營緩徵資料
            val txCode673List = result.txCode673List
            // Only txCode673List decides the enlist delay buttons, and its data button is bound to
            // section 2.
            if (txCode673List.isNullOrEmpty()) {
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.enlistDelayBtn).visibility = View.GONE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.enlistDelayNoDataBtn).visibility = View.VISIBLE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.enlistDelayNoDataBtn).setOnClickListener(BrataVexMilitaryInfoClickListener(this, 3))
            } else {
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.enlistDelayBtn).visibility = View.VISIBLE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.enlistDelayNoDataBtn).visibility = View.GONE
                this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.enlistDelayBtn).setOnClickListener(BrataVexMilitaryResultClickListener(this, result, 2))
            }

        } catch (e: Exception) {
        }

    }

    //登入逾時
    override fun showLoginExpired(message: String) {
        // The dialog shows fixed timeout text, and the message argument is not displayed. The
        // confirm button is handled by LoginRedirectListener.
        this.loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        //註冊按鈕動作
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }

    /**
     * Closes the loading dialog and shows the given message under the shared dialog title. Fields
     * already on screen are left as they are.
     */
    override fun showError(message: String) {
        this.loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }



    //初始化頁面
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nca_track_military_info)

        // Clearing the translucent-status flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are
        // both required for the statusBarColor set below to take effect.
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明狀態列
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS // draw全螢幕
        );
        // 設定狀態列顏色
        this.window.statusBarColor =
            ContextCompat.getColor(this, R.color.color_nca_main);
        //左回上一頁
        this@BrataVexMilitaryInfoActivity.findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(BrataVexMilitaryInfoClickListener(this, 0))

        //初始化類別
        militaryQuery = MilitaryQueryCallback(this, GatewayClient(this))

        // Indeterminate is true and cancelable is false, so only a view callback closes this
        // dialog. It is created before the query, which reads userList[0], so the application's
        // user list must not be empty.
        this.loadingPage = ProgressDialog.show(
            this@BrataVexMilitaryInfoActivity,
            "",
            this@BrataVexMilitaryInfoActivity.resources.getString(R.string.data_loading_string),
            true,
            false
        )


        //取登入者資料
        val userList = (this.application as StartApplication).userList

        //取token uuid
        val uuid = SessionPrefs.instance.uuid //token


        //查詢兵役資料
        militaryQuery.queryMilitaryInfo(userList[0].personId, uuid)

    }

    /**
     * Returns the argument untrimmed when it has any non-whitespace character. For example, " a "
     * stays " a ", while " " or null gives the placeholder.
     */
    private companion object {
        /**
         * 若值為 null、空字串或僅含空白，顯示「無」。
         */
        private fun valueOrNone(value: String?): String =
            if (value.isNullOrEmpty() || value.trim().isEmpty()) "\u7121"
            else value
    }
}
