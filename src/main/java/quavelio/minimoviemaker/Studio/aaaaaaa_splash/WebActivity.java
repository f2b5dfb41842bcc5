/*
 * Builds a WebView in code as the whole screen and loads AppUrls.privacyLink, which the server's
 * privacy_link may have replaced.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.AppUrls;

/**
 * Shows the privacy policy page.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link taps inside this view rather than passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(AppUrls.privacyLink);
    }
}
