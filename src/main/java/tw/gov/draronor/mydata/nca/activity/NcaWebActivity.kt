/*
 * Hosts one full-screen WebView that shows the page named by the intent extras "url" and "title".
 * onCreate styles the status bar, configures the WebView, and attaches NcaWebViewClient,
 * NcaWebChromeClient and a WebDownloadListener. Only after that does it load the address, so the
 * first navigation already runs through those handlers. The stored title is shared with onResume,
 * which logs a screen view only when the title is non-empty. The system back key walks the WebView
 * history first, while the on-screen back button closes the screen at once.
 */
package tw.gov.draronor.mydata.nca.activity

import analytics.Analytics
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.core.content.ContextCompat
import app.listener.WebDownloadListener
import tw.gov.draronor.mydata.R.id as ViewIds
import nca.NcaWebChromeClient
import nca.NcaWebViewClient
import tw.gov.draronor.mydata.R

/**
 * 共用的 WebView 活動，載入由 intent 傳入的網頁。
 *
 * 畫面資訊：
 * - 支援透過 intent 傳入 url 與 title，動態設定標題與網址。
 * - 支援 JavaScript、DOM Storage、縮放等常用 WebView 設定。
 *
 * 功能說明：
 * - 載入指定網址並提供返回與標題顯示；設定下載監聽器。
 */
class NcaWebActivity : AppCompatActivity() {

    /**
     * Empty until onCreate finds a "url" extra; if none arrives, nothing is loaded and the WebView
     * stays blank.
     */
    private var url = ""
    /**
     * Filled from the "title" extra and read again in onResume; left empty, no heading is set and
     * no screen view is logged.
     */
    private var title = ""

    /**
     * Silences the lint warning raised by turning on JavaScript for the WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState) // 呼叫父類別的 onCreate() 方法，執行必要的初始化程序
        // Must run before any findViewById call, because every view looked up below comes from
        // this layout.
        setContentView(R.layout.activity_ris_web) // 設定畫面佈局檔案為 activity_ris_web.xml

        val newColor = ContextCompat.getColor(this, R.color.colorPrimary) // 取得定義在 colors.xml 中的 colorPrimary 顏色
        val decorView = this.getWindow().getDecorView() // 取得 Window 的 decorView
        // On API 30 and later the insets controller is used; passing the same value as appearance
        // and mask turns on only the light-status-bar bit. Below API 23 neither branch runs, so
        // the icon colour is left as is while the bar colour is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 對於 Android 11 (API 30) 及以上版本，使用 WindowInsetsController 來設定狀態列
            decorView.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 對於 Android 6.0 (API 23) 至 Android 10 (API 29) 的版本，透過 systemUiVisibility 設定狀態列
            var systemUiVisibilityFlags = decorView.getSystemUiVisibility() // 取得目前的 systemUiVisibility 旗標
            // OR keeps every flag already set and adds only the light-status-bar bit.
            systemUiVisibilityFlags =
                systemUiVisibilityFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 添加淺色狀態列旗標
            decorView.setSystemUiVisibility(systemUiVisibilityFlags)
        }
        // Without this flag the window does not draw the system bar background, and the colour set
        // next would not show.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) // 允許 Window 繪製系統狀態列背景
        this.getWindow().setStatusBarColor(newColor) // 設定狀態列的顏色為 newColor

        /**
         * 對應畫面元件：WebView（ViewIds.webView）
         * - 中文名稱：WebView
         * - 類型：WebView
         * - 顯示資料來源：由 intent 傳入的 url 字串。
         * - 事件：手勢捲動、頁面回退、縮放操作。
         * - 說明：顯示傳入網址的網頁內容。
         */
        findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true // 啟用 JavaScript
        findViewById<WebView>(ViewIds.webView).settings.domStorageEnabled = true // 啟用 DOM Storage（用於網頁的 localStorage 和 sessionStorage）
        findViewById<WebView>(ViewIds.webView).settings.databaseEnabled = true // 啟用資料庫存儲，允許 WebView 使用 SQLite 數據庫
        findViewById<WebView>(ViewIds.webView).settings.pluginState = WebSettings.PluginState.ON // 啟用插件支援
        // With the two lines below, pinch zoom works while the on-screen zoom buttons stay hidden.
        findViewById<WebView>(ViewIds.webView).settings.displayZoomControls = false // 隱藏縮放控制
        findViewById<WebView>(ViewIds.webView).settings.setSupportZoom(true) // 啟用縮放支援
        findViewById<WebView>(ViewIds.webView).settings.builtInZoomControls = true // 啟用內建縮放控制
        findViewById<WebView>(ViewIds.webView).settings.textZoom = 100 // 設定文字縮放，這邊設置為 100%
        findViewById<WebView>(ViewIds.webView).requestFocus(View.FOCUS_DOWN) // 請求焦點到 WebView 元素（方向向下）
        findViewById<WebView>(ViewIds.webView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY) // 設置滾動條為內部重疊樣式
        // Together with the wide viewport below, a page is laid out at its own viewport width and
        // then zoomed out to fit the screen.
        findViewById<WebView>(ViewIds.webView).settings.loadWithOverviewMode = true // 使用概覽模式載入，這樣網頁會以縮放模式顯示
        findViewById<WebView>(ViewIds.webView).settings.useWideViewPort = true // 使用寬視窗模式，確保能顯示網頁內容的完整寬度
        findViewById<WebView>(ViewIds.webView).settings.setSupportMultipleWindows(true) // 支援多個視窗（例如會從 JavaScript 打開新的視窗）
        // 為 WebView 設置 WebViewClients，這些客戶端負責處理網頁的事件和行為
        val webViewClient = NcaWebViewClient(this)
        val webChromeClient = NcaWebChromeClient(this)
        // Both clients are attached before loadUrl, so the very first page is already handled by
        // them.
        findViewById<WebView>(ViewIds.webView).setWebViewClient(webViewClient) // 設置網頁客戶端，處理網頁加載和重定向等事件
        findViewById<WebView>(ViewIds.webView).setWebChromeClient(webChromeClient) // 設置 WebChrome 客戶端，處理 JavaScript 警告框等功能
        findViewById<WebView>(ViewIds.webView).settings.allowFileAccess = true // 允許 WebView 訪問檔案（這樣 WebView 就能訪問設備本地的文件）

