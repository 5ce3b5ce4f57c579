/*
 * Handles WebView events for RisWebActivity. Page start and finish only defer to WebViewClient. A
 * load error hides the WebView passed to the callback, not one looked up on the activity.
 */
package app.handlers

import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import tw.gov.draronor.mydata.activity.RisWebActivity

class RisWebClient(private val activity: RisWebActivity) : WebViewClient() {

    /* ---------- 生命週期 ---------- */
    override fun onPageFinished(view: WebView, url: String) = super.onPageFinished(view, url)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) =
        super.onPageStarted(view, url, favicon)

    /* ---------- 錯誤處理 ---------- */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // The base handling runs first. A null request also hides the view, because `!= false` is
        // true for null, and a null view is skipped.
        super.onReceivedError(view, request, error)
        // This overload also reports subresource failures: only the page's own failure hides the
        // view, and a failed image or frame leaves it shown.
        if (request?.isForMainFrame != false) view?.visibility = View.GONE
    }

    /* ---------- HTTP Auth ---------- */
    override fun onReceivedHttpAuthRequest(
        view: WebView,
        handler: HttpAuthHandler,
        host: String,
        realm: String
    ) {
    }

    /* ---------- SSL 錯誤 ---------- */
    override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        e: SslError
    ) {
        // The base WebViewClient handler cancels the load on a certificate error.
        super.onReceivedSslError(view, handler, e)
    }
}
