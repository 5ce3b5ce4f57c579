/*
 * Opens the tapped child entry of the expandable list in RisWebActivity, passing its url and tilte
 * as the "url" and "title" extras. risNotes is untyped, so the group element is cast to
 * RisNote.RisNodesInfoBean and its info list is indexed by childPosition.
 */
package app.handlers

import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import java.util.ArrayList
import tw.gov.draronor.mydata.activity.RisPediaMainActivity
import tw.gov.draronor.mydata.activity.RisWebActivity
import tw.gov.draronor.mydata.domain.RisNote

/**
 * 列表子項點擊 → 以 RisWebActivity 開啟該項網頁
 */
class RisPediaChildClickListener(
    private val activity: RisPediaMainActivity,
    private val risNotes: ArrayList<*>
) : ExpandableListView.OnChildClickListener {

    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {

        val url = (risNotes[groupPosition] as RisNote.RisNodesInfoBean)
            .info[childPosition].url
        val title = (risNotes[groupPosition] as RisNote.RisNodesInfoBean)
            .info[childPosition].tilte

        Intent(activity, RisWebActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
        }.also { activity.startActivity(it) }

        // Returning false leaves the click unconsumed, so the list's own handling still runs.
        return false
    }
}
