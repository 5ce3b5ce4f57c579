/*
 * Lists tutorial steps, each with an optional step label, a description and an image looked up by
 * drawable name at bind time. The steps property returns the same list passed in, so changes made
 * through it appear once the caller notifies the adapter.
 */
package guide

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.about.model.StepInfo

class StepAdapter(
    private val context: Context,
    private val stepInfos: MutableList<StepInfo>
) : RecyclerView.Adapter<StepAdapter.StepViewHolder>() {

    val steps: MutableList<StepInfo> get() = stepInfos

    class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stepView: TextView = itemView.findViewById(R.id.step)
        val descView: TextView = itemView.findViewById(R.id.des)
        val imageView: ImageView = itemView.findViewById(R.id.img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_step_info, parent, false)
        return StepViewHolder(itemView)
    }

    /**
     * Returning the position makes each row its own view type, so a recycled holder is only reused
     * for the same position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        val stepInfo: StepInfo = stepInfos[position]

        // A null or empty label is hidden with INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        holder.stepView.visibility = if (TextUtils.isEmpty(stepInfo.getStep())) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        holder.stepView.text = stepInfo.getStep()
        holder.descView.text = stepInfo.getDes()

        // getIdentifier returns 0 when no drawable of that name exists in this package.
        val identifier: Int = context.resources.getIdentifier(
            stepInfo.getImg(),
            "drawable",
            context.packageName
        )
        holder.imageView.setImageResource(identifier)
    }

    override fun getItemCount(): Int = stepInfos.size
}
