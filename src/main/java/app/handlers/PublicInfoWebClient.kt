/*
 * Handles WebView events for PublicInfoWebActivity. Only the error callback adds behaviour; the
 * page, URL and SSL callbacks just defer to WebViewClient. When the legacy onReceivedError reports
 * a failed load, the activity's webView is hidden rather than left showing an error page.
 */
package app.handlers

import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.PublicInfoWebActivity

/**
 * PublicInfoWebActivity 的 WebViewClient
 * 頁面顯示 / 錯誤 / SSL 錯誤
 */
class PublicInfoWebClient(
    private val activity: PublicInfoWebActivity
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    /** 網頁錯誤處理 */
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        (activity.findCachedViewById(ViewIds.webView) as WebView).visibility = View.GONE
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView,
        handler: HttpAuthHandler,
        host: String,
        realm: String
    ) {}

    /** SSL 憑證錯誤確認 */
    override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        e: SslError
    ) {
        // The base WebViewClient handler cancels the load on a certificate error, so the page is
        // not shown.
        super.onReceivedSslError(view, handler, e)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Deferring to the base class lets the WebView load the URL itself.
        return super.shouldOverrideUrlLoading(view, url)
    }
}
