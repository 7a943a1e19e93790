/*
 * Decides which links the WebView loads itself and which are handed to other apps as browsable
 * view intents. URLs with a non-web scheme, or containing "alipays", "t.me" or "whatsapp", go out;
 * every other URL stays in the page. Page start and finish events go to the base client.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.calvonex.shangmao.MainActivity;

import webagent.ViewClientBase;

import java.util.Objects;

public final class NavigationClient extends ViewClientBase {

    /**
     * Public and mutable; both constructors leave it at 0.
     */
    public int mode;
    public final KeyEvent.Callback activity;

    /**
     * In mode 0 it only forwards to the base client, as onPageStarted does.
     */
    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 1:
                super.onPageFinished(webView, url);
                Objects.requireNonNull(activity);
                throw null;
            default:
                super.onPageFinished(webView, url);
                return;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (mode) {
            case 1:
                {
                    super.onPageStarted(webView, url, favicon);
                    Objects.requireNonNull(activity);
                    throw null;
                }
            default:
                super.onPageStarted(webView, url, favicon);
                return;
        }
    }

    /**
     * Returning true means the app took the navigation and the WebView loads nothing; false lets
     * the WebView load the URL itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 0:
                String url = webResourceRequest.getUrl().toString();
                // Example: "tel:10086" has a colon and no "http", so it is sent out, while any
                // http or https URL falls through to the checks below. All tests are substring
                // matches anywhere in the URL, so a web URL with "alipays", "t.me" or "whatsapp"
                // in its host, path or query is sent out too.
                if (!url.contains("http") && url.contains(":")) {
                    Intent intent = viewIntent(url);
                    startView(intent);
                    return true;
                } else {
                    if (url.contains("alipays")) {
                        Intent intent = viewIntent(url);
                        startView(intent);
                        return true;
                    }

                    if (url.contains("t.me") || url.contains("whatsapp")) {
                        Intent intent = viewIntent(url);
                        startView(intent);
                        return true;
                    } else {
                        return false;
                    }
                }
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    /**
     * Callers return true whether or not the launch succeeds, so an unopenable link causes neither
     * navigation nor an error.
     */
    private void startView(Intent intent) {
        try {
            ((MainActivity) activity).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens this link: the page stays where it is.
        }
    }

    /**
     * Builds a view intent for the raw URL string; clearing component and selector leaves the
     * target to the system's matching of action, category and data.
     */
    private static Intent viewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    public NavigationClient(MainActivity mainActivity) {
        this.mode = 0;
        this.activity = mainActivity;
    }

    public NavigationClient(MainActivity mainActivity, int i) {
        this(mainActivity);
        this.mode = 0;
    }

}
