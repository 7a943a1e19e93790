/*
 * Hosts the app's single web page: onCreate builds a WebPage with the custom WebView and clients,
 * loads a fixed URL with per-origin headers and shows the load bar. The clients write cameraUri
 * and filePathCallback, which onActivityResult consumes to finish a page's file upload. Back
 * presses first close a shown custom view, then walk web history, and exit only on a second press
 * within two seconds. onDestroy tears the WebView down on the main thread.
 */
package com.calvonex.shangmao;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.web.TouchWebView;
import app.web.FileChooserClient;
import app.web.NavigationClient;

import compat.CompatActivity;

import collection.KeyValueMap;

import launch.PageLauncher;

import webagent.BackHandler;
import webagent.BackHelper;
import webagent.CustomViewPresenter;
import webagent.HeaderStore;
import webagent.LoadBarView;
import webagent.LoadIndicator;
import webagent.ObjectHolder;
import webagent.PageComponent;
import webagent.PageLoader;
import webagent.SecurityMode;
import webagent.WebPage;
import webagent.WebPageBuilder;
import webagent.WebViewSource;

import java.util.Map;

public class MainActivity extends CompatActivity {
    /**
     * Time of the last unhandled back press in epoch milliseconds; 0 means none yet.
     */
    public long lastBackPressTime = 0L;
    public static final int DEFAULT_MODE = 0;
    /**
     * Assigned near the end of onCreate; onBackPressed and onDestroy read it.
     */
    public WebPage pageHelper;
    /**
     * Written by FileChooserClient before it launches the camera or picker; used as the fallback
     * result and as the media scanner target.
     */
    public Uri cameraUri;
    /**
     * Pending page callback, non-null only between a chooser launch and the next activity result.
     */
    public ValueCallback filePathCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebPageBuilder builder = new WebPageBuilder(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // No parent view is given; the check below throws only when attachMode is 1 and no parent
        // is set.
        builder.parentView = null;
        builder.layoutParams = layoutParams;
        builder.indicatorEnabled = true;
        builder.indicatorStyle = 1;
        builder.chromeClient = new FileChooserClient(this);
        builder.viewClient = new NavigationClient(this, DEFAULT_MODE);
        builder.securityMode = SecurityMode.DEFAULT_CHECK;
        builder.openMode = 2;
        builder.webView = new TouchWebView(this);
        builder.webViewSet = true;
        if (builder.attachMode == 1 && builder.parentView == null) {
            throw new NullPointerException("ViewGroup is null,Please check your parameters .");
        } else {
            PageLauncher launcher = new PageLauncher(new WebPage(builder));
            // A second prepare runs only when the first left the launcher not ready; there is no
            // further retry.
            launcher.prepare();
            if (!launcher.ready) {
                launcher.prepare();
            }
            WebPage page = launcher.page;
            PageLoader pageLoader = page.pageLoader;
            HeaderStore headerStore = pageLoader.headerStore;

            // Headers are kept per scheme and authority of the page URL.
            String baseUrl;
            // The literal is not empty, so this test is false and the else branch always computes
            // the key.
            if (TextUtils.isEmpty("http://portal.example/app?type=1")) {
                baseUrl = "http://portal.example/app?type=1";
            } else {
                baseUrl = "";
                Uri uri = null;
                try {
                    uri = Uri.parse("http://portal.example/app?type=1");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getAuthority())) {
                    baseUrl = uri.getScheme() + "://" + uri.getAuthority();
                }
            }
            Map headerMaps = headerStore.headerMaps;
            Map headers;
            // Reuses the map already stored for this origin, or registers a new empty one, so
            // later headers for the same origin land in one shared map.
            if (headerMaps.get(baseUrl) == null) {
                headers = new KeyValueMap();
                headerMaps.put(baseUrl, headers);
            } else {
                headers = (Map) headerMaps.get(baseUrl);
            }
            pageLoader.loadUrl("http://portal.example/app?type=1", headers);

            if (!TextUtils.isEmpty("http://portal.example/app?type=1")) {
                ObjectHolder indicatorHolder = page.indicatorHolder;
                if (indicatorHolder != null) {
                    LoadIndicator indicator = (LoadIndicator) indicatorHolder.target;
                    if (indicator != null) {
                        LoadBarView loadBar = (LoadBarView) indicator;
                        // Only a hidden bar is reset to visible with progress 0 and redrawn; a bar
                        // already showing keeps its progress.
                        if (loadBar.getVisibility() == View.GONE) {
                            loadBar.setVisibility(View.VISIBLE);
                            loadBar.currentProgress = 0.0F;
                            loadBar.update(false);
                        }
                    }
                }
            }

            pageHelper = page;

            if (page.source != null) {
                WebView sourceView = page.source.webView;
                if (sourceView != null && sourceView.getSettings() != null) {
                    // Media may play without a tap, pages honour a wide viewport and are scaled
                    // out to fit the screen, and zoom is allowed.
                    pageHelper.source.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                    pageHelper.source.webView.getSettings().setLoadWithOverviewMode(true);
                    pageHelper.source.webView.getSettings().setUseWideViewPort(true);
                    pageHelper.source.webView.getSettings().setSupportZoom(true);
                }
            }

        }
    }
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int secondResult = grantResults[1];
        }
    }
    /**
     * Results for every request code end here; they are dropped when no page is waiting.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (filePathCallback == null) {
            // A screen made anew while the camera or picker was open has no page waiting.
            return;
        }
        if (RESULT_OK == resultCode) {
            // Asks the media scanner to index cameraUri so a new capture shows in galleries; this
            // also runs when the picker returned a different file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(cameraUri);
            sendBroadcast(intent);
            // A camera writing to EXTRA_OUTPUT commonly returns no Intent, so the pre-chosen
            // cameraUri is the answer; a picker returns its choice in getData.
            if (data == null) {
                filePathCallback.onReceiveValue(new Uri[]{cameraUri});
            } else {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = {result};
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{cameraUri});
                }
            }
        } else {
            // Passing null on cancel or failure still answers the page, so its file input can be
            // used again.
            filePathCallback.onReceiveValue(null);
        }
        // Cleared so the callback is answered only once and later results are ignored.
        filePathCallback = null;
    }
    @Override
    public final void onBackPressed() {
        WebPage page = pageHelper;
        // The BackHelper is made on the first back press and then reused; its handler is the page
        // component when that is a CustomViewPresenter, otherwise null.
        if (page.backHelper == null) {
            WebView pageWebView = page.source.webView;
            BackHandler backHandler = page.backHandler;
            if (backHandler == null) {
                PageComponent component = page.component;
                if (component instanceof CustomViewPresenter) {
                    backHandler = (BackHandler) component;
                    page.backHandler = backHandler;
                } else {
                    backHandler = null;
                }
            }
            page.backHelper = new BackHelper(pageWebView, 9, backHandler);
        }
        BackHelper backHelper = page.backHelper;
        BackHandler handler = backHelper.backHandler;

        // A shown custom view is closed first, then web history is walked back.
        boolean handled;
        if (handler != null && ((CustomViewPresenter) handler).shownView != null) {
            ((CustomViewPresenter) handler).hide();
            handled = true;
        } else {
            WebView backWebView = backHelper.webView;
            if (backWebView != null && backWebView.canGoBack()) {
                backHelper.webView.goBack();
                handled = true;
            } else {
                handled = false;
            }
        }

        if (handled) {
            return;
        } else {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and records 10000; a press at 11500
            // (1500 < 2000) runs the default back and finishes; a press at 12500 instead shows the
            // toast again and restarts the window.
            if (currentTime - lastBackPressTime < 2000L) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            }
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (pageHelper != null) {
            ObjectHolder holder = this.pageHelper.webViewHolder;
            // resumeTimers applies to every WebView in the process, so timers paused elsewhere are
            // running again before this view goes away.
            if (holder.target != null) {
                ((WebView) holder.target).resumeTimers();
            }
            WebView webView = (WebView) holder.target;
            // Teardown runs only on the main thread and only for a live WebView.
            if (webView != null && Looper.myLooper() == Looper.getMainLooper()) {
                // Loading a blank page and then stopping ends the current page's scripts and media
                // before destruction.
                webView.loadUrl("about:blank");
                webView.stopLoading();
                if (webView.getHandler() != null) {
                    // Drops posts still queued on the view's handler so none run against a
                    // destroyed view.
                    webView.getHandler().removeCallbacksAndMessages(null);
                }
                webView.removeAllViews();
                // WebView.destroy expects the view to be detached from the view hierarchy first.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                // Clearing the clients releases FileChooserClient and NavigationClient, which both
                // hold this activity.
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
            }
        }
    }
}
