/*
 * Fed by ChromeClientBase with the WebView's load progress percentage.
 */
package webagent;

// Shows how far a page has loaded.
public interface LoadIndicator {
    void setProgress(int progress);
}
