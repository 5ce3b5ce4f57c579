/*
 * Success passes the registration result; session expiry and errors pass messages that are never
 * null.
 */
package view

import tw.gov.draronor.mydata.domain.OBRegisterResult

/**
 * An online registration form (divorce, death, birth place).
 */
interface IObRegisterView {
    fun onSessionExpired(message: String)
    fun showError(message: String)
    fun onRegisterSuccess(result: OBRegisterResult)
}
