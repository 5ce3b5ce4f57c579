/*
 * Shows a list of FAQ entries where at most one answer is open at a time. Each row binds the
 * question as plain text and the answer rendered from Markdown through Markwon. The question and
 * the arrow each get a FaqClickListener carrying the row's position. That listener calls
 * setExpandedPosition, which stores the single open index and rebinds every row, so the old row
 * collapses and the new one opens.
 */
package guide

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException
import java.io.StringReader
import io.noties.markwon.Markwon
import org.commonmark.parser.Parser
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.Faq

class FaqAdapter(
    private val faqs: ArrayList<Faq>,
    val listener: OnFaqToggleListener
) : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

    interface OnFaqToggleListener {
        fun onFaqToggled(position: Int)
    }

    /**
     * Index of the row whose answer is shown; -1 means all rows are collapsed.
     */
    private var expandedPosition = -1

    class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val questionView: TextView = itemView.findViewById(R.id.questionText)
        val answerView: TextView = itemView.findViewById(R.id.ansText)
        val arrowView: ImageView = itemView.findViewById(R.id.arrow)
        val dividerView: View = itemView.findViewById(R.id.div)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_faq, parent, false)
        return FaqViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        val faq: Faq = faqs[position]
        holder.questionView.text = faq.q

        val clickListener = FaqClickListener(this, position, FaqClickListener.Action.ITEM)
        holder.questionView.setOnClickListener(clickListener)

        // The answer is parsed and rendered again on each bind, including the full rebind after
        // every toggle.
        val renderer = Markwon.create(holder.itemView.context)
        val document = try {
            Parser.builder().build().parseReader(StringReader(faq.ans))
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        val builder = SpannableStringBuilder()
        builder.append(renderer.render(document))
        holder.answerView.text = builder

        val isExpanded = expandedPosition == position
        val arrowImage = holder.arrowView
        val dividerImage = holder.dividerView

        // The expanded row shows its answer, its divider and the arrow_faq_down image. Every other
        // row hides its answer and divider with GONE, so it shrinks to the question alone.
        if (isExpanded) {
            arrowImage.setImageResource(R.drawable.arrow_faq_down)
            dividerImage.visibility = View.VISIBLE
            holder.answerView.visibility = View.VISIBLE
        } else {
            arrowImage.setImageResource(R.drawable.arrow_faq_up)
            dividerImage.visibility = View.GONE
            holder.answerView.visibility = View.GONE
        }

        arrowImage.setOnClickListener(
            FaqClickListener(this, position, FaqClickListener.Action.ARROW)
        )
    }

    override fun getItemCount(): Int = faqs.size

    fun setExpandedPosition(position: Int) {
        // Rebinding the whole range, not just two rows, is what collapses the previously open row
        // without keeping its index.
        expandedPosition = position
        // notify the adapter's observers over the whole list
        notifyItemRangeChanged(0, faqs.size)
    }

    fun getExpandedPosition(): Int = expandedPosition
}
