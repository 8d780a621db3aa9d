package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the prebuilt SQLite file shipped in assets under the name asdf.sqlite. onCreate and
 * onUpgrade do nothing, so the schema comes only from the copied file, never from SQL run here.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    private final Context context;

    private static String TAG = "DataBaseHelper";
    private static String databasePath = "";
    private static String databaseName = "asdf.sqlite";

    public AssetDatabaseHelper(Context context) {

        // Version 9 is passed to the framework. Because onUpgrade is empty, raising it changes no
        // tables in an existing install.
        super(context, databaseName, null, 9);
        // On API 17 and up the data directory comes from ApplicationInfo. Older releases build the
        // conventional /data/data path by hand. The resulting path is stored in a static field, so
        // every instance shares the last value written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
    }


    private boolean databaseExists() {
        File dbFile = new File(databasePath + databaseName);
        return dbFile.exists();
    }


    /**
     * Copies the asset byte for byte over the database file in 1024-byte chunks. If read or write
     * throws, neither stream is closed.
     */
    private void copyDatabase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(databaseName);
        // Path to the just created empty db
        String outFileName = databasePath + databaseName;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Copies only when no file exists yet, so an installed database is never overwritten, even
     * when the asset changes.
     */
    public void createDatabase() {
        boolean dbExist = databaseExists();

        if (!dbExist) {
            //By calling this method an empty database will be created into the default system path
            this.getReadableDatabase();
            close();
            try {
                //Copy the database from assets
                copyDatabase();
            } catch (IOException mIOException) {
                // An IOException is turned into an Error, so callers that catch Exception will not
                // see it.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * CREATE_IF_NECESSARY makes an empty database when no file is present. It does not copy the
     * asset.
     */
    public boolean openDatabase() {
        String myPath = databasePath + databaseName;
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return database != null;
    }

    @Override
    public synchronized void close() {
        // Closes the database opened directly through openDatabase as well as the one owned by the
        // helper.
        if (database != null) database.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
