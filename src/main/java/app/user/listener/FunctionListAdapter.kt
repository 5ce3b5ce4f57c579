/*
 * RecyclerView adapter that lists UserLevelItemInfo rows and greys out those above the adapter's
 * level. Each bind sets the row text and picks grey when the item's level is greater than level,
 * black otherwise. It then attaches an ActionClickListener built from the item level, this adapter
 * and the holder.
 */
package app.user.listener

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.handlers.ActionClickListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.user.model.UserLevelItemInfo
import androidx.core.content.ContextCompat
import tw.gov.draronor.mydata.R.id as ViewIds

class FunctionListAdapter(
    val context: Context,
    val level: Int,
    private val items: ArrayList<UserLevelItemInfo>
) : RecyclerView.Adapter<FunctionListAdapter.FunctionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunctionViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_use_function, parent, false)
        return FunctionViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each position gets its own view type. Holders are pooled per type, so a recycled holder only
     * comes back for the same position; onCreateViewHolder ignores the type and inflates the same
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: FunctionViewHolder, position: Int) {
        val itemInfo = items[position]
        holder.content.text =itemInfo.content
        val layoutLevel = itemInfo.level!!
        // For example, with level 2, an item of level 3 is grey and items of level 1 or 2 are
        // black. The item level must be non-null.
        if (layoutLevel > level) {
            holder.content.setTextColor(ContextCompat.getColor(context, R.color.color_aaa))
        } else {
            holder.content.setTextColor(Color.BLACK)
        }
        val action = ActionClickListener(layoutLevel, this, holder, 1)
        holder.layout.setOnClickListener(action)
    }

    class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: ConstraintLayout = itemView.findViewById(ViewIds.itemLayout)
        val content: TextView = itemView.findViewById(ViewIds.content)
    }

}
