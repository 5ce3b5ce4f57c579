/*
 * Handles settings screen taps: index 0 closes the activity, and any other index shows a message
 * dialog with the login setting info text, with no button listeners set here.
 */
package app.handlers

import android.view.View

import app.common.CustomMsgDialog
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.SettingActivity

class SettingClickListener(
    private val activity: SettingActivity,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                activity.finish()
            }
            else -> {
                val content = activity.getString(R.string.login_setting_info)
                val dialog = CustomMsgDialog(activity)
                dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                dialog.setContentText(content)
                dialog.show()
            }
        }
    }
}
