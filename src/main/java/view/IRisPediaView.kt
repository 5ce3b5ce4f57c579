/*
 * Categories arrive as a list that is never null, and network failures pass their text to
 * onNetworkError.
 */
package view

import tw.gov.draronor.mydata.domain.RisNote

/**
 * The RIS pedia screen: receives the note categories, or the text of a failed request.
 */
interface IRisPediaView {
    fun onDataLoaded(result: ArrayList<RisNote.RisNodesInfoBean>)
    fun onNetworkError(errorMsg: String)
}
