/*
 * Lists the link items of one group, each row showing its content text with a divider under every
 * row except the last. Row clicks go to DialogActionListener together with this adapter and the
 * row's item. The BidGroupLinkForwarder passed in is kept as this adapter's BidItemLinkListener,
 * which is how link clicks reach the group adapter's listener.
 */
package pririnia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.DialogActionListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.nca.vo.PririNiaItemVo
import tw.gov.draronor.mydata.R.id as ViewIds

class BidItemAdapter(
    context: Context,
    val items: ArrayList<PririNiaItemVo>,
    link: BidGroupLinkForwarder
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Typed as the interface but set from a BidGroupLinkForwarder, which relays each call to the
     * owning group adapter.
     */
    val listener: BidItemLinkListener

    class BidItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout
        val content: TextView
        val divider: View

        init {
            rootLayout = itemView.findViewById(ViewIds.itemLayout)
            content = itemView.findViewById(ViewIds.content)
            divider = itemView.findViewById(ViewIds.divider)
        }
    }

    interface BidItemLinkListener {
        fun onLinkClick(url: String, title: String)
    }

    init {
        listener = link
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_nca_bid_item, parent, false)
        return BidItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as BidItemViewHolder
        val item = items[position]
        itemHolder.content.text = item.content
        // The last row's divider is hidden with INVISIBLE, so it keeps its space. With 3 items
        // only position 2 hides it, and with 1 item position 0 does.
        itemHolder.divider.visibility = if (position == items.size - 1) View.INVISIBLE else View.VISIBLE
        // 11 selects the item link action of the shared click listener
        itemHolder.rootLayout.setOnClickListener(DialogActionListener(11, this, item))
    }

    /**
     * An empty items list gives zero rows, so no divider or click listener is ever bound.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
