/*
 * Opens a family member's details on click by picking one map from the activity's children or
 * parents list and passing its personId, name and birthYyymmdd to showPersonDetail. The action
 * chooses the list and whether index is used as given or reduced by one.
 */
package app.handlers

import android.view.View
import tw.gov.draronor.mydata.activity.MyFamilyActivity

/**
 * 通用索引成員點擊監聽器
 * action: 0=children(index-1), 1=parents(index), 2=parents(index-1), 其他=children(index)
 */
class IndexedMemberClickListener(
    private val activity: MyFamilyActivity,
    private val index: Int,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Index is one-based here; an index of 0 gives -1, and the list access throws.
                val i = index - 1
                activity.showPersonDetail(
                    activity.children[i]["personId"],
                    activity.children[i]["name"],
                    activity.children[i]["birthYyymmdd"]
                )
            }

            1 -> {
                activity.showPersonDetail(
                    activity.parents[index]["personId"],
                    activity.parents[index]["name"],
                    activity.parents[index]["birthYyymmdd"]
                )
            }

            2 -> {
                val i = index - 1
                activity.showPersonDetail(
                    activity.parents[i]["personId"],
                    activity.parents[i]["name"],
                    activity.parents[i]["birthYyymmdd"]
                )
            }

            else -> {
                // Any action other than 0, 1 or 2 reads children at index unchanged.
                activity.showPersonDetail(
                    activity.children[index]["personId"],
                    activity.children[index]["name"],
                    activity.children[index]["birthYyymmdd"]
                )
            }
        }
    }
}
