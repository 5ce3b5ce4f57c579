/*
 * Lets the user pick reservation items for a region, in two groups that can't be mixed. onCreate
 * wires the buttons and asks RisApiPresenter for the region's item codes; the presenter answers
 * through onDataLoaded or showError. onDataLoaded maps codes to names from the bundled
 * ORItemPrecaution.json catalog. It gives the names to ExListViewAdapter and keeps the codes in
 * itemCodes, index for index. The adapter asks shouldAllow for each checkbox's state.
 * onCheckChanged updates selectedGeneralCodes or selectedLeaveCodes and refuses a check that would
 * put codes in both lists.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.common.CheckBoxListener
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener

import app.account.RisApiPresenter

import app.callback.GatewayClient

import app.listeners.GroupClickListener
import app.listeners.ORSubmitItemCheckListener
import app.listeners.ORSubmitItemClickListener

import com.google.gson.Gson
import com.google.gson.JsonParser

import java.io.IOException
import java.nio.charset.Charset

import view.IOrSubmitItemView

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.ORSubmitItemPrecaution

class ORSubmitItemActivity : AppCompatActivity(), IOrSubmitItemView, CheckBoxListener {
    private lateinit var presenter: RisApiPresenter
    private lateinit var loadingPage: ProgressDialog
    /**
     * Holds views found by id, so repeated lookups of the same id, such as exListView in
     * onDataLoaded, reuse the first result.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Codes of checked general-group rows. onCheckChanged adds here only while selectedLeaveCodes
     * is empty, and adds to that list only while this one is empty, so through it at most one list
     * holds codes.
     */
    val selectedGeneralCodes = ArrayList<String>()
    /**
     * Codes of checked holiday-group rows; the rule between the two lists is described on
     * selectedGeneralCodes.
     */
    val selectedLeaveCodes = ArrayList<String>()
    /**
     * One code array per adapter group, in the same order and lengths as the names the adapter
     * shows, so itemCodes[g][c] is the code behind the row at group g, child c. It stays empty
     * until onDataLoaded replaces it.
     */
    private var itemCodes = ArrayList<Array<String?>>()
    /** The adapter's group names: a group's kind follows its name, not its position. */
    private var groupNames = ArrayList<String>()
    /**
     * The parsed catalog, set in onDataLoaded and read again in onCheckChanged for alert messages,
     * so it must be loaded before any check change is handled.
     */
    private lateinit var itemList: List<ORSubmitItemPrecaution>

    /**
     * Looks up a view once per id and casts it to the requested type; a failed cast yields null,
     * and callers apply !!, so a wrong id or type throws.
     */
    private fun <T : View> findViewByIdCached(resId: Int): T? {
        return viewCache.getOrPut(resId) { findViewById<T>(resId) } as? T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orsubmit_item)

        val leftMenuBtn = findViewByIdCached<ImageView>(R.id.leftMenuBtn)
        leftMenuBtn!!.setOnClickListener(ORSubmitItemClickListener(this, 0))
        val alertBtn = findViewByIdCached<ImageView>(R.id.alertBtn)
        alertBtn!!.setOnClickListener(ORSubmitItemClickListener(this, 1))
        val previousPageBtn = findViewByIdCached<TextView>(R.id.previousPageBtn)
        previousPageBtn!!.setOnClickListener(ORSubmitItemClickListener(this, 2))
        val nextPageBtn = findViewByIdCached<TextView>(R.id.nextPageBtn)
        nextPageBtn!!.setOnClickListener(ORSubmitItemClickListener(this, 3))
        // The shown region name comes from the "region" extra, while the query below uses
        // "selectRegionCode"; both must be in the starting intent, and a missing selectRegionCode
        // throws at its !!.
        findViewByIdCached<TextView>(R.id.risRegionTV)!!.text = intent.getStringExtra("region")

        presenter = RisApiPresenter(this, GatewayClient(this))
        // Indeterminate and not cancelable, so the user can't close it; only onDataLoaded or
        // showError dismiss it, and the presenter must call one of them.
        loadingPage = ProgressDialog.show(
            this,
            "",
            resources.getString(R.string.data_loading_string),
            true,
            false
        )
        val region = intent.getStringExtra("selectRegionCode")!!
        presenter.applyQueryReservationTypeIds(region)
    }

    override fun onDataLoaded(typeIds: String, leaveTypeIds: String, messages: String) {
        loadingPage.dismiss()

        // Reads the whole catalog asset into one string; if opening or reading fails, json stays
        // null.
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
        itemList = gson.fromJson(json, PrecautionListToken().type)

        val groups = ArrayList<String>()
        val itemArrays = ArrayList<Array<String?>>()
        val itemCodeArrays = ArrayList<Array<String?>>()

        try {
            // typeIds must be a JSON array of strings; a parse failure or a value that isn't an
            // array lands in the empty catch, and the general group is simply left out.
            val jsonArray = JsonParser.parseString(typeIds).asJsonArray
            if (jsonArray.size() > 0) {
                // Names and codes keep the server's order, not the catalog's. A code with no
                // catalog entry keeps the code as its name, and if the catalog repeats a code the
                // last match wins.
                val array = Array<String?>(jsonArray.size()) { jsonArray[it].asString }
                // Example: typeIds ["A","B"] with only A in the catalog gives names [A's typename,
                // "B"] and codes ["A","B"]; codeArray ends equal to the input, since a match
                // writes back the same code.
                val codeArray = Array<String?>(jsonArray.size()) { jsonArray[it].asString }
                for (i in 0 until jsonArray.size()) {
                    for (precaution in itemList) {
                        if (jsonArray[i].asString == precaution.typecode) {
                            array[i] = precaution.typename
                            codeArray[i] = precaution.typecode
                        }
                    }
                }
                itemArrays.add(array)
                itemCodeArrays.add(codeArray)
                // A group is added only when its list is non-empty, so positions shift. With an
                // empty typeIds list, the holiday group sits at index 0; groupNames tells the kind.
                groups.add("一般預約項目")
            }
        } catch (e: Exception) { }

        try {
            // Same mapping for the holiday group; it lands at index 1 after a general group, or at
            // index 0 when it is alone.
            val jsonArray = JsonParser.parseString(leaveTypeIds).asJsonArray
            if (jsonArray.size() > 0) {
                val array = Array<String?>(jsonArray.size()) { jsonArray[it].asString }
                val codeArray = Array<String?>(jsonArray.size()) { jsonArray[it].asString }
                for (i in 0 until jsonArray.size()) {
                    for (precaution in itemList) {
                        if (jsonArray[i].asString == precaution.typecode) {
                            array[i] = precaution.typename
                            codeArray[i] = precaution.typecode
                        }
                    }
                }
                itemArrays.add(array)
                itemCodeArrays.add(codeArray)
                groups.add("例假日結婚登記")
            }
        } catch (e: Exception) { }

        // The adapter receives names only, and the codes stay in itemCodeArrays, so both lists
        // must be built in the same group order.
        findViewByIdCached<ExpandableListView>(R.id.exListView)!!.setAdapter(
            ExListViewAdapter(
                groups,
                itemArrays,
                this
            )
        )
        // These are replaced after the adapter is set; shouldAllow and onCheckChanged index into
        // them with the adapter's group and child positions.
        itemCodes = itemCodeArrays
        groupNames = groups
        // When both lists are empty or unparsable, no group exists and the no-data text is shown
        // in place of the list.
        if (groups.isEmpty()) {
            findViewByIdCached<TextView>(R.id.noData)!!.visibility = View.VISIBLE
        }
        findViewByIdCached<ExpandableListView>(R.id.exListView)!!.setOnGroupClickListener(
            GroupClickListener(
                1
            )
        )

        var messageText = ""
        // messages is a JSON list of strings, joined one per line: ["a","b"] shows "a\nb". A null
        // or empty list shows no dialog.
        val messageList = gson.fromJson<List<String?>>(messages, StringListToken().type)
        if (!messageList.isNullOrEmpty()) {
            for (i in messageList.indices) {
                messageText += messageList[i]
                if (i < messageList.size - 1) messageText += "\n"
            }
            val dialog = CustomMsgDialog(this)
            dialog.setTitleText(getString(R.string.dialog_title_string))
            dialog.setContentText(messageText)
            dialog.show()
        }
    }

    /**
     * Called by the presenter on failure; the loading dialog is closed first in both branches.
     */
    override fun showError(reason: String) {
        loadingPage.dismiss()
        // A reason containing this marker gets a fixed message whose confirm action is a
        // LoginRedirectListener; any other reason is shown as it came.
        if (reason.contains("逾時")) {
            val dialog = CustomMsgDialog(this)
            dialog.setTitleText("提示")
            dialog.setContentText("登入逾時，請重新登入")
            dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
            dialog.show()
        } else {
            val dialog = CustomMsgDialog(this)
            dialog.setTitleText(getString(R.string.dialog_title_string))
            dialog.setContentText(reason)
            dialog.show()
        }
    }

    /**
     * Shows group names with one checkbox row per child name. It keeps no selection state and asks
     * itemClickListener.shouldAllow for each row's checked state.
     */
    class ExListViewAdapter(
        private val groups: ArrayList<String>,
        private val children: ArrayList<Array<String?>>,
        val itemClickListener: CheckBoxListener
    ) : BaseExpandableListAdapter() {

        override fun getGroup(groupPosition: Int): Any {
            return groups[groupPosition]
        }

        override fun getGroupCount(): Int {
            return groups.size
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return children[groupPosition][childPosition]!!
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return children[groupPosition].size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        /**
         * Ids are plain positions, so they are not declared stable.
         */
        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val groupHolder: GroupViewHolder
            var view: View

            // Reuses a recycled row and its tagged holder when one is given, otherwise inflates a
            // new row and tags it with a new holder.
            if (convertView != null) {
                view = convertView
                groupHolder = convertView.tag as GroupViewHolder
            } else {
                view = LayoutInflater.from(parent!!.context)
                    .inflate(R.layout.item_or_submit_item_group, parent, false)
                groupHolder = GroupViewHolder(view)
                view.tag = groupHolder
            }

            (parent as ExpandableListView).expandGroup(groupPosition)

            val groupText = groups[groupPosition]
            groupHolder.groupLabel.text = groupText

            return view
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val childHolder: ChildViewHolder
            var view: View

            if (convertView != null) {
                view = convertView
                childHolder = convertView.tag as ChildViewHolder
            } else {
                view = LayoutInflater.from(parent!!.context)
                    .inflate(R.layout.item_or_submit_item_child, parent, false)
                childHolder = ChildViewHolder(view)
                view.tag = childHolder
            }

            val childText = children[groupPosition][childPosition]
            childHolder.childLabel.text = childText

            val checkBox = childHolder.checkBox
            // The old listener is cleared before isChecked is set, because setChecked fires
            // OnCheckedChangeListener; otherwise restoring a recycled row would report a change
            // for the row that view showed before.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = itemClickListener.shouldAllow(groupPosition, childPosition)
            checkBox.setOnCheckedChangeListener(
                ORSubmitItemCheckListener(
                    this,
                    childHolder,
                    groupPosition,
                    childPosition
                )
            )

            return view
        }

        /**
         * Rows can't be selected as list items; the choice happens only through each row's
         * checkbox.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        class GroupViewHolder(view: View) {
            val groupLabel: TextView = view.findViewById(R.id.groupText)
        }

        class ChildViewHolder(view: View) {
            val childLabel: TextView = view.findViewById(R.id.childText)
            val checkBox: CheckBox = view.findViewById(R.id.checkBox)
        }
    }

    /**
     * Reports whether a child's code is currently selected. The general group is checked against
     * the general list, and the holiday group against the leave list.
     */
    override fun shouldAllow(groupPosition: Int, childPosition: Int): Boolean {
        if (groupNames[groupPosition] == "一般預約項目") {
            return if (selectedGeneralCodes.isEmpty()) {
                false
            } else {
                // Example: with groupNames holding only the general name, itemCodes [["A","B"]]
                // and selectedGeneralCodes ["B"], row (0,1) is checked and row (0,0) is not.
                val itemCode = itemCodes[groupPosition][childPosition]!!
                selectedGeneralCodes.contains(itemCode)
            }
        } else {
            val itemCode = itemCodes[groupPosition][childPosition]!!
            return selectedLeaveCodes.contains(itemCode)
        }
    }

    /**
     * Unchecking removes the row's code from its group's list. Checking adds it only when the
     * other group's list is empty; otherwise the box is set back to unchecked and a dialog says
     * only one kind may be applied for.
     */
    override fun onCheckChanged(
        checkBox: CheckBox,
        groupPosition: Int,
        childPosition: Int,
        isChecked: Boolean
    ) {
        // Picks the branch by group name, 0 for the general group and 1 for any other, never by
        // position.
        when (if (groupNames[groupPosition] == "一般預約項目") 0 else 1) {
            0 -> {
                if (!isChecked) {
                    val itemCode = itemCodes[groupPosition][childPosition]!!
                    selectedGeneralCodes.remove(itemCode)
                } else {
                    if (selectedLeaveCodes.isEmpty()) {
                        val itemCode = itemCodes[groupPosition][childPosition]!!
                        selectedGeneralCodes.add(itemCode)
                        // 這些項目選取時顯示提醒訊息
                        when (itemCode) {
                            "00016", "00024", "00025" -> {
                                // Shows the catalog's alert_message for the code; a code listed
                                // twice in the catalog would show one dialog per entry.
                                for (precaution in itemList) {
                                    if (itemCode == precaution.typecode) {
                                        val dialog = CustomMsgDialog(this)
                                        dialog.setTitleText("提示")
                                        dialog.setContentText(precaution.alert_message)
                                        dialog.show()
                                    }
                                }
                            }
                        }
                    } else {
                        // Undoes the tap in the UI; nothing was added to either list.
                        checkBox.isChecked = false
                        val dialog = CustomMsgDialog(this)
                        dialog.setTitleText(getString(R.string.dialog_title_string))
                        dialog.setContentText("一般預約與例假日預約，僅能擇一申請")
                        dialog.show()
                    }
                }
            }
            1 -> {
                if (!isChecked) {
                    val itemCode = itemCodes[groupPosition][childPosition]!!
                    selectedLeaveCodes.remove(itemCode)
                } else {
                    // Holiday codes get no alert dialog, unlike the listed general codes.
                    if (selectedGeneralCodes.isEmpty()) {
                        val itemCode = itemCodes[groupPosition][childPosition]!!
                        selectedLeaveCodes.add(itemCode)
                    } else {
                        checkBox.isChecked = false
                        val dialog = CustomMsgDialog(this)
                        dialog.setTitleText(getString(R.string.dialog_title_string))
                        dialog.setContentText("一般預約與例假日預約，僅能擇一申請")
                        dialog.show()
                    }
                }
            }
        }
    }
}
