/*
 * Gives the app's chrome client fallbacks that subclasses cannot change: the file chooser, JS
 * prompt and title go to the platform WebChromeClient defaults, progress goes to the page's load
 * indicator, and fullscreen show and hide go to the page's CustomViewPresenter. The page field
 * must be set before any callback arrives; WebPage's constructor sets it.
 */
package webagent;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// The page's default handling, which the app's chrome client falls back on.
public class ChromeClientBase extends WebChromeClient {
    // Handed in by the WebPage that this client serves.
    public WebPage page;

    public final boolean delegateShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Does nothing when the page was built without a load bar, since indicatorHolder is then null.
     */
    public final void delegateProgressChanged(WebView webView, int progress) {
        if (page.indicatorHolder != null) {
            ((LoadIndicator) page.indicatorHolder.target).setProgress(progress);
        }
    }

    public final boolean delegateJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    public final void delegateReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }

    /**
     * Casts page.component, which WebPage always makes a CustomViewPresenter.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        ((CustomViewPresenter) page.component).show(view, callback);
    }

    @Override
    public void onHideCustomView() {
        ((CustomViewPresenter) page.component).hide();
    }
}
