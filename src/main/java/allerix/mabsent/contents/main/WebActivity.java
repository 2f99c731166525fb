/*
 * Builds its WebView in code as the whole screen; a plain WebViewClient makes links followed in
 * the page load inside this WebView instead of leaving to another app.
 */
package allerix.mabsent.contents.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the URL extra under the TITLE extra.
 */
public class WebActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("TITLE"));

        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
