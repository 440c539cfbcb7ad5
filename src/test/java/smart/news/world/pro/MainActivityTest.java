/*
 * Starts MainActivity under Robolectric. It checks that the activity opens on the newspapers tab,
 * that each bottom navigation item swaps in its fragment with a RecyclerView as that fragment's
 * root view, and that the settings menu item starts SettingsActivity. The action bar title is
 * checked on the newspapers and bookmarks tabs.
 */
package smart.news.world.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smart.news.world.pro.AppTest.*;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import smart.news.world.pro.ui.bookmarks.BookmarksFragment;
import smart.news.world.pro.ui.favorites.FavoritesFragment;
import smart.news.world.pro.ui.newspapers.NewspapersFragment;

/**
 * The app's start: MainActivity launched under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tabs are visited in a round trip, so the last step checks that returning to newspapers
     * replaces the bookmarks fragment.
     */
    @Test
    public void startsOnNewspapersAndBottomItemsSwitchTabs() {
        MainActivity activity = startMain();
        assertEquals("Newspapers", activity.getSupportActionBar().getTitle().toString());
        assertTrue(current(activity) instanceof NewspapersFragment);
        // The fragment's root view is the list itself, not a layout wrapping it.
        assertTrue(current(activity).getView() instanceof RecyclerView);

        tapTab(activity, R.id.navigation_favorites);
        assertTrue(current(activity) instanceof FavoritesFragment);
        assertTrue(current(activity).getView() instanceof RecyclerView);

        tapTab(activity, R.id.navigation_bookmarks);
        assertTrue(current(activity) instanceof BookmarksFragment);
        assertTrue(current(activity).getView() instanceof RecyclerView);
        assertEquals("Bookmarks", activity.getSupportActionBar().getTitle().toString());

        tapTab(activity, R.id.navigation_newspapers);
        assertTrue(current(activity) instanceof NewspapersFragment);
    }

    @Test
    public void settingsItemOpensSettings() {
        MainActivity activity = startMain();
        tapMenu(activity, R.id.settings);
        // Only the target class is compared, since Robolectric records the intent without starting
        // SettingsActivity.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
