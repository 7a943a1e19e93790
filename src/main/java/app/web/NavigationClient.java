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
import webagent.WebLog;

import java.util.Objects;

public final class NavigationClient extends ViewClientBase {

    public int mode;
    public final KeyEvent.Callback activity;

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (mode) {
            case 1:
                super.onPageFinished(webView, str);
                Objects.requireNonNull(activity);
                throw null;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (mode) {
            case 1:
                {
                    super.onPageStarted(webView, str, bitmap);
                    Objects.requireNonNull(activity);
                    int level = WebLog.level;
                    throw null;
                }
            default:
                super.onPageStarted(webView, str, bitmap);
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 0:
                String super_url = webResourceRequest.getUrl().toString();
                if (!super_url.contains("http") && super_url.contains(":")) {
                    Intent intent = viewIntent(super_url);
                    startView(intent);
                    return true;
                } else {
                    if (super_url.contains("alipays")) {
                        Intent intent = viewIntent(super_url);
                        startView(intent);
                        return true;
                    }

                    if (super_url.contains("t.me") || super_url.contains("whatsapp")) {
                        Intent intent = viewIntent(super_url);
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

    private void startView(Intent intent) {
        try {
            ((MainActivity) activity).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens this link: the page stays where it is.
        }
    }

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
