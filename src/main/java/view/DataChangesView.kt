/*
 * On success the notice details arrive as a mutable list. An expired login and errors carry
 * messages that may be null.
 */
package view

import tw.gov.draronor.mydata.domain.UpdateInfoNotify

/**
 * The household data change notice screen.
 */
interface DataChangesView {
    fun onUpdateInfoLoaded(dataList: ArrayList<UpdateInfoNotify.UpdateInfoNotifyDetailBean>)
    fun onLoginExpired(message: String?)
    fun showError(message: String?)
}
