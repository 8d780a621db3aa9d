/*
 * Checks, under Robolectric, the local storage and helper rules behind the PNR jobs.
 * PnrDataAdapter saves one row per PNR number and deletes by the record read back, and
 * StationDataAdapter turns a station code into a name. Both tests that use them call
 * AssetDatabaseHelper.createDatabase first, before opening an adapter. The calendar test reads
 * back the inserts the shadow content resolver recorded, in order and across calls. It then
 * registers a provider that refuses every insert, to see addCalendarEvent return -1.
 */
package cyroren.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import unnamed.AssetDatabaseHelper;
import unnamed.CalendarHelper;
import unnamed.PnrDataAdapter;
import unnamed.StationDataAdapter;
import unnamed.PnrRecord;

/**
 * The rules the PNR jobs rest on: the pnr table's upsert and delete, the calendar rows and the
 * time format, and the station name lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class PnrRulesTest {

    /**
     * The application Robolectric builds for each test: it is the context for the adapters, and
     * its content resolver records the calendar inserts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pnrRowsAreUpsertedByNumberAndDeletedByLabel() {
        // Runs before open, so the adapter finds the database the helper prepares.
        new AssetDatabaseHelper(app).createDatabase();
        PnrDataAdapter db = new PnrDataAdapter(app).open();
        db.saveResponse("4521678903", "{\"v\":1}");
        db.saveResponse("2634518790", "{\"v\":1}");
        // Saving the first number again replaces its JSON instead of adding a row, so three saves
        // leave two rows.
        db.saveResponse("4521678903", "{\"v\":2}");
        List<PnrRecord> rows = db.getAllPnrs();
        assertEquals(2, rows.size());
        // Row 0 is the number saved first, now carrying the second answer, so the update kept one
        // row for that number.
        assertEquals("4521678903 {\"v\":2}", rows.get(0).getPnrNumber() + " " + rows.get(0).getPnrJson());

        // Deleting by the record just read leaves only the other number.
        db.delete(rows.get(0));
        rows = db.getAllPnrs();
        assertEquals(1, rows.size());
        assertEquals("2634518790", rows.get(0).getPnrNumber());
    }

    @Test
    public void calendarEventWritesReminderAndAttendeeRowsOnlyWhenAsked() {
        // formatTime takes minutes: 135 is 2 hours with 15 left, giving "2h 15"; 60 keeps the zero
        // as "1h 0"; under an hour only the bare minutes show, "45".
        assertEquals("2h 15", CalendarHelper.formatTime(135));
        assertEquals("1h 0", CalendarHelper.formatTime(60));
        assertEquals("45", CalendarHelper.formatTime(45));

        // An Activity that is built but not started; it serves only as the context for the
        // calendar writes.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Title, train number, station, calendar id 1, start at 1000 ms, then two flags; with both
        // flags true, three inserts follow the call.
        long id = CalendarHelper.addCalendarEvent(activity, "Trip to New Delhi", "12951", "Mumbai Central", 1,
                1000L, true, true);
        // The shadow resolver keeps every insert in call order, so index 0 is the event and 1 and
        // 2 are its follow-up rows.
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(3, rows.size());
        ContentValues event = rows.get(0).getContentValues();
        assertEquals("content://com.android.calendar/events", rows.get(0).getUri().toString());
        // The end time is the start plus twelve hours: 1000 + 43,200,000 = 43,201,000 ms.
        assertEquals(1000L + 12 * 3600 * 1000, (long) event.getAsLong("dtend"));
        assertEquals("content://com.android.calendar/reminders", rows.get(1).getUri().toString());
        assertEquals(120, (int) rows.get(1).getContentValues().getAsInteger("minutes"));
        // The reminder and the attendee row carry the id that addCalendarEvent returned, so the
        // returned value is the event id they point at.
        assertEquals(id, (long) rows.get(1).getContentValues().getAsLong("event_id"));
        assertEquals("content://com.android.calendar/attendees", rows.get(2).getUri().toString());
        assertEquals(id, (long) rows.get(2).getContentValues().getAsLong("event_id"));

        CalendarHelper.addCalendarEvent(activity, "Trip", "", "", 1, 0L, false, false);
        rows = shadowOf(app.getContentResolver()).getInsertStatements();
        // With both flags false, only the event is inserted: the recorded list grows from 3 to 4,
        // with the new row at the events URI.
        assertEquals(4, rows.size());
        assertEquals("content://com.android.calendar/events", rows.get(3).getUri().toString());

        // Registers a provider under the calendar authority whose insert returns null;
        // addCalendarEvent then returns -1 even with both flags set.
        Robolectric.setupContentProvider(RejectingProvider.class, "com.android.calendar");
        assertEquals(-1, CalendarHelper.addCalendarEvent(activity, "Trip", "", "", 1, 0L, true, true));
    }

    /** A calendar provider that rejects every insert, as one with no calendar 1 does. */
    public static class RejectingProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        /**
         * Returning null from insert is what the -1 case rests on; the other methods only fill out
         * the abstract class.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void stationNameFallsBackToTheCode() {
        // Each test runs in a fresh application under Robolectric, so the database is prepared
        // again here.
        new AssetDatabaseHelper(app).createDatabase();
        StationDataAdapter stations = new StationDataAdapter(app).open();
        // A known code gives its name from the table, an unknown code comes back unchanged, and
        // null gives null.
        assertEquals("New Delhi", stations.getStationName("NDLS"));
        assertEquals("XYZ", stations.getStationName("XYZ"));
        assertNull(stations.getStationName(null));
    }
}
