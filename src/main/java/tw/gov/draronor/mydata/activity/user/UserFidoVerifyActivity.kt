/*
 * Runs FIDO identity verification, both on a normal launch and when reopened with a URI whose
 * query carries sp_ticket, error_code and error_message. With no intent data it only styles the
 * status bar and wires up its buttons. When error_code equals "0", it posts the stored personId
 * and the ticket to the verification endpoint through HttpClient and leaves the loading dialog to
 * FidoResultCallback. Otherwise it shows the returned error message, or a default failure text, in
 * a dialog.
 */
package tw.gov.draronor.mydata.activity.user

import tw.gov.draronor.mydata.R.id as ViewIds
import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.CustomMsgDialog
import app.common.KeyStoreCipher
import app.user.listener.FidoResultCallback
import app.user.listener.FidoVerifyClickListener
import text.StringUtils
import app.network.HttpClient
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import tw.gov.draronor.mydata.R
import androidx.core.content.ContextCompat

class UserFidoVerifyActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INT : Int = 0
    }

    /**
     * Filled in onCreate from KeyStoreCipher.decrypt and sent as the personId form field.
     */
    var personId : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_fido_verify)
        // change status bar color
        val color = ContextCompat.getColor(this, R.color.orange)
        val decorView: View = window.decorView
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
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color

        // personId
        personId = KeyStoreCipher.decrypt("gserhguherglug")

        // tips
        findViewById<TextView>(ViewIds.content).movementMethod = LinkMovementMethod.getInstance()

        // Title
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(FidoVerifyClickListener(this, 0))
        // The three views share one listener class, distinguished only by the index passed in.
        findViewById<ImageView>(ViewIds.infoBtn).setOnClickListener(FidoVerifyClickListener(this, 1))
        // Button
        findViewById<TextView>(ViewIds.verifyBtn).setOnClickListener(FidoVerifyClickListener(this, 2))

        // intent.data is null on a normal launch, so this block runs only when the activity is
        // opened through a URI.
        intent.data?.let {
            val isFidoVerificationSuccess: Boolean
            val spTicketResult = it.getQueryParameter("sp_ticket")
            val rtnVal = it.getQueryParameter("rtn_val")
            val errorCode = it.getQueryParameter("error_code")
            val errorMessage = it.getQueryParameter("error_message")

            // Success means error_code equals the string "0". Any other code takes the error
            // branch, even when an sp_ticket is present.
            isFidoVerificationSuccess = StringUtils.equals(errorCode, "0", false)
            if (isFidoVerificationSuccess) {
                // Logs only the ticket length (null when a successful return carries no sp_ticket).
                Log.e("ticket", "sp_ticket length " + spTicketResult?.length)

                // verifying...

                val loadingDialog = ProgressDialog.show(
                    this,
                    "",
                    this.getString(R.string.data_loading_string),
                    true,
                    false
                )
                // This method keeps no reference to the non-cancelable dialog, so the callback is
                // the only thing that can dismiss it.
                val callback = FidoResultCallback(loadingDialog, this)

                // Create a new HashMap
                val params = HashMap<String, String?>()
                // spTicketStr is null when the return URI has no sp_ticket query parameter.
                params["personId"] = personId
                params["spTicketStr"] = spTicketResult

                // The endpoint is fixed and is posted to directly from this activity, with the
                // callback handling the response.
                val URL = "https://www.draronor.gov.tw/mydata-appGateway/app/fidoRequest/doVerifyIdentityByFIDO"
                // post to API
                HttpClient.post(this, URL, params, callback)
            } else {
                // error dialog
                var message = if (TextUtils.isEmpty(errorMessage) || errorMessage == "null") this.getString(R.string.fido_verify_fail) else errorMessage
                // getQueryParameter has already URL-decoded the message.

                val customMsgDialog = CustomMsgDialog(this)
                customMsgDialog.setTitleText(getString(R.string.dialog_title_string))
                customMsgDialog.setContentText(message)
                customMsgDialog.show()
            }
        }
    }
}
