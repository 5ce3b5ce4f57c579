/*
 * Loads categorised notes and shows them in an ExpandableListView. onCreate shows a loading dialog
 * and calls RisApiPresenter.getRisNotes(). The result comes back through IRisPediaView:
 * onDataLoaded builds an ExListViewAdapter and a RisPediaChildClickListener over the same list,
 * while onNetworkError shows a toast. In the adapter, each RisNodesInfoBean is one group labelled
 * by its category, and its info entries are the children. Row views are reused, and their inner
 * views are cached in a SparseArray stored in the view's tag.
 */
package tw.gov.draronor.mydata.activity

import app.account.RisApiPresenter
import android.app.ProgressDialog
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.callback.GatewayClient
import view.IRisPediaView
import app.lanrovo.BackClickListener
import app.handlers.RisPediaChildClickListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.RisNote

class RisPediaMainActivity : AppCompatActivity(), IRisPediaView {
    companion object {
        const val DEFAULT_CODE = 0
    }

    lateinit var presenter: RisApiPresenter
    lateinit var loadingPage: ProgressDialog
    private val exListView: ExpandableListView get() = findViewById(R.id.exListView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ris_pedia_main)

        presenter = RisApiPresenter(this, GatewayClient(this))

        // Shown before the request because both callbacks dismiss it, and it is lateinit.
        loadingPage = ProgressDialog.show(this, "", resources.getString(R.string.data_loading_string), true, false)

        presenter.getRisNotes()

        // Code 7 selects this screen's behaviour inside BackClickListener.
        findViewById<ImageView>(R.id.leftMenuBtn).setOnClickListener(BackClickListener(this, 7))
    }

    override fun onDataLoaded(result: ArrayList<RisNote.RisNodesInfoBean>) {
        loadingPage.dismiss()

        exListView.apply {
            setAdapter(ExListViewAdapter(result))
        }

        // The listener gets the same list as the adapter, so the group and child positions it
        // receives index the same data.
        exListView.setOnChildClickListener(RisPediaChildClickListener(this, result))
    }

    override fun onNetworkError(errorMsg: String) {
        loadingPage.dismiss()

        // errorMsg is ignored; the user always sees the same fixed network-error text.
        Toast.makeText(this, "網路異常，請稍後再試", Toast.LENGTH_SHORT).show()
    }

    internal class ExListViewAdapter(private val risNote: java.util.ArrayList<RisNote.RisNodesInfoBean>) : BaseExpandableListAdapter() {

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            // groupPosition indexes the outer list and childPosition indexes that group's info
            // list; out-of-range positions throw.
            return risNote[groupPosition].info[childPosition]
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // Ids are only positions, which matches hasStableIds returning false.
            return childPosition.toLong()
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val layoutInflater = LayoutInflater.from(parent?.context)

            //childView
            val childView = convertView ?: layoutInflater.inflate(R.layout.layout_ris_pedia_child, parent, false)

            //title
            val contentTV = childView.findViewOften<TextView>(R.id.text)
            // The whole row is bound again each time, because a reused view still shows the
            // previous child's text.
            contentTV.text = risNote[groupPosition].info[childPosition].tilte

            return childView
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return risNote[groupPosition].info.size
        }

        override fun getGroup(groupPosition: Int): Any {
            return risNote[groupPosition].category
        }

        override fun getGroupCount(): Int {
            return risNote.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            val layoutInflater = LayoutInflater.from(parent?.context)

            //groupView
            val groupView = convertView ?: layoutInflater.inflate(R.layout.layout_ris_pedia_group, parent, false)

            val titleTV = groupView.findViewOften<TextView>(R.id.titleTV)
            val iconIV = groupView.findViewOften<ImageView>(R.id.iconIV)

            //展開時的按鈕
            groupView.findViewOften<ImageView>(R.id.expandState).also {
                // The arrow is set on every bind, because a recycled group view may come from an
                // expanded or a collapsed row.
                if (isExpanded) {
                    it.setImageResource(R.drawable.ic_expand_less_red)
                } else {
                    it.setImageResource(R.drawable.ic_expand_more_red)
                }
            }

            // Positions 0 to 5 each get a fixed icon; other positions set no icon here.
            when (groupPosition) {
                0 -> iconIV.setImageResource(R.drawable.icon_pedia_1)

                1 -> iconIV.setImageResource(R.drawable.icon_pedia_2)

                2 -> iconIV.setImageResource(R.drawable.icon_pedia_3)

                3 -> iconIV.setImageResource(R.drawable.icon_pedia_4)

                4 -> iconIV.setImageResource(R.drawable.icon_pedia_5)

                5 -> iconIV.setImageResource(R.drawable.icon_pedia_6)
            }

            titleTV.text = risNote[groupPosition].category

            return groupView
        }

        // 以 tag 中的 SparseArray 快取子 View
        @Suppress("UNCHECKED_CAST")
        fun <T : View> View.findViewOften(id: Int): T {
            val holder: SparseArray<View>

            if (tag is SparseArray<*>)
                holder = tag as SparseArray<View>
            else {
                holder = SparseArray()

                tag = holder
            }

            var childView: View? = holder[id]
            if (childView == null) {
                childView = findViewById(id)

                holder.put(id, childView)
            }

            return childView as T
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            // Returning true lets child taps reach the RisPediaChildClickListener set in
            // onDataLoaded.
            return true
        }

        override fun hasStableIds(): Boolean {
            return false
        }
    }
}
