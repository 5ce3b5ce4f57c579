/*
 * Results arrive as a list of statuses that is never null; errors and session expiry carry
 * messages that are never null.
 */
package view

import tw.gov.draronor.mydata.domain.OBRegistrationStatus

/**
 * The online registration progress inquiry screen.
 */
interface IQueryReservationView {
    fun showResults(list: ArrayList<OBRegistrationStatus>)
    fun showError(message: String)
    fun showSessionExpired(message: String)
}
