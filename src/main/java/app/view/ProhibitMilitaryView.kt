/*
 * Both screens share the same three outcomes: show the ExemptMilitaryResult, report an expired
 * login with a message, or show another error.
 */
package app.view

import tw.gov.draronor.mydata.nca.vo.ExemptMilitaryResult

/**
 * The exemption and the prohibition list screens; both receive an ExemptMilitaryResult (the
 * first reads d1List, the second d2List).
 */
interface ProhibitMilitaryView {
    fun showProhibitedList(result: ExemptMilitaryResult)
    fun showLoginExpired(message: String)
    fun showError(message: String)
}
