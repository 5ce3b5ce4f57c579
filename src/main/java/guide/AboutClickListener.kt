/*
 * Handles clicks on the about screen, with one listener per button whose fixed action code picks
 * what happens. Back closes the hosting AboutActivity. Three codes open the teaching, account
 * level and FAQ screens. The mail code composes a message to the consultation address, and any
 * other code opens a web page in a viewer app.
 */
package guide

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.about.AboutActivity
import tw.gov.draronor.mydata.activity.about.AccountLevelInfoActivity
import tw.gov.draronor.mydata.activity.about.CommonFAQActivity
import tw.gov.draronor.mydata.activity.about.FuncTeachingActivity

class AboutClickListener(
    private val activity: AboutActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            Action.BACK -> {
                activity.finish()
            }

            Action.INSTALL -> {
                activity.startActivity(
                    Intent(activity, FuncTeachingActivity::class.java).apply {
                        // Passes 0 under the key "type", the same value TeachingClickListener uses
                        // for its Android action.
                        putExtras(Bundle().apply { putInt("type", 0) })
                    }
                )
            }

            Action.ACCOUNT_LEVEL -> {
                activity.startActivity(Intent(activity, AccountLevelInfoActivity::class.java))
            }

            Action.COMMON_FAQ -> {
                activity.startActivity(Intent(activity, CommonFAQActivity::class.java))
            }

            Action.CONTACT_MAIL -> {
                try {
                    // ACTION_SENDTO with a mailto data URI offers only apps that handle mailto
                    // links; if none can, startActivity throws and the catch leaves the click with
                    // no effect.
                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:" + activity.getString(R.string.consultation_mail))
                        putExtra(Intent.EXTRA_EMAIL, activity.getString(R.string.consultation_mail))
                        putExtra(Intent.EXTRA_SUBJECT, "")
                    }
                    activity.startActivity(emailIntent)
                } catch (_: Exception) {
                }
            }

            else -> {
                val uri = Uri.parse("https://mail.example/chaspx/mail02.aspx?web=129")
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    object Action {
        const val BACK = 0
        const val INSTALL = 1
        const val ACCOUNT_LEVEL = 2
        const val COMMON_FAQ = 3
        const val CONTACT_MAIL = 4
    }
}
