/*
 * One success callback with the offices result and one error callback whose text is never null.
 */
package view

import tw.gov.draronor.mydata.domain.NearRis

/**
 * The nearby offices screen.
 */
interface INearRisView {
    fun showNearRis(nearRis: NearRis)
    fun showError(message: String)
}
