/*
 * Routes WebView chrome events into BrowserActivity. Pop-up window requests open as Custom Tabs in
 * an external browser, or in the current view if that fails. Geolocation requests go through a
 * yes/no dialog, and page progress drives the activity's progress bar. Full-screen custom views
 * are swapped in and out of the activity's container. Show and hide share the activity's
 * customView and customViewCallback fields, so only one custom view is held at a time, and hiding
 * clears it for the next show.
 */
package app.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.List;

import web.menu.BrowserPackages;
import smart.news.world.pro.BrowserActivity;
import smart.news.world.pro.R;

public class BrowserChromeClient extends WebChromeClient {

  /**
   * Owning activity; the callbacks read and write its progress bar, content view and custom view
   * fields directly.
   */
  public final BrowserActivity activity;

  public BrowserChromeClient(BrowserActivity activity) {
    this.activity = activity;
  }

  /**
   * Never lets WebView create a child window: it always returns false, so resultMsg is not sent,
   * and the touched link goes to an external browser instead.
   */
  @Override
  public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
    // The hit test gives the link under the user's touch; when its extra is null or blank, nothing
    // is opened.
    final WebView.HitTestResult result = view.getHitTestResult();
    String url = result.getExtra();
    if (url != null && !url.trim().isEmpty()) {
      try {
        // open the link in a custom tab, else load it in this view
        Context context = view.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // set toolbar color
        Context appContext = activity.getApplicationContext();
        // Fallback for when the theme lookup throws; otherwise the resolved attribute data
        // replaces it.
        int color = R.color.colorAccent;
        try {
          TypedValue typedValue = new TypedValue();
          Resources.Theme theme = appContext.getTheme();
          theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
          // typedValue.data holds the color, which is then ORed with 0xff000000 to make it fully
          // opaque, e.g. 0x3F51B5 becomes 0xFF3F51B5.
          color = typedValue.data;
        } catch (Exception e) {
        }

        // set intent info
        int finalColor = color | 0xff000000;
        // Extras under the Custom Tabs keys ask for a toolbar that hides on scroll and a share
        // menu item.
        intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
        intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true);

        // first known browser package with a custom tabs service
        String packageName = null;
        try {
          // Takes the first package in BrowserPackages.packages that exposes a Custom Tabs
          // service. Any lookup failure is swallowed and leaves packageName null, so the intent
          // stays unbound and the system picks the handler.
          for (String p : BrowserPackages.packages) {
            Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(p);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (!(resolveInfos == null || resolveInfos.isEmpty())) {
              packageName = p;
              break;
            }
          }
        } catch (Exception e) {
        }

        // add more info to intent
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
          Bundle bundle = new Bundle();
          // A session extra, even with a null binder, is what makes a Custom Tabs browser treat
          // this ACTION_VIEW intent as a custom tab rather than a plain link.
          bundle.putBinder("android.support.customtabs.extra.SESSION", null);
          intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        Bundle extras = new Bundle();
        // The toolbar color goes in its own bundle, which is merged into the same intent extras.
        extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", finalColor);
        intent.putExtras(extras);

        if (packageName != null) {
          intent.setPackage(packageName);
        }

        intent.setData(Uri.parse(url));
        // If no activity can handle the URL, ActivityNotFoundException falls through to loading
        // the link in this WebView.
        ContextCompat.startActivity(context, intent, null);
      } catch (ActivityNotFoundException e) {
        view.loadUrl(url);
      }
    }
    return false;
  }

  /**
   * Cancelling the dialog counts as a refusal, the same as pressing No.
   */
  @Override
  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    // the user is asked each time; the answer is not retained
    new AlertDialog.Builder(activity)
        .setTitle(origin)
        .setMessage(R.string.location_request)
        .setPositiveButton(R.string.yes, (dialog, which) -> callback.invoke(origin, true, false))
        .setNegativeButton(R.string.no, (dialog, which) -> callback.invoke(origin, false, false))
        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
        .show();
  }

  /**
   * Undoes onShowCustomView: restores the page view, hides and empties the container, tells
   * WebView the view is gone, then clears customView so a later show is accepted. Returns early
   * when nothing is shown.
   */
  @Override
  public void onHideCustomView() {
    super.onHideCustomView();
    if (activity.customView == null) {
      return;
    }
    activity.contentView.setVisibility(View.VISIBLE);
    activity.customViewContainer.setVisibility(View.GONE);
    activity.customView.setVisibility(View.GONE);
    activity.customViewContainer.removeView(activity.customView);
    activity.customViewCallback.onCustomViewHidden();
    activity.customView = null;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    activity.progressBar.setProgress(newProgress);

    // The bar is hidden when loading completes; BrowserWebClient.shouldOverrideUrlLoading makes it
    // visible again for the next navigation.
    if (newProgress == 100) {
      activity.progressBar.setVisibility(View.GONE);
    }

    super.onProgressChanged(view, newProgress);
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    // Only one custom view is allowed at a time: a second request is refused by reporting it
    // hidden to its own callback right away.
    if (activity.customView != null) {
      callback.onCustomViewHidden();
      return;
    }
    activity.customView = view;
    activity.contentView.setVisibility(View.GONE);
    activity.customViewContainer.setVisibility(View.VISIBLE);
    activity.customViewContainer.addView(view);
    // The callback is kept so onHideCustomView can tell WebView when the view is removed.
    activity.customViewCallback = callback;
  }
}
