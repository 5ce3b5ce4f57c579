/*
 * Each toggle looks up the activity's recyclerView by id and jumps it, without animation, to the
 * adapter position it was given.
 */
package guide

import androidx.recyclerview.widget.RecyclerView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.about.CommonFAQActivity

/**
 * Brings the question just opened into view.
 */
class FaqListener(private val activity: CommonFAQActivity) : FaqAdapter.OnFaqToggleListener {

    override fun onFaqToggled(position: Int) {
        activity.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position)
    }
}
