/*
 * Either the loaded tree arrives, or a message that is never null for session expiry or an error.
 */
package view

import tw.gov.draronor.mydata.domain.FamilyTree

/**
 * The family tree screen.
 */
interface FamilyView {
    fun onFamilyTreeLoaded(familyTree: FamilyTree)
    fun onSessionExpired(message: String)
    fun showError(message: String)
}
