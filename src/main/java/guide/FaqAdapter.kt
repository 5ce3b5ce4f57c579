package guide

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.measurement.x7
import java.io.IOException
import java.io.StringReader
import markdown.MarkdownRenderer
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
     * -1 means no FAQ is expanded. At most one answer is open at a time.
     */
    private var expandedPosition = -1

    class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val questionView: TextView = itemView.findViewById(R.id.questionText)
        val answerView: TextView = itemView.findViewById(R.id.ansText)
        val arrowView: ImageView = itemView.findViewById(R.id.arrow)
        val dividerView: View = itemView.findViewById(R.id.div)
    }

    override fun d(parent: RecyclerView): FaqViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_faq, parent, false)
        return FaqViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        val faq: Faq = faqs[position]
        holder.questionView.text = faq.question

        // The position is captured at bind time. Listeners are recreated on every bind, so a
        // rebound row never keeps an old position.
        val clickListener = FaqClickListener(this, position, FaqClickListener.Action.ITEM)
        holder.questionView.setOnClickListener(clickListener)

        // The markdown answer is parsed and rendered again on every bind. An IOException from the
        // reader is rethrown, not shown as empty text.
        val renderer = MarkdownRenderer()
        val document = try {
            renderer.parser.parse(StringReader(faq.answer))
        } catch (e: IOException) {
            throw x7(e)
        }
        val builder = SpannableStringBuilder()
        renderer.render(builder, document)
        holder.answerView.text = builder

        val isExpanded = expandedPosition == position
        val arrowImage = holder.arrowView
        val dividerImage = holder.dividerView

        // GONE, not INVISIBLE, so a collapsed row takes no space for the answer or divider.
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

    /**
     * The previously and newly expanded rows both need new arrows and visibility, so every row is
     * refreshed.
     */
    fun setExpandedPosition(position: Int) {
        expandedPosition = position
        // notify the adapter's observers over the whole list
        mObservable.b(faqs.size)
    }

    fun getExpandedPosition(): Int = expandedPosition
}
