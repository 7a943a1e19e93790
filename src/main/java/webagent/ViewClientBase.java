/*
 * WebViewClient with no overrides; every callback keeps the platform default.
 */
package webagent;

import android.webkit.WebViewClient;

public class ViewClientBase extends WebViewClient {
}
