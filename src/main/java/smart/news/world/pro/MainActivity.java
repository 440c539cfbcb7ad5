/*
 * Sets up bottom navigation with four top-level destinations and, when a news site is chosen,
 * opens BrowserActivity with that NewsSite. The site is sent under the "NEWS_SITE" extra, which
 * BrowserActivity.onCreate reads and needs to be present.
 */
package smart.news.world.pro;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.model.NewsSite;
import app.model.SiteCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Application main activity.
 */
public class MainActivity extends AppCompatActivity implements SiteCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);

        // Navigation menu actions ids (top level destinations)
        int[] topActionsIds = new int[] {
                R.id.navigation_newspapers,
                R.id.navigation_favorites,
                R.id.navigation_search,
                R.id.navigation_bookmarks
        };

        // Listing all four destinations as top-level keeps the action bar from showing an up arrow
        // on any of them.
        Set<Integer> topLevelDestinations = new HashSet<>();
        for (int id : topActionsIds) {
            topLevelDestinations.add(id);
        }

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                topLevelDestinations).build();

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        // Tapping a bottom tab navigates the same controller that sets the action bar title.
        NavigationUI.setupWithNavController(navView, navController);
    }

    @Override
    public void onSiteSelected(NewsSite newsSite) {
        Intent intent = new Intent(getBaseContext(), BrowserActivity.class);
        // NewsSite is passed as a Serializable extra under the key BrowserActivity reads.
        intent.putExtra("NEWS_SITE", newsSite);
        startActivity(intent);
    }
}
