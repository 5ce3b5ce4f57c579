/*
 * Handles the server reply to the delete-account request that DeleteAccConfirmListener sends, and
 * owns the loading dialog that listener opened. Both callbacks dismiss that dialog first, then
 * show a CustomMsgDialog. onSuccess parses the JSON into UserDeleteAccInfo and branches on its
 * code. TX-D003-S wipes the stored session keys, the analytics store and the application login,
 * then reports success. TX-D169-E shows the server's own message. AW-0699-E shows a separate
 * dialog that leads to LoginRedirectListener. Any other code, like onError, shows the generic busy
 * text.
 */
package app.user.listener

import analytics.Analytics
import android.app.ProgressDialog
import android.util.Log
import app.common.CustomMsgDialog
import app.common.DialogActionListener
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.network.HttpClient
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.user.UserDelAccActivity
import tw.gov.draronor.mydata.activity.user.model.UserDeleteAccInfo

class DeleteAccCallback(
    private val dialog: ProgressDialog,
    private val activity: UserDelAccActivity
) : HttpClient.ResultListener {

    override fun onSuccess(result: String?) {
        dialog.dismiss()
        Log.e("result", result!!)
        val info = Gson().fromJson<UserDeleteAccInfo>(result, object : TypeToken<UserDeleteAccInfo>() {}.type)
        val code = info.code
        val messageDialog = CustomMsgDialog(activity)
        messageDialog.setTitleText(activity.getString(R.string.dialog_title_string))
        // Only this branch wires the confirm button, to a DialogActionListener; the other branches
        // set no confirm listener.
        if (code!! == "TX-D003-S") {
            val clickAction =
                DialogActionListener(7, messageDialog, activity)
            // Clear the stored login, account and counter data
            val session = SessionPrefs.instance
            // Fifteen keys are removed, each with its own edit().apply(). Because apply changes
            // the in-memory prefs at once and writes to disk in the background, the order of these
            // removals does not matter.
            session.prefs.edit().remove("SETTING_BIO").apply()
            session.prefs.edit().remove("HGALERLIAQWLIWA").apply()
            session.prefs.edit().remove("LGARIHBIUGLIAWRIARELUUR").apply()
            session.prefs.edit().remove("LOGIN_TOKEN_CODE").apply()
            session.prefs.edit().remove("ds1ADFrdJIyKmCkllAjAC").apply()
            session.prefs.edit().remove("PLMjuyhaKuAdcah").apply()
            session.prefs.edit().remove("ke20ejoDewieoCkllAjAC").apply()
            session.prefs.edit().remove("gserhguherglug").apply()
            session.prefs.edit().remove("PO2823ldkf35354ewndcah").apply()
            session.prefs.edit().remove("qweuGDSDpwqdWmCkllAjAC").apply()
            session.prefs.edit().remove("COUNT_UNREAD").apply()
            session.prefs.edit().remove("COUNT_RIS_UNREAD").apply()
            session.prefs.edit().remove("COUNT_NCA_UNREAD").apply()
            session.prefs.edit().remove("REMEMBER_UNI").apply()
            session.prefs.edit().remove("REMEMBER_ACC").apply()
            // Clears the analytics tracker's store as part of the same wipe as the prefs above.
            Analytics.getInstance().tracker.store.clear()
            val application = activity.application as StartApplication
            // logout runs before the dialog is shown, so the application has already left its
            // logged-in state when the success text appears.
            application.logout()
            messageDialog.setContentText(activity.getString(R.string.del_acc_success))
            messageDialog.setConfirmListener(clickAction)
        } else if(code == "TX-D169-E"){
            // Only this error code shows the server-supplied text, and the message field must be
            // present because !! throws on null.
            val message = info.message!!
            messageDialog.setContentText(message)
        }else if(code == "AW-0699-E"){
            // This branch builds its own dialog with hard-coded title and text instead of
            // messageDialog. Its confirm hands control to LoginRedirectListener, and the return
            // keeps messageDialog from ever being shown.
            val timeoutDialog = CustomMsgDialog(activity)
            timeoutDialog.setTitleText("提示")
            timeoutDialog.setContentText( "登入逾時，請重新登入")
            timeoutDialog.setConfirmListener(LoginRedirectListener(activity, timeoutDialog, 0) )
            timeoutDialog.show()
            return
        }
        else {
            val message = activity.getString(R.string.system_busy)
            messageDialog.setContentText(message)
        }
        messageDialog.show()
    }

    /**
     * Covers a failed request: it shows the same busy message as an unknown code, with no confirm
     * listener.
     */
    override fun onError(result: String?) {
        dialog.dismiss()
        Log.e("result", result)
        val message = activity.getString(R.string.system_busy)
        val messageDialog = CustomMsgDialog(activity)
        messageDialog.setTitleText(activity.getString(R.string.dialog_title_string))
        messageDialog.setContentText(message)
        messageDialog.show()
    }

}
