/*
 * Takes an owner that is either a Fragment or a Context, turns it into a Context, and starts an
 * ACTION_VIEW intent on the download URL; only the URL is used.
 */
package app.listener

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener
import androidx.fragment.app.Fragment

/**
 * Download links in a web view: the file URL is handed to the browser. owner is the activity or
 * fragment showing the web view; type tells the screens apart.
 */
class WebDownloadListener(private val type: Int, private val owner: Any) : DownloadListener {

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // An owner that is neither a Fragment nor a Context makes the cast throw
        // ClassCastException, and requireContext throws if the fragment is detached.
        val context = if (owner is Fragment) owner.requireContext() else owner as Context
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
