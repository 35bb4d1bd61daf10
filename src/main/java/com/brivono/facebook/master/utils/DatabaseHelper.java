/*
 * Opens favorites.db through SQLiteOpenHelper. It holds one table whose rows carry an
 * autoincrement ID and the eight values of a Favorite. One helper per process is built lazily from
 * the application context. Readers load every row or search titles. Edits address rows by ID,
 * which callers first look up through getFavoriteID by title and coordinates.
 */
package com.brivono.facebook.master.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivono.facebook.master.model.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: one table of saved places (favorites).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorites.db";
    /**
     * Raising this makes onUpgrade run on existing databases, which drops the table with all saved
     * places.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_FAVORITES = "favorites";

    /**
     * Shared by every caller. It holds the application context rather than an activity, so it
     * keeps no screen alive.
     */
    private static DatabaseHelper instance;

    /**
     * Synchronized so two threads arriving at first use cannot each build a helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Run by SQLiteOpenHelper only when the database file does not exist yet. These column
        // names must match the names read in getAllFavorites and written in updateFavorite.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, ADDRESS TEXT, DESCRIPTION TEXT, "
                + "PHONE TEXT, DATE TEXT, URI TEXT, LATITUDE REAL, LONGITUDE REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: a version change deletes every stored favorite and recreates the
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        onCreate(db);
    }

    public List<Favorite> getAllFavorites(Context context) {
        List<Favorite> favorites = new ArrayList<>();
        // Every row, ordered by ID, which with AUTOINCREMENT is the order of insertion. The cursor
        // is closed before returning, and an empty table gives an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITES, null, null, null, null, null, "ID");
        while (cursor.moveToNext()) {
            favorites.add(new Favorite(
                    cursor.getString(cursor.getColumnIndexOrThrow("TITLE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ADDRESS")),
                    cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION")),
                    cursor.getString(cursor.getColumnIndexOrThrow("PHONE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("DATE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("URI")),
                    cursor.getDouble(cursor.getColumnIndexOrThrow("LATITUDE")),
                    cursor.getDouble(cursor.getColumnIndexOrThrow("LONGITUDE"))));
        }
        cursor.close();
        return favorites;
    }

    /**
     * Rows whose TITLE contains the query.
     */
    public Cursor search(String query) {
        // The query is bound as a parameter, so quotes in it cannot change the SQL, but % and _
        // typed into it still act as LIKE wildcards. "park" matches "City Park", since SQLite's
        // LIKE ignores case for ASCII letters. The caller closes the cursor.
        return getReadableDatabase().query(TABLE_FAVORITES, null, "TITLE LIKE ?",
                new String[]{"%" + query + "%"}, null, null, "ID");
    }

    /**
     * A cursor whose first column is the id of each row that holds the favorite.
     */
    public Cursor getFavoriteID(Favorite favorite) {
        // Coordinates are bound as text, e.g. 48.5 as "48.5", and SQLite converts that text to a
        // number before comparing it with the REAL columns. Several rows can match, and the caller
        // closes the cursor.
        return getReadableDatabase().query(TABLE_FAVORITES, new String[]{"ID"},
                "TITLE = ? AND LATITUDE = ? AND LONGITUDE = ?",
                new String[]{favorite.getTitle(), String.valueOf(favorite.getLatitude()),
                        String.valueOf(favorite.getLongitude())}, null, null, "ID");
    }

    public Integer deleteFavorite(int id) {
        // Returns the number of rows removed, 0 when no row has that id.
        return getWritableDatabase().delete(TABLE_FAVORITES, "ID = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes all eight values over the row with that id, so an empty field in the Favorite becomes
     * empty in the table. Returns the number of rows changed.
     */
    public int updateFavorite(int id, Favorite favorite) {
        ContentValues values = new ContentValues();
        values.put("TITLE", favorite.getTitle());
        values.put("ADDRESS", favorite.getAddress());
        values.put("DESCRIPTION", favorite.getDescription());
        values.put("PHONE", favorite.getPhone());
        values.put("DATE", favorite.getDate());
        values.put("URI", favorite.getUri());
        values.put("LATITUDE", favorite.getLatitude());
        values.put("LONGITUDE", favorite.getLongitude());
        return getWritableDatabase().update(TABLE_FAVORITES, values, "ID = ?", new String[]{String.valueOf(id)});
    }
}
