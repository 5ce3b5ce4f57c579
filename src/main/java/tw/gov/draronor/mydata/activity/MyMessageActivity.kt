package tw.gov.draronor.mydata.activity

import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.leolin.shortcutbadger.ShortcutBadger
import app.common.SessionPrefs
import app.callback.NotifyGateway
import handlers.MessageClickListener
import app.handlers.MessageTabClickListener
import app.handlers.SortingComparator
import tw.gov.draronor.mydata.R.id as ViewIds
import java.util.Collections
import app.model.MessageItem
import org.json.JSONObject
import app.account.MessageCallback
import text.StringUtils
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.DetailMsg
import app.view.MessageView

class MyMessageActivity : AppCompatActivity(), MessageView {
    companion object {
        const val DEFAULT_INDEX = 0
    }
    /**
     * Defaults to 2. onCreate switches it to 1 only when the first user's permission is "L3".
     */
    var messageType = 2

    private lateinit var loadingDialog: ProgressDialog
    private lateinit var messageList: ArrayList<MessageItem>
    /** The stored messages as last read from the DAO; the tab listener reloads and writes them. */
    var dbMsgList: ArrayList<MessageItem>
        get() = messageList
        set(value) { messageList = value }
    private var presenter: MessageCallback? = null
    val viewCache = mutableMapOf<Int, View?>()

    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun showMessages(result: ArrayList<*>, statusCode: Int) {
        loadingDialog.dismiss()

        val application = application as StartApplication
        val userDataList = application.getUserList()
        // With no stored user (opened from a notification after logout) no message matches.
        val uni = userDataList!!.getOrNull(DEFAULT_INDEX)?.personId
        // Only a zero status stores the results. In every case the list is then rebuilt from the
        // local DAO, so earlier messages still appear when the fetch fails.
        if (statusCode == 0) {
            val resultDataBeans = result as ArrayList<DetailMsg.ResultDataBean>
            // 儲存在本地
            for (resultDataBean in resultDataBeans) {
                try {
                    // Each entry's contentDetail is JSON. Key P must match the current user's uni,
                    // and M, T, U and C fill the item. A malformed entry is skipped by the empty
                    // catch, and the rest are still processed.
                    val contentDetail = JSONObject(resultDataBean.contentDetail)
                    val personId = contentDetail.optString("P")
                    if (personId == uni) {
                        val messageItem = MessageItem()
                        messageItem.isRead = false
                        messageItem.title = resultDataBean.subject
                        messageItem.msg = contentDetail.optString("M")
                        messageItem.type = contentDetail.optString("T")
                        messageItem.url = contentDetail.optString("U")
                        messageItem.subtype = contentDetail.optString("C")
                        messageItem.time = resultDataBean.sendTime
                        application.getFirebaseMessageDao()!!.insert(messageItem)
                    }
                } catch (e: Exception) {
                }
            }
        }
        // The list is reread from the DAO so it includes both previously stored and newly inserted
        // items.
        messageList = application.getFirebaseMessageDao()!!.all as ArrayList<MessageItem>
        refreshList()
    }

    // 更新未讀
    fun updateUnreadCount() {
        val application = application as StartApplication
        val messageList = application.getFirebaseMessageDao()!!.all
        val unreadList = ArrayList<MessageItem>()
        for (item in messageList) if (!item.isRead) unreadList.add(item)
        var unreadCount = 0
        // Only types "1" and "2" count toward the badge. Unread items of any other type never
        // raise it.
        for (item in unreadList) if (item.type == "1" || item.type == "2") unreadCount++
        ShortcutBadger.applyCount(this, unreadCount)
        application.setUnreadCount(unreadCount)
    }

