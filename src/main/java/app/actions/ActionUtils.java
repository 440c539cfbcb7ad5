package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.TooltipCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import app.db.DatabaseHelper;
import app.model.NameCount;
import app.model.NewsSite;
import app.model.SiteListener;
import app.model.WebViewProvider;
import app.model.dao.NewsSiteDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import smart.news.world.pro.BrowserActivity;
import smart.news.world.pro.R;

import web.menu.DialogCancelListener;

/**
 * Shared actions of the lists, the dialogs and the browser. Every preference here lives in the
 * default SharedPreferences.
 */
public final class ActionUtils {

    public static String getPreference(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void setTooltip(View view, String text) {
        TooltipCompat.setTooltipText(view, text);
    }

    /**
     * The current theme's value of a boolean attribute, or the default when the theme has none.
     */
    public static boolean getBoolean(Context context, int attr, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attr, defaultValue);
    }

    /**
     * The current theme's value of a colour attribute, or the default when the theme has none.
     */
    public static int getColor(Context context, int attr, int defaultValue) {
        return MaterialColors.getColor(context, attr, defaultValue);
    }

    public static void close(SQLiteDatabase database, Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * The stream's lines, read as UTF-8. A read failure throws UncheckedIOException.
     */
    public static List<String> readStream(InputStream stream) {
        return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).lines()
                .collect(Collectors.toList());
    }

    /**
     * Stores a downloaded sync list: each line holds a site's name, a tab and its address. Sites
     * whose url is known already are skipped by the insert. A malformed line throws.
     *
     * @return the country code with the number of sites added, e.g. "de: 3"
     */
    public static String saveFile(String countryCode, List<String> lines, Context context) {
        NewsSiteDao dao = new NewsSiteDao(context);
        int added = 0;
        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                String[] site = line.split("\t");
                added += dao.insert(new NewsSite(site[1].trim(), countryCode, site[0].trim()));
            }
        }
        return countryCode + ": " + added;
    }

    public static void updateSite(Context context, SiteListener listener, NewsSite site) {
        new NewsSiteDao(context).update(new DatabaseHelper(context), site);
        listener.refresh();
    }

    public static void addToFavorites(Activity activity, SiteListener listener, NewsSite site) {
        site.favorite = true;
        updateSite(activity, listener, site);
    }

    /**
     * Asks for a site's name, address and country code; OK inserts it unless the name or the
     * address is empty.
     */
    public static void addNewspaper(Activity activity, SiteListener listener, boolean favorite) {
        View form = LayoutInflater.from(activity).inflate(R.layout.dialog_add_newspaper, null);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.add_newspaper)
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    NewsSite site = new NewsSite(text(form, R.id.site_url),
                            text(form, R.id.site_country_code).toLowerCase(), text(form, R.id.site_name));
                    if (site.name.isEmpty() || site.url.isEmpty()) {
                        showToast(activity, activity.getString(R.string.empty_site_fields), Toast.LENGTH_SHORT);
                    } else {
                        site.favorite = favorite;
                        new NewsSiteDao(activity).insert(site);
                        listener.refresh();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogCancelListener())
                .show();
    }

    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    /**
     * A row menu entry, picked by its icon: edit the name, delete the site, or open it in a
     * browser app.
     */
    public static void onSiteMenuClick(List<NameCount> items, Context context, SiteListener listener,
                                       NewsSite site, DialogInterface dialog, int which) {
        switch (items.get(which).count) {
            case R.drawable.ic_edit_grey_24dp:
                EditText nameField = new EditText(context);
                nameField.setText(site.name);
                new AlertDialog.Builder(context)
                        .setTitle(R.string.edit)
                        .setView(nameField)
                        .setPositiveButton(android.R.string.ok, (d, w) -> {
                            site.name = nameField.getText().toString();
                            updateSite(context, listener, site);
                        })
                        .setNegativeButton(R.string.cancel, new DialogCancelListener())
                        .show();
                break;
            case R.drawable.ic_delete_grey_24dp:
                new NewsSiteDao(context).delete(site);
                listener.refresh();
                break;
            case R.drawable.ic_open_in_browser_grey_24dp:
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(site.url)));
                break;
        }
    }

    public static void deleteAllBookmarks(Context context, SiteListener listener, DialogInterface dialog, int which) {
        NewsSiteDao dao = new NewsSiteDao(context);
        for (NewsSite bookmark : dao.getBookmarks()) {
            dao.delete(bookmark);
        }
        listener.refresh();
    }

    /**
     * Bookmarks the current page and saves it as a web archive, files/<url hash>.mht.
     */
    public static void addOfflineBookmark(BrowserActivity activity, WebViewProvider provider,
                                          DialogInterface dialog, int which) {
        String url = activity.getCurrentUrl();
        provider.getWebView().saveWebArchive(
                activity.getFilesDir().getAbsolutePath() + File.separator + url.hashCode() + ".mht");
        addBookmark(activity, url, true);
    }

    public static void addOnlineBookmark(BrowserActivity activity, DialogInterface dialog, int which) {
        addBookmark(activity, activity.getCurrentUrl(), false);
    }

    private static void addBookmark(BrowserActivity activity, String url, boolean offline) {
        String title = activity.getWebView().getTitle();
        NewsSite bookmark = new NewsSite(url, activity.newsSite.countryCode, TextUtils.isEmpty(title) ? url : title);
        bookmark.bookmark = true;
        bookmark.offline = offline;
        new NewsSiteDao(activity).insert(bookmark);
    }

    /**
     * As FindNextClickListener, backwards.
     */
    public static void findPrevious(BrowserActivity activity, EditText searchField, View view) {
        searchField.clearFocus();
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        activity.getWebView().findNext(false);
    }

    /**
     * The keyboard's search or done action searches the page for the text and closes the dialog.
     */
    public static boolean onFindEditorAction(AlertDialog dialog, TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            WebView webView = ((WebViewProvider) view.getContext()).getWebView();
            webView.findAllAsync(view.getText().toString());
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
