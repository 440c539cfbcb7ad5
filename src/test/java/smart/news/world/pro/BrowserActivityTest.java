/*
 * Drives BrowserActivity under Robolectric and checks its menu items, its back-key handling, its
 * WebViewClient and WebChromeClient callbacks, and the settings that shape the page. Most tests
 * build the activity through open and then read the outcome from the WebView's shadow through web.
 * The shadow WebView loads nothing, so visited records a finished load by pushing the url into its
 * history; the back and translate tests need those entries before they act. The settings tests
 * write a preference and then open a fresh activity, so the value is already stored when that
 * activity is set up.
 */
package smart.news.world.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smart.news.world.pro.AppTest.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import app.model.NewsSite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The site that most tests open. Its url is also the page that the back, long-press and
     * translate checks compare against.
     */
    static final NewsSite SITE = new NewsSite("https://daily.example/", "us", "Daily");

    /**
     * Builds and sets up BrowserActivity for site. The executor override must come before
     * buildActivity so that any AsyncTask started during setup runs inline on the calling thread.
     * idle() is then called before the activity is returned.
     */
    static BrowserActivity open(NewsSite site) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("NEWS_SITE", site);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The page as the WebView records it once loaded: in its history. */
    static void visited(BrowserActivity activity, String url) {
        // The shadow's goBack and getUrl work from this history, so a test that presses back must
        // push each page it expects to step through.
        web(activity).pushEntryToHistory(url);
    }

    /**
     * Reads the activity's current webView field each time. A test that replaces the field, as the
     * find test does, therefore gets the shadow of the new view.
     */
    static ShadowWebView web(BrowserActivity activity) {
        return shadowOf(activity.webView);
    }

    /** Records the find calls that the page receives. */
    static class FindingWebView extends WebView {
        /**
         * Each call in order: "all <text>" for a highlight of every match, and "next" or
         * "previous" for a step.
         */
        final List<String> calls = new ArrayList<>();

        FindingWebView(Context context) {
            super(context);
        }

        /**
         * Does not call super; the call is only recorded.
         */
        @Override
        public void findAllAsync(String find) {
            calls.add("all " + find);
        }

        @Override
        public void findNext(boolean forward) {
            calls.add(forward ? "next" : "previous");
        }
    }

    /**
     * Follows the real path from the newspapers list: the row's click must start BrowserActivity
     * with an intent that carries both the title and the url.
     */
    @Test
    public void tappingARowOpensTheSiteWithItsNameAsTitle() {
        site("Daily", "https://daily.example/", "us");
        MainActivity main = startMain();
        row(main, "Daily").performClick();
        // Robolectric records started activities rather than launching them, so the intent is
        // turned into an activity here by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("Daily", browser.getSupportActionBar().getTitle().toString());
        assertEquals("https://daily.example/", web(browser).getLastLoadedUrl());
    }

    /**
     * Refresh must reload exactly once, and home must finish the activity.
     */
    @Test
    public void homeFinishesAndRefreshReloads() {
        BrowserActivity activity = open(SITE);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(1, web(activity).getReloadInvocations());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareBuildsAChooserWithTheUrlAndShareText() {
        BrowserActivity activity = open(SITE);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in the chooser as EXTRA_INTENT. Its text is the current url,
        // a blank line, then the share line.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://daily.example/\n\nShared with News", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Saves two pages through the bookmark dialog, then checks them in MainActivity: the positive
     * button gives the offline icon and the negative button the online one.
     */
    @Test
    public void bookmarksLandInTheBookmarksTabWithTheirIcons() {
        BrowserActivity activity = open(SITE);
        // loadUrl sets the shadow's current url, which is the page the bookmark item then saves.
        activity.webView.loadUrl("https://daily.example/saved");
        shadowOf(activity).clickMenuItem(R.id.bookmark);
        tapButton(DialogInterface.BUTTON_POSITIVE);
        activity.webView.loadUrl("https://daily.example/later");
        shadowOf(activity).clickMenuItem(R.id.bookmark);
        tapButton(DialogInterface.BUTTON_NEGATIVE);

        MainActivity main = startMain();
        tapTab(main, R.id.navigation_bookmarks);
        // One row per bookmark, so a duplicate or a lost save would change this count.
        assertEquals(2, names(main).size());
        assertEquals(R.drawable.ic_offline_grey_24dp, icon(main, "https://daily.example/saved"));
        assertEquals(R.drawable.ic_online_grey_24dp, icon(main, "https://daily.example/later"));
    }

    /**
     * The resource id that the row's action button drawable was created from, to compare with the
     * icon constants.
     */
    private static int icon(MainActivity main, String name) {
        return shadowOf(((android.widget.ImageButton) row(main, name).findViewById(R.id.main_action))
                .getDrawable()).getCreatedFromResId();
    }

    @Test
    public void findHighlightsMovesBothWaysAndTheKeyboardActionCloses() {
        BrowserActivity activity = open(SITE);
        FindingWebView page = new FindingWebView(activity);
        // The field is replaced before the find item is clicked, so the dialog's calls land on the
        // recording view.
        activity.webView = page;
        shadowOf(activity).clickMenuItem(R.id.find);
        EditText text = dialog().findViewById(R.id.find_in_page_txt);
        text.setText("news");
        dialog().findViewById(R.id.next).performClick();
        dialog().findViewById(R.id.prev).performClick();
        text.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(dialog().isShowing());
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One highlight, one step each way and a final highlight, in that order. The dialog stays
        // open through the NEXT action and closes on SEARCH.
        assertEquals(List.of("all news", "next", "previous", "all news"), page.calls);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void translateUsesTheDesktopAgentAndBackRestoresIt() {
        BrowserActivity activity = open(SITE);
        String agent = activity.webView.getSettings().getUserAgentString();
        // The site is recorded first so that the translated page sits above it in history and back
        // has an entry to return to.
        visited(activity, SITE.url);
        shadowOf(activity).clickMenuItem(R.id.translate);
        visited(activity, web(activity).getLastLoadedUrl());
        assertTrue(web(activity).getLastLoadedUrl().startsWith("https://translate.google.com/translate?hl="));
        assertTrue(web(activity).getLastLoadedUrl().endsWith("&tl=en&u=https%3A%2F%2Fdaily.example%2F"));
        assertTrue(activity.webView.getSettings().getUserAgentString().contains("Windows NT"));

        activity.onBackPressed();
        // The agent read before translating must come back exactly as it was.
        assertEquals(agent, activity.webView.getSettings().getUserAgentString());
    }

    @Test
    public void backStepsThroughHistoryThenClearsTheCacheAtItsStart() {
        BrowserActivity activity = open(SITE);
        visited(activity, SITE.url);
        visited(activity, "https://daily.example/a");
        // With two history entries, back steps once, to the site's page.
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertEquals("https://daily.example/", activity.webView.getUrl());
        assertFalse(web(activity).wasClearCacheCalled());

        // At the first entry back no longer goes back, so the count stays at 1, and it clears the
        // cache instead.
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertTrue(web(activity).wasClearCacheCalled());
    }

    /**
     * A long press on back reloads the site's own url and shows a toast, even after the page has
     * moved on to another url.
     */
    @Test
    public void longPressOnBackGoesHome() {
        BrowserActivity activity = open(SITE);
        activity.webView.loadUrl("https://daily.example/a");
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Home page", ShadowToast.getTextOfLatestToast());
        assertEquals("https://daily.example/", web(activity).getLastLoadedUrl());
    }

    @Test
    public void appSchemesStartAnAppOrSayThereIsNone() {
        BrowserActivity activity = open(SITE);
        WebViewClient client = web(activity).getWebViewClient();
        // No activity can take tel:, yet the client still returns true, so the WebView does not
        // load it; a toast is shown and nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A mail activity registered with the shadow package manager, with a VIEW filter in the
        // DEFAULT and BROWSABLE categories for the mailto scheme, so that resolving the link finds
        // it.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:a@b.example"));
        assertEquals("mailto:a@b.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void blockedHostsGetTheEmptyResponseOnlyWhenBlockingIsOn() {
        String ad = "https://pagead2.googlesyndication.com/ad.js";
        BrowserActivity open = open(SITE);
        // With blocking off the client returns null, which leaves the request to the WebView.
        assertNull(web(open).getWebViewClient().shouldInterceptRequest(open.webView, ad));

        // Committed before the second activity is opened, so its client is built with blocking on.
        preferences().putBoolean("BLOCK_URLS", true).commit();
        BrowserActivity blocking = open(SITE);
        // A listed host gets an empty text/plain response in place of the real one.
        assertEquals("text/plain", web(blocking).getWebViewClient().shouldInterceptRequest(blocking.webView, ad).getMimeType());
        // A host that is not on the block list still passes through with blocking on.
        assertNull(web(blocking).getWebViewClient().shouldInterceptRequest(blocking.webView, "https://daily.example/a.js"));
    }

    @Test
    public void newWindowLinkStartsAViewIntent() {
        BrowserActivity activity = open(SITE);
        // onCreateWindow receives no url, so the link target comes from the hit test result set
        // here.
        web(activity).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://other.example/story"));
        web(activity).getWebChromeClient().onCreateWindow(activity.webView, false, true, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://other.example/story", intent.getDataString());
    }

    @Test
    public void locationIsGivenOnlyWhenTheUserAllows() {
        BrowserActivity activity = open(SITE);
        List<Boolean> answers = new ArrayList<>();
        // Collects each allow answer in the order the prompts are answered.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://daily.example", callback);
        // The prompt waits for the user, so there is no answer yet.
        assertTrue(answers.isEmpty());
        tapButton(DialogInterface.BUTTON_NEGATIVE);
        web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://daily.example", callback);
        tapButton(DialogInterface.BUTTON_POSITIVE);
        // Deny, then allow, and each prompt answered exactly once.
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void fullScreenViewHidesTheContentAndBackRestoresIt() {
        BrowserActivity activity = open(SITE);
        // An array so the lambda can set it; it marks that the page's hide callback ran.
        boolean[] hidden = {false};
        View video = new View(activity);
        web(activity).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.GONE, activity.contentView.getVisibility());
        assertEquals(video, activity.customViewContainer.getChildAt(0));

        // Back while the custom view is showing must restore the content, remove the view and
        // invoke the callback.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());
        assertEquals(0, activity.customViewContainer.getChildCount());
        assertTrue(hidden[0]);
    }

    @Test
    public void fitWidthSettingRunsTheViewportScript() {
        BrowserActivity plain = open(SITE);
        web(plain).getWebViewClient().onLoadResource(plain.webView, "https://daily.example/a.css");
        // Without FIT_WIDTH a loaded resource runs no script.
        assertNull(web(plain).getLastEvaluatedJavascript());

        preferences().putBoolean("FIT_WIDTH", true).commit();
        BrowserActivity fitting = open(SITE);
        web(fitting).getWebViewClient().onLoadResource(fitting.webView, "https://daily.example/a.css");
        assertTrue(web(fitting).getLastEvaluatedJavascript().contains("width=1024px"));
    }

    @Test
    public void fontSizeSettingZoomsTheText() {
        // FONT_SIZE is written as a string, not an int, and the activity turns "2" into a text
        // zoom of 140.
        preferences().putString("FONT_SIZE", "2").commit();
        assertEquals(140, open(SITE).webView.getSettings().getTextZoom());
    }
}
