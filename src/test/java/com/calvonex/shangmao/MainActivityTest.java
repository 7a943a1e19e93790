/*
 * Runs MainActivity under Robolectric and drives its WebView's clients by hand. It checks the
 * start page and settings, the load bar, camera and picker uploads, links that open other apps,
 * fullscreen video, the back key, touch handling and teardown. Each test gets a fresh screen from
 * openScreen. The file chooser and fullscreen callbacks write into answered and received, which
 * the tests read afterwards.
 */
package com.calvonex.shangmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;

import app.web.FileChooserClient;
import app.web.NavigationClient;
import app.web.TouchWebView;
import webagent.CustomViewPresenter;
import webagent.LoadBarView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The address the screen must load first; its scheme and host are the key the header store
     * must use.
     */
    private static final String PORTAL = "http://portal.example/app?type=1";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private LoadBarView bar;
    /**
     * received holds what the page got; answered tells a null answer apart from no answer at all.
     */
    private Uri[] received;
    private boolean answered;

    @Before
    public void openScreen() {
        // FileProvider keeps its roots across tests, but each test has its own external files folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // setup runs create, start and resume, so the WebView is attached and loading before each
        // test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.pageHelper.source.webView;
        bar = (LoadBarView) activity.pageHelper.indicatorHolder.target;
    }

    @Test
    public void opensThePortal() {
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(webView instanceof TouchWebView);
        assertTrue(webView.isAttachedToWindow());
        assertEquals(PORTAL, shadow.getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
        // The map must exist under the start address's scheme and host and be empty; without it
        // the next line throws.
        Map<?, ?> headers = activity.pageHelper.pageLoader.headerStore.headerMaps.get("http://portal.example");
        assertTrue(headers.isEmpty());
        assertTrue(shadow.getWebChromeClient() instanceof FileChooserClient);
        assertTrue(shadow.getWebViewClient() instanceof NavigationClient);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUseWideViewPort());
        assertTrue(bar.isAttachedToWindow());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void progressMovesTheBarUntilTheLoadEnds() {
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // Calls the chrome client directly, as the WebView would during a load.
        client.onProgressChanged(webView, 40);
        assertEquals(40f, bar.currentProgress, 0f);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 100 hides the bar; a later 10, as on a new load, shows it again, because setProgress
        // first reveals a GONE bar.
        client.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        client.onProgressChanged(webView, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void photoFromTheCameraReachesThePage() {
        assertCameraUploadReachesThePage("image/*", MediaStore.ACTION_IMAGE_CAPTURE, ".jpg");

        // Some cameras answer with an intent that holds no uri: the photo is still at the asked uri.
        ShadowActivity.IntentForResult request = askForFile(true, "image/*");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // The uri the request put in EXTRA_OUTPUT comes back, so the screen must keep it between
        // the request and the result.
        assertEquals(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), received[0]);

        // No camera takes another type: the WebView's default handling answers, nothing waits.
        assertFalse(showFileChooser(true, ""));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(activity.filePathCallback);
    }

    @Test
    public void videoFromTheCameraReachesThePage() {
        assertCameraUploadReachesThePage("video/*", MediaStore.ACTION_VIDEO_CAPTURE, ".mp4");
    }

    @Test
    public void pickedFileReachesThePageAndACancelHandsItNull() {
        // A request without capture must go through a system chooser that wraps an ACTION_PICK
        // intent and carries the screen's title.
        ShadowActivity.IntentForResult request = askForFile(false, "image/*");
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        assertEquals("选择上传方式", request.intent.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked uri arrives as the result intent's data and must reach the page as the only
        // array element.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0]);

        request = askForFile(false, "image/*");
        // A cancel must still answer the page, with null, so that no upload is left waiting.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered);
        assertNull(received);

        // A result that reaches a screen made anew, with no page waiting, is dropped.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void linksToOtherAppsLeaveThePage() {
        NavigationClient client = (NavigationClient) shadowOf(webView).getWebViewClient();
        // Each link must be taken over and handed to another app as a browsable VIEW intent with
        // the exact link as data.
        for (String link : new String[]{"tel:10086", "alipays://platformapi/startapp", "https://t.me/shop"}) {
            assertTrue(link, client.shouldOverrideUrlLoading(webView, request(link)));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
            assertEquals(link, started.getDataString());
        }
        // An https link on the portal's host stays in the WebView, and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://portal.example/cart")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no app for a link the page stays and the app goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent with no matching app throw; the link must
        // still count as handled.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("weixin://dl/business")));
    }

    @Test
    public void fullscreenViewCoversThePageUntilThePageHidesIt() {
        View video = new View(activity);
        showFullscreen(video);
        assertTrue(video.isAttachedToWindow());
        assertEquals(View.GONE, webView.getVisibility());
        // Hiding from the page side must detach the view, answer its callback and show the WebView
        // again.
        shadowOf(webView).getWebChromeClient().onHideCustomView();
        assertFalse(video.isAttachedToWindow());
        assertTrue(answered);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void backClosesFullscreenThenGoesBackThenAsksTwiceToLeave() {
        View video = new View(activity);
        showFullscreen(video);
        // The first press closes fullscreen instead of navigating.
        activity.onBackPressed();
        assertTrue(answered);
        assertNull(((CustomViewPresenter) activity.pageHelper.component).shownView);
        assertEquals(View.VISIBLE, webView.getVisibility());

        // With history, back must step the WebView back once rather than leave.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // With no history, the first press only shows the hint toast and the second finishes the
        // screen.
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchesKeepTheGestureFromTheParentUntilReleasedOrAtAnEdge() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        // DOWN must claim the gesture from the parent; UP must give it back.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());

        // A fresh DOWN claims it again, then an overscroll with clampedY true, the content at a
        // vertical edge, must give it back while the finger is still down.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((TouchWebView) webView).onOverScrolled(0, 0, false, true);
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());

        // CANCEL must release the gesture just as UP does.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
    }

    @Test
    public void destroyingTheScreenTearsTheWebViewDown() {
        // Runs the rest of the lifecycle so that the screen's destroy handling runs.
        controller.pause().stop().destroy();
        ShadowWebView shadow = shadowOf(webView);
        // Teardown must load about:blank, detach the WebView, clear both clients and destroy it.
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        assertNull(webView.getParent());
        assertNull(shadow.getWebChromeClient());
        assertNull(shadow.getWebViewClient());
        assertTrue(shadow.wasDestroyCalled());
    }

    /**
     * Capture with the accept type must start the matching capture action with request code 1. Its
     * output uri must be a content uri under the app's own provider authority, ending in the given
     * extension. A RESULT_OK with no intent must still deliver that uri.
     */
    private void assertCameraUploadReachesThePage(String accept, String action, String ending) {
        ShadowActivity.IntentForResult request = askForFile(true, accept);
        assertEquals(action, request.intent.getAction());
        assertEquals(1, request.requestCode);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.calvonex.shangmao.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith(ending));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(output, received[0]);
    }

    /**
     * Requires the chrome client to take the request, then returns the intent the screen started
     * for a result.
     */
    private ShadowActivity.IntentForResult askForFile(boolean capture, String accept) {
        assertTrue(showFileChooser(capture, accept));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Resets answered, builds a callback that stores what the page receives and params with a
     * single accept type, then returns the client's answer: true means it will call back later.
     */
    private boolean showFileChooser(boolean capture, String accept) {
        answered = false;
        ValueCallback<Uri[]> callback = value -> {
            answered = true;
            received = value;
        };
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{accept}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        return shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params);
    }

    private void showFullscreen(View view) {
        // The callback only sets answered, so tests can see when the page is told the view is
        // gone.
        shadowOf(webView).getWebChromeClient().onShowCustomView(view, () -> answered = true);
        assertSame(view, ((CustomViewPresenter) activity.pageHelper.component).shownView);
    }

    /**
     * Every method of the proxy returns the parsed Uri, so only getUrl gives a meaningful value.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }
}
