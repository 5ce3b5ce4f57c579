/*
 * Handles taps on NearRisMainActivity: BACK closes the activity, and every other action opens a
 * fixed web address in whichever app handles ACTION_VIEW.
 */
package app.handlers

import android.content.Intent
import android.net.Uri
import android.view.View
import tw.gov.draronor.mydata.activity.NearRisMainActivity

class NearRisClickListener(
    val activity: NearRisMainActivity,
    val action: Int
) : View.OnClickListener {

    companion object {
        private const val BACK = 0
    }

    override fun onClick(v: View?) {
        when (action) {
            BACK -> activity.finish()
            else -> activity.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    // startActivity throws ActivityNotFoundException if no app on the device can
                    // open this URI.
                    data = Uri.parse("https://www.draronor.gov.tw/info-officeContact/app/officeInfo/")
                }
            )
        }
    }
}
