/*
 * The dates arrive as a list that is never null; error and session-expiry messages may be null.
 */
package view

import tw.gov.draronor.mydata.domain.ORReservationDate

/**
 * The reservation form: the free dates and times for the chosen items.
 */
interface IOrReservationDateView {
    fun showError(message: String?)
    fun showReservationDates(reservationDates: ArrayList<ORReservationDate>)
    fun showSessionExpired(message: String?)
}
