/*
 * Shows a web page in an embedded WebView, taking the heading text and the address from the
 * launching intent's "title" and "url" extras. onCreate sets up the WebView first (JavaScript, DOM
 * storage, zoom, wide viewport), attaches RisWebClient and WebDownloadListener, and only then
 * loads the address, so the first page load already uses these settings. onBackPressed steps back
 * through the page history before it leaves the screen.
 */
package tw.gov.draronor.mydata.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.lanrovo.BackClickListener
import app.handlers.RisWebClient
import app.listener.WebDownloadListener
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R

class RisWebActivity : AppCompatActivity() {

    companion object {
        const val ZERO = 0
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ris_web)
        // Without a "title" extra, the heading keeps the text the layout gives it.
        if(intent.getStringExtra("title") != null) {
            val title: String? = intent.getStringExtra("title")
            findViewById<TextView>(ViewIds.titleTV).text = title
        }

        findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(ViewIds.webView).settings.domStorageEnabled = true
        findViewById<WebView>(ViewIds.webView).settings.databaseEnabled = true
        findViewById<WebView>(ViewIds.webView).settings.pluginState = WebSettings.PluginState.ON
        // Together with the next two lines, this allows pinch zoom but hides the on-screen zoom
        // buttons.
        findViewById<WebView>(ViewIds.webView).settings.displayZoomControls = false
        findViewById<WebView>(ViewIds.webView).settings.setSupportZoom(true)
        findViewById<WebView>(ViewIds.webView).settings.builtInZoomControls = true
        // Draws page text at 95% of its default size.
        findViewById<WebView>(ViewIds.webView).settings.textZoom = 95
        findViewById<WebView>(ViewIds.webView).requestFocus(View.FOCUS_DOWN)
        findViewById<WebView>(ViewIds.webView).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // With a wide viewport, pages are zoomed out so that their full width fits the screen.
        findViewById<WebView>(ViewIds.webView).settings.loadWithOverviewMode = true
        findViewById<WebView>(ViewIds.webView).settings.useWideViewPort = true
        findViewById<WebView>(ViewIds.webView).webViewClient = RisWebClient(this)
        findViewById<WebView>(ViewIds.webView).settings.allowFileAccess = true
        findViewById<WebView>(ViewIds.webView).setDownloadListener(WebDownloadListener(2, this@RisWebActivity))


        // Without a "url" extra, nothing is loaded and the WebView stays blank.
        if(intent.getStringExtra("url") != null) {
            val url: String? = intent.getStringExtra("url")
            findViewById<WebView>(ViewIds.webView).loadUrl(url!!)
        }

        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener(BackClickListener(this@RisWebActivity, 8))
    }

    override fun onBackPressed() {
        // Back moves to the previous page while there is one; the screen closes only when the
        // history is empty.
        if(findViewById<WebView>(ViewIds.webView).canGoBack()){
            findViewById<WebView>(ViewIds.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
