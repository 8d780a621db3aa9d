/*
 * Goes through the running-status job of NavActivity. A train number is typed into a suggestion
 * field, and the day comes from a spinner or a date picker. The lookup ends in Results_page, built
 * from the "info" extra of the intent NavActivity starts. A lookup can start from a button click,
 * a spinner change, the keyboard's done action or TrainRunningFragment.onDateSet. An unknown or
 * four-digit number ends in the same toast and starts no activity. The private text helper scrolls
 * before reading, because the RecyclerView binds only rows in view.
 */
package cyroren.com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.TrainRunningFragment;
import unnamed.TrainStatusResult;

public class RunningStatusTest extends ServerTest {

    /** The text in the row once the list has scrolled it into sight. */
    private static String text(RecyclerView list, int row, int id) throws Exception {
        // scrollToPosition only asks for a layout; row() then waits until the holder for that
        // position exists.
        list.scrollToPosition(row);
        return text(row(list, row), id);
    }

    /** A suggested train and a day three days back: 12951 has reached, with its lateness on each station. */
    @Test
    public void runningStatusFromThirdPage() throws Exception {
        NavActivity activity = Robolectric.buildActivity(NavActivity.class).setup().get();
        AutoCompleteTextView train = (AutoCompleteTextView) activity.findViewById(R.id.edit_trains_status);
        Spinner day = (Spinner) activity.findViewById(R.id.spin_date);
        // The day spinner opens at position 3.
        assertEquals(3, day.getSelectedItemPosition());

        CursorAdapter trains = suggestions(train, "1295");
        activity.findViewById(R.id.btn_train_running).performClick();
        // With four digits typed, the button sends nothing and shows no dialog; the toast tells
        // the user instead.
        assertNull(ShadowDialog.getLatestDialog()); // four characters: nothing sent, and the user is told
        assertEquals("No response, please check train no. and date of run", ShadowToast.getTextOfLatestToast());
        // Cleared so that later toast checks do not see this one.
        ShadowToast.reset();
        // The first suggestion's text is what the field holds when a suggestion is picked.
        train.setText(suggestion(trains, 0));
        day.setSelection(0, false); // as the drop-down list does, without the shadow calling the listener at once
        // The selection change starts the lookup; peek leaves the intent in place for
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TrainStatusResult result = (TrainStatusResult) intent.getSerializableExtra("info");
        // The server sent five stations; repeating the first until there are eleven makes the list
        // long enough to reach row 10, which holds an ad view.
        assertEquals(5, result.getPassengers().size());
        while (result.getPassengers().size() < 11) result.getPassengers().add(result.getPassengers().get(0));
        // Puts the padded result back, so the page is built from it.
        intent.putExtra("info", result);

        Results_page page = Robolectric.buildActivity(Results_page.class, intent).setup().get();
        // Only the start is checked; what follows the opening parenthesis is left open.
        assertTrue(((TextView) page.findViewById(R.id.txt_result_title)).getText().toString()
                .startsWith("12951 Mumbai Rajdhani Express\nreached: New Delhi ("));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_timeline);
        assertEquals("Mumbai Central - BCT", text(list, 0, R.id.col_stn));
        // The source row shows "Source" where an arrival time would be, and the last row shows
        // "Destination" where a departure would be.
        assertEquals("A Source\nD 17:00", text(list, 0, R.id.col_arr));
        assertEquals("departed\nno_delay", text(list, 0, R.id.col_status));
        assertEquals("A 20:45\nD 20:55", text(list, 1, R.id.col_arr));
        // The delay column shows the actual times: 20:48 and 20:58 against 20:45 and 20:55
        // scheduled, the three minutes in "3min_late".
        assertEquals("20:48\n20:58", text(list, 1, R.id.col_delay));
        assertEquals("departed\n3min_late", text(list, 1, R.id.col_status));
        assertEquals("A 08:32\nD Destination", text(list, 4, R.id.col_arr));
        assertEquals("arrived\n12min_late", text(list, 4, R.id.col_status));
        // The distance is grouped with a comma.
        assertEquals("1,384 kms", text(list, 4, R.id.col_dist));
        list.scrollToPosition(10);
        assertNotNull(row(list, 10).findViewById(R.id.ad_view));

        train.setText("99999");
        // An unknown number sent with the keyboard's done action gets the same toast and starts no
        // activity.
        train.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No response, please check train no. and date of run", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        train.setText("12301"); // cancelled two days back: the title names the stations it is cancelled between
        // Spinner position 1 with 12301 gives the cancelled run.
        day.setSelection(1, false);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        page = Robolectric.buildActivity(Results_page.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("12301 Howrah Rajdhani Express\ncancelled: Howrah Jn to New Delhi",
                ((TextView) page.findViewById(R.id.txt_result_title)).getText().toString());

        Calendar back = Calendar.getInstance(); // a date from the picker: 12301 three days back
        back.add(Calendar.DAY_OF_MONTH, -3);
        // Calls onDateSet on the running-status fragment as the picker would, passing null for the
        // picker view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof TrainRunningFragment)
                ((TrainRunningFragment) f).onDateSet(null, back.get(Calendar.YEAR), back.get(Calendar.MONTH), back.get(Calendar.DAY_OF_MONTH));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Only checks that a result arrives for the picked date.
        assertNotNull(shadowOf(activity).getNextStartedActivity().getSerializableExtra("info"));
    }
}
