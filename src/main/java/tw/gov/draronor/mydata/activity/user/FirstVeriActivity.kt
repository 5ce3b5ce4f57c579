/*
 * Verifies a user's identity by scanning a code. When the camera base class reports permission,
 * onCameraPermissionGranted launches the zxing scanner. onActivityResult takes the scanned text
 * and keeps the piece after "=" as an auth code. It sends that code, the intent's personId and the
 * device brand to AccountPresenter.verifyQrCode. The presenter answers through the FirstVeriView
 * methods onVerifySuccess or showError, and both of them dismiss the loading dialog opened just
 * before the request.
 */
package tw.gov.draronor.mydata.activity.user

import tw.gov.draronor.mydata.R.id as ViewIds
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.callback.AccountGateway
import app.common.CustomMsgDialog
import app.user.listener.FirstVeriClickListener
import com.journeyapps.barcodescanner.CaptureActivity
import text.StringUtils
import app.account.AccountPresenter
import app.view.FirstVeriView
import tw.gov.draronor.mydata.BaseCameraActivity
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MainMenuActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

class FirstVeriActivity : BaseCameraActivity(), FirstVeriView {
    /**
     * Created in onCreate with this activity as both its gateway context and its view, and later
     * used with !!.
     */
    var presenter: AccountPresenter? = null
    /**
     * Assigned only just before verifyQrCode is called. If onVerifySuccess or showError ran
     * without a prior request, they would touch an uninitialized lateinit.
     */
    lateinit var loadingPage: ProgressDialog
    /**
     * Read from the launching intent's "personId" extra. A null or empty value stops verification
     * before any request is made.
     */
    var personId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_verification)
        // change status bar color
        (application as StartApplication).applyStatusBarStyle(window)

        personId = intent.getStringExtra("personId")

        presenter = AccountPresenter(this, AccountGateway(this))
        // The five clickable views share one listener class, each created with its own index from
        // 0 to 4.
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(FirstVeriClickListener(this, 0))
        findViewById<ImageView>(ViewIds.scanQrcodeBtn).setOnClickListener(FirstVeriClickListener(this, 1))
        findViewById<TextView>(ViewIds.scanQrcodeTextBtn).setOnClickListener(FirstVeriClickListener(this, 2))
        findViewById<TextView>(ViewIds.verificationBtn).setOnClickListener(FirstVeriClickListener(this, 3))
        findViewById<ImageView>(ViewIds.scanAlertBtn).setOnClickListener(FirstVeriClickListener(this, 4))
    }

    fun showErrorDialog(message: String) {
        // show error dialog
        val customMsgDialog = CustomMsgDialog(this)
        customMsgDialog.titleView.text = getString(R.string.dialog_title_string)
        customMsgDialog.contentView.text = message
        customMsgDialog.show()
    }

    /**
     * Starts the zxing scanner once camera permission is granted: all barcode formats, the scan
     * prompt, camera 0, no beep.
     */
    override fun onCameraPermissionGranted() {
        // callback when Camera permission granted.
        val scanOptions = IntentIntegrator(this)
        // Accepts every barcode format the library supports, not only QR codes.
        scanOptions.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
        val prompt = getString(R.string.qr_code_scan)
        if (prompt != null) {
            scanOptions.setPrompt(prompt)
        }
        scanOptions.setCameraId(0)
        scanOptions.setBeepEnabled(false)
        // Uses the library's stock CaptureActivity as the camera screen.
        scanOptions.setCaptureActivity(CaptureActivity::class.java)
        // scanner request code
        scanOptions.setRequestCode(IntentIntegrator.REQUEST_CODE)
        // The scan result comes back through onActivityResult with IntentIntegrator.REQUEST_CODE.
        scanOptions.initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 取得掃描條碼結果
        var result: IntentResult? = null
        // REQUEST_CODE must match the request code passed to startActivityForResult above.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            result = IntentIntegrator.parseActivityResult(resultCode, data)
        }
        // result is only non-null for the scanner request code. Other codes were handed to the
        // parent above.
        result?.let {
            // Null contents means the scanner returned without data, as when the user backs out of
            // it.
            if (it.contents == null) {
                // 無內容，顯示提示訊息
                val message = getString(R.string.scan_cancel)
                showErrorDialog(message)
            } else {
                var contents: String? = it.contents
                // 計算認證碼
                val parts = StringUtils.split(contents, arrayOf("="))
                if (parts.isEmpty() || parts.size < 2) {
                    val customMsgDialog = CustomMsgDialog(this)
                    customMsgDialog.titleView.text = getString(R.string.dialog_title_string)
                    customMsgDialog.contentView.text = getString(R.string.invalid_auth_code)
                    customMsgDialog.show()
                    return
                }
                // 不可為空統編
                if (personId == null || personId!!.isEmpty()) {
                    val message = getString(R.string.per_num_is_empty)
                    showErrorDialog(message)
                    return
                }
                // 顯示等待動畫
                loadingPage = ProgressDialog.show(this, "", this.resources.getString(R.string.data_loading_string), true, false)
                // The device brand travels with the id and code in the verification request.
                val brand = android.os.Build.BRAND
                val authCode = parts[1]
                presenter!!.verifyQrCode(personId!!, authCode, brand)
            }
        }
    }

    override fun onVerifySuccess(msg: String?) {
        // The session is logged out before navigating, so the user must sign in again, as the
        // toast says.
        loadingPage.dismiss()
        (application as StartApplication).logout()
        Toast.makeText(this, getString(R.string.auth_success_ple_re_login), Toast.LENGTH_SHORT).show()
        // go to main page
        startActivity(Intent(this, MainMenuActivity::class.java).apply {
            // CLEAR_TOP removes any activities above an existing MainMenuActivity in the task, and
            // finish() then closes this screen as well.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        finish()
    }

    override fun showError(msg: String?) {
        loadingPage.dismiss()
        val customMsgDialog = CustomMsgDialog(this)
        // Unlike showErrorDialog, this also dismisses the loading dialog and sets its text through
        // setter methods. msg may be null.
        customMsgDialog.setTitleText(getString(R.string.dialog_title_string))
        customMsgDialog.setContentText(msg)
        customMsgDialog.show()
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
