/*
 * Three outcomes a presenter can report: a result to display, an expired login with a message, or
 * another error.
 */
package app.view

import tw.gov.draronor.mydata.nca.vo.MilitaryInfoResult

/**
 * The military records summary screen.
 */
interface MilitaryInfoView {
    fun showMilitaryInfo(result: MilitaryInfoResult)
    fun showLoginExpired(message: String)
    fun showError(message: String)
}
