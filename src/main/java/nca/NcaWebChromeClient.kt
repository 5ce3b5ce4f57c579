/*
 * Handles new-window requests and JavaScript confirm dialogs for the WebView in NcaWebActivity.
 */
package nca

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.util.Log
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.nca.activity.NcaWebActivity

internal class NcaWebChromeClient(private val activity: NcaWebActivity) : WebChromeClient() {

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        // The hit test gives the URL of the link under the touch, if any, and that URL is opened
        // with an ACTION_VIEW intent. Returning false tells the WebView that no new window was
        // made.
        val result = view!!.hitTestResult
        val data = result.extra

        if (data != null) {
            val newIntent: Intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(data))

            view.context.startActivity(newIntent)
        }
        return false
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        // message must not be null, or the !! throws before any dialog appears.
        Log.e("test", message!!)
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogCustom)
        builder.setTitle(activity.getString(R.string.nca_question_title))
        builder.setMessage(message)
        // The dialog can't be closed without a button, so every confirm it shows ends in confirm()
        // or cancel() through DialogResultListener. Returning true tells the WebView that this
        // client handles the result.
        builder.setCancelable(false)
        builder.setPositiveButton(activity.getString(R.string.ok),
            DialogResultListener(result, 0))
        builder.setNegativeButton(activity.getString(R.string.cancel),
            DialogResultListener(result, 1))
        builder.show()
        return true
    }
}
