/*
 * The error message may be null but the session-expiry message may not; the results arrive as one
 * object.
 */
package view

import tw.gov.draronor.mydata.domain.ResidenceApplyResult

/**
 * The residence card case inquiry screen.
 */
interface IResidenceApplyResultView {
    fun showError(msg: String?)
    fun showApplyResults(applyResult: ResidenceApplyResult)
    fun showSessionExpired(message: String)
}
