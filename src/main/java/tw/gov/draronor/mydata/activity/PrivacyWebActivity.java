/*
 * Shows a bundled HTML page in a WebView and, each time a page finishes loading, passes an HTML
 * fragment into it through the page's addContent script function. The fragment is htmlContent: a
 * built-in default, replaced by the WEB_CONTENT extra when the launching intent carries extras.
 * UrlWebViewClient sends mailto, http and https links to other apps and loads any other link in
 * the same view. The back key walks the WebView's history before leaving the screen.
 * escapeJsString turns the fragment into a single-quoted script literal so it can sit inside the
 * javascript: URL.
 */
package tw.gov.draronor.mydata.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import tw.gov.draronor.mydata.R;

public class PrivacyWebActivity extends Activity {
	/**
	 * Read in onPageFinished, so a change reaches only pages that finish loading afterwards. If
	 * the intent has extras but no WEB_CONTENT, onCreate sets this to the empty string, not to the
	 * default.
	 */
	public String					htmlContent	= "<p><font face=\"\u65b0\u7d30\u660e\u9ad4\">\u672c\u6b21\u8b1b\u7fd2\u53c3\u52a0\u4eba\u54e1\u4f9d\u5be6\u969b\u7c3d\u5230\u8a18\u9304\uff0c\u6838\u767c\u5b78\u7fd2\u6642\u6578 2 \u5c0f\u6642\uff0c\u8acb\u9700\u7d42\u8eab\u5b78\u7fd2\u6642\u6578\u4eba\u54e1\u81ea \u884c\u81f3\u884c\u653f\u9662\u4eba\u4e8b\u884c\u653f\u7e3d\u8655\u4eba\u4e8b\u670d\u52d9\u7db2<a href=\"https://ecpa.dgpa.gov.tw\" target=\"_blank\" title=\"\u884c\u653f\u7e3d\u8655\u4eba\u4e8b\u670d\u52d9\u7db2\"> https://ecpa.dgpa.gov.tw</a>/(\u9ede\u7d42\u8eab\u5b78\u7fd2--\u4f9d\u6a5f\u95dc--\u5167 \u653f\u90e8\u5f79\u653f\u7f72)\u5b8c\u6210\u5831\u540d\u624b\u7e8c(\u70ba\u65b9\u4fbf\u767b\u9304\u5b78\u7fd2\u6642\u6578\u4e0d\u518d\u958b\u653e\u73fe\u5834\u5831\u540d\uff0c\u6216\u88dc\u767b\u5b78\u7fd2\u6642\u6578\uff0c \u8acb\u65bc\u8ab2\u7a0b\u958b\u59cb\u524d\u5b8c\u6210\u5831\u540d\u624b\u7e8c)\u3002</font></p><p><font face=\"\u65b0\u7d30\u660e\u9ad4\">\u672c\u6b21\u8b1b\u7fd2\u5171\u5169\u68af\u6b21\uff0c\u8209\u8fa6\u5730\u9ede\u53ca\u6642\u9593\u8acb\u53c3\u8003\u9644\u4ef6\u3002</font></p><p><font face=\"\u65b0\u7d30\u660e\u9ad4\"><br />\n</font></p><p><font face=\"\u65b0\u7d30\u660e\u9ad4\">\u806f\u7d61\u4eba\uff1a\u738b\u5c0f\u660e \u8f14\u5c0e\u54e1&nbsp; \u806f\u7d61\u96fb\u8a71\uff1a000-0000000&nbsp; \u767c\u7a3f\u55ae\u4f4d\uff1a\u7ba1\u7406\u7d44</font></p><p>\u76f8\u95dc\u9644\u4ef6\uff1a<br><a href=\"https://files.example/userfiles/files/news1_49_10401.pdf\" target=\"_blank\">107\u5e7412\u6708\u4efd\u66ff\u4ee3\u5f79\u5f79\u7537\u5065\u5eb7\u4eba\u751f\u8b1b\u7fd2\u5834\u6b21\u8868</a><br></p>";
	public WebView					webView;
	public Window					window;
	public final String			url	= "file:///android_asset/privacy.html";

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		
		window = this.getWindow();
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Lays the content out under the status bar (fullscreen layout with stable insets) and
		// asks for dark status bar icons; this call sets the whole flag set at once.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		// The window must draw the bar background itself and must not be translucent for
		// setStatusBarColor to apply; the transparent color then lets the layout show behind the
		// icons.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
			
		// getExtras is null when the intent has no extras, and then the default fragment stays.
		if(getIntent().getExtras() != null){
			htmlContent = getIntent().getExtras().getString("WEB_CONTENT","");
		}

        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            	PrivacyWebActivity.this.finish();
            }
        });
		
		webView = (WebView)findViewById(R.id.main_web_view);
		
		// Only the bundled page is loaded here; the fragment arrives later, through
		// onPageFinished.
		webView.loadUrl(url);
		webView.setWebViewClient(new UrlWebViewClient());
		// Transparent, so the activity's background shows wherever the page paints nothing.
		webView.setBackgroundColor(0x00000000);
		// Script has to be on for the javascript: call in onPageFinished to reach addContent.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setDisplayZoomControls(false);  
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);  
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollContainer(false);
	}

	public final class UrlWebViewClient extends WebViewClient {

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Both branches return true, so the WebView never follows a link on its own. A web or
			// mailto link opens in whatever app handles ACTION_VIEW, and a file: or other link is
			// loaded here by an explicit loadUrl.
			if (url.startsWith("mailto:") || url.startsWith("http:") || url.startsWith("https:")) {
				
				if(PrivacyWebActivity.this != null){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));				
					PrivacyWebActivity.this.startActivity(intent);
				}
				
			} else {
				view.loadUrl(url);
				return true;
			}
			return true;
		}

		// HTTP auth requests are ignored
		@Override
		public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Hides the whole WebView (the outer field, not the view argument) when a load fails;
			// the rest of the layout stays visible.
			webView.setVisibility(View.GONE);
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, including pages loaded through
			// shouldOverrideUrlLoading, so each one gets the fragment. Example: for the text It's,
			// the URL becomes javascript:addContent('It\'s').
			webView.loadUrl("javascript:addContent('" + escapeJsString(htmlContent) + "')");
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while there is history to go back to; with none, the key falls
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Escapes text for use inside a single-quoted JavaScript string literal
	private static String escapeJsString(String value) {
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first so the backslashes added later for quotes and line breaks
		// are not doubled again. Raw CR and LF become \r and \n because a string literal cannot
		// hold a line break. Example: a\b'c becomes a\\b\'c. A null value yields null, which ends
		// up inside the quotes as the text null.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
}
