/*
 * Lays a fullscreen view from the WebView over the activity's content and hides the WebView until
 * hide runs. shownView tells whether a view is up, and callback is kept to tell the WebView once
 * it is gone.
 */
package webagent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// Shows the page's fullscreen view over the screen while the page is hidden.
public final class CustomViewPresenter implements PageComponent, BackHandler {
    public View shownView;
    private WebChromeClient.CustomViewCallback callback;
    private final Activity activity;
    private final WebView webView;

    public CustomViewPresenter(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void show(View view, WebChromeClient.CustomViewCallback callback) {
        shownView = view;
        this.callback = callback;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.GONE);
    }

    public void hide() {
        // A second hide, or one with nothing shown, returns here and never reaches the null
        // callback.
        if (shownView == null) {
            return;
        }
        ((ViewGroup) shownView.getParent()).removeView(shownView);
        shownView = null;
        callback.onCustomViewHidden();
        callback = null;
        webView.setVisibility(View.VISIBLE);
    }
}
