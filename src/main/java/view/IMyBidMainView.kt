/*
 * Two callbacks only: the list of codes arrives in onMenuListReceived and any failure text in
 * onLoadFinished, with no separate session-expiry path.
 */
package view

/**
 * The applications menu: the codes of the entries to disable, or the text of a failed request.
 */
interface IMyBidMainView {
    fun onMenuListReceived(result: ArrayList<String>)
    fun onLoadFinished(message: String)
}
