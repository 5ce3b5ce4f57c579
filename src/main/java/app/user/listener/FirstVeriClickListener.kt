/*
 * Click handler for FirstVeriActivity, where the action code passed at construction picks the
 * behavior. CLOSE finishes the screen, and ACTION and SCAN_CODE both ask the activity for camera
 * permission. VERIFY needs a person ID and a non-empty verification field. With both, it shows a
 * spinner stored in activity.loadingPage and calls the presenter's verifyQrCode; otherwise it
 * shows a dialog naming the missing input. Any other code shows a help dialog whose underlined
 * bottom text gets a DialogActionListener.
 */
package app.user.listener

import android.app.ProgressDialog
import android.graphics.Paint
import android.os.Build
import android.view.View
import android.widget.EditText
import app.common.CustomMsgDialog
import app.common.DialogActionListener
import app.util.DialogHelper
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.user.FirstVeriActivity
import tw.gov.draronor.mydata.R.id as ViewIds

class FirstVeriClickListener(
    private val activity: FirstVeriActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            CLOSE -> {
                activity.finish()
            }
            ACTION -> {
                activity.requestCameraPermission()
            }
            SCAN_CODE -> {
                activity.requestCameraPermission()
            }
            VERIFY -> {
                val personId = activity.personId
                val message: String
                val dialog: CustomMsgDialog
                // The checks run in order: a missing person ID is reported before an empty
                // verification code, so only one message is shown.
                if (personId.isNullOrEmpty()) {
                    message = activity.getString(R.string.per_num_is_empty)
                    dialog = CustomMsgDialog(activity)
                } else {
                    val verificationLength =
                        DialogHelper.textLength(activity.findViewById<EditText>(ViewIds.verificationET))
                    // Only the length from DialogHelper.textLength is tested; the text sent in the
                    // request is read again from the same EditText.
                    if (verificationLength != 0) {
                        // The spinner is kept on the activity rather than in a local, so it stays
                        // reachable after this method returns.
                        activity.loadingPage =
                            ProgressDialog.show(
                                activity,
                                "",
                                activity.resources.getString(R.string.data_loading_string),
                                true,
                                false
                            )
                        // Build.BRAND, the device's brand string, is sent along with the code.
                        val phoneBrand = Build.BRAND
                        activity.presenter!!.verifyQrCode(
                            activity.personId!!,
                            activity.findViewById<EditText>(ViewIds.verificationET).text.toString(),
                            phoneBrand
                        )
                        // The return skips the shared dialog code below, where message and dialog
                        // would still be unassigned on this path.
                        return
                    } else {
                        message = activity.getString(R.string.input_auth)
                        dialog = CustomMsgDialog(activity)
                    }
                }
                dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                dialog.setContentText(message)
                dialog.show()
            }
            else -> {
                val dialog = CustomMsgDialog(activity)
                dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                dialog.setContentText(activity.getString(R.string.ide_content))
                val text = activity.getString(R.string.ide_tech)
                val teachingListener = DialogActionListener(6, activity, dialog)
                dialog.bottomLayout.visibility = View.VISIBLE
                dialog.bottomText.text = text
                // Assigning flags replaces every paint flag with the underline flag, rather than
                // adding the underline flag to the ones already set.
                dialog.bottomText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                dialog.bottomText.setOnClickListener(teachingListener)
                dialog.show()
            }
        }
    }

    companion object {
        const val CLOSE = 0
        const val ACTION = 1
        const val SCAN_CODE = 2
        const val VERIFY = 3
    }
}
