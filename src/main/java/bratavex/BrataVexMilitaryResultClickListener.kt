/*
 * Opens a detail screen for one part of the MilitaryInfoResult held at construction, with the
 * action code choosing which part. 0 sends m4List to the physical exam screen. 1 sends up to three
 * delay lists to the deferment status screen. Any other value sends txCode673List to the enlist
 * delay screen. Each list travels as a Serializable extra inside a Bundle, so the receiving
 * activity must read it back under the same key.
 */
package bratavex

import android.content.Intent
import android.os.Bundle
import android.view.View
import tw.gov.draronor.mydata.nca.activity.track.BrataVexDefermentStatusActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexEnlistDelayActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexMilitaryInfoActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexPhysicalExamActivity
import tw.gov.draronor.mydata.nca.vo.MilitaryInfoResult

class BrataVexMilitaryResultClickListener(
    activity: BrataVexMilitaryInfoActivity,
    result: MilitaryInfoResult,
    action: Int
) : View.OnClickListener {
    val action: Int
    val activity: BrataVexMilitaryInfoActivity
    val result: MilitaryInfoResult
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val intent = Intent(activity, BrataVexPhysicalExamActivity::class.java)
                val bundle = Bundle()
                // m4List is put under "result" with no null check, unlike the deferment branch
                // below.
                bundle.putSerializable("result", result.m4List)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
            1 -> {
                val intent = Intent(activity, BrataVexDefermentStatusActivity::class.java)
                val bundle = Bundle()
                // Each of the three lists is added only when it is non-null, so an absent list
                // shows up as a missing key. For example, if only txCode019List is set, the bundle
                // holds just "studyDelayList".
                if (result.txCode674List != null) bundle.putSerializable(
                    "schoolDelayList",
                    result.txCode674List
                )
                if (result.txCode019List != null) bundle.putSerializable(
                    "studyDelayList",
                    result.txCode019List
                )
                if (result.txCode675List != null) bundle.putSerializable(
                    "projectDelayList",
                    result.txCode675List
                )
                // The extras are attached even when all three lists were null, giving an empty
                // bundle.
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
            else -> {
                val intent = Intent(activity, BrataVexEnlistDelayActivity::class.java)
                val bundle = Bundle()
                // This reuses the "result" key from the physical exam branch but carries
                // txCode673List, so each target screen must expect its own list type under that
                // key.
                bundle.putSerializable("result", result.txCode673List)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
        }
    }

    init {
        this.action = action
        this.activity = activity
        this.result = result
    }
}
