/*
 * Drives the message screen's back button and two tabs by changing MyMessageActivity's shared
 * state: messageType picks the tab, and dbMsgList holds all messages loaded from the DAO. Each
 * handler reloads the list and marks as read the messages of the tab being left, or of the current
 * tab on back. It then writes the whole list back, and only after that refreshes the list or
 * finishes. Entering the first tab requires the first user's permission to be L3; the second tab
 * has no such check.
 */
package app.handlers

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.LoginHintHelper
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MyMessageActivity

/**
 * MyMessageActivity Tab 與返回按鈕點擊監聽器
 * action: 0=返回按鈕, 1=第一分頁, 其他=第二分頁
 */
class MessageTabClickListener(
    private val activity: MyMessageActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> handleBackButton()
            1 -> handleFirstTab()
            else -> handleSecondTab()
        }
    }

    /**
     * 處理返回按鈕：將目前分頁類型的訊息標記為已讀並結束頁面
     */
    private fun handleBackButton() {
        // A messageType other than 1 or 2 marks nothing read but still updates the unread count
        // and finishes.
        when (activity.messageType) {
            1 -> {
                activity.dbMsgList = (activity.application as StartApplication)
                    .getFirebaseMessageDao().getAllMessages()
                // Only the type "1" items change, but the full list is passed to updateMessages.
                activity.dbMsgList
                    .filter { it.type == "1" }
                    .forEach { it.isRead = true }
                (activity.application as StartApplication)
                    .getFirebaseMessageDao()
                    .updateMessages(activity.dbMsgList)
            }

            2 -> {
                activity.dbMsgList = (activity.application as StartApplication)
                    .getFirebaseMessageDao().getAllMessages()
                activity.dbMsgList
                    .filter { it.type == "2" }
                    .forEach { it.isRead = true }
                (activity.application as StartApplication)
                    .getFirebaseMessageDao()
                    .updateMessages(activity.dbMsgList)
            }
        }
        activity.updateUnreadCount()
        activity.finish()
    }

    /**
     * 處理第一分頁點擊，使用者等級須為 L3，否則顯示提示
     */
    private fun handleFirstTab() {
        val userList = (activity.application as StartApplication).getUserList()

        if (userList.isNotEmpty()) {
            // Only the first user in the list is checked. A null or empty permission, any value
            // other than L3, or an empty user list each show the login hint instead of switching.
            if (userList[0].permission.isNullOrEmpty()) {
                LoginHintHelper.showLoginHintDialog(activity)
            } else if (userList[0].permission == "L3") {
                if (activity.messageType == 1) {
                    // Already on the first tab, so nothing is reloaded or written.
                    return
                }
                activity.messageType = 1
                activity.dbMsgList = (activity.application as StartApplication)
                    .getFirebaseMessageDao().getAllMessages()
                // Leaving the second tab marks its type "2" messages read before the list is
                // refreshed for type 1.
                activity.dbMsgList
                    .filter { it.type == "2" }
                    .forEach { it.isRead = true }
                (activity.application as StartApplication)
                    .getFirebaseMessageDao()
                    .updateMessages(activity.dbMsgList)
                // The selected tab gets the bg_tab background and #42210b text, and the other tab
                // gets a white background and #bebebe text; the second-tab handler applies the
                // mirror image.
                activity.refreshList()
                // 切換分頁按鈕樣式
                (activity.findViewCached(ViewIds.btn1) as RelativeLayout)
                    .setBackgroundResource(R.drawable.bg_tab)
                (activity.findViewCached(ViewIds.btn2) as RelativeLayout)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
                (activity.findViewCached(ViewIds.btn1TV) as TextView)
                    .setTextColor(Color.parseColor("#42210b"))
                (activity.findViewCached(ViewIds.btn2TV) as TextView)
                    .setTextColor(Color.parseColor("#bebebe"))
            } else {
                LoginHintHelper.showLoginHintDialog(activity)
            }
        } else {
            LoginHintHelper.showLoginHintDialog(activity)
        }
    }

    /**
     * 處理第二分頁點擊
     */
    private fun handleSecondTab() {
        // Switching happens only when the second tab is not already active. No permission is
        // checked here, and leaving the first tab marks its type "1" messages read.
        if (activity.messageType != 2) {
            activity.messageType = 2
            activity.dbMsgList = (activity.application as StartApplication)
                .getFirebaseMessageDao().getAllMessages()
            activity.dbMsgList
                .filter { it.type == "1" }
                .forEach { it.isRead = true }
            (activity.application as StartApplication)
                .getFirebaseMessageDao()
                .updateMessages(activity.dbMsgList)
            activity.refreshList()
            // 切換分頁按鈕樣式
            (activity.findViewCached(ViewIds.btn2) as RelativeLayout)
                .setBackgroundResource(R.drawable.bg_tab)
            (activity.findViewCached(ViewIds.btn1) as RelativeLayout)
                .setBackgroundColor(Color.parseColor("#ffffff"))
            (activity.findViewCached(ViewIds.btn2TV) as TextView)
                .setTextColor(Color.parseColor("#42210b"))
            (activity.findViewCached(ViewIds.btn1TV) as TextView)
                .setTextColor(Color.parseColor("#bebebe"))
        }
    }
}
