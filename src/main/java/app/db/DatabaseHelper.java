/*
 * Creates and opens the local SQLite database, which holds one NEWS_SITES table keyed by site URL.
 * Flags are stored as the text 'true' or 'false', and each row's lifecycle is stored as a
 * RecordAction string, which is how the DAO binds and parses them. The schema version is fixed at
 * 1, and upgrades only log.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.RecordAction;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE = "db";
    /**
     * Column order here fixes the cursor indexes the DAO reads: URL is 0 and RECORD_ACTION is 7,
     * with CREATE_DATE at 6.
     */
    private static final String CREATE_NEWS_SITES =
            "CREATE TABLE NEWS_SITES ("
                    + "URL VARCHAR (150) NOT NULL PRIMARY KEY,"
                    + "NAME VARCHAR (150) NOT NULL,"
                    + "COUNTRY_CODE VARCHAR (2),"
                    + "IS_FAVORITE VARCHAR (5) DEFAULT 'false',"
                    + "IS_BOOKMARK VARCHAR (5) DEFAULT 'false',"
                    + "IS_OFFLINE VARCHAR (5) DEFAULT 'false',"
                    + "CREATE_DATE TIMESTAMP,"
                    + "RECORD_ACTION VARCHAR (15) DEFAULT '" + RecordAction.INSERTED.toString() + "'"
                    + ")";

    public DatabaseHelper(Context context) {
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(DatabaseHelper.class.getName(), "Creating database...");
        // Dropping first means creation always starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS NEWS_SITES");
        db.execSQL(CREATE_NEWS_SITES);
        Log.i(DatabaseHelper.class.getName(), "Database created!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(DatabaseHelper.class.getName(), "Database updated!");
    }

}
