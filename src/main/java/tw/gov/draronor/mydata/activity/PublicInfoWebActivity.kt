/*
 * Shows a public-information page in a WebView, picking the title from the "action" extra.
 * onCreate enables JavaScript, DOM storage, zoom and file access, and attaches a
 * PublicInfoWebClient and a download listener. Because url is an empty constant, a request goes to
 * RisApiPresenter.getPublicInfo(action) behind a loading dialog. The presenter answers through
 * FragmentViewCallback: onUrlLoaded loads the returned URL and onLoadError shows a toast. Back
 * steps through WebView history before leaving the screen.
 */
package tw.gov.draronor.mydata.activity

import app.account.RisApiPresenter
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.callback.GatewayClient
import view.FragmentViewCallback
import app.lanrovo.BackClickListener
import app.handlers.PublicInfoWebClient
import app.listener.WebDownloadListener
import tw.gov.draronor.mydata.R

class PublicInfoWebActivity : AppCompatActivity(), FragmentViewCallback {
    companion object {
        const val DEFAULT_CODE = 0
    }

    private val url = ""
    /**
     * These getters call findViewById on every access; nothing is cached.
     */
    private val webView: WebView get() = findViewById(R.id.webView)
    private val backBtn: ImageView get() = findViewById(R.id.backBtn)
    private val titleTV: TextView get() = findViewById(R.id.titleTV)
    /**
     * Assigned only on the presenter path in onCreate, and both callbacks dismiss it.
     */
    lateinit var loadingPage: ProgressDialog

    /**
     * Delegates straight to findViewById on every call.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_info_web)

        with(webView) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.pluginState = WebSettings.PluginState.ON
            settings.displayZoomControls = false

            //用來開啟放大縮小功能
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true

            requestFocus(View.FOCUS_DOWN)
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

            //相容HTML設定
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true

            // Page navigation events go to PublicInfoWebClient, which is given this activity.
            webViewClient = PublicInfoWebClient(this@PublicInfoWebActivity)

            settings.allowFileAccess = true

            // Downloads started by the page go to WebDownloadListener with code 1.
            setDownloadListener(WebDownloadListener(1, this@PublicInfoWebActivity))
        }

        with(backBtn) {
            // Code 6 selects this screen's behaviour inside BackClickListener.
            setOnClickListener(BackClickListener(this@PublicInfoWebActivity, 6))
        }

        // Without extras, neither the title nor any content is set, and the page stays blank.
        if (intent.extras != null) {
            val action = intent.extras!!.getString("action", "")
            // An unrecognised action leaves the layout's title unchanged, but it is still passed
            // to the presenter below.
            when (action) {
                "population" -> {
                    with(titleTV) {
                        setText(R.string.population)
                    }
                }

                "latestMessage" -> {
                    with(titleTV) {
                        setText(R.string.latestMessage)
                    }
                }

                "laws" -> {
                    with(titleTV) {
                        setText(R.string.law)
                    }
                }

                "news" -> {
                    with(titleTV) {
                        setText(R.string.new_)
                    }
                }

                "idCardLost" -> {
                    with(titleTV) {
                        setText(R.string.idCardLost)
                    }
                }
            }

            // url is always empty here, so this branch runs and the page address comes from the
            // presenter.
            if (url == "") {
                loadingPage = ProgressDialog.show(this, "", resources.getString(R.string.data_loading_string), true, false)

                RisApiPresenter(this, GatewayClient(this)).getPublicInfo(action)
            } else {
                //延遲載入
                object : CountDownTimer(2000L, 2000L) {
                    override fun onTick(millisUntilFinished: Long) {}

                    override fun onFinish() {
                        webView.loadUrl(url)
                    }
                }.start()
            }
        }
    }

    /**
     * The presenter's result string is loaded directly as the page URL.
     */
    override fun onUrlLoaded(result: String) {
        loadingPage.dismiss()

        webView.loadUrl(result)
    }

    override fun onLoadError(errorMsg: String) {
        loadingPage.dismiss()

        Toast.makeText(this, R.string.data_loading_error, Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        // Walks back through pages the user opened inside the WebView before finishing the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
