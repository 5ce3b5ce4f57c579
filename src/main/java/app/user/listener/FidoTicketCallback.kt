/*
 * Turns a ticket reply into a hand-off to an external handler for a URL. onSuccess parses
 * UserGetSpTicketInfo. On code "0" it builds a URL from the fido_url resource, the sp_ticket and a
 * Base64-encoded return URL and return value. It starts an intent carrying that URL and finishes
 * UserFidoVerifyActivity. If starting the intent throws, a not_install_verify dialog is shown
 * instead. Other codes show the server's message, and onError shows the busy text.
 */
package app.user.listener

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log
import app.common.CustomMsgDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.network.HttpClient
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.user.UserFidoVerifyActivity
import tw.gov.draronor.mydata.activity.user.model.UserGetSpTicketInfo

class FidoTicketCallback(
    private val dialog: ProgressDialog,
    private val activity: UserFidoVerifyActivity
) : HttpClient.ResultListener {

    override fun onSuccess(result: String?) {
        dialog.dismiss()
        Log.e("result", result!!)
        val type = object : TypeToken<UserGetSpTicketInfo>() {}.type
        val info = Gson().fromJson<UserGetSpTicketInfo>(result, type)
        val code = info.code!!
        Log.e("code", code)
        // Here the success value is the string "0", not a TX-style code as in the other callbacks.
        if (code == "0") {
            try {
                val intent = Intent()
                val fidoUrl = activity.getString(R.string.fido_url)
                val returnUrl = "tobeopenbymoica://start_mainactivity/homepage"
                val base64ReturnUrl = String(
                    Base64.encode(returnUrl.toByteArray(), Base64.DEFAULT))
                val returnVal = ""
                val base64ReturnVal = String(
                    Base64.encode(returnVal.toByteArray(), Base64.DEFAULT))
                // The query string carries three values: sp_ticket as received, and rtn_url and
                // rtn_val in Base64, URL-encoded so their newline, plus and slash arrive intact.
                val url = fidoUrl + "?sp_ticket=" + info.sp_ticket + "&rtn_url=" + Uri.encode(base64ReturnUrl) + "&rtn_val=" + Uri.encode(base64ReturnVal)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                val uri: Uri = Uri.parse(url)
                // Only the path part of the URI is logged; the query with the ticket is not
                // included.
                Log.e("url", uri.path!!)
                intent.data = uri
                // startActivity throws ActivityNotFoundException when nothing can handle the
                // intent. The catch below turns that into the not-installed dialog, and finish()
                // is then skipped, so the user stays on this screen.
                activity.startActivity(intent)
                activity.finish()
            } catch (e: Exception) {
                val errorDialog = CustomMsgDialog(activity)
                errorDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                errorDialog.setContentText(activity.getString(R.string.not_install_verify))
                errorDialog.show()
            }


        } else {
            val messageDialog = CustomMsgDialog(activity)
            messageDialog.setTitleText(activity.getString(R.string.dialog_title_string))
            // Non-zero codes rely on the server's message, which must be non-null.
            val message = info.message!!
            messageDialog.setContentText(message)
            messageDialog.show()
        }
    }

    override fun onError(result: String?) {
        dialog.dismiss()
        Log.e("result", result)
        val message = activity.getString(R.string.system_busy)
        CustomMsgDialog(activity).apply {
            setTitleText(activity.getString(R.string.dialog_title_string))
            setContentText(message)
            show()
        }
    }

}
