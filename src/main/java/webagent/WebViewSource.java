/*
 * Holds the WebView that PageLauncher wires up and puts on screen.
 */
package webagent;

import android.webkit.WebView;

public final class WebViewSource {
    public final WebView webView;

    public WebViewSource(WebView webView) {
        this.webView = webView;
    }
}
