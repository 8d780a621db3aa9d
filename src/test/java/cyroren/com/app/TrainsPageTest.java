/*
 * Drives the trains-between-stations page of NavActivity, the pager's second fragment, against the
 * server ServerTest starts. It covers the search, the filter sheet, the route dialog on the train
 * name, the availability calendar, and TrainFareAvailabilityActivity with its availability, fare
 * and info tabs. The helpers chain: station() takes the first suggestion, pick() confirms a date
 * in the picker, and search() combines them for one NDLS-to-BPL search that yields three rows.
 * filter() opens the sheet, applies an action and reads back the train numbers. The fragment's
 * static enquiry and selectedTrain carry the search on to the later screens, so the tests read
 * them directly. The tall screen set by @Config gives room for every row that getChildAt reads.
 */
package cyroren.com.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import cyroren.com.app.Fragments.TrEnqBetStaionFragment;
import unnamed.PnrDetails;
import unnamed.TrainAvailabilityDialog;
import unnamed.TrainFareFragment;
import unnamed.TrainFilterSheet;

/** The jobs of the trains page of NavActivity against the stand-in server. */
@Config(qualifiers = "w360dp-h2000dp")
public class TrainsPageTest extends ServerTest {

    /**
     * Kept so a test can recreate the activity, after which activity, page and list are looked up
     * again.
     */
    ActivityController<NavActivity> controller;
    NavActivity activity;
    TrEnqBetStaionFragment page;
    RecyclerView list;
    /** The journey date: the next Thursday (12434 runs on Wednesdays and Fridays only). */
    Calendar thursday = Calendar.getInstance();

