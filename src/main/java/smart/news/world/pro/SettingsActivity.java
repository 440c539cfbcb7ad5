/*
 * Hosts a settings screen that starts at HeaderFragment and opens nested preference screens on top
 * of it through the fragment back stack. onPreferenceStartFragment pushes a screen and sets its
 * title. The back stack listener and onSupportNavigateUp pop screens and restore the title. The
 * title is saved in onSaveInstanceState and read back in onCreate under the same key, because a
 * recreated activity otherwise reverts to its default title.
 */
package smart.news.world.pro;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Application settings appearance.
 */
public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment.
        Bundle args = pref.getExtras();
        // The fragment class is named by the preference's fragment attribute, and its extras
        // become the new fragment's arguments.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(this.getClassLoader(),
                pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);

        // Show the new Fragment and add it to the back stack.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings, fragment);
        // The back stack entry lets back and up return to the calling screen instead of leaving
        // the activity.
        transaction.addToBackStack(null);
        transaction.commit();
        setTitle(pref.getTitle());

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        // After recreation the fragment manager restores the shown screen itself, so only the
        // saved title is put back here.
        if (savedInstanceState == null) {
            // Display the fragment as the main content.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.settings, new HeaderFragment());
            transaction.commit();
        } else {
            setTitle(savedInstanceState.getCharSequence("settingsActivityTitle"));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // Once the stack is empty the header screen shows again, so the activity's own
                // title returns.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setTitle(R.string.title_activity_settings);
                }
            }
        };

        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Pops one nested screen if any; only at the root does up fall through to the default
        // handling.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }

        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With a nested screen showing, Up is left to onSupportNavigateUp, which pops it.
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the nested screen's title across recreation; onCreate reads it back with the same
        // key.
        outState.putCharSequence("settingsActivityTitle", getTitle());
    }

    public static class HeaderFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Root screen that onCreate shows when there is no saved state.
            setPreferencesFromResource(R.xml.header_preferences, rootKey);
        }
    }

    public static class MessagesFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.messages_preferences, rootKey);
        }
    }

    public static class SyncFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.sync_preferences, rootKey);
        }
    }
}
