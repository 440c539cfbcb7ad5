/*
 * Robolectric tests of NewsSiteDao against the app's database. They cover how delete treats plain
 * sites and favorites, the url check in insert, and how getNonBookmarks filters by the
 * VISIBLE_COUNTRIES preference.
 */
package app.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static smart.news.world.pro.AppTest.preferences;

import android.content.Context;

import app.model.NewsSite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsSiteDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NewsSiteDao dao = new NewsSiteDao(context);

    /**
     * The sites' names in list order, so whole results can be compared in one assertion.
     */
    private static List<String> names(List<NewsSite> sites) {
        List<String> names = new ArrayList<>();
        for (NewsSite site : sites) {
            names.add(site.name);
        }
        return names;
    }

    @Test
    public void deleteKeepsNonFavoritesAsDeletedButRemovesFavorites() {
        NewsSite plain = new NewsSite("https://plain.example", "us", "Plain");
        NewsSite favorite = new NewsSite("https://fav.example", "us", "Fav");
        favorite.favorite = true;
        dao.insert(plain);
        dao.insert(favorite);

        // Each delete reports one affected row, and afterwards neither site is listed as a
        // non-bookmark or as a favorite.
        assertEquals(1, dao.delete(plain));
        assertEquals(1, dao.delete(favorite));
        assertTrue(dao.getNonBookmarks().isEmpty());
        assertTrue(dao.getFavorites().isEmpty());

        // The soft-deleted row still holds its url; the removed favorite's url is free again.
        assertEquals(0, dao.insert(new NewsSite("https://plain.example", "us", "Plain")));
        assertEquals(1, dao.insert(new NewsSite("https://fav.example", "us", "Fav")));
    }

    @Test
    public void insertSkipsAKnownUrl() {
        assertEquals(1, dao.insert(new NewsSite("https://a.example", "us", "A")));
        // A second insert with a known url returns 0 and keeps the first row's name, even when the
        // country differs.
        assertEquals(0, dao.insert(new NewsSite("https://a.example", "de", "Other")));
        assertEquals("A", dao.getNonBookmarks().get(0).name);
    }

    @Test
    public void visibleCountriesFilterTheNonBookmarks() {
        dao.insert(new NewsSite("https://us.example", "us", "US site"));
        dao.insert(new NewsSite("https://de.example", "de", "DE site"));
        dao.insert(new NewsSite("https://fr.example", "fr", "FR site"));
        NewsSite bookmark = new NewsSite("https://us.example/a", "us", "Bookmark");
        bookmark.bookmark = true;
        dao.insert(bookmark);

        // A comma-separated value limits the results to those countries. The bookmark is left out
        // even though its country matches, and the results come back sorted by name.
        preferences().putString("VISIBLE_COUNTRIES", "us,de").commit();
        assertEquals(List.of("DE site", "US site"), names(dao.getNonBookmarks()));
        // An empty value lifts the filter, so sites of every country are listed.
        preferences().putString("VISIBLE_COUNTRIES", "").commit();
        assertEquals(List.of("DE site", "FR site", "US site"), names(dao.getNonBookmarks()));
    }
}
