/*
 * Lets a component hand out the WebView it hosts.
 */
package app.model;

import android.webkit.WebView;

public interface WebViewProvider {
    WebView getWebView();
}
