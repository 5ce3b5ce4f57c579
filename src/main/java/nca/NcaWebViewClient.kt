/*
 * Sets how the WebView in NcaWebActivity reacts to load errors, HTTP authentication, SSL problems
 * and navigation. YouTube links and one status-query path are handed to another app, and every
 * other URL goes to the default handling.
 */
package nca

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import tw.gov.draronor.mydata.nca.activity.NcaWebActivity

internal class NcaWebViewClient(private val activity: NcaWebActivity) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // Only delegates to the default handling, and onPageFinished does the same.
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only an error for the page itself hides the WebView; a failed subresource leaves it shown.
        if (request?.isForMainFrame == true) view?.visibility = View.GONE
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        // The default handling cancels the request, so the page load does not hang.
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // With a null request this yields the text "null", which matches no pattern and so falls
        // to the default.
        val url = request?.url.toString()

        return if (url.contains("youtube") || url.contains("youtu.be") || url.contains("military-departure/app/status/queryPage")) {
            val explicitIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(explicitIntent)
            true
        } else {
            super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {

        // The default handling cancels the load, so a page with a certificate error is not shown.
        super.onReceivedSslError(view, handler, error)

    }
}
