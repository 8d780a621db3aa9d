package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TrainDataAdapter {
    private SQLiteDatabase database;
    private AssetDatabaseHelper helper;

    public TrainDataAdapter(Context context) {
        helper = new AssetDatabaseHelper(context);
    }

    /**
     * Returns up to 20 trains, with the cursor positioned at the first row, and the caller closes
     * it.
     */
    public Cursor searchTrains(String query) {
        Cursor cursor;
        try {
            String sql = "";
            // With a space, only the first two words are used. For example, "raj exp" gives number
            // LIKE 'raj exp%' OR (name LIKE '%raj%' AND name LIKE '%exp%'), because AND binds
            // tighter than OR. A leading space leaves terms[0] empty, and a trailing one leaves
            // terms[1] empty.
            if (query.contains(" ")) {
                String[] terms = query.split(" ", -1);
                sql = "SELECT * FROM trains WHERE number LIKE ? OR name LIKE ?" +
                        " AND name LIKE ? LIMIT 20";
                cursor = database.rawQuery(sql, new String[]{query + "%", "%" + terms[0] + "%", "%" + terms[1] + "%"});
                if (cursor != null) {
                    cursor.moveToFirst();
                }
            } else {
                sql = "SELECT * FROM trains  WHERE number LIKE ? OR name LIKE ? LIMIT 20";
                cursor = database.rawQuery(sql, new String[]{query + "%", "%" + query + "%"});
                if (cursor != null)
                    cursor.moveToFirst();

            }
            return cursor;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    public void close() {
        helper.close();
    }

    public TrainDataAdapter open() {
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
     * Matches the number with LIKE and no wildcards added, so % or _ in sno still act as patterns.
     * When no row matches, getString throws CursorIndexOutOfBoundsException, the catch absorbs it,
     * and "" is returned; the cursor is closed either way.
     */
    public String getTrainName(String sno) {
        String trainName = "";
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM trains WHERE number LIKE ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(sno)});
            if (cursor != null) {
                cursor.moveToFirst();
            }
            trainName = cursor.getString(cursor.getColumnIndex("name"));
        } catch (CursorIndexOutOfBoundsException | SQLException e) {
            // no matching train: an empty name is returned
        } finally {
            if (cursor != null) cursor.close();
        }
        return trainName;
    }

    /**
     * Uses only the first five characters of sno, so anything shorter throws
     * StringIndexOutOfBoundsException. SQL errors are swallowed.
     */
    public void incrementTrainViews(String sno) {
        try {
            String sql = "UPDATE recentTrain SET trviews=trviews+1 where trainno = ?";
            database.execSQL(sql, new Object[]{sno.substring(0, 5)});
        } catch (SQLException ignored) {
        }
    }
}
