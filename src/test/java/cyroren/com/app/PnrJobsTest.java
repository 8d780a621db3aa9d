/*
 * Exercises the app's PNR features through Robolectric activities and ServerTest's server. start
 * keeps every activity controller so that destroyActivities can tear them all down after each
 * test. lookUp fetches an answer through RailApiClient and waits for it, and that JSON then feeds
 * result screens, history rows and notifications. The checks read toasts, started intents, the
 * local PNR store through saved, content-resolver inserts, posted notifications and the requests
 * returned by sent.
 */
package cyroren.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AssetDatabaseHelper;
import unnamed.ChangeHistoryAdapter;
import unnamed.DataListener;
import unnamed.NotificationHelper;
import unnamed.PnrDataAdapter;
import unnamed.RailApiClient;
import unnamed.PnrRecord;
import unnamed.TrendAdapter;

/**
 * The PNR jobs through the app's screens against the stand-in server: lookup, history and its
 * actions, the result screen and its buttons, route and coach positions, and the notifications.
 */
public class PnrJobsTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity started through start is tracked here, so each one is torn down after its
     * test instead of staying resumed.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void destroyActivities() {
        // Pause, stop, destroy is the order in which Android ends a resumed activity.
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private PnrResultsActivity2 showResult(JSONObject pnr) {
        // The result screen receives the whole answer as a JSON string in the "pnr" extra.
        return start(PnrResultsActivity2.class, new Intent(app, PnrResultsActivity2.class).putExtra("pnr", pnr.toString()));
    }

    /** The server's answer for the PNR, through the app's own lookup call. */
    private JSONObject lookUp(String pnr) throws Exception {
        // A one-element array lets the anonymous listener hand back its result, because it can
        // only capture effectively final locals.
        JSONObject[] answer = new JSONObject[1];
        // Only onSuccess fills the answer, so an error reply never satisfies the wait below.
        RailApiClient.getInstance().fetchCyroRen(app, pnr, new DataListener() {
            public void onRequestComplete() {
            }

            public void onSuccess(JSONObject data) {
                answer[0] = data;
            }

            public void onError(String message) {
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * True when any recorded request of that name has the given value for the key. optString gives
     * "" for a missing key, so an empty value would also match requests that lack the key.
     */
    private boolean sent(String request, String key, String value) {
        for (JSONObject q : sent(request)) if (q.optString(key).equals(value)) return true;
        return false;
    }

    private List<PnrRecord> saved() {
        // Opens a new PnrDataAdapter on every call and reads all saved PNRs.
        return new PnrDataAdapter(app).open().getAllPnrs();
    }

    /**
     * Polls until the activity has started another one. getNextStartedActivity removes the intent
     * it returns, so successive calls see successive starts.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        // Every insert made through the app's content resolver, in order. The calendar checks read
        // index 0 as the event and index 1 as the reminder.
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    private void permit(boolean granted, String permission) {
        // Grants or denies on the shadow application, so the app's next permission check sees the
        // new state.
        if (granted) shadowOf(app).grantPermissions(permission);
        else shadowOf(app).denyPermissions(permission);
    }

    /** The permission asked for last; its request (a started activity) is taken off the list. */
    private static String requestedPermission(Activity activity) {
        // Robolectric records a permission request as a started activity. Removing it here keeps
        // nextStarted from returning it later.
        shadowOf(activity).getNextStartedActivity();
        // Only the first of the most recently requested permissions is returned.
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
    }

    private static MaterialDialog predictDialog(Activity activity) {
        activity.findViewById(R.id.btn_pnr_predict).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void fill(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Ten digits typed or sent with the search key are looked up, saved, listed and shown. */
    @Test
    public void lookupSavesListsAndShowsTheAnswer() throws Exception {
        NavActivity nav = start(NavActivity.class, null);
        EditText box = (EditText) nav.findViewById(R.id.edit_pnr_search);
        RecyclerView list = (RecyclerView) nav.findViewById(R.id.listview_pnr_history);

        // Nine digits start no lookup, so no dialog appears.
        box.setText("452167890");
        assertNull(ShadowDialog.getLatestDialog());
        // A ten-digit number the server does not know gives a not-found toast; nothing is saved
        // and no screen starts.
        box.setText("1234567890");
        waitUntil(() -> "PNR 1234567890 not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved().isEmpty());
        assertNull(shadowOf(nav).getNextStartedActivity());
        // Exactly one pnr request was sent, so the nine-digit text sent none.
        assertEquals(1, sent("pnr").size());

        // A known number opens PnrResultsActivity2 with the answer and becomes the history's first
        // row.
        box.setText("4521678903");
        Intent shown = nextStarted(nav);
        assertEquals(PnrResultsActivity2.class.getName(), shown.getComponent().getClassName());
        JSONObject answer = new JSONObject(shown.getStringExtra("pnr"));
        assertEquals("101", answer.getString("pnrid"));
        assertEquals("PNR #  4521678903", text(row(list, 0), R.id.txt_history_pnr));
        // The search key on the same text looks the number up and shows it again, but the history
        // still holds one row, so a repeated PNR is not added twice.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("4521678903", new JSONObject(nextStarted(nav).getStringExtra("pnr")).getString("pnr"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, saved().size());
        // The stored JSON is the same answer that was shown.
        assertEquals(answer.getString("trainname"), new JSONObject(saved().get(0).getPnrJson()).getString("trainname"));
    }

    /** The saved PNRs with delete, alert, calendar, save, search again and details. */
    @Test
    public void historyRowsActOnTheirPnr() throws Exception {
        // Sets up the database before PnrDataAdapter opens it. The two saved answers come from
        // real lookups.
        new AssetDatabaseHelper(app).createDatabase();
        PnrDataAdapter db = new PnrDataAdapter(app).open();
        db.saveResponse("4521678903", lookUp("4521678903").toString());
        db.saveResponse("8812345670", lookUp("8812345670").toString());
        NavActivity nav = start(NavActivity.class, null);
        // The list is checked only after the getuserallpnr request has gone out.
        waitUntil(() -> !sent("getuserallpnr").isEmpty());
        RecyclerView list = (RecyclerView) nav.findViewById(R.id.listview_pnr_history);
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting row 1 removes 8812345670 from both the list and the store, leaving 4521678903.
        row(list, 1).findViewById(R.id.btn_history_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("4521678903", saved().get(0).getPnrNumber());
        assertEquals(1, saved().size());

        // The alert toast is shown at once, while the pnralert request for the row's PNR arrives
        // later.
        row(list, 0).findViewById(R.id.btn_history_alert).performClick();
        assertEquals("You will be notified for pnr status updates", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> sent("pnralert", "pnr", "4521678903"));

        // With the permission denied, the click requests it and inserts nothing. Once it is
        // granted, an event and then a reminder are inserted.
        permit(false, Manifest.permission.WRITE_CALENDAR);
        row(list, 0).findViewById(R.id.btn_history_calendar).performClick();
        assertEquals(Manifest.permission.WRITE_CALENDAR, requestedPermission(nav));
        assertTrue(inserts().isEmpty());
        permit(true, Manifest.permission.WRITE_CALENDAR);
        row(list, 0).findViewById(R.id.btn_history_calendar).performClick();
        // The event title names the journey's destination from the saved answer.
        assertEquals("Trip to New Delhi", inserts().get(0).getContentValues().getAsString("title"));
        assertEquals(Uri.parse("content://com.android.calendar/reminders"), inserts().get(1).getUri());
        assertEquals("Trip to New Delhi added to calender", ShadowToast.getTextOfLatestToast());

        // Saving follows the same pattern with storage: a request when denied, a file when
        // granted.
        permit(false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 0).findViewById(R.id.btn_history_save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestedPermission(nav));
        permit(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 0).findViewById(R.id.btn_history_save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast carries the file path after "Saved to " (9 characters), and that file must be
        // non-empty.
        assertTrue(toast, toast.startsWith("Saved to ") && new File(toast.substring(9)).length() > 0);

        // Search puts the row's PNR back into the search box, which looks it up and opens the
        // result screen.
        row(list, 0).findViewById(R.id.btn_history_search).performClick();
        assertEquals("4521678903", ((EditText) nav.findViewById(R.id.edit_pnr_search)).getText().toString());
        assertEquals(PnrResultsActivity2.class.getName(), nextStarted(nav).getComponent().getClassName());

        // Tapping the row carries the PNR in "pnr" and JSON with pnrid 101 in "pnrPredict".
        row(list, 0).performClick();
        Intent details = nextStarted(nav);
        assertEquals("4521678903", new JSONObject(details.getStringExtra("pnr")).getString("pnr"));
        assertEquals("101", new JSONObject(details.getStringExtra("pnrPredict")).getString("pnrid"));
        // The details intent is started directly, because Robolectric only records started
        // activities and does not launch them.
        MyPnrActivity mine = start(MyPnrActivity.class, details);
        assertEquals("PNR #  4521678903", text(mine.getWindow().getDecorView(), R.id.txt_pnr__no));
        RecyclerView changes = (RecyclerView) mine.findViewById(R.id.recycler_pnr_trends);
        assertTrue(changes.getAdapter() instanceof ChangeHistoryAdapter);
        // The details screen lists nine change-history rows for this PNR.
        assertEquals(9, changes.getAdapter().getItemCount());
    }

    /** The result screen shows the answer; its buttons refresh, notify, share, add to calendar,
     * list the changes and the trends, and post a prediction for a logged-in user. */
    @Test
    public void resultScreenShowsThePnrAndItsButtonsWork() throws Exception {
        // The lookup runs first, then id 1 is stored, so the later prediction posts as that user.
        JSONObject pnr = lookUp("4521678903");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("loginid", "1").commit();
        PnrResultsActivity2 screen = showResult(pnr);
        View root = screen.getWindow().getDecorView();
        assertEquals("PNR #  4521678903", text(root, R.id.txt_pnr__no));
        // The train line is the name and number, then a newline, then the source and destination
        // codes.
        assertEquals("Mumbai Rajdhani Express 12951 \nBCT -> NDLS", text(root, R.id.txt_pnr_train));
        assertEquals(pnr.getString("classname"), text(root, R.id.txt_pnr_cls));
        assertEquals(pnr.getString("dateofjourney"), text(root, R.id.txt_pnr_date));
        assertEquals(pnr.getString("departure"), text(root, R.id.txt_pnr_time_dep));
        assertEquals("Chart Not Prepared", text(root, R.id.txt_pnr_chart_stat));
        ListView passengers = (ListView) root.findViewById(R.id.listview_pnr_status);
        assertEquals(2, passengers.getAdapter().getCount());
        View first = passengers.getAdapter().getView(0, null, passengers);
        // One string joins three fields of the first passenger: the booking status, the current
        // status and the prediction.
        assertEquals("WL 18 RAC 4 CNF 90%", text(first, R.id.txt_pnr_pstatus) + " "
                + text(first, R.id.txt_pnr_cstatus) + " " + text(first, R.id.txt_pnr_predict));
        assertTrue(root.findViewById(R.id.ad_view) instanceof AdView);
        ArrayList<View> adTexts = new ArrayList<>();
        root.findViewById(R.id.ad_view).findViewsWithText(adTexts, "AdActivity", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(adTexts.isEmpty()); // no "Missing AdActivity" in place of the ad

        root.findViewById(R.id.btn_pnr_refresh).performClick();
        // Refresh makes a second pnr request; the first came from lookUp.
        waitUntil(() -> sent("pnr").size() == 2);

        root.findViewById(R.id.btn_pnr_noti).performClick();
        assertEquals("You will be notified for pnr status updates", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> sent("pnralert", "pnr", "4521678903"));

        permit(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Share starts a chooser that wraps an ACTION_SEND of a PNG file whose path is in
        // EXTRA_STREAM.
        root.findViewById(R.id.btn_pnr_share).performClick();
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", share.getAction() + " " + share.getType());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        permit(true, Manifest.permission.WRITE_CALENDAR);
        // Index 0 is this screen's event, because nothing else inserts anything in this test.
        root.findViewById(R.id.btn_pnr_calender).performClick();
        assertEquals("Trip to New Delhi", inserts().get(0).getContentValues().getAsString("title"));
        assertEquals("Trip to New Delhi added to calender", ShadowToast.getTextOfLatestToast());

        // Changes and trends share one RecyclerView, and the adapter's type tells which list is
        // loaded.
        RecyclerView rows = (RecyclerView) root.findViewById(R.id.recycler_pnr_trends);
        root.findViewById(R.id.btn_pnr_changes).performClick();
        waitUntil(() -> rows.getAdapter() instanceof ChangeHistoryAdapter);
        assertEquals(9, rows.getAdapter().getItemCount());
        root.findViewById(R.id.btn_pnr_trends).performClick();
        waitUntil(() -> rows.getAdapter() instanceof TrendAdapter);
        // There is one trend row; creating and binding it by hand shows the old status -> new
        // status text in text1.
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder trend = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(trend, 0);
        assertEquals("RAC 7 -> CNF B6/18", text(trend.itemView, android.R.id.text1));
        // The heading switches to the trends title.
        assertEquals("PNR Status Trends", text(root, R.id.customTextView));

        MaterialDialog dialog = predictDialog(screen);
        // When logged in, the predict form hides the email field and posts with uid 1.
        assertEquals(View.GONE, dialog.getCustomView().findViewById(R.id.input_email).getVisibility());
        fill(dialog.getCustomView(), R.id.etxt_msg, "Will it clear?");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> sent("postpnr", "message", "Will it clear?"));
        assertEquals("1", sent("postpnr").get(0).getString("uid"));
    }

    /** Logged out, the predict dialog signs the user up first; an invalid email submits nothing. */
    @Test
    public void predictionSignsUpFirstWhenLoggedOut() throws Exception {
        PnrResultsActivity2 screen = showResult(lookUp("2634518790"));
        MaterialDialog dialog = predictDialog(screen);
        View form = dialog.getCustomView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.input_name).getVisibility());
        // "neha@" is refused as an email: a ProgressDialog exists but is not showing, and no
        // signup is sent.
        fill(form, R.id.input_email, "neha@");
        fill(form, R.id.input_password, "neha1234");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no spinner left for the refused form
        // Waiting for the notify click's pnralert request gives any signup from the refused form
        // time to arrive before the check that none did.
        screen.findViewById(R.id.btn_pnr_noti).performClick();
        waitUntil(() -> !sent("pnralert").isEmpty());
        assertTrue(sent("signupuser").isEmpty());

        dialog = predictDialog(screen);
        form = dialog.getCustomView();
        fill(form, R.id.input_name, "Neha Rao");
        fill(form, R.id.input_email, "neha@example.com");
        fill(form, R.id.input_password, "neha1234");
        fill(form, R.id.etxt_msg, "Festival rush");
        // A valid form signs up, stores id 3 and posts the message with uid 3.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> sent("postpnr", "message", "Festival rush"));
        assertTrue(sent("signupuser", "emailid", "neha@example.com"));
        assertEquals("3", sent("postpnr").get(0).getString("uid"));
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("loginid", ""));
    }

    /** The result screen's other tabs: the train's route and its coach positions. */
    @Test
    public void resultTabsShowRouteAndCoachPositions() throws Exception {
        JSONObject pnr = lookUp("4521678903");
        PnrResultsActivity2 screen = showResult(pnr);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        // Tab 1 holds the route. Its views appear once the page is made and its adapter once the
        // data arrives, hence the two waits.
        tabs.getTabAt(1).select();
        waitUntil(() -> screen.findViewById(R.id.listview_tr_sch) != null);
        RecyclerView route = (RecyclerView) screen.findViewById(R.id.listview_tr_sch);
        waitUntil(() -> route.getAdapter() != null);
        // Five stops, and the first row reads station name then code.
        assertEquals(5, route.getAdapter().getItemCount());
        assertEquals("Mumbai Central - BCT", text(row(route, 0), R.id.col_stn));

        tabs.getTabAt(2).select();
        waitUntil(() -> screen.findViewById(R.id.tbl_test) != null);
        TableLayout coaches = (TableLayout) screen.findViewById(R.id.tbl_test);
        JSONArray rakes = pnr.getJSONObject("trainrakes").getJSONArray("rakes");
        // One header row plus one row per coach in trainrakes.rakes. Child 4 holds rakes[3] and is
        // numbered 3, so each number is the child index minus 1.
        assertEquals(1 + rakes.length(), coaches.getChildCount());
        assertEquals(rakes.getString(3) + "\n ", text(coaches.getChildAt(4), R.id.txt_coach));
        assertEquals("3", text(coaches.getChildAt(4), R.id.txt_coach_no));

        PnrResultsActivity2 other = showResult(lookUp("2634518790")); // a second answer while the first is shown
        assertEquals("PNR #  2634518790", text(other.getWindow().getDecorView(), R.id.txt_pnr__no));
    }

    /** NotificationHelper's calls, as a push service would make them. */
    @Test
    public void notificationsArePosted() throws Exception {
        // The database is set up first because showing the update notification saves the PNR.
        new AssetDatabaseHelper(app).createDatabase();
        JSONObject pnr = lookUp("2634518790");
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);

        NotificationHelper.showPnrUpdateNotification("2634518790", app, pnr);
        assertEquals("2634518790", saved().get(0).getPnrNumber());
        Notification update = shadowOf(manager).getNotification(790);
        assertEquals("PNR status updated", update.extras.getString(Notification.EXTRA_TITLE));
        // The last of the content intent's saved intents opens NavActivity with the PNR as an
        // extra.
        Intent[] tap = shadowOf(update.contentIntent).getSavedIntents();
        assertEquals(NavActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
        assertEquals("2634518790", tap[tap.length - 1].getStringExtra("pnr"));
        // Starting NavActivity with that intent looks the PNR up and starts the result screen.
        NavActivity tapped = start(NavActivity.class, tap[tap.length - 1]); // the PNR is looked up and shown
        assertEquals("2634518790", new JSONObject(nextStarted(tapped).getStringExtra("pnr")).getString("pnr"));

        // This notification is posted under the given id 7.
        NotificationHelper.showNotificationWithIntent(app, new Intent(app, NavActivity.class), 7,
                "ticker", "Seat confirmed", "Your seat is B4/33");
        assertEquals("Seat confirmed", shadowOf(manager).getNotification(7).extras.getString(Notification.EXTRA_TITLE));

        // The big-picture notification is found under id 1 and checked by its text.
        NotificationHelper.showBigPictureNotification(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                "Offer", "Festival trains", "More trains this week");
        assertEquals("More trains this week",
                shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // Three notifications in all: those under ids 790, 7 and 1.
        assertEquals(3, shadowOf(manager).size());
    }
}
