/*
 * Robolectric tests that drive the main screen's list actions through real taps: the add dialog,
 * favorites, the row menu, bookmark deletion, the sort menu, and the theme lookup of
 * ElevationOverlay. Each test starts MainActivity through AppTest and seeds sites straight into
 * the database where it needs them. It then checks the names that the list's rows show, so the
 * database write and the list refresh are both covered.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smart.news.world.pro.AppTest.*;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import app.model.NewsSite;
import app.model.dao.NewsSiteDao;

import news.list.NewsAdapter;

import app.ui.ElevationOverlay;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import smart.news.world.pro.MainActivity;
import smart.news.world.pro.R;

@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {

    /**
     * Fills the add-newspaper dialog, which is the latest dialog, and taps OK. Each field is
     * looked up again, so the helper works on whichever add dialog was opened last.
     */
    private static void fill(String name, String url, String code) {
        ((EditText) dialog().findViewById(R.id.site_name)).setText(name);
        ((EditText) dialog().findViewById(R.id.site_url)).setText(url);
        ((EditText) dialog().findViewById(R.id.site_country_code)).setText(code);
        tapButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Opens a row's overflow menu; idle lets the menu dialog show before the test reads it.
     */
    private static void openRowMenu(MainActivity activity, String name) {
        row(activity, name).findViewById(R.id.other_actions).performClick();
        idle();
    }

    @Test
    public void addNewspaperRefusesEmptyFieldsThenAddsTheSite() {
        MainActivity activity = startMain();
        tapMenu(activity, R.id.add_newspaper);
        // An empty name is refused with a toast, and nothing is inserted, so the list stays empty.
        fill("", "https://local.example", "us");
        assertEquals("Name and address are required", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), names(activity));

        tapMenu(activity, R.id.add_newspaper);
        // The country code is typed in upper case; addNewspaper lower-cases it, and the stored row
        // is checked below.
        fill("Local News", "https://local.example", "US");
        assertEquals(Arrays.asList("Local News"), names(activity));
        assertEquals("us", new NewsSiteDao(activity).getNonBookmarks().get(0).countryCode);
    }

    @Test
    public void favoriteIsAddedByTheStarAndRemovedAfterConfirming() {
        site("Daily", "https://daily.example", "us");
        MainActivity activity = startMain();
        // The star of a non-favorite row makes the site a favorite; idle runs the refresh that was
        // queued.
        row(activity, "Daily").findViewById(R.id.main_action).performClick();
        idle();

        tapTab(activity, R.id.navigation_favorites);
        assertEquals(Arrays.asList("Daily"), names(activity));
        // On the favorites tab the same button asks for confirmation first, and only Yes removes
        // the site from the tab.
        row(activity, "Daily").findViewById(R.id.main_action).performClick();
        idle();
        assertEquals("Remove this site from the favorites?",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), names(activity));
    }

    @Test
    public void aRowBoundAgainAfterABookmarkTakesTheStarAgain() {
        site("Daily", "https://daily.example", "us");
        MainActivity activity = startMain();
        NewsAdapter adapter = (NewsAdapter) list(activity).getAdapter();
        NewsSite bookmark = new NewsSite("https://daily.example/a", "us", "Story");
        bookmark.bookmark = true;
        // A bookmark is bound first into the same holder, which disables the star, and then a site
        // at position 1 is bound into it. The star must come back enabled, so binding has to set
        // the button's state for every row rather than only for bookmarks.
        adapter.newsItems.add(0, bookmark);
        NewsAdapter.ViewHolder holder = adapter.onCreateViewHolder(list(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertFalse(holder.favoriteButton.isEnabled());
        adapter.onBindViewHolder(holder, 1);
        assertTrue(holder.favoriteButton.isEnabled());
    }

    @Test
    public void editRenamesTheSite() {
        site("Daily", "https://daily.example", "us");
        MainActivity activity = startMain();
        openRowMenu(activity, "Daily");
        // Entry 0 of the row menu is edit. The dialog's EditText is created without an id, so it
        // is found by its type in the window's view tree.
        tapListItem(0);
        EditText name = find(dialog().getWindow().getDecorView(), EditText.class);
        assertEquals("Daily", name.getText().toString());
        name.setText("Daily Planet");
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Daily Planet"), names(activity));
    }

    @Test
    public void deleteRemovesTheSiteFromTheList() {
        site("Daily", "https://daily.example", "us");
        site("Herald", "https://herald.example", "us");
        MainActivity activity = startMain();
        openRowMenu(activity, "Daily");
        // Entry 1 is delete; only the chosen site disappears, and the other stays listed.
        tapListItem(1);
        assertEquals(Arrays.asList("Herald"), names(activity));
    }

    @Test
    public void openLinkInBrowserStartsAViewIntent() {
        site("Daily", "https://daily.example", "us");
        MainActivity activity = startMain();
        openRowMenu(activity, "Daily");
        // Entry 2 opens the site in a browser app; Robolectric records the started intent instead
        // of launching anything.
        tapListItem(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://daily.example", intent.getDataString());
    }

    @Test
    public void deleteAllBookmarksEmptiesTheBookmarksTab() {
        NewsSite bookmark = new NewsSite("https://daily.example/a", "us", "Article");
        bookmark.bookmark = true;
        MainActivity activity = startMain();
        // The bookmark is written straight to the database; opening the bookmarks tab shows it.
        new NewsSiteDao(activity).insert(bookmark);
        tapTab(activity, R.id.navigation_bookmarks);
        assertEquals(Arrays.asList("Article"), names(activity));

        tapMenu(activity, R.id.delete_bookmarks);
        // Yes deletes every bookmark, which is checked both in the shown list and in the database.
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), names(activity));
        assertTrue(new NewsSiteDao(activity).getBookmarks().isEmpty());
    }

    @Test
    public void sortItemsOrderTheListAndTheirChecksAreRestored() {
        site("beta", "https://b.example", "us");
        site("Alpha", "https://a.example", "us");
        site("Gamma", "https://g.example", "de");
        MainActivity activity = startMain();
        // The default order ignores case: beta sorts between Alpha and Gamma instead of after
        // both.
        assertEquals(Arrays.asList("Alpha", "beta", "Gamma"), names(activity));

        tapMenu(activity, R.id.sort_alphabetically_za);
        assertEquals(Arrays.asList("Gamma", "beta", "Alpha"), names(activity));
        tapMenu(activity, R.id.sort_by_country);
        // Grouping by country puts de before us and keeps Z-A within each group: Gamma (de), then
        // beta and Alpha (us).
        assertEquals(Arrays.asList("Gamma", "beta", "Alpha"), names(activity));
        tapMenu(activity, R.id.sort_alphabetically_az);
        // A-Z replaces Z-A, but the country grouping stays: Gamma, then Alpha and beta.
        assertEquals(Arrays.asList("Gamma", "Alpha", "beta"), names(activity));

        // Rebuilding the menu shows which choices are checked: the country grouping and A-Z are
        // checked, and Z-A is not.
        activity.invalidateOptionsMenu();
        idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.sort_by_country).isChecked());
        assertTrue(menu.findItem(R.id.sort_alphabetically_az).isChecked());
        assertFalse(menu.findItem(R.id.sort_alphabetically_za).isChecked());

        // Tapping the country item again turns the grouping off, which leaves plain A-Z.
        tapMenu(activity, R.id.sort_by_country);
        assertEquals(Arrays.asList("Alpha", "beta", "Gamma"), names(activity));
    }

    @Test
    public void elevationOverlayReadsTheThemeOrFallsBackToDefaults() {
        MainActivity activity = startMain();
        ElevationOverlay themed = new ElevationOverlay(activity);
        // The app's theme gives a white surface and turns the overlay off.
        assertEquals(Color.WHITE, themed.colorSurface);
        assertFalse(themed.elevationOverlayEnabled);

        Resources.Theme bare = activity.getResources().newTheme();
        bare.applyStyle(android.R.style.Theme, true);
        // A wrapper that returns the bare platform Theme has none of the Material attributes, so
        // every value falls back to ElevationOverlay's defaults of false and 0.
        ElevationOverlay plain = new ElevationOverlay(new ContextWrapper(activity) {
            @Override
            public Resources.Theme getTheme() {
                return bare;
            }
        });
        assertFalse(plain.elevationOverlayEnabled);
        assertEquals(0, plain.colorSurface);
        assertEquals(0, plain.elevationOverlayColor);
    }
}
