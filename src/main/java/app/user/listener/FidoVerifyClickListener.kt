/*
 * One click-handler class serves several views of UserFidoVerifyActivity, and the action code
 * fixed at construction decides what a click does. CLOSE finishes the activity. PLAN_INFO opens an
 * info dialog whose link view gets a new listener of this class with TEACHING_POP. FIDO_AUTH shows
 * a spinner and requests a ticket for activity.personId, passing the reply to FidoTicketCallback.
 * Any other value, TEACHING_POP included, opens the teaching URL with ACTION_VIEW.
 */
package app.user.listener

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import app.common.CustomMsgDialog
import app.network.HttpClient
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.user.UserFidoVerifyActivity

class FidoVerifyClickListener(
    private val activity: UserFidoVerifyActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            CLOSE -> {
                activity.finish()
            }
            PLAN_INFO -> {
                val dialog = CustomMsgDialog(activity)
                dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                dialog.setContentText(activity.getString(R.string.fido_verify_info))
                val text = activity.getString(R.string.fido_register_use_info)
                // This re-enters the class: a click on the link reaches the else branch, because
                // TEACHING_POP has no case of its own.
                val teachingListener = FidoVerifyClickListener(activity, TEACHING_POP)
                dialog.middleLayout.visibility = View.VISIBLE
                dialog.linkView.visibility = View.VISIBLE
                dialog.linkView.text = text
                dialog.linkView.setOnClickListener(teachingListener)
                dialog.show()
            }
            FIDO_AUTH -> {
                val personId = activity.personId
                val loadingDialog = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.data_loading_string),
                    true,
                    false
                )
                val callback = FidoTicketCallback(loadingDialog, activity)
                val url =
                    "https://www.gateway.example/mydata-appGateway/app/fidoRequest/getFidoSpTicketAth"
                // personId must be set on the activity before this click, since a null throws
                // here.
                val dataObject = hashMapOf<String, String>("personId" to personId!!)
                HttpClient.sendRequest(activity, url, dataObject, callback)
            }
            else -> {
                val teachingUrl = activity.getString(R.string.fido_register_teaching_url)
                val uri: Uri = Uri.parse(teachingUrl)
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    companion object {
        const val CLOSE = 0
        const val PLAN_INFO = 1
        const val FIDO_AUTH = 2
        const val TEACHING_POP = 3
    }

}
