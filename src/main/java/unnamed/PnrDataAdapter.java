/*
 * Keeps PNR lookup responses in the "pnr" table of the database that AssetDatabaseHelper manages,
 * keyed by pnrnum. open() must run before delete, saveResponse or getAllPnrs, because all three
 * use the database handle that it sets. saveResponse writes a response whether or not the PNR was
 * stored before, and getAllPnrs reads every stored entry back.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class PnrDataAdapter {
    private static String pnrTable = "pnr";
    private static String pnrColumn = "pnrnum";
    private static String responseColumn = "response";
    private SQLiteDatabase database;
    private AssetDatabaseHelper helper;

    public PnrDataAdapter(Context context) {
        helper = new AssetDatabaseHelper(context);
    }

    /**
     * openDatabase opens the file at the helper's path and creates it if needed. helper.close()
     * then closes that handle, and getReadableDatabase supplies the handle the other methods use.
     * An SQLException is logged and rethrown.
     */
    public PnrDataAdapter open() {
        try {
            helper.openDatabase();
            helper.close();
            database = helper.getReadableDatabase();
            return this;
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "open >>" + mSQLException.toString());
            throw mSQLException;
        }

    }

    /**
     * Closes the helper's database; the adapter needs open() again before further use.
     */
    public void close() {
        helper.close();
    }


    /**
     * Rows are matched by the record's PNR number, which getAllPnrs fills from pnrnum.
     */
    public void delete(PnrRecord record){
        database.execSQL("DELETE from " + pnrTable + " WHERE pnrnum=?", new Object[]{record.getPnrNumber()});
    }

    /**
     * For a new PNR the UPDATE changes no row and the INSERT adds one. For a stored PNR the UPDATE
     * rewrites its response, and the INSERT is skipped only if the table's constraints reject a
     * second row with that pnrnum.
     */
    public void saveResponse(String pnr,String json){
        String query = "UPDATE " + pnrTable + " SET response=? WHERE pnrnum=?";
        database.execSQL(query, new Object[]{json, pnr});
        query = " INSERT OR IGNORE INTO " + pnrTable + "(pnrnum,response) VALUES (?,?)";
        database.execSQL(query, new Object[]{pnr, json});
    }

    /**
     * Returns every row as a PnrRecord, with pnrnum as the PNR number and response as the JSON. An
     * empty table gives an empty list.
     */
    public ArrayList<PnrRecord> getAllPnrs() {
        try {
            String sql = "SELECT * FROM " + pnrTable;
            Cursor cursor = database.rawQuery(sql, null);
            ArrayList<PnrRecord> list = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToFirst();
                // Each row is read before moveToNext, so a count of n reads exactly rows 0 to n-1.
                for (int i = 0; i < cursor.getCount(); i++) {
                    PnrRecord record = new PnrRecord();
                    record.setPnrNumber(cursor.getString(cursor.getColumnIndex(pnrColumn)));
                    record.setPnrJson(cursor.getString(cursor.getColumnIndex(responseColumn)));
                    cursor.moveToNext();
                    list.add(record);
                }
                cursor.close();
            }
            return list;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }
}
