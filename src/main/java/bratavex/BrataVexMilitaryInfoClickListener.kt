/*
 * Routes clicks on the military info screen by an action code fixed at construction. 0 finishes
 * the activity. 1, 2 and any other value open the physical exam, deferment status or enlist delay
 * screen respectively.
 */
package bratavex

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.nca.activity.track.BrataVexDefermentStatusActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexEnlistDelayActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexMilitaryInfoActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexPhysicalExamActivity

class BrataVexMilitaryInfoClickListener(activity: BrataVexMilitaryInfoActivity, action: Int) :
    View.OnClickListener {
    val action: Int
    val activity: BrataVexMilitaryInfoActivity
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                val intent = Intent(activity, BrataVexPhysicalExamActivity::class.java)
                // Each detail screen gets only the boolean extra "noData" set to true, while the
                // result listener's branches send lists.
                intent.putExtra("noData", true)
                activity.startActivity(intent)
            }
            2 -> {
                val intent = Intent(activity, BrataVexDefermentStatusActivity::class.java)
                intent.putExtra("noData", true)
                activity.startActivity(intent)
            }
            else -> {
                val intent = Intent(activity, BrataVexEnlistDelayActivity::class.java)
                intent.putExtra("noData", true)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Both values are fixed once here and never reassigned.
     */
    init {
        this.action = action
        this.activity = activity
    }
}
