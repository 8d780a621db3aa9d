/*
 * Drives the predictions page of NavActivity against the server that ServerTest starts for each
 * test. It opens the page from the navigation menu, where the list loads posted PNRs two at a time
 * and fetches the next page on scrolling to the end. The vote buttons open LoginActivity until a
 * "loginid" preference exists. Back reloads the first page. Every wait goes through waitUntil,
 * which idles the main looper where the server's answers land, and sent() counts the "getAllpnr"
 * requests the server has received.
 */
package cyroren.com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PredictTest extends ServerTest {

    /** The posted PNRs two a page, the next page on scrolling to the end, a vote only when logged in. */
    @Test
    public void predictionsPageOnScrollAndTakeVotes() throws Exception {
        NavActivity activity = Robolectric.buildActivity(NavActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.nav_predict);
        // Waits for both the list view and its first page: two items after the first getAllpnr
        // request.
        waitUntil(() -> activity.findViewById(R.id.recycler_pnr_list) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_pnr_list)).getAdapter().getItemCount() == 2);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_pnr_list);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mumbai Rajdhani Express 12951", ((TextView) first.findViewById(R.id.txt_pnr_train)).getText().toString());
        assertEquals("Mumbai Central -BCT -> New Delhi NDLS", ((TextView) first.findViewById(R.id.txt_pnr_src)).getText().toString());
        assertEquals("5", ((TextView) first.findViewById(R.id.txt_pnr_predict_cnf)).getText().toString());

        // Scrolling to the last loaded row, position 1, asks for the next page, so the count grows
        // from 2 to 4.
        list.scrollToPosition(1);
        waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(1) != null);

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // With no "loginid" stored, a vote starts LoginActivity instead of sending anything.
        second.findViewById(R.id.btn_predict_cnf).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // commit writes at once, so the next click already sees the id.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("loginid", "1").commit();
        second.findViewById(R.id.btn_predict_rac).performClick();
        // The vote's answer from the server shows as the "Success" toast.
        waitUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(activity).clickMenuItem(R.id.nav_predict);
        // Picking the same menu item again sends the third getAllpnr; the wait also needs the
        // progress dialog hidden.
        waitUntil(() -> sent("getAllpnr").size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed(); // the first page's view is made again and loads its first page again
        waitUntil(() -> sent("getAllpnr").size() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView again = (RecyclerView) activity.findViewById(R.id.recycler_pnr_list);
        assertEquals(2, again.getAdapter().getItemCount());
        // The fourth request asks for page 1, so the list starts over with two items, not the four
        // it had.
        assertEquals(1, sent("getAllpnr").get(3).getInt("page"));
    }
}
