/*
 * Shows which reservation items a chosen registration office offers, grouped in an expandable
 * list. onCreate displays the office name, opens a loading dialog and asks RisApiPresenter for the
 * type codes of the office in the selectRegionCode extra. The answer arrives through onDataLoaded
 * or showError, and both close that dialog. onDataLoaded maps each code to a display name via the
 * ORItemPrecaution.json table, builds up to two groups for ExListViewAdapter and shows any server
 * messages in one dialog. Back always returns to MyBidMainActivity.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.callback.GatewayClient
import com.google.gson.Gson
import com.google.gson.JsonParser
import view.IOrSubmitItemView
import tw.gov.draronor.mydata.R.id as ViewIds
import java.io.IOException
import java.nio.charset.Charset
import app.listeners.GroupClickListener
import app.listeners.RisItemResultClickListener
import app.account.RisApiPresenter
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.ORSubmitItemPrecaution
import tw.gov.draronor.mydata.myBid.MyBidMainActivity
import app.common.CustomMsgDialog

class ORRisItemResultActivity : AppCompatActivity(), IOrSubmitItemView {

    var presenter: RisApiPresenter? = null
    lateinit var loadingPage: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orris_item_result)

        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(RisItemResultClickListener(this, 0))
        findViewById<TextView>(ViewIds.finishBtn).setOnClickListener(RisItemResultClickListener(this, 1))

        // 顯示查詢結果院區名稱
        findViewById<TextView>(ViewIds.risRegionTV).setText(intent.getStringExtra("region"))

        presenter = RisApiPresenter(this, GatewayClient(this))
        // The dialog is indeterminate and not cancelable, so the user waits until a presenter
        // callback dismisses it.
        loadingPage = ProgressDialog.show(this, "", this.getResources().getString(R.string.data_loading_string), true, false)
        // !! throws if the extra is absent, so this screen must be started with selectRegionCode.
        presenter!!.queryReservationTypeIds( intent.getStringExtra("selectRegionCode")!!)
    }

    /**
     * typeIds and leaveTypeIds are JSON arrays of type codes. Each non-empty array
     * becomes one group.
     */
    override fun onDataLoaded(typeIds: String, leaveTypeIds: String, messages: String) {
        loadingPage.dismiss()

        // 讀入json
        var json: String? = null
        try {
            val input = this.getAssets().open("ORItemPrecaution.json")
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // 須注意事項對照表
        val precautionList= Gson().fromJson<List<ORSubmitItemPrecaution>>(json, PrecautionListToken().type)

        // 類別名稱清單
        val groupNames = ArrayList<String>()

        // This list and the next grow in step with groupNames, so index i in each refers to the
        // same group.
        val allPrecautionNames = ArrayList<Array<String?>>()
        // 須注意事項id清單
        val allPrecautionIds = ArrayList<Array<String?>>()


        // Parse json string back to object
        try {
            // Text that is not a JSON array throws here, and the empty catch then leaves this
            // group out; an empty array adds no group either.
            val generalCodes = JsonParser.parseString(typeIds).asJsonArray
            if (generalCodes.size() > 0) {
                val names = Array<String?>(generalCodes.size()) { generalCodes[it].asString }
                val codes = Array<String?>(generalCodes.size()) { generalCodes[it].asString }
                // A code with no match in the table keeps the code as its name.
                for (i in 0 until generalCodes.size()) {
                    // The inner loop does not stop on a match, so if the table repeats a typecode,
                    // the last entry's typename is shown.
                    for (j in 0 until precautionList.size) {
                        if (generalCodes.get(i).asString == precautionList[j].typecode) {
                            names[i] = precautionList[j].typename
                            codes[i] = precautionList[j].typecode
                        }
                    }
                }
                allPrecautionNames.add(names)
                allPrecautionIds.add(codes)
                groupNames.add("一般預約項目")
            }
        } catch (e: Exception) { }

        try {
            // The same mapping applies to the holiday codes; they form the second group, or the
            // first when typeIds gave none.
            val holidayCodes = JsonParser.parseString(leaveTypeIds).asJsonArray
            if (holidayCodes.size() > 0) {
                val names = Array<String?>(holidayCodes.size()) { holidayCodes[it].asString }
                val codes = Array<String?>(holidayCodes.size()) { holidayCodes[it].asString }
                for (i in 0 until holidayCodes.size()) {
                    for (j in 0 until precautionList.size) {
                        if (holidayCodes.get(i).asString == precautionList[j].typecode) {
                            names[i] = precautionList[j].typename
                            codes[i] = precautionList[j].typecode
                        }
                    }
                }
                allPrecautionNames.add(names)
                allPrecautionIds.add(codes)
                groupNames.add("例假日結婚登記")
            }
        } catch (e: Exception) { }


        val listView = findViewById<ExpandableListView>(ViewIds.exListView)
        listView.setAdapter(ExListViewAdapter(groupNames, allPrecautionNames))

        // 未選取服務項目
        if (groupNames.size == 0) {
            findViewById<TextView>(ViewIds.noData).visibility = View.VISIBLE
        }
        listView.setOnGroupClickListener(GroupClickListener(0))


        // The messages are joined with newlines and no trailing one, so ["a","b"] shows as "a\nb";
        // a null or empty list shows no dialog.
        val messageList = Gson().fromJson<List<String>>(messages, StringListToken().type)
        if (messageList != null && !messageList.isEmpty()) {
            var messageText = ""
            for (i in messageList.indices) {
                messageText = messageText + messageList[i]
                if (i < messageList.size - 1) messageText = messageText + "\n"
            }

            val dialog = CustomMsgDialog(this)
            dialog.titleText = getString(R.string.dialog_title_string)
            dialog.contentText = messageText
            dialog.show()
        }
    }

    override fun showError(msg: String) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.titleText = getString(R.string.dialog_title_string)
        dialog.contentText = msg
        dialog.show()
        // noData is shown because no list data arrives on this path.
        findViewById<TextView>(ViewIds.noData).visibility = View.VISIBLE



    }

    // 個別類別清單內容adapter
    class ExListViewAdapter(private val groupArray: ArrayList<String>, childNames: ArrayList<Array<String?>>) : BaseExpandableListAdapter() {

        /**
         * childNames[g] holds the item names of group g, in the same order as groupArray.
         */
        private val childNames: List<Array<String?>> = childNames

        class ChildViewHolder(view: View) {
            val childText: TextView

            init {
                childText = view.findViewById(ViewIds.childText)
            }
        }

        class GroupViewHolder(view: View) {
            val groupText: TextView

            init {
                groupText = view.findViewById(ViewIds.groupText)
            }
        }

        override fun getGroup(groupPosition: Int): Any {
            return groupArray[groupPosition]
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        /**
         * A recycled convertView brings its GroupViewHolder in its tag; a new view is inflated and
         * given one.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            var groupView = convertView
            val holder: GroupViewHolder
            if (convertView != null) {
                groupView = convertView
                holder = groupView.tag as GroupViewHolder
            } else {
                val inflater = LayoutInflater.from(parent!!.context)
                groupView = inflater.inflate(R.layout.item_or_ris_item_group, parent, false)!!
                holder = GroupViewHolder(groupView)
                groupView.tag = holder
            }
            (parent as ExpandableListView).expandGroup(groupPosition)
            holder.groupText.text = groupArray[groupPosition]
            return groupView
        }

        override fun getGroupCount(): Int {
            return groupArray.size
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return childNames[groupPosition][childPosition]!!
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            var childView = convertView
            val holder: ChildViewHolder
            if (convertView != null) {
                childView = convertView
                holder = childView.tag as ChildViewHolder
            } else {
                val inflater = LayoutInflater.from(parent!!.context)
                childView = inflater.inflate(R.layout.item_or_ris_item_child, parent, false)!!
                holder = ChildViewHolder(childView)
                childView.tag = holder
            }
            holder.childText.text = childNames[groupPosition][childPosition]
            return childView
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return childNames[groupPosition].size
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        /**
         * Rows are display only: ids are plain positions and no child can be selected.
         */
        override fun hasStableIds(): Boolean {
            return false
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing MyBidMainActivity in the task and removes the
     * screens above it; finish closes this one too.
     */
    fun navigateToMyBid() {
        startActivity(Intent(this, MyBidMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }
    /**
     * Back skips the previous screen and goes straight to MyBidMainActivity.
     */
    override fun onBackPressed() {
        navigateToMyBid()
    }
}
