/*
 * Robolectric tests of the country picker and the sync it starts. They check that the picker
 * appears by itself only on the first start, and that chosen countries are fetched from a local
 * HTTP server and saved in VISIBLE_COUNTRIES. They also check that the checks come back when the
 * picker reopens and survive filtering, and that a sync which fails or ends late changes nothing.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static smart.news.world.pro.AppTest.*;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.sync.NewsSyncTask;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import smart.news.world.pro.MainActivity;
import smart.news.world.pro.R;

import sync.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class CountrySyncTest {

    /**
     * Opens the picker from the menu; the latest dialog is then the CountryDialog.
     */
    private static CountryDialog openCountries(MainActivity activity) {
        tapMenu(activity, R.id.countries);
        return (CountryDialog) dialog();
    }

    /**
     * Clicks a list position as a user would, which toggles that entry's check.
     */
    private static void choose(CountryDialog dialog, int position) {
        dialog.countryList.performItemClick(null, position, position);
    }

    private static String visibleCountries(MainActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("VISIBLE_COUNTRIES", null);
    }

    @Test
    public void firstOpenShowsThePickerOnce() {
        // startMainAsIs leaves FIRST_OPEN as it is stored, so the first start shows the picker on
        // its own.
        MainActivity first = startMainAsIs();
        assertTrue(dialog() instanceof CountryDialog);
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        first.finish();

        // The second start adds no dialog, so the count of shown dialogs stays at one.
        startMainAsIs();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void chosenCountriesAreSyncedListedAndRestored() throws Exception {
        // A local server on port 8765 serves the stub lists from stubs/sync. It is stopped in
        // finally, so a failed assertion does not leave the port bound for other tests.
        HttpServer server = SyncServer.start(8765, Paths.get("stubs/sync").toAbsolutePath());
        try {
            MainActivity activity = startMain();
            CountryDialog countries = openCountries(activity);
            // Positions 0 and 2 are us and de, as the saved value below shows.
            choose(countries, 0);
            choose(countries, 2);
            assertEquals("Selected: 2", countries.selectedLabel.getText().toString());
            countries.findViewById(R.id.btn_yes).performClick();
            idle();

            assertFalse(countries.isShowing());
            assertEquals("us,de", visibleCountries(activity));
            // The list holds the synced sites of both countries, sorted by name.
            assertEquals(Arrays.asList("Der Spiegel", "Die Zeit", "Frankfurter Allgemeine",
                    "Los Angeles Times", "The New York Times", "The Washington Post"), names(activity));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reopenedPickerRestoresChecksAndKeepsThemWhileFiltering() throws Exception {
        // The preference is seeded here, with no sync, and positions 0 and 2 come back checked.
        preferences().putString("VISIBLE_COUNTRIES", "us,de").commit();
        MainActivity activity = startMain();
        CountryDialog countries = openCountries(activity);
        assertTrue(countries.countryList.isItemChecked(0));
        assertFalse(countries.countryList.isItemChecked(1));
        assertTrue(countries.countryList.isItemChecked(2));
        assertEquals("Selected: 2", countries.selectedLabel.getText().toString());

        countries.searchField.setText("ger");
        // The filter's result arrives through the main looper, so waitFor polls until a single
        // entry is left; its check moves with it to position 0.
        waitFor(() -> countries.adapter.getCount() == 1);
        assertEquals("DE Germany", countries.adapter.getItem(0));
        assertTrue(countries.countryList.isItemChecked(0));
    }

    @Test
    public void syncEndingAfterItsScreenOrListIsGoneDoesNothing() {
        MainActivity activity = startMain();
        // Neither ending may show a dialog: the first task's activity reference is cleared, and
        // the second task was built with null.
        NewsSyncTask failed = new NewsSyncTask(activity, null);
        failed.errorText = activity.getString(R.string.syncing_error);
        failed.activityRef.clear();
        failed.onPostExecute(failed.errorText);
        new NewsSyncTask(activity, null).onPostExecute("us");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedSyncShowsTheErrorAndNoSavesNothing() {
        // No server is started in this test, so syncing us fails and shows the error dialog.
        site("Local", "https://local.example", "us");
        MainActivity activity = startMain();
        CountryDialog countries = openCountries(activity);
        choose(countries, 0);
        countries.findViewById(R.id.btn_yes).performClick();
        idle();

        assertEquals("The news sites could not be synced.",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        tapButton(DialogInterface.BUTTON_NEUTRAL);
        // After OK the site that was already stored is still listed; nothing new was saved.
        assertEquals(Collections.singletonList("Local"), names(activity));

        countries = openCountries(activity);
        // Choosing de and then No closes the picker and keeps the earlier choice, us.
        choose(countries, 2);
        countries.findViewById(R.id.btn_no).performClick();
        idle();
        assertFalse(countries.isShowing());
        assertEquals("us", visibleCountries(activity));
    }
}
