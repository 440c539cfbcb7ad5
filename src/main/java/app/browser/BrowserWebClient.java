/*
 * Filters and routes WebView page loads for BrowserActivity. Requests to hosts that UrlBlocker
 * rejects get an empty response, and links with schemes from UrlSchemes are handed to other apps.
 * Other navigations show the activity's progress bar, which BrowserChromeClient hides at full
 * progress. When fitWidth is on, each loaded resource rewrites the page viewport.
 */
package app.browser;

import app.actions.ActionUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import web.menu.UrlBlocker;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.model.UrlSchemes;
import smart.news.world.pro.BrowserActivity;
import smart.news.world.pro.R;

public class BrowserWebClient extends WebViewClient {

  /**
   * Stores one verdict per host, so UrlBlocker.isBlocked runs once per host. The map is
   * synchronized because WebView calls shouldInterceptRequest on background threads.
   */
  public Map<String, Boolean> hostCache = Collections.synchronizedMap(new HashMap<>());
  public final BrowserActivity activity;

  public BrowserWebClient(BrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
    if (activity.fitWidth) {
      // Forces a 1024px-wide layout scaled to the screen: a clientWidth of 512 gives initial-scale
      // 0.5.
      view.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1024px, initial-scale=' + (document.documentElement.clientWidth / 1024));",
          null);
    }
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    boolean blocked = false;

    // blocked hosts are cached per host
    if (activity.blockUrls) {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();

      if (!hostCache.containsKey(host)) {
        blocked = UrlBlocker.isBlocked(host);
        hostCache.put(host, blocked);
      } else {
        blocked = hostCache.get(host);
      }
    }

    // A blocked host gets UrlBlocker's empty response instead of a network fetch.
    return blocked ? UrlBlocker.emptyResponse() : super.shouldInterceptRequest(view, url);
  }

  // show progress bar
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean handled = false;

    // custom url schemes
    try {
      // Matched by prefix against each entry in UrlSchemes.SCHEMES.
      handled = url != null && UrlSchemes.SCHEMES.stream().anyMatch(s -> url.startsWith(s));
      if (handled) {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Adding BROWSABLE and clearing component and selector limits the parsed intent to
        // activities that accept browsable links, not a component named inside the URL.
        intent.setComponent(null);
        intent.setSelector(null);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
          activity.startActivity(intent);
        } else {
          ActionUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.no_app_for_this_scheme),
              Toast.LENGTH_SHORT);
        }
        // Returns true whether an app was started or a toast shown, so WebView does not load these
        // URLs itself.
        return true;
      }
    } catch (URISyntaxException e) {
    }

    // Reached for ordinary URLs and for scheme URLs that fail to parse as intents; WebView then
    // loads them itself.
    activity.progressBar.setVisibility(View.VISIBLE);
    return super.shouldOverrideUrlLoading(view, url);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }
}