    /**
     * messageType 1 shows only type "1" items and messageType 2 shows only type "2" items. Any
     * other value produces an empty list and the no-data view.
     */
    fun refreshList() {
        val itemList = ArrayList<MessageItem>()
        // 訊息提示
        if (messageType == 1) {
            for (i in messageList.indices) {
                val item = messageList[i]
                if (item.type == "1") {
                    itemList.add(item)
                }
            }
        } else if (messageType == 2) {
            // 得標結果
            for (i in messageList.indices) {
                val item = messageList[i]
                if (item.type == "2") {
                    itemList.add(item)
                }
            }
        }
        // 將訊息列表排序
        val sortingComparator = SortingComparator(2)
        // The sort is skipped when there are 0 or 1 items, since nothing can be reordered.
        if (itemList.size > 1) {
            Collections.sort(itemList, sortingComparator)
        }

        if (itemList.size == 0) {
            findViewCached(ViewIds.recyclerView)!!.visibility = View.GONE
            findViewCached(ViewIds.noData)!!.visibility = View.VISIBLE
        } else {
            findViewCached(ViewIds.recyclerView)!!.visibility = View.VISIBLE
            findViewCached(ViewIds.noData)!!.visibility = View.GONE
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            (findViewCached(ViewIds.recyclerView) as RecyclerView).layoutManager = layoutManager
            // 依類型使用不同顯示colum的adapter
            val adapter = if (messageType == 2) BidMessageAdapter(
                this,
                itemList
            ) else MessageAdapter(this, itemList)
            (findViewCached(ViewIds.recyclerView) as RecyclerView).adapter = adapter
        }
        updateUnreadCount()
    }

    /**
     * itemList holds the same objects as messageList, so marking them read also changes
     * messageList. The whole list is then written back, and entries of the other type are saved
     * unchanged.
     */
    override fun onBackPressed() {
        if (messageType == 1) {
            val application = application as StartApplication
            messageList = application.getFirebaseMessageDao()!!.all as ArrayList<MessageItem>
            val itemList = ArrayList<MessageItem>()
            for (i in messageList.indices) {
                val item = messageList[i]
                if (item.type == "1") {
                    itemList.add(item)
                }
            }
            for (i in itemList.indices) {
                val item = itemList[i]
                item.isRead = true
            }
            application.getFirebaseMessageDao()!!.updateAll(messageList)
        } else if (messageType == 2) {
            val application = application as StartApplication
            messageList = application.getFirebaseMessageDao()!!.all as ArrayList<MessageItem>
            val itemList = ArrayList<MessageItem>()
            for (i in messageList.indices) {
                val item = messageList[i]
                if (item.type == "2") {
                    itemList.add(item)
                }
            }
            for (i in itemList.indices) {
                val item = itemList[i]
                item.isRead = true
            }
            application.getFirebaseMessageDao()!!.updateAll(messageList)
        }
        // Runs before super so the badge and the stored count reflect the newly read messages
        // before the screen closes.
        updateUnreadCount()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message)
        val application = application as StartApplication
        application.applyStatusBarStyle(window)
        // 返回按鈕
        findViewCached(ViewIds.leftMenuBtn)!!.setOnClickListener(MessageTabClickListener(this, 0))
        // tab
        findViewCached(ViewIds.btn1)!!.setOnClickListener(MessageTabClickListener(this, 1))
        findViewCached(ViewIds.btn2)!!.setOnClickListener(MessageTabClickListener(this, 2))

        val userDataList = application.getUserList()
        // An empty user list keeps the default type, and a null list throws at the !!.
        if (userDataList!!.size > 0) {
            val permission = userDataList!![DEFAULT_INDEX].permission
            if (permission == "L3") {
                messageType = 1
                findViewCached(ViewIds.btn1)!!.setBackgroundResource(R.drawable.bg_tab)
                findViewCached(ViewIds.btn2)!!.setBackgroundColor(Color.parseColor("#ffffff"))
                (findViewCached(ViewIds.btn1TV) as TextView).setTextColor(Color.parseColor("#42210b"))
                (findViewCached(ViewIds.btn2TV) as TextView).setTextColor(Color.parseColor("#bebebe"))
            }
        }
        // 開啟頁面時清除所有通知
        try {
            // Failures while clearing notifications are ignored so that opening the screen still
            // continues.
            val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        } catch (e: Exception) {
        }

