/*
 * Switches the household certificate screen between its two tabs, or closes it, depending on the
 * action code. A tab switch replaces the fragment in fragmentContainer and restyles both tab
 * buttons. The activity's pageTitle records which tab is shown, so clicking the tab already shown
 * does nothing.
 */
package app.apply

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.myBid.HouseholdCertificateActivity

class HouseholdTabClickListener(
    private val activity: HouseholdCertificateActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            // Action 0 closes the screen.
            0 -> { activity.finish(); return }
            1 -> {
                // This guard stops a repeat click from replacing the form with a new fragment
                // instance that starts from its default state.
                if (activity.pageTitle != "HouseholdCertificateAllFragment") {
                    val fragmentManager = activity.supportFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    transaction.replace(ViewIds.fragmentContainer, CertificateApplyFragment())
                    transaction.commit()
                    // The selected tab gets the bg_tab drawable and dark text, and the other tab
                    // gets a white background and grey text.
                    activity.pageTitle = "HouseholdCertificateAllFragment"
                    (activity.findCachedViewById(ViewIds.certAllBtn) as RelativeLayout).setBackgroundResource(R.drawable.bg_tab)
                    (activity.findCachedViewById(ViewIds.certPartBtn) as RelativeLayout).setBackgroundColor(Color.parseColor("#ffffff"))
                    (activity.findCachedViewById(ViewIds.certAllTV) as TextView).setTextColor(Color.parseColor("#42210b"))
                    (activity.findCachedViewById(ViewIds.certPartTV) as TextView).setTextColor(Color.parseColor("#bebebe"))
                }
                return
            }
        }
        // Every action other than 0 and 1 opens IdCardPartFragment, with the same styling applied
        // the other way round.
        if (activity.pageTitle != "HouseholdCertificatePartFragment") {
            val fragmentManager = activity.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(ViewIds.fragmentContainer, IdCardPartFragment())
            transaction.commit()
            activity.pageTitle = "HouseholdCertificatePartFragment"
            (activity.findCachedViewById(ViewIds.certPartBtn) as RelativeLayout).setBackgroundResource(R.drawable.bg_tab)
            (activity.findCachedViewById(ViewIds.certAllBtn) as RelativeLayout).setBackgroundColor(Color.parseColor("#ffffff"))
            (activity.findCachedViewById(ViewIds.certPartTV) as TextView).setTextColor(Color.parseColor("#42210b"))
            (activity.findCachedViewById(ViewIds.certAllTV) as TextView).setTextColor(Color.parseColor("#bebebe"))
        }
    }
}
