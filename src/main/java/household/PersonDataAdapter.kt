/*
 * A RecyclerView adapter that shows each ProfileItem as a title row and a value row. It keeps the
 * list it was constructed with and hands that same list out through getItems. Callers fill it in
 * place and then call a notify method to redraw.
 */
package household

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import tw.gov.draronor.mydata.R.id as ViewIds
import model.ProfileItem
import tw.gov.draronor.mydata.R

internal class PersonDataAdapter(
    activity: FragmentActivity,
    items: ArrayList<ProfileItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<ProfileItem>

    init {
        // The caller's list object itself is stored, not a copy, so edits made through either
        // reference change what the adapter shows.
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_person_data_item,
            parent,
            false
        )
        return PersonDataViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates PersonDataViewHolder.
        val viewHolder = holder as PersonDataViewHolder
        val item = items[position]

        viewHolder.titleText.setText(item.title)
        viewHolder.valueText.setText(item.value)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position. onCreateViewHolder ignores the type, so every row still uses one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Returns the live backing list rather than a snapshot.
     */
    fun getItems(): MutableList<ProfileItem> {
        return items
    }

    internal class PersonDataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = itemView.findViewById<TextView>(ViewIds.title)
        val valueText: TextView = itemView.findViewById<TextView>(ViewIds.content)
    }
}
