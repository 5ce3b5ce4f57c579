/*
 * Shows a web page in a WebView inside a fragment. After the layout is inflated, onViewCreated
 * configures the WebView and loads url, attaching a ReportWebViewClient and a WebDownloadListener
 * that both receive this fragment. View lookups go through getCachedView, whose map lasts only as
 * long as the fragment's view and is emptied in onDestroyView.
 */
package app.listener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R

class ReportLossWebFragment : Fragment() {
    // 儲存cache view的地方,避免重複findViewById
    val viewCache = LinkedHashMap<Int, View>()
    //web
    val url = "https://www.draronor.gov.tw/apply-idCardChange/app/aw070402/main"
    /**
     * This mode is handed to WebDownloadListener when the WebView is set up.
     */
    companion object {
        const val DEFAULT_MODE = 0
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_report_loss_web, container, false)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so without clearing, a recreated
        // view would get stale instances from getCachedView.
        viewCache.clear()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here because getCachedView needs the fragment's view, which is set only once
        // onCreateView has returned.
        initWebUI()
    }
    // 取得cache view
    fun getCachedView(resource: Int): View? {
        val cached = viewCache[resource]
        if (cached != null) return cached
        // When there is no view or no matching id, this returns null without caching, so a later
        // call tries the lookup again.
        val found = view?.findViewById<View>(resource) ?: return null
        viewCache[resource] = found
        return found
    }
    /**
     * The layout must contain ViewIds.webView, because a null lookup makes the WebView cast throw.
     * Every line after the first reads the view from the cache.
     */
    private fun initWebUI(){
        (getCachedView(ViewIds.webView) as WebView).settings.javaScriptEnabled = true
        (getCachedView(ViewIds.webView) as WebView).settings.domStorageEnabled = true
        (getCachedView(ViewIds.webView) as WebView).settings.databaseEnabled = true
        (getCachedView(ViewIds.webView) as WebView).settings.pluginState = WebSettings.PluginState.ON
        //載入時是否顯示縮放工具,預設為顯示
        (getCachedView(ViewIds.webView) as WebView).settings.displayZoomControls = false
        //網頁是否支援縮放功能,預設為支援
        (getCachedView(ViewIds.webView) as WebView).settings.setSupportZoom(true)
        (getCachedView(ViewIds.webView) as WebView).settings.builtInZoomControls = true
        (getCachedView(ViewIds.webView) as WebView).settings.textZoom = 100//文字縮放比例
        (getCachedView(ViewIds.webView) as WebView).requestFocus(View.FOCUS_DOWN)
        (getCachedView(ViewIds.webView) as WebView).isVerticalScrollBarEnabled = false//不顯示scrollbar
        (getCachedView(ViewIds.webView) as WebView).settings.loadWithOverviewMode = true
        (getCachedView(ViewIds.webView) as WebView).settings.useWideViewPort = true
        (getCachedView(ViewIds.webView) as WebView).webViewClient = ReportWebViewClient(this)
        (getCachedView(ViewIds.webView) as WebView).settings.allowFileAccess = true
        (getCachedView(ViewIds.webView) as WebView).setDownloadListener(WebDownloadListener(DEFAULT_MODE, this))
        (getCachedView(ViewIds.webView) as WebView).loadUrl(url)
    }
}
