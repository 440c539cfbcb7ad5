package smart.news.world.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.news.world.pro.ui.bookmarks.BookmarksFragment;
import smart.news.world.pro.ui.favorites.FavoritesFragment;
import smart.news.world.pro.ui.newspapers.NewspapersFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnNewspapersAndBottomItemsSwitchTabs() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("FIRST_OPEN", false).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Newspapers", activity.getSupportActionBar().getTitle().toString());
        assertTrue(current(activity) instanceof NewspapersFragment);

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.findViewById(R.id.navigation_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof FavoritesFragment);
        assertTrue(current(activity).getView() instanceof RecyclerView);

        nav.findViewById(R.id.navigation_bookmarks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof BookmarksFragment);
        assertEquals("Bookmarks", activity.getSupportActionBar().getTitle().toString());
    }

    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
