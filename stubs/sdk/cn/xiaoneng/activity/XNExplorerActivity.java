// Stand-in for the Xiaoneng chat SDK's in-chat browser cn.xiaoneng.activity.XNExplorerActivity
// (the SDK is not served). This is a stand-in: a WebView on the link of extra "urlintextmsg".
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a link clicked in the chat; back goes back in the page history first.
 */
public class XNExplorerActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("urlintextmsg");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        url = url.trim();
        if (!url.contains("://")) {
            // Links such as "www.example.org" arrive without a scheme.
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
