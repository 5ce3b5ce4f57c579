/*
 * Handles the JSON reply to a request made from UserFidoVerifyActivity; both callbacks dismiss the
 * loading dialog first. onSuccess parses UserFidoResult. On TX-D006-S it logs the application out,
 * shows a toast asking for a new login, returns to MainMenuActivity and finishes the verify
 * screen. Any other code shows the server's message in a dialog, and onError shows the busy text.
 */
package app.user.listener

import android.app.ProgressDialog
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.common.CustomMsgDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.network.HttpClient
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MainMenuActivity
import tw.gov.draronor.mydata.activity.user.UserFidoVerifyActivity
import tw.gov.draronor.mydata.activity.user.model.UserFidoResult

class FidoResultCallback(
    private val dialog: ProgressDialog,
    private val activity: UserFidoVerifyActivity
) : HttpClient.ResultListener {

    override fun onSuccess(result: String?) {
        dialog.dismiss()
        Log.e("result", result!!)
        val info = Gson().fromJson<UserFidoResult>(result, object : TypeToken<UserFidoResult>() {}.type)
        val code = info.code!!
        Log.e("code", code)
        // Logout comes before navigation, so the session is already cleared when MainMenuActivity
        // is started.
        if (code == "TX-D006-S") {
            val application = activity.application as StartApplication
            application.logout()
            Toast.makeText(activity, activity.getString(R.string.auth_success_ple_re_login), Toast.LENGTH_SHORT).show()
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainMenuActivity in the task forward and
            // finishes the activities above it. finish() below also closes this screen.
            val intent = Intent(activity, MainMenuActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity.finish()
        } else {
            val messageDialog = CustomMsgDialog(activity)
            messageDialog.setTitleText(activity.getString(R.string.dialog_title_string))
            // Every code other than TX-D006-S relies on the server's message, which must be
            // non-null here.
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
