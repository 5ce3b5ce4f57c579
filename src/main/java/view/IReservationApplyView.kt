/*
 * Success passes the apply output, and error and session-expiry messages are never null either.
 */
package view

import tw.gov.draronor.mydata.domain.ORApplyReservationOutput

/**
 * A reservation applicant form: the outcome of its submit request.
 */
interface IReservationApplyView {
    fun showResult(output: ORApplyReservationOutput)
    fun showError(message: String)
    fun showSessionExpired(message: String)
}
