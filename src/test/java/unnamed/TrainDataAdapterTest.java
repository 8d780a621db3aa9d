/*
 * Checks train search against the database bundled in the app's assets, which createDatabase must
 * install before the adapter opens it. found reads from the cursor's current row without moving to
 * the first, so searchTrains must return the cursor already on row 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainDataAdapterTest {

    /** The trains found, as "number name" joined by commas, read from the cursor's first row on. */
    private static String found(TrainDataAdapter trains, String query) {
        Cursor c = trains.searchTrains(query);
        StringBuilder out = new StringBuilder();
        for (; !c.isAfterLast(); c.moveToNext())
            out.append(out.length() > 0 ? ", " : "").append(c.getString(0)).append(' ').append(c.getString(1));
        c.close();
        return out.toString();
    }

    @Test
    public void numberPrefixOrNameWordsWithAndWithoutSpace() {
        new AssetDatabaseHelper(RuntimeEnvironment.getApplication()).createDatabase();
        TrainDataAdapter trains = new TrainDataAdapter(RuntimeEnvironment.getApplication()).open();
        assertEquals("12951 Mumbai Rajdhani Express, 12952 New Delhi Mumbai Rajdhani", found(trains, "1295"));
        assertEquals("12002 Bhopal Shatabdi", found(trains, "shatabdi"));
        // Every word must match: raj exp drops the train without Express, and exp delhi finds none
        // because no name holds both words.
        assertEquals("12301 Howrah Rajdhani Express, 12951 Mumbai Rajdhani Express", found(trains, "raj exp"));
        assertEquals("", found(trains, "exp delhi"));
        assertEquals("12002 Bhopal Shatabdi", found(trains, "shatabdi ")); // a trailing space
    }
}
