/*
 * Wires a WebPage's WebView to the builder's chrome and view clients, turns JavaScript on, wraps
 * the WebView and the optional load bar in one frame and adds that frame to a parent. The ready
 * flag, set only after the frame is added, makes later prepare calls return at once.
 */
package launch;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import webagent.WebPage;
import webagent.WebPageBuilder;

// Puts a WebPage on screen, once.
public final class PageLauncher {
    public final WebPage page;
    public boolean ready;

    public PageLauncher(WebPage page) {
        this.page = page;
    }

    public void prepare() {
        if (ready) {
            return;
        }
        WebPageBuilder builder = page.builder;
        WebView webView = page.source.webView;
        webView.setWebChromeClient(builder.chromeClient);
        webView.setWebViewClient(builder.viewClient);
        webView.getSettings().setJavaScriptEnabled(true);

        FrameLayout frame = new FrameLayout(builder.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.indicatorHolder != null) {
            // Three density-independent pixels: at density 2.75 this is 8.25, cut to 8.
            int height = (int) (3 * builder.activity.getResources().getDisplayMetrics().density);
            // Added after the WebView, so the FrameLayout draws the bar on top of it.
            frame.addView((View) page.indicatorHolder.target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Without a parentView set on the builder, the frame goes into the activity's content
        // view.
        ViewGroup parent = builder.parentView != null ? builder.parentView : builder.activity.findViewById(android.R.id.content);
        parent.addView(frame, builder.layoutParams);
        ready = true;
    }
}