        // 設定下載監聽器，處理 WebView 的下載行為
        findViewById<WebView>(ViewIds.webView).setDownloadListener(WebDownloadListener(3, this))

        // 檢查傳入的 intent 是否包含 "url"，如果有，則取出 URL 並載入網頁
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url")!! // 從 intent 中獲取並儲存 URL
            findViewById<WebView>(ViewIds.webView).loadUrl(url) // 在 WebView 中載入 URL
        }

        // 檢查傳入的 intent 是否包含 "title"，如果有，則取出標題並設置 UI 元件的文字
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title")!! // 從 intent 中獲取並儲存標題
            findViewById<TextView>(ViewIds.titleTV).setText(title) // 設置標題 TextView 的文字
        }

        /**
         * 對應畫面元件：返回按鈕（ViewIds.backBtn）
         * - 中文名稱：返回按鈕
         * - 類型：ImageView (ImageButton)
         * - 事件：點擊後關閉當前 Activity。
         */
        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener { _: View? ->
            finish()
        }
    }

    /**
     * 覆寫返回鍵行為，若 WebView 可返回則先返回上一頁。
     */
    override fun onBackPressed() {
        // Example: after the user follows one link, the first back press returns to the starting
        // page and the second falls through to the default handling, which closes the screen.
        if (findViewById<WebView>(ViewIds.webView).canGoBack()) {
            findViewById<WebView>(ViewIds.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 畫面恢復時記錄 Analytics 畫面瀏覽事件。
     */
    public override fun onResume() {
        // Runs on every return to the foreground, so a screen view is logged again each time the
        // user comes back.
        super.onResume()

        title.let {
            if (title.isNotEmpty()){
                Analytics.logScreenView(
                    FirebaseAnalytics.getInstance(this),
                    NcaWebActivity::class.java.canonicalName,
                    title,
                    title
                )
            }
        }
    }

    companion object {
        private const val defaultCode = 0
    }
}
