/*
 * The person detail may arrive null, and so may both message texts; implementers handle each case.
 */
package view

import tw.gov.draronor.mydata.domain.PersonDetail

/**
 * The household record screen. onLoginExpired is called when the session has run out.
 */
interface HouseholdView {
    fun onLoginExpired(errorMsg: String?)
    fun showError(errorMsg: String?)
    fun showPersonDetail(personDetail: PersonDetail?)
}
