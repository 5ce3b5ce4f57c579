/*
 * Handles a click on HouseholdCerPrecautionActivity with a mode fixed at construction. The same
 * activity is both the context for the started Intent and the page that gets finished.
 */
package app.listener

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.HouseholdCerPrecautionActivity
import tw.gov.draronor.mydata.myBid.HouseholdCertificateActivity

/**
 * 模式0關閉頁面,其他模式開啟戶籍謄本頁面
 */
class PrecautionClickListener(val activity: HouseholdCerPrecautionActivity, val mode: Int): View.OnClickListener {
    override fun onClick(view: View) {
        when(mode){
            0 -> activity.finish()
            else -> {
                // The precaution page is not finished here, so going back returns to it.
                activity.startActivity(Intent(activity, HouseholdCertificateActivity::class.java))
            }
        }
    }

}
