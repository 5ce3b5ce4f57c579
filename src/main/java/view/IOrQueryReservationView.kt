/*
 * Both the list itself and each entry in it may be null, so implementers check both before use.
 */
package view

import tw.gov.draronor.mydata.domain.ORQueryReservationOutput

/**
 * A screen that queries the user's reservations.
 */
interface IOrQueryReservationView {
    fun showSessionExpired(message: String?)
    fun showReservations(result: ArrayList<ORQueryReservationOutput?>?)
    fun showError(message: String?)
}
