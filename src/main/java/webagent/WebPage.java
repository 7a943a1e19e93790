/*
 * Builds what one page needs from a WebPageBuilder: the builder's WebView when webViewSet is true,
 * else a new one. The source, holder, loader and fullscreen presenter all share that WebView. A
 * load bar exists only when indicatorEnabled is true.
 */
package webagent;

import android.webkit.WebView;

// One web page on screen: its WebView, load bar, loader and fullscreen view.
public final class WebPage {
    public final WebPageBuilder builder;
    public final WebViewSource source;
    public final ObjectHolder webViewHolder;
    public final ObjectHolder indicatorHolder;
    public final PageLoader pageLoader;
    public final PageComponent component;
    public BackHandler backHandler;
    public BackHelper backHelper;

    public WebPage(WebPageBuilder builder) {
        this.builder = builder;
        WebView webView = builder.webViewSet ? builder.webView : new WebView(builder.activity);
        source = new WebViewSource(webView);
        webViewHolder = new ObjectHolder(webView);
        indicatorHolder = builder.indicatorEnabled ? new ObjectHolder(new LoadBarView(builder.activity)) : null;
        pageLoader = new PageLoader(webView);
        component = new CustomViewPresenter(builder.activity, webView);
        // Done last, so the chrome client sees a page with every field set; a null chromeClient
        // fails here.
        builder.chromeClient.page = this;
    }
}
