/*
 * Shows the receipt for a submitted divorce registration, opened by OBDivorceInputActivity with an
 * OBRegisterResult under "result". onCreate copies the result's fields into the layout and joins
 * the phone numbers. It then opens a notice dialog that quotes caseId and says an email follows
 * once court mediation, settlement or final divorce reports are processed. The back arrow and
 * finish button get DivorceResultClickListener instances with codes 0 and 1. The system back key
 * goes through navigateToMain to MyBidMainActivity.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineBid

import tw.gov.draronor.mydata.R.id as ViewIds
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.lanrovo.DivorceResultClickListener
import text.StringUtils
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.OBRegisterResult
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

class OBDivorceResultActivity : AppCompatActivity() {
    /**
     * This code is given to the back arrow; the finish button uses the literal 1.
     */
    private val DEFAULT_FLAG = 0
    var caseId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ob_divorce_result)

        val ibBack = findViewById<ImageView>(ViewIds.leftMenuBtn)
        val finishBtn = findViewById<TextView>(ViewIds.finishBtn)

        ibBack.setOnClickListener(DivorceResultClickListener(this, DEFAULT_FLAG))
        finishBtn.setOnClickListener(DivorceResultClickListener(this, 1))

        val bundle = intent.extras
        // A missing "result" extra leaves a null that cannot be cast to the non-null type, so
        // onCreate throws.
        val obRegisterResult = bundle?.getSerializable("result") as OBRegisterResult
        // The Elvis default keeps "null" out of the dialog message. caseIdTV below shows the
        // unmodified value.
        caseId = obRegisterResult.caseId ?: ""

        val applyTypeNameTV = findViewById<TextView>(ViewIds.applyTypeNameTV)
        applyTypeNameTV.text = obRegisterResult.applyTypeName
        val statusTV = findViewById<TextView>(ViewIds.statusTV)
        statusTV.text = obRegisterResult.status
        val caseIdTV = findViewById<TextView>(ViewIds.caseIdTV)
        caseIdTV.text = obRegisterResult.caseId

        val applyDateTV = findViewById<TextView>(ViewIds.applyDateTV)
        // applyDate is reformatted by LoginHintHelper.formatRocDate before display.
        applyDateTV.text = LoginHintHelper.formatRocDate(obRegisterResult.applyDate)
        val siteNameTV = findViewById<TextView>(ViewIds.siteNameTV)
        siteNameTV.text = obRegisterResult.siteName

        val applyPersonIdTV = findViewById<TextView>(ViewIds.applyPersonIdTV)
        applyPersonIdTV.text = obRegisterResult.applyPersonId
        // Join the available phone numbers with "/" and drop the leading separator
        var userPhoneString = ""
        // Example: cell 0912 plus land 0223 give "/0912/0223", a cell phone alone gives "/0912",
        // and no phones give "".
        if(!TextUtils.isEmpty(obRegisterResult.applyCellPhone)){
            userPhoneString = "/" + obRegisterResult.applyCellPhone
        }
        if(!TextUtils.isEmpty(obRegisterResult.applyLandPhone)){
            userPhoneString += "/" + obRegisterResult.applyLandPhone
        }
        userPhoneString = StringUtils.removePrefix(userPhoneString, "/")
        val userPhoneTV = findViewById<TextView>(ViewIds.userPhoneTV)
        userPhoneTV.text = userPhoneString
        val applyEmailTV = findViewById<TextView>(ViewIds.applyEmailTV)
        applyEmailTV.text = obRegisterResult.applyEmail

        val dialog = CustomMsgDialog(this)
        dialog.titleView.text = "提示"
        // The notice concatenates the defaulted caseId into fixed text and ends with a newline.
        val content = "您申請的離婚登記，案件編號為" + caseId +
                "，已受理成功。 申請案件將進入審核階段，若戶籍員對您的申請資料有進一步確認之必要，將與您聯繫。 " +
                "受理期間歡迎您至「線上申辦案件進度查詢」，查詢申請案件的辦理進度。" +
                "戶政事務所收到法院調解、和解成立或裁判離婚確定之通報資料並完成案件處理時，將以Email電子郵件通知您。" +
                "\n"
        dialog.contentView.text = content
        dialog.show()
    }

    fun navigateToMain(){
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing MyBidMainActivity in the task
        // are cleared. finish() also closes this screen.
        val intent = Intent(this, MyBidMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        // The system back key is redirected instead of popping back to the input form.
        navigateToMain()
    }
}