        presenter = MessageCallback(this, NotifyGateway(this))
        // 顯示 Loading
        loadingDialog = ProgressDialog.show(this, "", resources.getString(R.string.data_loading_string), true, false)
        // Prefs must be initialised before reading the code. An empty string is passed when no
        // code is stored.
        if (SessionPrefs.instance == null) {
            SessionPrefs.init(application)
        }
        val authCode = SessionPrefs.instance.prefs.getString("AUTH_SERVER_CODE", "")
        presenter!!.fetchMessageHistory(authCode)
    }

    /**
     * The error is shown as a toast, and the screen falls back to the messages already stored
     * locally.
     */
    override fun showError(errorMsg: String?) {
        //提示錯誤資訊
        loadingDialog.dismiss()
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        //從本機資料庫抓取列表資料
        val application = application as StartApplication
        messageList = application.getFirebaseMessageDao()!!.all as ArrayList<MessageItem>
        refreshList()
    }

    private class MessageAdapter(context: Context, private val items: List<MessageItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val mInflater = LayoutInflater.from(parent.context)
            val messageView: View = mInflater.inflate(R.layout.item_my_bid_message, parent, false)
            return MessageHolder(messageView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as MessageHolder
            var color = "#4f4e4d"
            // Read messages are drawn in grey and unread ones in dark grey.
            if (items[position].isRead) {
                color = "#bbbbbb"
            }

            // 插入內容
            val parsedColor = Color.parseColor(color)
            viewHolder.contentView.setTextColor(parsedColor)
            viewHolder.contentView.text = items[position].msg
            //init date
            viewHolder.dateView.text = ""
            var time = items[position].time
            if (time != null && time.isNotEmpty()) {
                // Keeps only the text before the first space, so a value of the form "<date>
                // <time>" shows just the date part.
                time = StringUtils.split(time, " ")[0]
                viewHolder.dateView.text = time
            }
            val subType = items[position].subtype
            viewHolder.subTypeView.text = ""
            viewHolder.subTypeView.setBackgroundResource(R.drawable.bg_msg_subtype_1)
            if (subType != null && subType.isNotEmpty()) {
                // Only the first character of the subtype picks the label. Codes outside "1" to
                // "4", like an empty code, keep the layout's look: no text, the first background.
                val type = subType.substring(0, 1)
                val subTypeView = viewHolder.subTypeView
                when (type) {
                    "1" -> {
                        subTypeView.text = "申辦前通知"
                        subTypeView.setBackgroundResource(R.drawable.bg_msg_subtype_1)
                    }
                    "2" -> {
                        subTypeView.text = "申辦辦竣通知"
                        subTypeView.setBackgroundResource(R.drawable.bg_msg_subtype_2)
                    }
                    "3" -> {
                        subTypeView.text = "逕為登記通知"
                        subTypeView.setBackgroundResource(R.drawable.bg_msg_subtype_3)
                    }
                    "4" -> {
                        subTypeView.text = "核發文件"
                        subTypeView.setBackgroundResource(R.drawable.bg_msg_subtype_4)
                    }
                }
            }
            // 設置訊息點選
            holder.contentView.setOnClickListener(
                MessageClickListener(0)
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val contentView: TextView
            val subTypeView: TextView
            val dateView: TextView

            init {
                contentView = itemView.findViewById<TextView>(ViewIds.msgBidContentTV)
                subTypeView = itemView.findViewById<TextView>(ViewIds.msgSubTypeTV)
                dateView = itemView.findViewById<TextView>(ViewIds.dateTV)
            }
        }

    }

    private class BidMessageAdapter(context: Context, private val items: List<MessageItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val mInflater = LayoutInflater.from(parent.context)
            val messageView: View = mInflater.inflate(R.layout.item_my_bid_message, parent, false)
            return BidMessageHolder(messageView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as BidMessageHolder
            var color = "#4f4e4d"
            if (items[position].isRead) {
                color = "#bbbbbb"
            }
            val parsedColor = Color.parseColor(color)
            viewHolder.contentView.setTextColor(parsedColor)
            viewHolder.contentView.text = items[position].msg
            //init date
            viewHolder.dateView.text = ""
            var time = items[position].time
            if (time != null && time.isNotEmpty()) {
                time = StringUtils.split(time, " ")[0]
                viewHolder.dateView.text = time
            }
            viewHolder.subTypeView.visibility = View.GONE
            holder.contentView.setOnClickListener(
                MessageClickListener(1)
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class BidMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val contentView: TextView
            val subTypeView: TextView
            val dateView: TextView

            init {
                contentView = itemView.findViewById<TextView>(ViewIds.msgBidContentTV)
                subTypeView =
                    itemView.findViewById<TextView>(ViewIds.msgSubTypeTV)
                dateView = itemView.findViewById<TextView>(ViewIds.dateTV)
            }
        }
    }
}
