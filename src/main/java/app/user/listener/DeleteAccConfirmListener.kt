/*
 * Confirm-button handler for the delete-account dialog. It closes that dialog, then shows a
 * loading spinner that the user cannot cancel. It then posts personId, uuid and token to the
 * deactivation endpoint, with a DeleteAccCallback that receives the spinner and dismisses it when
 * the reply arrives.
 */
package app.user.listener

import android.app.ProgressDialog
import android.view.View
import app.common.CustomMsgDialog
import app.network.HttpClient
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.user.UserDelAccActivity

class DeleteAccConfirmListener(
    private val dialog: CustomMsgDialog,
    private val activity: UserDelAccActivity,
    private val uni: String,
    private val uuid: String,
    private val token: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        // The last two arguments are indeterminate true and cancelable false, so only
        // DeleteAccCallback closes this spinner.
        val loadingDialog = ProgressDialog.show(
            activity,
            "",
            activity.getString(R.string.data_loading_string),
            true,
            false
        )
        val callback = DeleteAccCallback(loadingDialog, activity)
        val url = "https://www.gateway.example/mydata-appGateway/app/account/doDeactivated"
        val dataObject = hashMapOf<String, String>(
            "personId" to uni,
            "uuid" to uuid,
            "token" to token
        )
        HttpClient.sendRequest(activity, url, dataObject, callback)
    }

}
