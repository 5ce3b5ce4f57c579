/*
 * Posted runnable that scrolls the main menu's scroll view once a section has been expanded. The
 * online bid mode scrolls to the bottom, the online reservation mode to the top of its button, and
 * any other mode to the residence permit button.
 */
package app.apply

import android.widget.LinearLayout
import android.widget.ScrollView
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

class ScrollRunnable(private val activity: MyBidMainActivity,
                     private val mode: Int) : Runnable {

    companion object{
        const val MODE_ONLINE_RESERVATION = 0
        const val MODE_ONLINE_BID = 1
        const val MODE_RESIDENCE_PERMIT = 2
    }

    override fun run() {
        when(mode){
            MODE_ONLINE_BID ->{
                (activity.findCachedViewById(ViewIds.scrollView) as ScrollView).fullScroll(ScrollView.FOCUS_DOWN)
            }
            // top is measured within the button's parent layout.
            MODE_ONLINE_RESERVATION ->{
                (activity.findCachedViewById(ViewIds.scrollView) as ScrollView).smoothScrollTo(0,(activity.findCachedViewById(ViewIds.onlineReservationBtn) as LinearLayout).top)
            }
            else ->{
                (activity.findCachedViewById(ViewIds.scrollView) as ScrollView).smoothScrollTo(0,(activity.findCachedViewById(ViewIds.residencePermitBtn) as LinearLayout).top)
            }

        }

    }
}
