/*
 * Helpers shared by the Robolectric tests. They start MainActivity, seed sites in the database,
 * drive the main looper, tap menu items, tabs, dialog buttons and list items, and read the names
 * the visible list shows. Most helpers end with idle, so posted work such as list refreshes and
 * dialog display has run before the test asserts.
 */
package smart.news.world.pro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.NewsSite;
import app.model.dao.NewsSiteDao;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Helpers of the Robolectric tests: the app started as its launcher starts it, taps on menu items
 * and list rows, the latest dialog. AsyncTasks run at once on the calling thread.
 */
public final class AppTest {

    public static MainActivity startMain() {
        // Marks the first open as done, so the country picker does not appear and the latest
        // dialog is always one the test opened itself.
        preferences().putBoolean("FIRST_OPEN", false).commit();
        return startMainAsIs();
    }

    public static MainActivity startMainAsIs() {
        // AsyncTask work runs on the calling thread, so loads and syncs have finished by the time
        // setup and idle return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /**
     * An editor of the app's default preferences; callers must commit it for the change to be
     * stored.
     */
    public static android.content.SharedPreferences.Editor preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    public static NewsSite site(String name, String url, String country) {
        // The NewsSite constructor takes url, country and name, in a different order from this
        // helper.
        NewsSite site = new NewsSite(url, country, name);
        new NewsSiteDao(RuntimeEnvironment.getApplication()).insert(site);
        return site;
    }

    /**
     * Runs every task queued on the paused main looper.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work of other threads that ends on the main looper. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, which is about two seconds, and drains the looper
        // each time so results posted by other threads are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            fail("condition not met");
        }
    }

    public static void tapMenu(Activity activity, int id) {
        // Rebuilding the menu first makes getOptionsMenu hold the current items and checks.
        activity.invalidateOptionsMenu();
        idle();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
        idle();
    }

    public static void tapTab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static Fragment current(MainActivity activity) {
        // The list screen is the navigation host's primary fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static RecyclerView list(MainActivity activity) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its row views,
        // which names and row then read as children.
        RecyclerView list = (RecyclerView) current(activity).getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The names that the list's rows show, in order. */
    public static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(activity);
        // Only the rows laid out within the 1920-pixel height are counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.news_site_name)).getText().toString());
        }
        return names;
    }

    public static View row(MainActivity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.news_site_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // A missing name fails the test instead of returning null.
        throw new AssertionError("no row " + name);
    }

    public static AlertDialog dialog() {
        // The latest dialog Robolectric saw shown, which may since have been dismissed.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void tapButton(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    public static void tapListItem(int position) {
        // Clicks by position alone, with no row view passed.
        dialog().getListView().performItemClick(null, position, position);
        idle();
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, so a root of the right type is returned directly.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // A view that is not a group ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // null when the tree holds no view of that type.
        return null;
    }
}
