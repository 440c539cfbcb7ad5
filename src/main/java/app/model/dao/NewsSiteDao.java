/*
 * Reads and writes NEWS_SITES rows as NewsSite objects. Each method builds a fresh DatabaseHelper
 * from the stored context, opens the database, runs one statement and closes it before returning.
 * Deletion has two tiers: favorites lose their row, while other sites are only marked DELETED, and
 * all three list queries skip marked rows. Listing non-bookmarks reads the sort and country-filter
 * choices from preferences and rebuilds its SQL text on each call.
 */
package app.model.dao;

import app.actions.ActionUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DatabaseHelper;
import app.model.NewsSite;
import app.model.RecordAction;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class NewsSiteDao {

    public Context context;

    /**
     * Newest bookmarks come first, ordered by the timestamp that insert sets.
     */
    public String bookmarksQuery = new StringBuilder("SELECT * FROM NEWS_SITES WHERE RECORD_ACTION != '")
            .append(RecordAction.DELETED.toString())
            .append("' AND IS_BOOKMARK = 'true' ORDER BY CREATE_DATE DESC")
            .toString();
    public String favoritesQuery = new StringBuilder("SELECT * FROM NEWS_SITES WHERE RECORD_ACTION != '")
            .append(RecordAction.DELETED.toString())
            .append("' AND IS_FAVORITE = 'true' ORDER BY NAME COLLATE NOCASE ASC")
            .toString();
    /**
     * Base text only; getNonBookmarks appends the country filter and the ORDER BY clause.
     */
    public String nonBookmarksQuery = new StringBuilder("SELECT * FROM NEWS_SITES WHERE RECORD_ACTION != '")
            .append(RecordAction.DELETED.toString())
            .append("' AND IS_BOOKMARK = 'false'")
            .toString();

    public NewsSiteDao(Context context) {
        this.context = context;
    }

    /**
     * Adds a site unless a row with its URL already exists, and returns 1 when inserted and 0 when
     * skipped. The INSERT ... SELECT ... WHERE NOT EXISTS form makes the check and the write a
     * single statement, so the URL is bound twice. CREATE_DATE comes from SQLite's local time, not
     * from the object.
     */
    public int insert(NewsSite newsSite) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement("INSERT INTO NEWS_SITES " +
                "(NAME,URL,COUNTRY_CODE,IS_FAVORITE,IS_BOOKMARK,IS_OFFLINE,RECORD_ACTION,CREATE_DATE) " +
                "SELECT ?,?,?,?,?,?,?,datetime('now','localtime') " +
                "WHERE NOT EXISTS(SELECT 1 FROM NEWS_SITES WHERE URL = ?)");
        statement.bindString(1, newsSite.name);
        statement.bindString(2, newsSite.url);
        statement.bindString(3, newsSite.countryCode);
        // Booleans go in as 'true' or 'false' text, which query reads back with parseBoolean.
        statement.bindString(4, Boolean.toString(newsSite.favorite));
        statement.bindString(5, Boolean.toString(newsSite.bookmark));
        statement.bindString(6, Boolean.toString(newsSite.offline));
        statement.bindString(7, newsSite.recordAction.toString());
        statement.bindString(8, newsSite.url);
        int updated = statement.executeUpdateDelete();
        ActionUtils.close(database, null);

        return updated;
    }

    /**
     * A favorite's row is removed outright. Any other site keeps its row but is marked DELETED
     * through update, which also changes the caller's object, so the list queries hide it. Returns
     * the affected row count, which is 0 when the URL isn't stored.
     */
    public int delete(NewsSite newsSite) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        if (newsSite.favorite) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            SQLiteStatement statement = database.compileStatement("DELETE FROM NEWS_SITES WHERE URL=?");
            statement.bindString(1, newsSite.url);
            int updated = statement.executeUpdateDelete();
            ActionUtils.close(database, null);

            return updated;
        } else {
            newsSite.recordAction = RecordAction.DELETED;
            return update(databaseHelper, newsSite);
        }
    }

    public ArrayList<NewsSite> getBookmarks() {
        return query(new DatabaseHelper(context), bookmarksQuery);
    }

    public ArrayList<NewsSite> getFavorites() {
        return query(new DatabaseHelper(context), favoritesQuery);
    }

    public ArrayList<NewsSite> getNonBookmarks() {
        // The preference holds a SortOrder name, ASC by default, which goes straight into ORDER
        // BY.
        String order = ActionUtils.getPreference(context, "ORDER_ALPHABETICALLY_TYPE", SortOrder.ASC.name());
        boolean byCountry = ActionUtils.getPreference(context, "ORDER_BY_COUNTRY", false);
        // Holds comma-separated codes as CountryDialog saves them; an empty value means no country
        // filter.
        String countryCodes = ActionUtils.getPreference(context, "VISIBLE_COUNTRIES", "");

        // Built on a copy so repeated calls start from the base query
        String sql = nonBookmarksQuery;

        // Example: "fr,de" yields AND COUNTRY_CODE IN ('fr','de'); the loop leaves a trailing
        // comma, which is cut before the closing parenthesis.
        if (countryCodes != null && !countryCodes.isEmpty()) {
            sql += " AND COUNTRY_CODE IN (";

            String[] codes = countryCodes.split(",");
            for (String code : codes) {
                sql += "'" + code + "',";
            }

            sql = sql.substring(0, sql.length() - 1);
            sql += ")";
        }

        sql += " ORDER BY";

        // The country sort comes first, so names are ordered within each country.
        if (byCountry) {
            sql += " COUNTRY_CODE ASC,";
        }

        sql += " NAME COLLATE NOCASE " + order;

        return query(new DatabaseHelper(context), sql);
    }

    /**
     * Maps each row to a NewsSite by column position, so the query must return the table's full
     * column order, as SELECT * does. Returns an empty list when nothing matches. Afterwards it
     * closes the cursor and the database, ending any open transaction first.
     */
    public final ArrayList<NewsSite> query(DatabaseHelper databaseHelper, String query) {
        ArrayList<NewsSite> newsSites = new ArrayList<>();
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                NewsSite newsSite = new NewsSite();
                newsSite.url = cursor.getString(0);
                newsSite.name = cursor.getString(1);
                newsSite.countryCode = cursor.getString(2);
                newsSite.favorite = Boolean.parseBoolean(cursor.getString(3));
                newsSite.bookmark = Boolean.parseBoolean(cursor.getString(4));
                newsSite.offline = Boolean.parseBoolean(cursor.getString(5));

                // Index 7 is RECORD_ACTION; CREATE_DATE at index 6 is not mapped.
                String recordAction = cursor.getString(7);

                // Matches each enum value ignoring case; an unknown or null value is left as
                // INSERTED by the else branch.
                for (RecordAction action : RecordAction.values()) {
                    if (action.toString().equalsIgnoreCase(recordAction)) {
                        newsSite.recordAction = action;
                        break;
                    } else {
                        newsSite.recordAction = RecordAction.INSERTED;
                    }
                }

                newsSites.add(newsSite);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        if (database.isOpen()) {
            if (database.inTransaction()) {
                database.endTransaction();
            }

            database.close();
        }

        return newsSites;
    }

    /**
     * Overwrites every column except CREATE_DATE on the row whose URL matches, and returns the
     * number of rows changed. Because url is both set and matched, this method can't change a
     * site's URL.
     */
    public final int update(DatabaseHelper databaseHelper, NewsSite newsSite) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement("UPDATE NEWS_SITES " +
                "SET NAME=?,URL=?,COUNTRY_CODE=?,IS_OFFLINE=?,RECORD_ACTION=?,IS_FAVORITE=?,IS_BOOKMARK=? " +
                "WHERE URL=?");
        statement.bindString(1, newsSite.name);
        statement.bindString(2, newsSite.url);
        statement.bindString(3, newsSite.countryCode);
        statement.bindString(4, Boolean.toString(newsSite.offline));
        statement.bindString(5, newsSite.recordAction.toString());
        statement.bindString(6, Boolean.toString(newsSite.favorite));
        statement.bindString(7, Boolean.toString(newsSite.bookmark));
        statement.bindString(8, newsSite.url);
        int updated = statement.executeUpdateDelete();
        ActionUtils.close(database, null);

        return updated;
    }

}
