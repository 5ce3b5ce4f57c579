package tw.gov.draronor.mydata.nca.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.handlers.SortingComparator
import app.model.MessageItem
import java.util.Collections
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.R.id as ViewIds

/**
 * The military side's message list: the stored messages, newest first (SortingComparator mode 3).
 */
class NcaMyMessageActivity : AppCompatActivity() {

    companion object {
        const val defaultCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nca_my_message)
        (application as StartApplication).applyStatusBarStyle(window)
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener { _: View? -> finish() }

        val itemList = ArrayList<MessageItem>((application as StartApplication).getFirebaseMessageDao().all)
        if (itemList.size > 1) {
            Collections.sort(itemList, SortingComparator(3))
        }
        if (itemList.size == 0) {
            findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            findViewById<TextView>(ViewIds.noData).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.noData).visibility = View.GONE
            findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(ViewIds.recyclerView).adapter = MessageAdapter(itemList)
        }
    }

    private class MessageAdapter(private val items: List<MessageItem>) : RecyclerView.Adapter<MessageAdapter.MessageHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nca_my_message, parent, false)
            return MessageHolder(view)
        }

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            holder.titleText.text = items[position].title
            holder.contentText.text = items[position].msg
            holder.dateText.text = items[position].time
        }

        override fun getItemCount() = items.size

        class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleText: TextView = view.findViewById(ViewIds.titleTV)
            val contentText: TextView = view.findViewById(ViewIds.contentTV)
            val dateText: TextView = view.findViewById(ViewIds.dateTV)
        }
    }
}
