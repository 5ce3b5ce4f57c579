/*
 * Handles clicks on the family screen. Action 0 closes the activity. Every other action passes a
 * personId, name and birthYyymmdd to showPersonDetail, taken from selfInfo, spouseInfo,
 * secondSpouseInfo, or the first entry of parents or children. The action is fixed when the
 * listener is built, so one instance serves one view.
 */
package app.handlers

import android.view.View
import tw.gov.draronor.mydata.activity.MyFamilyActivity

/**
 * 通用成員點擊監聽器
 * action: 0=返回, 1~3=個別成員資料, 4、5=parents 第一筆, 其他=children 第一筆
 */
class MemberClickListener(
    private val activity: MyFamilyActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()

            1 -> {
                val info = activity.selfInfo
                activity.showPersonDetail(info["personId"], info["name"], info["birthYyymmdd"])
            }

            2 -> {
                val info = activity.spouseInfo
                activity.showPersonDetail(info["personId"], info["name"], info["birthYyymmdd"])
            }

            3 -> {
                val info = activity.secondSpouseInfo
                activity.showPersonDetail(info["personId"], info["name"], info["birthYyymmdd"])
            }

            // Actions 4 and 5 run the same lookup; both need parents to hold at least one entry or
            // the access throws.
            4 -> {
                activity.showPersonDetail(
                    activity.parents[0]["personId"],
                    activity.parents[0]["name"],
                    activity.parents[0]["birthYyymmdd"]
                )
            }

            5 -> {
                activity.showPersonDetail(
                    activity.parents[0]["personId"],
                    activity.parents[0]["name"],
                    activity.parents[0]["birthYyymmdd"]
                )
            }

            // Action 6 and the else branch both read the first child, so children must not be
            // empty.
            6 -> {
                activity.showPersonDetail(
                    activity.children[0]["personId"],
                    activity.children[0]["name"],
                    activity.children[0]["birthYyymmdd"]
                )
            }

            else -> {
                activity.showPersonDetail(
                    activity.children[0]["personId"],
                    activity.children[0]["name"],
                    activity.children[0]["birthYyymmdd"]
                )
            }
        }
    }
}
