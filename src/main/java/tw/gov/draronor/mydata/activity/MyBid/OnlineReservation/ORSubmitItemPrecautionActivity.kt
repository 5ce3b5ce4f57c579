/*
 * Shows the catalog details for the chosen reservation items as a scrolling list. onCreate splits
 * the comma-separated "typeIds" extra and keeps the entries of ORItemPrecaution.json whose
 * typecode is among them. It joins their names into typeNames and gives the entries to
 * PrecautionAdapter. The adapter binds each entry's texts into a row and sets a MultiClickListener
 * on the row's title. onItemSelected scrolls a given position to near the top.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.LeadingMarginSpan
import android.text.util.Linkify
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.SelectionListener

import app.listeners.MultiClickListener
import app.listeners.SubmitItemPrecautionClickListener

import com.google.gson.Gson

import java.io.IOException
import java.nio.charset.Charset

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.ORSubmitItemPrecaution

class ORSubmitItemPrecautionActivity : AppCompatActivity(), SelectionListener {
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Item names joined with "、" in catalog order. Example: typeIds "A,B" with both in the catalog
     * gives A's typename, then "、", then B's typename.
     */
    var typeNames = ""
    private val viewCache = mutableMapOf<Int, View>()

    private fun <T : View> findViewByIdCached(resId: Int): T? {
        return viewCache.getOrPut(resId) { findViewById<T>(resId) } as? T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orsubmit_item_precaution)

        val leftMenuBtn = findViewByIdCached<ImageView>(R.id.leftMenuBtn)
        leftMenuBtn!!.setOnClickListener(SubmitItemPrecautionClickListener(this, 0))
        val previousPageBtn = findViewByIdCached<TextView>(R.id.previousPageBtn)
        previousPageBtn!!.setOnClickListener(
            SubmitItemPrecautionClickListener(
                this,
                1
            )
        )
        val nextPageBtn = findViewByIdCached<TextView>(R.id.nextPageBtn)
        nextPageBtn!!.setOnClickListener(
            SubmitItemPrecautionClickListener(
                this,
                2
            )
        )

        val typeIds = intent.getStringExtra("typeIds")
        // A missing extra throws at !!. split doesn't trim, so " B" in "A, B" matches no typecode.
        val splitTypeIds = typeIds!!.split(",")
        var json: String? = null
        try {
            val inp = assets.open("ORItemPrecaution.json")
            val size = inp.available()
            val buffer = ByteArray(size)
            inp.read(buffer)
            inp.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        val gson = Gson()
        val typeList =
            gson.fromJson<List<ORSubmitItemPrecaution>>(json, PrecautionListToken().type)
        val items = ArrayList<ORSubmitItemPrecaution>()
        // Entries keep the catalog's order, not the order of typeIds, and a code the catalog
        // doesn't list is dropped without notice.
        for (precaution in typeList) {
            if (splitTypeIds.contains(precaution.typecode)) {
                items.add(precaution)
            }
        }
        typeNames = ""
        for (i in items.indices) {
            if (i != 0) typeNames += "、"
            typeNames += items[i].typename
        }

        layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        findViewByIdCached<RecyclerView>(R.id.recyclerView)!!.layoutManager = layoutManager
        findViewByIdCached<RecyclerView>(R.id.recyclerView)!!.adapter =
            PrecautionAdapter(items, this)
    }

    /**
     * Brings the given row to the top of the list, 20 pixels below the list's start.
     */
    override fun onItemSelected(position: Int) {
        layoutManager.scrollToPositionWithOffset(position, 20)
    }

    class PrecautionAdapter(
        private val items: ArrayList<ORSubmitItemPrecaution>,
        val clickListener: SelectionListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Taken from the parent in onCreateViewHolder. RecyclerView creates a holder before
         * binding it, so this is set before onBindViewHolder needs it for the dp conversion.
         */
        private lateinit var context: Context

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            context = parent.context
            val view = inflater.inflate(R.layout.item_orsubmit_item_precaution, parent, false)
            return PrecautionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as PrecautionViewHolder
            val item = items[position]
            // Only this one typecode has its applicants text parsed as HTML with tappable links;
            // every other entry shows the raw string.
            val isLink = "00005" == item.typecode
            viewHolder.applicantsText.run {
                if (isLink) {
                    // FROM_HTML_MODE_LEGACY exists from API 24 (N); older versions use the
                    // one-argument form.
                    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(item.applicants, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(item.applicants)
                    }
                    movementMethod = LinkMovementMethod.getInstance()
                } else {
                    text = item.applicants
                }
            }

            viewHolder.titleText.text = item.typename
            viewHolder.handleOfficeText.text = item.handleoffice
            viewHolder.noticeText.run {
                val noticeTxt =
                    SpannableString(if (item.notice.isNullOrEmpty()) "無" else item.notice)
                // 22dp converted to pixels for the current screen, for example 44 px at density
                // 2.0.
                val indent = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    22f,
                    this@PrecautionAdapter.context.resources.displayMetrics
                ).toInt()
                // LeadingMarginSpan.Standard(0, indent) leaves the first line flush and indents
                // each following line, which gives a hanging indent over the whole notice.
                noticeTxt.setSpan(
                    LeadingMarginSpan.Standard(0, indent),
                    0,
                    noticeTxt.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                text = noticeTxt
            }
            viewHolder.costsText.run {
                // autoLinkMask is set before text because TextView applies the link mask when text
                // is assigned; web URLs in costs become tappable links.
                movementMethod = LinkMovementMethod.getInstance()
                autoLinkMask = Linkify.WEB_URLS
                text = if (item.costs.isNullOrEmpty()) "無" else item.costs
            }
            // A new listener is built on every bind with the current position, so a recycled row's
            // title reports its new position.
            val clickListener = MultiClickListener(viewHolder, this, position, 1)
            viewHolder.titleLayout.setOnClickListener(clickListener)
        }

        inner class PrecautionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleText: TextView = view.findViewById(R.id.title)
            val applicantsText: TextView = view.findViewById(R.id.applicantsTV)
            val handleOfficeText: TextView = view.findViewById(R.id.handleOfficeTV)
            val noticeText: TextView = view.findViewById(R.id.noticeTV)
            val costsText: TextView = view.findViewById(R.id.costsTV)
            val titleLayout: RelativeLayout = view.findViewById(R.id.titleLayout)
            val contentLayout: LinearLayout = view.findViewById(R.id.contentLayout)
            val statusIcon: ImageView = view.findViewById(R.id.statusIV)
        }
    }
}
