/*
 * Passes link clicks from a nested item list up to the group adapter's listener.
 */
package pririnia

class BidGroupLinkForwarder(val groupAdapter: BidGroupAdapter) : BidItemAdapter.BidItemLinkListener {
    override fun onLinkClick(url: String, title: String) {
        groupAdapter.listener.onLinkClick(url, title)
    }
}
