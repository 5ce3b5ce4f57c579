/*
 * Shows a list of expandable groups, each with an icon, a title, an arrow and a nested list of
 * link items built from string array resources. Binding a group fills in its header, colors the
 * icon by position and shows or hides the nested list from the group's isVis flag. It also builds
 * the nested adapter once per holder. Item link clicks pass through BidGroupLinkForwarder to the
 * callback given at construction, while header clicks go to DialogActionListener together with
 * this adapter.
 */
package pririnia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.DialogActionListener
import nca.PririNiaCallback
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.nca.vo.PririNiaGroupVo
import tw.gov.draronor.mydata.nca.vo.PririNiaItemVo
import tw.gov.draronor.mydata.R.id as ViewIds

class BidGroupAdapter(context: Context, groups: ArrayList<PririNiaGroupVo>, callback: PririNiaCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val context: Context
    val groups: ArrayList<PririNiaGroupVo>
    /**
     * This is the target of link clicks forwarded from every nested item adapter; it is set from
     * the constructor's callback.
     */
    val listener: BidGroupListener

    class BidGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout
        val icon: ImageView
        val title: TextView
        val arrow: ImageView
        val itemRecycler: RecyclerView
        /**
         * Stays null until the holder's first bind; after that, the nested list keeps the adapter
         * built then.
         */
        var itemAdapter: BidItemAdapter? = null

        init {
            rootLayout = itemView.findViewById(ViewIds.groupLayout)
            icon = itemView.findViewById(ViewIds.img)
            title = itemView.findViewById(ViewIds.title)
            arrow = itemView.findViewById(ViewIds.arrow)
            itemRecycler = itemView.findViewById(ViewIds.itemRecycler)
        }
    }

    interface BidGroupListener {
        fun onLinkClick(url: String, title: String)
        fun onGroupSelected(position: Int)
    }

    init {
        this.context = context
        this.groups = groups
        listener = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_nca_bid_group, parent, false)
        return BidGroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupHolder = holder as BidGroupViewHolder
        val group = groups[position]
        groupHolder.title.text = group.title
        // Finds a drawable by the name held in imgRes. Resources.getIdentifier returns 0 when no
        // drawable has that name.
        val iconId = context.resources.getIdentifier(group.imgRes, "drawable", context.packageName)
        groupHolder.icon.setImageResource(iconId)
        // Only the first three positions get a background color; later positions keep whatever the
        // layout sets.
        when (position) {
            0 -> groupHolder.icon.setBackgroundResource(R.color.blue)
            1 -> groupHolder.icon.setBackgroundResource(R.color.dark_green)
            2 -> groupHolder.icon.setBackgroundResource(R.color.coffee)
        }
        // isVis false shows the left arrow and collapses the nested list with GONE; true shows the
        // down arrow and the list.
        groupHolder.arrow.setImageResource(if (!group.isVis) R.drawable.oval_left_arrow else R.drawable.oval_down_arrow)
        groupHolder.itemRecycler.setVisibility(if (!group.isVis) View.GONE else View.VISIBLE)
        // The nested adapter is built only on a holder's first bind. Since getItemViewType returns
        // the position, a holder is reused only for the same position, so the cached adapter
        // matches its group.
        if (groupHolder.itemAdapter == null) {
            val items = ArrayList<PririNiaItemVo>()
            var contents = arrayOf<String>()
            var urls = arrayOf<String>()
            // Positions past 2 leave both arrays empty, so their nested list gets no items.
            when (position) {
                0 -> {
                    contents = context.resources.getStringArray(R.array.nca_my_apply_group)
                    urls = context.resources.getStringArray(R.array.nca_my_apply_group_url)
                }
                1 -> {
                    contents = context.resources.getStringArray(R.array.nca_search_service_group)
                    urls = context.resources.getStringArray(R.array.nca_search_service_group_url)
                }
                2 -> {
                    contents = context.resources.getStringArray(R.array.nca_them_unit_group)
                    urls = context.resources.getStringArray(R.array.nca_them_unit_group_url)
                }
            }
            // Labels and URLs are paired by index, so each URL array needs at least as many
            // entries as its label array. For example, 4 labels need urls[0] through urls[3].
            for (i in contents.indices) {
                items.add(PririNiaItemVo(contents[i], urls[i]))
            }
            groupHolder.itemRecycler.setLayoutManager(LinearLayoutManager(context))
            // The forwarder lets item clicks reach this adapter's listener without the item
            // adapter knowing about groups.
            groupHolder.itemAdapter = BidItemAdapter(context, items, BidGroupLinkForwarder(this))
            groupHolder.itemRecycler.setAdapter(groupHolder.itemAdapter)
        }
        // 10 selects the group header action of the shared click listener
        groupHolder.rootLayout.setOnClickListener(DialogActionListener(10, groupHolder, this))
    }

    /**
     * Returning the position gives each row its own view type, so rows 0, 1 and 2 get types 0, 1
     * and 2. As a result, RecyclerView never hands one group's holder, with its cached item
     * adapter, to another group.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return groups.size
    }
}
