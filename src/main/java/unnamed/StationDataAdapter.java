/*
 * Looks up rows in the "stations" table of the database that AssetDatabaseHelper manages. open()
 * must come first, because searchStations and getStationName both use the database handle it sets.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class StationDataAdapter {

    private static String stationsTable = "stations";
    private SQLiteDatabase database;
    private AssetDatabaseHelper helper;

    public StationDataAdapter(Context context) {
        helper = new AssetDatabaseHelper(context);
    }

    /**
     * Prefix match on either name or code, so "de" matches any station whose name or code starts
     * with "de". The cursor comes back already on its first row, and the caller must close it.
     */
    public Cursor searchStations(String query) {
        try {
            String sql = "SELECT * FROM " + stationsTable + " WHERE name LIKE ? OR code LIKE ?";
            Cursor cursor = database.rawQuery(sql, new String[]{query + "%", query + "%"});
            if (cursor != null) {
                cursor.moveToFirst();
            }

            return cursor;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Both the handle from openDatabase and the writable handle stay open until close().
     */
    public StationDataAdapter open() {
        try {
            helper.openDatabase();
            database = helper.getWritableDatabase();
            return this;
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "open >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    /**
     * Closes both handles that open() opened.
     */
    public void close() {
        helper.close();
    }

    /**
     * Exact code match. Returns the station name, or the code unchanged when no row matches, and
     * null for a null code.
     */
    public String getStationName(String code) {
        if (code == null) return null;
        Cursor cursor;
        try {
            String sql = "SELECT * FROM " + stationsTable + " WHERE code =?";
            cursor = database.rawQuery(sql, new String[]{code});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    code = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException e) {
            throw e;
        }
        return code;
    }
}
