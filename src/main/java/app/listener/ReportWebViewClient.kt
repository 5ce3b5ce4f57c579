/*
 * A WebViewClient for ReportLossWebFragment's WebView that keeps the default handling for page
 * loads, authentication and certificate errors. It adds one step: an error while loading the main
 * frame hides the WebView.
 */
package app.listener

import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class ReportWebViewClient(val fragment: ReportLossWebFragment) : WebViewClient() {
  //頁面開始轉載
  override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
    super.onPageStarted(view, url, favicon)
  }

  // 頁面讀取完成時被呼叫
  override fun onPageFinished(view: WebView, url: String) {
    super.onPageFinished(view, url)
  }

  // 當網頁出錯時被呼叫
  override fun onReceivedError(
    view: WebView?,
    request: WebResourceRequest?,
    error: WebResourceError?
  ) {
    super.onReceivedError(view, request, error)
    // Errors on subresources such as images leave the page visible, and nothing in this class
    // makes the view visible again.
    if (request?.isForMainFrame == true) view?.visibility = View.GONE
  }

  // 當用戶需要輸入帳號密碼進行身份驗證時被調用
  override fun onReceivedHttpAuthRequest(
    view: WebView,
    handler: HttpAuthHandler,
    host: String,
    realm: String
  ) {

  }

  // 當 HTTPS 連線證書驗證失敗時被調用
  override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
    // 交由系統預設處理,取消連線
    super.onReceivedSslError(view, handler, error)
  }
}
