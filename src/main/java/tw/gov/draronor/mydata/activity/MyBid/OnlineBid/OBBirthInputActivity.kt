/*
 * Collects the applicant's details for an online birthplace registration and forwards the
 * registration outcome. onCreate loads the layout, binds click listeners carrying event codes 0 to
 * 4, and pre-fills the ID, phone and email fields from the first entry of the application's
 * userList. The IObRegisterView callbacks each dismiss loadingDialog first. A session timeout
 * shows a re-login dialog, an error shows its message, and success opens OBBirthResultActivity
 * with the result.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineBid

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.account.RisApiPresenter
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import app.lanrovo.BirthInputClickListener

import tw.gov.draronor.mydata.R.id as ViewIds

import view.IObRegisterView

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.OBRegisterResult

/**
 * 線上申辦出生地登記 - 申請資料填寫頁
 */
class OBBirthInputActivity : AppCompatActivity(), IObRegisterView {

    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
    var presenter: RisApiPresenter? = null
    /**
     * Each presenter callback below dismisses this first, so it must be assigned before any
     * callback arrives; reading a lateinit property before assignment throws.
     */
    lateinit var loadingDialog: ProgressDialog
    /**
     * Holds views already found by getCachedView, keyed by view id.
     */
    val viewCache = mutableMapOf<Int, View>()

    var selectedCode: String = "0"
    /**
     * The message argument is ignored, and the dialog always shows the fixed timeout text. Its
     * confirm action is handed to LoginRedirectListener with this dialog and code 0.
     */
    override fun onSessionExpired(message: String) {
        loadingDialog.dismiss()
        val dialog = CustomMsgDialog(this@OBBirthInputActivity)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }

    override fun showError(message: String) {
        loadingDialog.dismiss()
        val dialog = CustomMsgDialog(this@OBBirthInputActivity)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }

    /**
     * The "result" key must match the key OBBirthResultActivity reads, or that screen cannot find
     * the data.
     */
    override fun onRegisterSuccess(result: OBRegisterResult) {
        loadingDialog.dismiss()
        val intent = Intent(this@OBBirthInputActivity, OBBirthResultActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("result", result)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun getCachedView(id: Int): View? {
        // When findViewById yields null, the non-local return exits before getOrPut stores
        // anything. A missing id therefore returns null and is searched again on the next call.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any getCachedView call and must contain every id cast
        // below, because a null result fails the non-null cast.
        setContentView(R.layout.activity_ob_birth_input)

        // 第二個參數為點擊事件代碼
        (getCachedView(ViewIds.leftMenuBtn) as ImageView).setOnClickListener(BirthInputClickListener(this@OBBirthInputActivity, 0))
        (getCachedView(ViewIds.cancelBtn) as TextView).setOnClickListener(BirthInputClickListener(this@OBBirthInputActivity, 1))
        (getCachedView(ViewIds.phoneAlertBtn) as ImageView).setOnClickListener(BirthInputClickListener(this@OBBirthInputActivity, 2))
        (getCachedView(ViewIds.birthLocPickerBtn) as TextView).setOnClickListener(BirthInputClickListener(this@OBBirthInputActivity, 3))

        (getCachedView(ViewIds.uniET) as android.widget.EditText).filters = arrayOf<android.text.InputFilter>(
            android.text.InputFilter.AllCaps(),
            android.text.InputFilter.LengthFilter(10)
        )

        (getCachedView(ViewIds.submitBtn) as TextView).setOnClickListener(
            BirthInputClickListener(this@OBBirthInputActivity, 4)
        )

        val app = application as StartApplication
        // userList must hold at least one entry, since index 0 is read. The ID field takes
        // personId and is then disabled and greyed. Its filters force upper case and cap it at 10
        // characters. A null phone or email becomes an empty string.
        val userList = app.userList
        (getCachedView(ViewIds.uniET) as android.widget.EditText).setText(userList[0].personId)
        (getCachedView(ViewIds.uniET) as android.widget.EditText).isEnabled = false
        (getCachedView(ViewIds.uniET) as android.widget.EditText).setTextColor(android.graphics.Color.parseColor("#b3b3b3"))
        (getCachedView(ViewIds.cellphoneET) as android.widget.EditText).setText(if (userList[0].phone == null) "" else userList[0].phone)
        (getCachedView(ViewIds.mailET) as android.widget.EditText).setText(if (userList[0].eMail == null) "" else userList[0].eMail)
    }
}