    @Before
    public void open() {
        // Moves at least one day ahead before checking, so on a Thursday the date lands a week
        // later.
        do thursday.add(Calendar.DATE, 1); while (thursday.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY);
        controller = Robolectric.buildActivity(NavActivity.class).setup();
        activity = controller.get();
        // The support FragmentPagerAdapter tags its fragments "android:switcher:<pager
        // id>:<position>"; position 1 is this page.
        page = (TrEnqBetStaionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        // The result list of the search, read by row(), trainNumbers() and the waits.
        list = (RecyclerView) page.getView().findViewById(R.id.recycler_trains_av);
    }

    View find(int id) {
        return page.getView().findViewById(id);
    }

    /** Types into a station field and takes the first suggestion. */
    void station(int id, String typed) throws Exception {
        AutoCompleteTextView field = (AutoCompleteTextView) find(id);
        // The first suggestion's text is what a pick puts into the field.
        field.setText(suggestion(suggestions(field, typed), 0));
    }

    /** Picks the date in the date picker on show and confirms it. */
    void pick(Calendar day) {
        // The date picker is in the platform fragment manager, not the support one; pending
        // transactions must run before the tag lookup can find it.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Selecting a day only marks it; the OK button confirms.
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
    }

    /** Searches NDLS to BPL on the Thursday. */
    void search() throws Exception {
        // The fields are filled the other way round and then swapped, so the from station is New
        // Delhi and the to station Bhopal, as the rows show.
        station(R.id.txt_tr_stn1, "BPL");
        station(R.id.txt_tr_stn2, "New Delhi");
        find(R.id.btn_swap).performClick();
        find(R.id.txt_tr_date).performClick();
        pick(thursday);
        ((Spinner) find(R.id.txt_tr_quota)).setSelection(1);
        // The quota spinner is at position 1, which the later check reads as "CK".
        find(R.id.btn_train_search).performClick();
        // The search for this date gives three trains.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
    }

    View row(String trainNo) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row names end with "-" and the number, so endsWith finds the train's row.
            if (text(row, R.id.txt_tr_item_trname).endsWith("-" + trainNo)) return row;
        }
        throw new AssertionError("no row of " + trainNo);
    }

    @Test
    public void searchListsTheTrainsBetweenTwoStations() throws Exception {
        ((TextView) find(R.id.txt_tr_stn1)).setText("NDLS");
        // With only the from station filled, searching sends nothing: no to-code in the enquiry
        // and no dialog.
        find(R.id.btn_train_search).performClick();
        assertNull(TrEnqBetStaionFragment.enquiry.getToStationCode());
        assertNull(ShadowDialog.getLatestDialog());

        search();
        assertEquals("CK", TrEnqBetStaionFragment.enquiry.getQuota());
        // The from and to columns show the time followed by the journey day as dd-MMM.
        String date = new SimpleDateFormat("dd-MMM", Locale.ENGLISH).format(thursday.getTime());
        View shatabdi = row("12002");
        assertEquals("Bhopal Shatabdi -12002", text(shatabdi, R.id.txt_tr_item_trname));
        assertEquals("New Delhi\n06:00 " + date, text(shatabdi, R.id.txt_tr_item_fromstn));
        assertEquals("Bhopal Jn\n14:40 " + date, text(shatabdi, R.id.txt_tr_item_tostn));
        assertEquals("08:40", text(shatabdi, R.id.txt_tr_item_trtime));
        // Counts read "N Stops", and zero stops reads "Non Stop".
        assertEquals("1 Stops", text(shatabdi, R.id.txt_tr_item_stops));
        // A daily train shows "Daily"; the others show the seven day letters, matched with any
        // spacing between them.
        assertEquals("Daily", text(shatabdi, R.id.txt_tr_item_trweek).trim());
        // A class button is visible only for a class the train has.
        assertEquals(View.VISIBLE, shatabdi.findViewById(R.id.btn_clscc).getVisibility());
        assertEquals(View.GONE, shatabdi.findViewById(R.id.btn_cls2a).getVisibility());
        View rajdhani = row("12434");
        assertEquals("Non Stop", text(row("12621"), R.id.txt_tr_item_stops));
        assertTrue(text(rajdhani, R.id.txt_tr_item_trweek).matches("\\s*M\\s+T\\s+W\\s+T\\s+F\\s+S\\s+S\\s*"));
        assertEquals(View.VISIBLE, rajdhani.findViewById(R.id.btn_cls2a).getVisibility());
        assertEquals(View.GONE, rajdhani.findViewById(R.id.btn_clssl).getVisibility());
    }

    /** Opens the filter sheet from the button, lets the action set it, then presses the button (0: a swipe or back). */
    List<String> filter(Consumer<View> action, int button) throws Exception {
        // The sheet is a child fragment of the page; running pending transactions makes it the
        // first fragment there.
        find(R.id.fab_filter).performClick();
        page.getChildFragmentManager().executePendingTransactions();
        TrainFilterSheet filterSheet = (TrainFilterSheet) page.getChildFragmentManager().getFragments().get(0);
        View sheet = filterSheet.getView();
        action.accept(sheet);
        // Cancelling the dialog is the path a swipe or back takes, and a choice made before it
        // still applies, as the last filter shows.
        if (button == 0) filterSheet.getDialog().cancel();
        else sheet.findViewById(button).performClick();
        // Lets the list lay out the changed rows before they are read.
        shadowOf(getMainLooper()).idle();
        return trainNumbers();
    }

    List<String> trainNumbers() {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = text(list.getChildAt(i), R.id.txt_tr_item_trname);
            // The number is the text after the last dash.
            numbers.add(name.substring(name.lastIndexOf('-') + 1));
        }
        return numbers;
    }

    static void tap(View sheet, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their shown text and clicks the first one; if nothing matches, get(0)
        // throws.
        sheet.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void filterSheetNarrowsAndSortsTheTrainsFound() throws Exception {
        search();
        // The unfiltered order, which clearing the filter must bring back.
        List<String> found = trainNumbers();
        // 2A keeps 12621 and 12434; 12002 has no 2A button.
        assertEquals(Arrays.asList("12621", "12434"), filter(s -> tap(s, "2A"), R.id.btn_apply_filter));
        // The Thursday journey drops 12434, which runs only on Wednesdays and Fridays.
        assertEquals(Arrays.asList("12002", "12621"), filter(s -> tap(s, "Runs on the journey day"), R.id.btn_apply_filter));
        assertEquals(Arrays.asList("12621", "12002"), filter(s -> tap(s, "Fewest stops"), R.id.btn_apply_filter));
        // 12434 is back, and it comes first by duration.
        assertEquals(Arrays.asList("12434", "12002", "12621"), filter(s -> {
            tap(s, "Runs on the journey day");
            tap(s, "Shortest travel duration");
        }, R.id.btn_apply_filter));
        assertEquals(Arrays.asList("12002", "12621"), filter(s -> tap(s, "Daily trains"), R.id.btn_apply_filter));
        // Clear restores the order of the search.
        assertEquals(found, filter(s -> { }, R.id.btn_clear_filter));
        assertEquals(Arrays.asList("12621", "12434"), filter(s -> tap(s, "2A"), 0));
    }

    @Test
    public void filterBeforeAnySearchAndAfterRecreation() throws Exception {
        // Before any search, applying a filter leaves an empty list.
        assertEquals(Arrays.asList(), filter(s -> tap(s, "2A"), R.id.btn_apply_filter));
        search();
        List<String> found = trainNumbers();
        // Recreation builds a new activity and fragments, so every reference is fetched again; the
        // same trains come back and can still be filtered.
        controller.recreate();
        activity = controller.get();
        page = (TrEnqBetStaionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        list = (RecyclerView) find(R.id.recycler_trains_av);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals(found, trainNumbers());
        assertEquals(Arrays.asList("12621", "12434"), filter(s -> tap(s, "2A"), R.id.btn_apply_filter));
    }

    @Test
    public void trainNameShowsItsRoute() throws Exception {
        search();
        // Clicking a train's name loads its route and shows it in an AlertDialog.
        row("12434").findViewById(R.id.txt_tr_item_trname).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView stops = (RecyclerView) dialog.findViewById(R.id.recycler);
        // Six stops, all laid out, so both the first and the sixth child exist.
        assertEquals(6, stops.getAdapter().getItemCount());
        View first = stops.getChildAt(0), last = stops.getChildAt(5);
        assertEquals("New Delhi - NDLS", text(first, R.id.col_stn));
        assertEquals("A --\nD 15:55", text(first, R.id.col_arr));
        assertEquals("Chennai Central - MAS", text(last, R.id.col_stn));
        assertEquals("2", text(last, R.id.col_day));
        assertEquals("2175 kms", text(last, R.id.col_dist));
        assertEquals("Chennai Rajdhani", text(dialog.getWindow().getDecorView(), R.id.txttr_name));
        // The classes are joined with a space after each, the last one included.
        assertEquals("1A 2A 3A ", text(dialog.getWindow().getDecorView(), R.id.txttr_info_class));
        Spanned week = (Spanned) ((TextView) dialog.findViewById(R.id.txttr_info_week)).getText();
        StringBuilder days = new StringBuilder();
        // Each day letter carries a colour span; a span in 0xff0f3d0f counts as a run day, giving
        // Monday-first "0010100": Wednesday and Friday.
        for (ForegroundColorSpan span : week.getSpans(0, week.length(), ForegroundColorSpan.class))
            days.append(span.getForegroundColor() == 0xff0f3d0f ? '1' : '0');
        assertEquals("0010100", days.toString());
    }

    /** Texts of a grid row: date, then one cell per class. */
    static String cells(ListView grid, int row) {
        // A null convertView makes the adapter build a fresh row.
        View view = grid.getAdapter().getView(row, null, grid);
        return text(view, R.id.txt_item_date) + "|" + text(view, R.id.txt_item_cls1) + "|" + text(view, R.id.txt_item_cls2)
                + "|" + text(view, R.id.txt_item_cls3) + "|" + text(view, R.id.txt_item_cls4) + "|" + text(view, R.id.txt_item_cls5);
    }

    @Test
    public void calendarButtonShowsAvailabilityByDateAndClass() throws Exception {
        search();
        row("12621").findViewById(R.id.btn_av_cal).performClick();
        // The calendar button shows a MaterialDialog of ranges; idling lays out its list before
        // the first range is clicked.
        MaterialDialog ranges = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();
        ranges.getRecyclerView().getChildAt(0).performClick();
        // The availability calendar is the support DialogFragment tagged "av".
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("av") != null);
        DialogFragment calendar = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("av");
        ListView grid = (ListView) calendar.getView().findViewById(R.id.list_trainav);
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
        // One header row plus seven date rows.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("Date|1A|2A|3A|3E|SL", cells(grid, 0));
        // Row 2 is tomorrow, the current time plus 86,400,000 ms, with five cells each reading
        // AVL, RAC or WL and a number.
        assertTrue(cells(grid, 2), cells(grid, 2).matches(day.format(new Date(System.currentTimeMillis() + 86400000L))
                + "(\\|(AVL|RAC|WL) \\d+){5}"));

        calendar.getView().findViewById(R.id.btn_update_avcalender).performClick();
        pick(thursday);
        // Updating from the Thursday adds seven rows, 8 to 15, and the first new row, row 8, is
        // that Thursday.
        waitUntil(() -> grid.getAdapter().getCount() == 15);
        assertTrue(cells(grid, 8).startsWith(day.format(thursday.getTime()) + "|"));

        // no classes to update when the calendar came back empty
        TrainAvailabilityDialog.newInstance(TrEnqBetStaionFragment.selectedTrain, new ArrayList<>())
                .show(activity.getSupportFragmentManager(), "empty");
        // With an empty class list, the update button is disabled.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("empty").getView()
                .findViewById(R.id.btn_update_avcalender).isEnabled());
    }

    /** The class and the shown fares of a fare table row. */
    static String fares(View row) {
        StringBuilder shown = new StringBuilder(text(row, R.id.txt_tr_fare_class));
        // Only visible cells are added, so each row shows only as many fares as it holds.
        for (int id : new int[]{R.id.txt_tr_fare_itm0, R.id.txt_tr_fare_itm1, R.id.txt_tr_fare_itm2, R.id.txt_tr_fare_itm3, R.id.txt_tr_fare_itm4})
            if (row.findViewById(id).getVisibility() == View.VISIBLE) shown.append('|').append(text(row, id));
        return shown.toString();
    }

    @Test
    public void classButtonShowsAvailabilityFareAndTrainInfo() throws Exception {
        search();
        // The 2A button on 12434 starts TrainFareAvailabilityActivity, built here from the intent
        // the click started.
        row("12434").findViewById(R.id.btn_cls2a).performClick();
        TrainFareAvailabilityActivity details = Robolectric.buildActivity(TrainFareAvailabilityActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("12434", details.train.trainNumber);
        Calendar friday = (Calendar) thursday.clone();
        friday.add(Calendar.DATE, 1);
        // The enquiry's date moved from the Thursday to the Friday, the next day 12434 runs,
        // written as dd-MMM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(friday.getTime()),
                TrEnqBetStaionFragment.enquiry.getJourneyDate());
        View page = details.findViewById(R.id.tab_content);
        // The first tab shows availability once the live answer has come in.
        waitUntil(() -> text(page, R.id.txt_trav_avname).equals("Availability (Live)"));
        ListView days = (ListView) page.findViewById(R.id.list_trainav);
        // The first availability row's date, held in trainNo, is that Friday.
        assertEquals(new SimpleDateFormat("dd-MMM", Locale.ENGLISH).format(friday.getTime()), ((PnrDetails) days.getAdapter().getItem(0)).trainNo);
        assertEquals("2A|New Delhi|Bhopal Jn|CK", text(page, R.id.txt_trav_class1) + "|" + text(page, R.id.txt_avchk_src)
                + "|" + text(page, R.id.txt_avchk_dest) + "|" + text(page, R.id.txt_avchk_quota));
        page.findViewById(R.id.btn_refresh).performClick();
        // Refresh shows the progress bar until the new answer hides it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_trainavf).getVisibility());
        waitUntil(() -> page.findViewById(R.id.progress_trainavf).getVisibility() == View.GONE);

        TabLayout tabs = (TabLayout) details.findViewById(R.id.tabs);
        // tab_content holds the current tab's view, so it is looked up again after every select.
        tabs.getTabAt(1).select();
        waitUntil(() -> text(details.findViewById(R.id.tab_content), R.id.fare_title).equals("Fare from New Delhi to Bhopal Jn"));
        View fare = details.findViewById(R.id.tab_content);
        assertEquals("RAJDHANI|CK|701 km", text(fare, R.id.txt_item_fare_type) + "|" + text(fare, R.id.txt_item_fare_quota)
                + "|" + text(fare, R.id.txt_item_fare_distance));
        ListView table = (ListView) fare.findViewById(R.id.listview_tr_fare);
        // Six rows, the first being the class header.
        assertEquals(6, table.getAdapter().getCount());
        View classes = table.getAdapter().getView(0, null, table);
        assertEquals("Class|1A|2A|3A", text(classes, R.id.txt_tr_fare_class) + "|" + text(classes, R.id.txt_tr_fare_itm0)
                + "|" + text(classes, R.id.txt_tr_fare_itm1) + "|" + text(classes, R.id.txt_tr_fare_itm2));

        // nested fares keep the rows before them; a recycled row shows its own columns and background
        ((TrainFareFragment) details.getSupportFragmentManager().findFragmentById(R.id.tab_content)).onSuccess(new JSONObject(
                "{fare: {Class: ['1A', '2A', '3A'], Concession: {Senior: ['900', '1200', '1500']}, Tatkal: ['300'],"
                + " 'Total Fare': '2100'}, train: {traintype: 'RAJDHANI', quota: 'CK', distance: '701 km',"
                + " sourcestation: 'New Delhi', destinationstation: 'Bhopal Jn'}}"));
        // onSuccess is fed a lenient JSON directly; the nested Concession object gives a "Senior"
        // row, so there are four rows: Class, Senior, Tatkal and Total Fare.
        ListView nested = (ListView) fare.findViewById(R.id.listview_tr_fare);
        assertEquals(4, nested.getAdapter().getCount());
        // Row 0's view reused for row 2 shows one fare, and the header's background on the first
        // cell is gone.
        View recycled = nested.getAdapter().getView(2, nested.getAdapter().getView(0, null, nested), nested);
        assertEquals("Tatkal|300", fares(recycled));
        assertNull(recycled.findViewById(R.id.txt_tr_fare_itm0).getBackground());
        // The same view reused for row 1 shows all three fares.
        assertEquals("Senior|900|1200|1500", fares(nested.getAdapter().getView(1, recycled, nested)));
        assertEquals("Total Fare|2100", fares(nested.getAdapter().getView(3, null, nested)));

        tabs.getTabAt(2).select();
        // The info tab is read once its zone has arrived.
        waitUntil(() -> text(details.findViewById(R.id.tab_content), R.id.txt_trav_trainzone).equals("SR"));
        View info = details.findViewById(R.id.tab_content);
        // The name is followed by the native-script name in parentheses.
        assertEquals("12434 - Chennai Rajdhani (चेन्नई राजधानी)", text(info, R.id.txt_trav_trainname));
        assertEquals("75 Kmph|1A 2A 3A ", text(info, R.id.txt_trav_trainrun) + "|" + text(info, R.id.txt_trav_trainclass));
        assertTrue(text(info, R.id.txt_trav_trainracks).contains("H1"));
        // All three service flags are checked for this train.
        for (int flag : new int[]{R.id.checkbox_trav_pantry, R.id.checkbox_trav_catering, R.id.checkbox_trav_ecatering})
            assertTrue(((Checkable) info.findViewById(flag)).isChecked());

        tabs.getTabAt(0).select(); // back: the cached answer, then one more live check
        // Returning to the tab brings the third avckcheck request in all.
        waitUntil(() -> sent("avckcheck").size() == 3 && text(details.findViewById(R.id.tab_content), R.id.txt_trav_avname).equals("Availability (Live)"));
        details.train.trainNumber = "99999"; // a live check that the server refuses ends its progress too
        View again = details.findViewById(R.id.tab_content);
        again.findViewById(R.id.btn_refresh).performClick();
        waitUntil(() -> sent("avckcheck").size() == 4 && again.findViewById(R.id.progress_trainavf).getVisibility() == View.GONE);

        // Requests now go to a path under the server that gives no answer, so the next loads fail.
        PreferenceManager.getDefaultSharedPreferences(details).edit().putString("server", server.url() + "none/").commit();
        tabs.getTabAt(2).select(); // train info that fails ends its progress
        waitUntil(() -> details.findViewById(R.id.progress_traininfo) != null
                && details.findViewById(R.id.progress_traininfo).getVisibility() == View.GONE);
        // The failed info load shows "timeout" and hides its progress bar.
        assertEquals("timeout", ShadowToast.getTextOfLatestToast());
        tabs.getTabAt(0).select(); // and availability, when its cached answer fails as well
        waitUntil(() -> details.findViewById(R.id.progress_trainavf) != null
                && details.findViewById(R.id.progress_trainavf).getVisibility() == View.GONE);
    }
}
