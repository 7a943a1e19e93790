/*
 * Holds the WebView, the value a and the BackHandler that back-key handling works on, all fixed at
 * construction.
 */
package webagent;

import android.webkit.WebView;

// What the back key works on: the page's WebView and its BackHandler.
public final class BackHelper {
    public final WebView webView;
    public final int a;
    public final BackHandler backHandler;

    public BackHelper(WebView webView, int a, BackHandler backHandler) {
        this.webView = webView;
        this.a = a;
        this.backHandler = backHandler;
    }
}
