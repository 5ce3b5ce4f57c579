/*
 * The code tells which of the two result shapes the message holds, so the message is read
 * according to the code. The other callbacks carry text that may be null.
 */
package view

/**
 * The ID card loss report form. onReportResult gets 0 with a message when the report was taken,
 * or 1 with the JSON list of earlier reports.
 */
interface IChinaResidenceView {
    fun onReportResult(code: Int, message: String?)
    fun showSessionExpired(message: String?)
    fun showError(message: String?)
}
