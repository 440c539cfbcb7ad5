/*
 * Shows one news site in a WebView and adds sharing, bookmarks, reader mode, find-in-page and
 * translation around it. onCreate reads settings, configures the WebView with BrowserWebClient and
 * BrowserChromeClient, then calls openUrl with the NewsSite passed in the "NEWS_SITE" intent
 * extra, so newsSite is set before the menu or back handling can use it. openUrl sets homeUrl and
 * lastOriginalUrl, which onBackPressed uses to limit back navigation and onKeyLongPress uses to
 * return home. Reader mode starts ArticleExtractTask with this activity as its ArticleCallback and
 * renders the JResult in onArticleParsed as generated HTML; onBackPressed leaves reader mode
 * again.
 */
package smart.news.world.pro;

import app.actions.ActionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.browser.BrowserChromeClient;
import app.browser.BrowserWebClient;
import app.model.ArticleCallback;
import app.model.NewsSite;
import app.model.WebViewProvider;
import app.sync.ArticleExtractTask;
import web.menu.FindNextClickListener;
import web.menu.FindTextWatcher;
import web.menu.UrlBlocker;

import de.jetwick.snacktory.JResult;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Native in-app web browser.
 */
public class BrowserActivity extends AppCompatActivity implements WebViewProvider,
        ArticleCallback {

    public ProgressBar progressBar;
    public WebView webView;
    public WebChromeClient chromeClient;
    /**
     * Last extraction result; reopening reader mode on lastReaderUrl shows it again without a new
     * extraction, even when it is null.
     */
    public JResult readerResult;
    public NewsSite newsSite;

    public FrameLayout customViewContainer;
    /**
     * The page content that a full-screen custom view replaces while it shows.
     */
    public View contentView;
    /**
     * Non-null only while a full-screen custom view is shown; onBackPressed and onStop check it
     * before hiding the view through chromeClient.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public boolean loading;
    public boolean redirect;
    public boolean readerModeActive;
    /**
     * Settings FIT_WIDTH and BLOCK_URLS, read in onCreate.
     */
    public boolean fitWidth;
    public boolean blockUrls;

    /**
     * Set as soon as extraction starts, before any result arrives, so a repeat request for the
     * same url reuses readerResult.
     */
    public String lastReaderUrl = "";
    /**
     * Url last passed to openUrl; a long press on back reopens it while it is non-empty.
     */
    public String homeUrl = "";
    /**
     * Original url of the history entry current right after openUrl; onBackPressed will not go
     * back onto an entry with this url. Empty means no such limit.
     */
    public String lastOriginalUrl = "";
    /**
     * Stays null until the first translate action, which stores the WebView's agent string here
     * before switching to a desktop one.
     */
    public String userAgent;

    /**
     * Open url in app web browser.
     *
     * @param url url to open
     */
    public final void openUrl(String url) {
        // First, make sure we stop any existing load.
        webView.stopLoading();

        // Clear history.
        webView.clearHistory();
        // Clearing history and then loading makes the new url the start of a fresh back stack.
        webView.invalidate();

        webView.loadUrl(url);

        // Both fields are reset on every call, so a long press on back also restarts the
        // back-navigation limit.
        homeUrl = url;
        lastOriginalUrl = "";

        // Reads the current item right after loadUrl; when it has no original url yet,
        // lastOriginalUrl stays empty.
        if (webView.copyBackForwardList() != null && webView.copyBackForwardList().getCurrentItem() != null) {
            lastOriginalUrl = webView.copyBackForwardList().getCurrentItem().getOriginalUrl();

            // When the recorded url is the news site's own url the limit is dropped, so back
            // navigation is bounded only by the history itself.
            if (newsSite != null && lastOriginalUrl.equals(newsSite.url)) {
                lastOriginalUrl = "";
            }
        }
    }

    /**
     * Current browser page url.
     *
     * @return current url displayed in web view, or the news site url
     */
    public final String getCurrentUrl() {
        // Null urls and local file pages fall back to the site's url, so sharing, reader mode and
        // translation always receive a web address.
        return webView.getUrl() != null && !webView.getUrl().startsWith("file://") ? webView.getUrl() : newsSite.url;
    }

    /**
     * Override back button behaviour for the WebView.
     *
     * Workflow:
     *
     * 1. Custom view is focused, press back
     *      * Remove custom view, return to regular use
     *
     * 2. Regular browser use in progress, user goes back 1 or more pages
     *      * Go back, but not past the original url of the opened page
     *
     * 3. Browsing session has reached the start of its history
     *      * Clear web view cache
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            // 1
            chromeClient.onHideCustomView();
        } else {
            // 2
            boolean canGoBack = false;

            // Without history the else branch runs and the cache is cleared instead.
            if (webView != null && webView.canGoBack()) {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();

                // Stop back navigation at the first url same as original url - user already got there or there is no back history
                if (mWebBackForwardList.getCurrentIndex() > 0) {
                    // Looks one entry back. Example: history A, B, C at index 2 with
                    // lastOriginalUrl A; B differs, so it goes back. At index 1 the previous entry
                    // is A, so canGoBack stays false.
                    String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getOriginalUrl();

                    if (!(lastOriginalUrl.equals(historyUrl))) {
                        canGoBack = true;
                    }
                }
            }

            if (canGoBack) {
                webView.goBack();
            } else {
                // 3
                webView.clearCache(true);
                // Cache mode is LOAD_CACHE_ELSE_NETWORK, so clearing here makes the next visit
                // fetch fresh pages instead of stale cached ones.
                webView.invalidate();
                BrowserHistory.onHistoryStartReached();
            }

            if (webView != null) {
                webView.clearMatches();
            }

            // Going back also leaves reader mode; this is how the reader_mode menu item returns to
            // the website.
            if (readerModeActive) {
                readerModeActive = false;
                invalidateOptionsMenu();
            }

            // Disable desktop user agent if set
            if (webView != null && webView.getUrl() != null && !webView.getUrl().startsWith("https://translate.google.com")) {
                // Skipped while a translation page is still showing so it keeps the desktop agent.
                // Before any translation userAgent is null, which the WebView treats as its
                // default agent.
                webView.getSettings().setUserAgentString(userAgent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        progressBar = findViewById(R.id.loading);
        customViewContainer = findViewById(R.id.customViewContainer);
        contentView = findViewById(R.id.browser_content);

        // Settings are read before the WebView clients are created.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        fitWidth = settings.getBoolean("FIT_WIDTH", false);
        blockUrls = settings.getBoolean("BLOCK_URLS", false);
        // The hosts list is loaded once, the first time blocking is on.
        if (blockUrls && UrlBlocker.blockedHosts.isEmpty()) {
            // blockedHosts is a static list, so it is filled once and kept for later instances;
            // with blocking off it is not loaded.
            UrlBlocker.blockedHosts.addAll(ActionUtils.readStream(getResources().openRawResource(R.raw.blocked_hosts)));
        }

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new BrowserWebClient(this));
        chromeClient = new BrowserChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // For an image link, requestFocusNodeHref sends the link's href to UrlHandler in the
        // message's data under "url". Returning false keeps the default long-press handling.
        webView.setOnLongClickListener(view -> {
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                result.getExtra();
            } else if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                Handler handler = new UrlHandler(this);
                Message url = handler.obtainMessage();
                webView.requestFocusNodeHref(url);
            }
            return false;
        });

        // An initial scale of 1 percent together with wide viewport and overview mode starts pages
        // zoomed out to their full width.
        webView.setInitialScale(1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Cached resources are used even when expired, which is why onStop and reaching the start
        // of history clear the cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Each FONT_SIZE step adds 20 percent text zoom: "0" gives 100, "2" gives 140. A value
        // that is not a whole number throws NumberFormatException here.
        int fontSize = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("FONT_SIZE", "0"));
        webSettings.setTextZoom(100 + fontSize * 20);

        // Hardware acceleration
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("HARDWARE_ACCELERATION", true)) {
            if (webView != null) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        // Accept third party cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies need this explicit opt-in from Lollipop on; older versions have
            // no per-WebView setting.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean isDark = preferences.getBoolean("DARK_MODE", false);

            if (isDark) {
                // Forced dark rendering exists only from Android Q; on older versions the
                // DARK_MODE setting has no effect on pages.
                webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
            }
        }

        // MainActivity.onSiteSelected puts the site under this key; without it the following lines
        // fail on a null newsSite.
        newsSite = (NewsSite) getIntent().getSerializableExtra("NEWS_SITE");
        openUrl(newsSite.url);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is not null-checked, so the activity theme must provide an action
        // bar.
        actionBar.setTitle(newsSite.name);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_home_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes instead of navigating, because the up indicator is shown as a home icon
                // that closes the browser.
                finish();
                break;

            case R.id.share:
                String url = getCurrentUrl();
                String title = webView.getTitle();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sharingIntent.putExtra(Intent.EXTRA_TITLE, title);

                // The chooser wraps sharingIntent; its text extra is filled in below, after the
                // chooser has been created.
                Intent shareIntent = Intent.createChooser(sharingIntent, getString(R.string.share));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String shareInfoDescription = getString(R.string.share_info_description);
                    Context applicationContext = getApplicationContext();
                    // The {url} placeholder in the description comes from the
                    // APP_URL_IN_SHARE_INFO value in "NewspapersPref", or from the
                    // app_url_in_share_info string when that value is absent.
                    shareInfoDescription = shareInfoDescription.replace("{url}",
                            applicationContext.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE)
                                    .getString("APP_URL_IN_SHARE_INFO",
                                            applicationContext.getString(R.string.app_url_in_share_info)));

                    sharingIntent.putExtra(Intent.EXTRA_TEXT, url + shareInfoDescription);

                    Bundle bundle = new Bundle();
                    bundle.putString(Intent.EXTRA_TEXT, url);

                    Bundle replacementExtras = new Bundle();
                    // Replacement extras give the two listed package names and this app only the
                    // bare page url, without the description.
                    replacementExtras.putBundle("com.facebook.katana", bundle);
                    replacementExtras.putBundle("com.facebook.lite", bundle);
                    replacementExtras.putBundle(getPackageName(), bundle);

                    shareIntent.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacementExtras);
                } else {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                }

                // Needed when startActivity is reached without an activity task, and harmless from
                // this activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);
                break;

            case R.id.refresh:
                webView.reload();
                break;

            case R.id.bookmark:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.add_bookmark_title));
                builder.setIcon(R.drawable.ic_bookmark_grey_24dp);
                builder.setPositiveButton(getString(R.string.offline_reading), (dialog, which) -> ActionUtils.addOfflineBookmark(this, this, dialog, which));
                builder.setNegativeButton(getString(R.string.online_reading), (dialog, which) -> ActionUtils.addOnlineBookmark(this, dialog, which));
                builder.create().show();
                break;

            case R.id.reader_mode:
                url = getCurrentUrl();

                if (!readerModeActive) {
                    // Only a new url starts extraction; the same url shows readerResult again
                    // through onArticleParsed, which shows the error toast when that result is
                    // null.
                    if (!lastReaderUrl.equals(url)) {
                        // The task receives this activity, which implements ArticleCallback.
                        new ArticleExtractTask(this).execute(url);
                        lastReaderUrl = url;
                    } else {
                        // Show mode for the last parsed article
                        onArticleParsed(readerResult);
                    }
                } else {
                    // Back to the website
                    onBackPressed();
                }

                // Shown for every reader-mode action, including leaving reader mode.
                ActionUtils.showToast(
                        getApplicationContext(),
                        getString(R.string.please_wait),
                        Toast.LENGTH_SHORT
                );
                break;

            case R.id.find:
                final View frame = LayoutInflater.from(this)
                        .inflate(R.layout.dialog_find_in_page, null);

                // Display find dialog
                AlertDialog.Builder findBuilder = new AlertDialog.Builder(this);
                findBuilder.setTitle(getString(R.string.find_in_page));
                findBuilder.setIcon(R.drawable.ic_find_in_page_grey_24dp);
                findBuilder.setView(frame);

                final AlertDialog dialog = findBuilder.create();
                // Set before show() so the position applies when the window is first laid out.
                dialog.getWindow().getAttributes().verticalMargin = -0.5f;
                dialog.show();

                EditText editText = frame.findViewById(R.id.find_in_page_txt);
                editText.requestFocus();

                editText.setOnEditorActionListener((v, actionId, event) ->
                        ActionUtils.onFindEditorAction(dialog, v, actionId, event)
                );

                // Matching as the user types is handled by FindTextWatcher, which receives this
                // activity as a WebViewProvider.
                editText.addTextChangedListener(new FindTextWatcher(this));

                // Go to the next occurrence of the found text
                frame.findViewById(R.id.next).setOnClickListener(new FindNextClickListener(this, editText));

                // Go to the previous occurrence of the found text
                frame.findViewById(R.id.prev)
                        .setOnClickListener(v -> ActionUtils.findPrevious(BrowserActivity.this, editText, v));
                break;

            case R.id.translate:
                String language = Locale.getDefault().getLanguage();
                String translateLanguage = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString("TRANSLATE_LNG", "en");
                // Example: a device language of "de" with the default "en" preference gives
                // hl=de&tl=en, followed by the encoded current page url.
                String translateUrl = "https://translate.google.com/translate?hl={locale}&ie=UTF-8&sl=auto&tl={lng}&u="
                        .replace("{locale}", language).replace("{lng}", translateLanguage) + Uri.encode(getCurrentUrl());

                // Load the translation with a desktop user agent; the first agent seen is restored
                // on back navigation
                if (userAgent == null) {
                    userAgent = webView.getSettings().getUserAgentString();
                }
                webView.getSettings()
                        .setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                webView.loadUrl(translateUrl);
                break;

            default:
                break;
        }

        // Each action, including home after finish(), also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaves full-screen mode before the activity stops so the custom view is not kept over
        // the page.
        if (customView != null) {
            chromeClient.onHideCustomView();
        }

        // Clear web view cache
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    /**
     * Receives the href of a long pressed link.
     */
    public static class UrlHandler extends Handler {
        /**
         * A weak reference so a queued message does not keep a finished activity from being
         * collected.
         */
        public final WeakReference<BrowserActivity> activityRef;

        public UrlHandler(final BrowserActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.getData().get("url");
            Activity activity = activityRef.get();

            super.handleMessage(msg);
        }
    }

    @Override
    public void onArticleParsed(JResult result) {
        // Stored before the check, so a failed result also replaces an earlier successful one.
        readerResult = result;

        // Load html content into web view
        if (readerResult != null && readerResult.getText() != null && readerResult.getText().length() > 0) {
            readerModeActive = true;

            StringBuilder body = new StringBuilder();
            // Each paragraph is HTML-escaped and wrapped in its own <p> element.
            List<String> paragraphsList = readerResult.getTextList();

            for (String paragraph : paragraphsList) {
                body.append("<p>").append(TextUtils.htmlEncode(paragraph)).append("</p>");
            }

            String fullText = TextUtils.htmlEncode(readerResult.getText());

            // Fall back to the full text if the paragraph list is shorter
            if (body.length() < fullText.length()) {
                // Example: if the paragraph markup is 800 characters but the escaped full text is
                // 1000, the full text replaces it and paragraph breaks are lost.
                body.delete(0, body.length());
                body.append(fullText);
            }

            // The {background}, {font}, {title} and {body} placeholders are replaced below; the
            // title is escaped and the body was escaped above.
            String article = "<html> <head> <style> body { background-color: {background}; margin: 35px; color: {font}; font-family: Georgia,serif; word-wrap: break-word; } h1{ font-size: 55px; font-weight: bold; } div{ font-size: 50px; } </style> </head> <body> <h1>{title}</h1> <hr> <div>{body}</div> </body> </html>";

            String background = getString(R.string.reader_background);
            String font = getString(R.string.reader_font);
            article = article.replace("{background}", background).replace("{font}", font);

            article = article.replace("{title}", TextUtils.htmlEncode(readerResult.getTitle()));
            article = article.replace("{body}", body.toString());

            // Base64 lets loadData take the UTF-8 bytes as they are, so characters such as '#' or
            // '%' in the article are not read as url syntax.
            String encodedHtml = Base64.encodeToString(article.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

            webView.stopLoading();
            webView.invalidate();
            // The reader page has no web url, so getCurrentUrl falls back to newsSite.url while it
            // is shown.
            webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
        } else {
            // Reached for a null result or empty text; the page stays as it was.
            readerModeActive = false;

            ActionUtils.showToast(
                    getApplicationContext(),
                    getString(R.string.reader_mode_error),
                    Toast.LENGTH_LONG
            );
        }

        // Rebuilds the options menu after either outcome so it follows the new reader-mode state.
        invalidateOptionsMenu();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.browser_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // homeUrl is empty only before the first openUrl, which onCreate always calls.
            if (!homeUrl.isEmpty()) {
                ActionUtils.showToast(
                        getApplicationContext(),
                        getString(R.string.home_page),
                        Toast.LENGTH_SHORT
                );

                // openUrl clears history, so the home page becomes the start of a new back stack.
                openUrl(homeUrl);
            }
        }

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            // Pauses the WebView together with the activity; onResume restarts it.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }

        // Rebuilds the menu on return so it matches the current reader-mode state.
        invalidateOptionsMenu();
    }
}
