/*
 * Shows one news notice in a WebView by loading a bundled HTML page from assets. Each time a page
 * finishes loading, it passes the title, date and HTML body into that page through JavaScript
 * calls. The three text fields start with sample defaults, which onCreate replaces from intent
 * extras. toJsString turns each value into a quoted JavaScript literal for those calls.
 * NewsWebViewClient sends mailto, http and https links to outside apps, keeps other links in the
 * WebView and hides the WebView on a load error, while the back key walks WebView history before
 * closing the screen.
 */
package tw.gov.draronor.mydata.nca.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import tw.gov.draronor.mydata.R;
import tw.gov.draronor.mydata.StartApplication;

// 公告訊息HTML內文
public class NcaNewsContentActivity extends Activity {
    /**
     * Assigned in onCreate; onKeyDown and the client callbacks read it, so they depend on onCreate
     * having run.
     */
    public WebView webView;
    public final String newsUrl = "file:///android_asset/news.html";
    public String contentTitle = "107年分階段接受常備兵役軍事訓練抽籤結果公告";
    public String contentDate = "2018-11-21";
    public String contentHtml = "<p><font face=\"新細明體\">本次講習參加人員依實際簽到記錄，核發學習時數 2 小時，請需終身學習時數人員自 行至行政院人事行政總處人事服務網<a href=\"http://ecpa.dgpa.gov.tw\" target=\"_blank\" title=\"行政總處人事服務網\"> http://ecpa.dgpa.gov.tw</a>/(點終身學習--依機關--範例機關)完成報名手續(為方便登錄學習時數不再開放現場報名，或補登學習時數， 請於課程開始前完成報名手續)。</font></p><p><font face=\"新細明體\">本次講習共兩梯次，舉辦地點及時間請參考附件。</font></p><p><font face=\"新細明體\"><br />\n</font></p><p><font face=\"新細明體\">聯絡人：王小明 輔導員&nbsp; 聯絡電話：000-0000000&nbsp; 發稿單位：管理組</font></p><p>相關附件：<br><a href=\"https://files.example/userfiles/files/news1_49_10401.pdf\" target=\"_blank\">107年12月份替代役役男健康人生講習場次表</a><br></p>";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nca_news_content);
        // If any extras exist, all three fields are replaced, and a missing key yields an empty
        // string rather than the default above; for example, extras holding only WEB_TITLE leave
        // the date and the body empty.
        if (getIntent().getExtras() != null) {
            contentTitle = getIntent().getExtras().getString("WEB_TITLE", "");
            contentDate = getIntent().getExtras().getString("WEB_DATE", "");
            contentHtml = getIntent().getExtras().getString("WEB_CONTENT", "");
        }
        ((StartApplication) getApplication()).applyStatusBarStyle(getWindow());
        findViewById(R.id.leftMenuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NcaNewsContentActivity.this.finish();
            }
        });

        this.webView = findViewById(R.id.myWebView);
        this.webView.loadUrl(this.newsUrl);
        this.webView.setWebViewClient(new NewsWebViewClient());
        this.webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setScrollContainer(false);
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through WebView history first, and only falls
        // through to the activity when there is nothing to go back to.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        }
        // Returning true marks the key as handled, so the activity stays open after stepping back.
        return true;
    }

    public final class NewsWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Prefixes are matched case-sensitively. Matching links open in whatever app handles
            // ACTION_VIEW for that URI, and all other links, such as file: links, load in this
            // WebView.
            if (url.startsWith("mailto:") || url.startsWith("http:") || url.startsWith("https:")) {
                Activity activity = NcaNewsContentActivity.this;
                if (activity != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } else {
                view.loadUrl(url);
            }
            // Returns true in both branches, because the else branch has already started the load
            // itself.
            return true;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including pages reached through in-WebView links,
            // and calls addTitle, addSendTime and addContent, which the loaded page has to define
            // for the text to appear.
            NcaNewsContentActivity.this.webView.loadUrl("javascript:addTitle(" + toJsString(NcaNewsContentActivity.this.contentTitle) + ")");
            NcaNewsContentActivity.this.webView.loadUrl("javascript:addSendTime(" + toJsString(NcaNewsContentActivity.this.contentDate) + ")");
            NcaNewsContentActivity.this.webView.loadUrl("javascript:addContent(" + toJsString(NcaNewsContentActivity.this.contentHtml) + ")");
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the whole WebView instead of showing an error page; nothing here makes it
            // visible again.
            NcaNewsContentActivity.this.webView.setVisibility(View.GONE);
        }

        // Neither proceeds nor cancels the auth request.
        @Override
        public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {}
    }
}
