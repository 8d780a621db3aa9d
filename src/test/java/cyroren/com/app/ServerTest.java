package cyroren.com.app;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.RailServer;

/**
 * Runs each test against the stand-in railway server, with the app's "server" setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected RailServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server, so the requests counted by sent() are only that test's.
        server = RailServer.start(0);
        // commit writes the setting before the activity starts, so every request the app makes
        // goes to this server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The requests of this kind the server was sent. */
    protected List<JSONObject> sent(String request) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : server.requests) if (q.optString("request").equals(request)) out.add(q);
        return out;
    }

    /** Runs the main looper, where the app's answers arrive, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 20 ms, about six seconds, before the wait fails.
        for (int i = 0; i < 300; i++) {
            // The app's answers are posted to the main looper. Idling runs them before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The sleep lets work off the main thread finish and post its answer.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Types into a suggestion field and waits until its suggestions from asdf.sqlite are in. */
    protected static CursorAdapter suggestions(AutoCompleteTextView field, String typed) throws Exception {
        field.setText(typed);
        CursorAdapter adapter = (CursorAdapter) field.getAdapter();
        // Suggestions come from a cursor that fills after the text changes, so this waits until it
        // has rows.
        waitUntil(() -> adapter.getCount() > 0);
        return adapter;
    }

    /** The text that the suggestion at the position puts into its field. */
    protected static String suggestion(CursorAdapter adapter, int position) {
        // The row is turned into field text the same way the adapter does when a suggestion is
        // picked.
        return adapter.convertToString((Cursor) adapter.getItem(position)).toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row's view once the list has laid it out. */
    protected static View row(RecyclerView list, int position) throws Exception {
        // This waits until the list has laid out a holder for the position.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
