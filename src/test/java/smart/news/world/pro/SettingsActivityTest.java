/*
 * Walks SettingsActivity's preference screens. The header list opens the display and browsing
 * screens, and up leaves a subscreen before it finishes the activity from the header list. screen
 * reads whichever PreferenceFragmentCompat is in the settings container at that moment, and
 * openHeader clicks a header and then calls idle() before the test looks at the new screen.
 */
package smart.news.world.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smart.news.world.pro.AppTest.idle;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The cast holds only while the container shows a preference screen.
     */
    private static PreferenceFragmentCompat screen(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private static void openHeader(SettingsActivity activity, String key) {
        screen(activity).findPreference(key).performClick();
        idle();
    }

    @Test
    public void headersOpenTheirScreensAndUpGoesBack() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        idle();
        // The header list is the first screen.
        assertTrue(screen(activity) instanceof SettingsActivity.HeaderFragment);

        openHeader(activity, "display_header");
        assertTrue(screen(activity) instanceof SettingsActivity.MessagesFragment);
        // The title follows the open screen.
        assertEquals("Display", activity.getTitle().toString());
        assertNotNull(screen(activity).findPreference("FONT_SIZE"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        // Up from a subscreen pops back to the headers instead of finishing the activity.
        assertFalse(activity.isFinishing());
        assertTrue(screen(activity) instanceof SettingsActivity.HeaderFragment);
        assertEquals("Settings", activity.getTitle().toString());

        openHeader(activity, "browsing_header");
        assertTrue(screen(activity) instanceof SettingsActivity.SyncFragment);
        assertNotNull(screen(activity).findPreference("BLOCK_URLS"));
        // onSupportNavigateUp pops the browsing screen, so the home click that follows is made on
        // the header list and finishes the activity.
        activity.onSupportNavigateUp();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
