/*
 * Loads addresses into its WebView, adding request headers only when the map holds some, and owns
 * the per-origin HeaderStore.
 */
package webagent;

import android.webkit.WebView;

import java.util.Map;

public final class PageLoader {
    public final HeaderStore headerStore = new HeaderStore();
    private final WebView webView;

    public PageLoader(WebView webView) {
        this.webView = webView;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (headers.isEmpty()) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }
}
