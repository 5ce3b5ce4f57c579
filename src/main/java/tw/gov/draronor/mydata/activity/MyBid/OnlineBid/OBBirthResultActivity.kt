/*
 * Shows the receipt for a submitted online birthplace registration and routes the user back to the
 * MyBid main screen. onCreate reads the OBRegisterResult passed under "result", fills the result
 * fields, and opens a dialog that quotes the case ID. The finish button and the back key both
 * return to MyBidMainActivity and close this screen.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineBid

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.lanrovo.ResultClickListener

import text.StringUtils

import tw.gov.draronor.mydata.R.id as ViewIds

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.OBRegisterResult
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

/**
 * 線上申辦出生地登記 - 申辦成功結果頁
 */
class OBBirthResultActivity : AppCompatActivity() {

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Takes "" when the result has no case ID, so the dialog text never contains "null".
     */
    var caseId: String = ""
    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }

    fun getCachedView(id: Int): View? {
        // A missing id returns null without being cached.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ob_birth_result)

        // 第二個參數為點擊事件代碼
        (getCachedView(ViewIds.leftMenuBtn) as ImageView).setOnClickListener(ResultClickListener(this@OBBirthResultActivity, 0))
        (getCachedView(ViewIds.finishBtn) as TextView).setOnClickListener(ResultClickListener(this@OBBirthResultActivity, 1))

        val bundle = intent.extras
        // The intent must carry a Serializable under "result". Otherwise null is cast to the
        // non-null type and the cast throws.
        val data = bundle?.getSerializable("result") as OBRegisterResult

        this.caseId = if (data.caseId == null) "" else data.caseId!!

        (getCachedView(ViewIds.applyTypeNameTV) as TextView).text = data.applyTypeName
        (getCachedView(ViewIds.statusTV) as TextView).text = data.status
        (getCachedView(ViewIds.caseIdTV) as TextView).text = data.caseId
        (getCachedView(ViewIds.applyDateTV) as TextView).text = LoginHintHelper.formatRocDate(data.applyDate)
        (getCachedView(ViewIds.siteNameTV) as TextView).text = data.siteName
        (getCachedView(ViewIds.applyPersonIdTV) as TextView).text = data.applyPersonId

        // Each present number is added with a leading "/" before that first "/" is stripped. For
        // example, cell "0912" and land "02-1234" give "/0912/02-1234", shown as "0912/02-1234".
        // Land alone gives "/02-1234", shown as "02-1234".
        var phoneNumber = ""
        if (!TextUtils.isEmpty(data.applyCellPhone)) {
            phoneNumber = "/" + data.applyCellPhone
        }
        if (!TextUtils.isEmpty(data.applyLandPhone)) {
            phoneNumber += "/" + data.applyLandPhone
        }
        (getCachedView(ViewIds.userPhoneTV) as TextView).text = StringUtils.removePrefix(phoneNumber, "/")
        (getCachedView(ViewIds.applyEmailTV) as TextView).text = data.applyEmail

        // This notice opens each time onCreate runs.
        val dialog = CustomMsgDialog(this@OBBirthResultActivity)
        dialog.titleView.setText("提示")

        var content = "您申請的出生地登記，案件編號為"
        content += caseId
        content += "，已受理成功。 申請案件將進入審核階段，若戶籍員對您的申請資料有進一步確認之必要，將與您聯繫。 受理期間歡迎您至「線上申辦案件進度查詢」，查詢申請案件的辦理進度。戶政事務所完成案件處理時，將以Email電子郵件通知您。\n"
        dialog.contentView.setText(content)
        dialog.show()
    }

    fun navigateToMyBid() {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MyBidMainActivity in
        // the task, and finish() then closes this screen.
        val intent = Intent(this@OBBirthResultActivity, MyBidMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this@OBBirthResultActivity.startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        // Back goes to the MyBid main screen instead of returning to the input page. The default
        // super behaviour is not called.
        navigateToMyBid()
    }
}
