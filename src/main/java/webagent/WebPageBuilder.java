/*
 * A plain settings holder that WebPage and PageLauncher read. Only the activity is fixed; every
 * other field keeps its Java default until the screen assigns it.
 */
package webagent;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// What a WebPage is made of; the screen sets the fields it needs.
public final class WebPageBuilder {
    public final Activity activity;
    public ViewGroup parentView;
    public ViewGroup.LayoutParams layoutParams;
    public boolean indicatorEnabled;
    public int indicatorStyle;
    public ChromeClientBase chromeClient;
    public WebViewClient viewClient;
    public SecurityMode securityMode;
    public int openMode;
    public WebView webView;
    /**
     * WebPage uses webView only when this is true; a webView set without it is ignored.
     */
    public boolean webViewSet;
    public int attachMode;

    public WebPageBuilder(Activity activity) {
        this.activity = activity;
    }
}
