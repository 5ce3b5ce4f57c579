/*
 * Shows a loading dialog, sends the RSS feed request through the gateway address, and hands the
 * parsed result to NcaNewsCallback, which holds this activity. NewsAdapter turns a list of
 * articles into rows with a title and a date, and passes row clicks to whatever listener is set on
 * it. View lookups go through an id-keyed cache that findViewById fills only on a miss.
 */
package tw.gov.draronor.mydata.nca.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.prof.rssparser.Parser
import java.text.SimpleDateFormat
import java.util.Locale
import nca.NcaNewsCallback
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.nca.vo.NcaNewsVo
import tw.gov.draronor.mydata.R.id as ViewIds

/**
 * 役政消息: the military news list, read from the RSS feed. The feed is fetched in the
 * background; NcaNewsCallback then binds the list (TaskRunnable) or only closes the loading page
 * (UiRunnable). A row click opens NcaNewsContentActivity (DialogActionListener 9).
 */
class NcaNewsActivity : AppCompatActivity() {

    /**
     * Set in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var loadingPage: ProgressDialog

    // Views already looked up, keyed by id
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * A miss is not cached, so a view that appears later is still found.
     */
    fun findCachedViewById(id: Int): View? {
        // Same per-activity cache: a view found once is returned from the map from then on.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nca_news)
        (application as StartApplication).applyStatusBarStyle(window)
        (findCachedViewById(ViewIds.leftMenuBtn) as ImageView).setOnClickListener { finish() }

        // Shown until the feed callback dismisses it, whichever way the fetch ends.
        loadingPage = ProgressDialog.show(this, "", resources.getString(R.string.data_loading_string), true, false)

        // The dialog above cannot be cancelled by the user (last argument false), so it stays
        // until code dismisses it. The callback is registered before execute so the finished
        // result has a receiver, and the feed address from resources goes through
        // HttpClient.gatewayUrl before the request.
        val parser = Parser()
        parser.onFinish(NcaNewsCallback(this))
        parser.execute(app.network.HttpClient.gatewayUrl(getString(R.string.nca_news_rss_url)))
    }

    /**
     * One row per article: title and publication date. Each row keeps its holder in the view's
     * tag, which itemClickListener reads to find the clicked article.
     */
    class NewsAdapter(private val list: ArrayList<NcaNewsVo>) : RecyclerView.Adapter<NewsAdapter.NewsHolder>() {

        /**
         * Null until a caller sets it. Rows bound while it is null get no listener, and rows bound
         * earlier pick up a new listener only when they are bound again.
         */
        var itemClickListener: View.OnClickListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHolder {
            // attachToRoot is false because the RecyclerView adds the row itself; the parent is
            // still passed so the row's layout params are resolved against it.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nca_news, parent, false)
            return NewsHolder(view)
        }

        override fun onBindViewHolder(holder: NewsHolder, position: Int) {
            // Title and date come from the same position. A date, when present, shows as a
            // four-digit year, month and day joined by dashes, through a new SimpleDateFormat on
            // each bind.
            holder.titleText.text = list[position].title
            // An article without a readable date shows no date.
            holder.dateText.text = list[position].pubDate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.TRADITIONAL_CHINESE).format(it) } ?: ""
            // Set on every bind because holders are recycled, so the clicked view's tag is always
            // the holder that shows that row now.
            holder.itemView.tag = holder
            holder.itemView.setOnClickListener(itemClickListener)
        }

        /**
         * Reads the list on each call; the list belongs to the caller, so the adapter must be
         * notified after a change for the rows to follow.
         */
        override fun getItemCount() = list.size

        class NewsHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleText: TextView = view.findViewById(ViewIds.titleTV)
            val dateText: TextView = view.findViewById(ViewIds.dateTV)
        }
    }
}
