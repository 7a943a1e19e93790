/*
 * WebView subclass that keeps an enclosing scrolling parent from stealing touches while a finger
 * is down. It hands the gesture back when the page scrolls against an edge or the touch ends. It
 * also turns off the cache before each single-argument load.
 */
package app.web;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class TouchWebView extends WebView {
    public TouchWebView(Context context) {
        super(context);
    }
    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        handleOverScroll(scrollX, scrollY, clampedX, clampedY);
    }
    // Once the page hits an edge, let the parent take over the scroll gesture again.
    public final void handleOverScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedX or clampedY is true when the requested scroll went past the content bounds.
        if (clampedX || clampedY) {
            this.requestDisallowInterceptTouchEvent(false);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }
    // Keeps the parent from intercepting touches while a gesture is in progress.
    public final boolean handleTouch(MotionEvent ev) {
        // The flag is raised on the first finger down and lowered on release or cancel, so
        // mid-gesture the parent regains interception only through an edge overscroll.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            this.requestDisallowInterceptTouchEvent(false);
        }
        // Still returns WebView's own result, so scrolling, zoom and taps keep working.
        return super.onTouchEvent(ev);
    }
    @Override
    public final void loadUrl(String url) {
        // The setting persists on the view's settings, so later loads stay uncached too; only
        // loadUrl(String) is overridden, not the overload that takes headers.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        super.loadUrl(url);
    }
}
