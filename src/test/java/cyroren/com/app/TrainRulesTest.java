/*
 * Checks, under Robolectric, the pieces the trains page is built from. TrainFilter filters by
 * class and weekday and sorts. The three cipher classes encrypt and decrypt, with their hex
 * helpers. AvailabilityModels parses the server's train, availability and schedule JSON. Two
 * adapters bind rows. The train helper wraps each train in a one-train "trains" answer and runs it
 * through parseTrains, so every Train here is made the way the server's answers are. The adapter
 * test sets the static TrEnqBetStaionFragment.enquiry with a journey date before building each
 * TrainAdapter.
 */
package cyroren.com.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cyroren.com.app.Fragments.TrEnqBetStaionFragment;
import cyroren.com.app.Items.Train;
import unnamed.AssetDatabaseHelper;
import unnamed.AvailabilityModels;
import unnamed.CyroRenCipher;
import unnamed.JourneyQuery;
import unnamed.PnrDetails;
import unnamed.RailEnquiryCipher;
import unnamed.RunningStatusCipher;
import unnamed.TrainAdapter;
import unnamed.TrainAvailabilityAdapter;
import unnamed.TrainFilter;

/** The rules the trains page rests on: filters and sorts, ciphers, answer parsing, run-day highlight. */
@RunWith(RobolectricTestRunner.class)
public class TrainRulesTest {

    /**
     * The Robolectric application, used to build the filter and adapters and to read strings and
     * colours.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** A train as the server sends it: days from Monday, class codes. */
    static Train train(String no, String days, String travelTime, int stops, String... classes) throws JSONException {
        // Only the number, days, travel time, stops and classes vary; the stations, times and
        // pantry "1" are the same for every train, and the first parsed train is returned.
        return AvailabilityModels.parseTrains(new JSONObject().put("trains", new org.json.JSONArray().put(new JSONObject()
                .put("trainno", no).put("trainname", "T" + no).put("fromcode", "NDLS").put("tocode", "BPL")
                .put("fromtime", "06:00 05-Mar").put("totime", "14:40 05-Mar").put("traveltime", travelTime)
                .put("stops", stops).put("days", days).put("classes", new org.json.JSONArray(Arrays.asList(classes)))
                .put("pantry", "1")))).get(0);
    }

    static List<String> numbers(List<Train> trains) {
        List<String> numbers = new ArrayList<>();
        for (Train t : trains) numbers.add(t.trainNumber);
        return numbers;
    }

    @Test
    public void filterKeepsClassesAndRunDaysAndSortsByStopsAndDuration() throws Exception {
        // Train 1 runs daily with 3 stops in 10:05; train 2 runs Wednesday and Friday (the days
        // string starts at Monday) with 1 stop in 07:45; train 3 runs daily with no stops in
        // 08:40.
        List<Train> trains = Arrays.asList(train("1", "1111111", "10:05", 3, "SL", "3E"),
                train("2", "0010100", "07:45", 1, "1A", "2A", "3A"), train("3", "1111111", "08:40", 0, "CC", "2S"));
        TrainFilter filter = new TrainFilter(context, trains);
        // Each entry is a class followed by the trains expected to keep it; "XX" matches none, so
        // its expected list is subList(1, 1), which is empty.
        String[][] byClass = {{"1A", "2"}, {"2A", "2"}, {"3A", "2"}, {"SL", "1"}, {"CC", "3"}, {"2S", "3"}, {"XX"}};
        for (String[] c : byClass)
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), numbers(filter.filterByClass(c[0], trains)));
        // Calendar's DAY_OF_WEEK: 1 is Sunday, 4 Wednesday, 6 Friday, 7 Saturday
        String[] byDay = {"", "[1, 3]", "[1, 3]", "[1, 3]", "[1, 2, 3]", "[1, 3]", "[1, 2, 3]", "[1, 3]"};
        // byDay is indexed by DAY_OF_WEEK with index 0 unused; only day 4 (Wednesday) and day 6
        // (Friday) add train 2, whose "0010100" has ones at the Monday-first positions of those
        // days.
        for (int day = 1; day <= 7; day++)
            assertEquals(byDay[day], numbers(filter.filterByDay(day, trains)).toString());
        // "Daily trains" keeps only trains with all seven days set: 1 and 3.
        assertEquals(Arrays.asList("1", "3"), numbers(filter.filterAndSort(context.getString(R.string.daily_trains), trains)));
        // Sorting by stops orders 0, 1, 3, giving 3, 2, 1; the copy leaves the order of the shared
        // list untouched for later assertions.
        assertEquals(Arrays.asList("3", "2", "1"), numbers(filter.filterAndSort(context.getString(R.string.stops), new ArrayList<>(trains))));
        // Sorting by duration orders 07:45, 08:40, 10:05, giving 2, 3, 1.
        assertEquals(Arrays.asList("2", "3", "1"), numbers(filter.filterAndSort(context.getString(R.string.travel_duration), new ArrayList<>(trains))));
        // An option the filter does not know gives an empty list.
        assertEquals(0, filter.filterAndSort("other", trains).size());
    }

    @Test
    public void ciphersRoundTripWithTheirOwnKeyAndHexHelpersConvert() throws Exception {
        String json = "{\"data\":{\"request\":\"trains\",\"from\":\"NDLS\"}}";
        RailEnquiryCipher rail = new RailEnquiryCipher();
        byte[] sealed = rail.encrypt(json);
        // The sealed bytes are a whole number of 16-byte blocks.
        assertEquals(0, sealed.length % 16);
        // decrypt takes hex text and lastRandom, a static field the latest encrypt of that class
        // sets, so each decrypt must come before the next encrypt; trim drops the padding left
        // after the text.
        assertEquals(json, new String(rail.decrypt(RailEnquiryCipher.bytesToHex(sealed), RailEnquiryCipher.lastRandom)).trim());
        CyroRenCipher pnr = new CyroRenCipher();
        assertEquals(json, new String(pnr.decrypt(CyroRenCipher.bytesToHex(pnr.encrypt(json)), CyroRenCipher.lastRandom)).trim());
        RunningStatusCipher live = new RunningStatusCipher();
        String hex = RunningStatusCipher.bytesToHex(live.encrypt(json));
        assertEquals(json, new String(live.decrypt(hex, RunningStatusCipher.lastRandom)).trim());
        // Rail decryption of a running-status ciphertext does not give the text back, so the two
        // classes do not share a key.
        assertNotEquals(json, new String(rail.decrypt(hex, RunningStatusCipher.lastRandom)).trim());
        // Empty plaintext throws, and so does empty hex input with a 16-character random.
        assertThrows(Exception.class, () -> rail.encrypt(""));
        assertThrows(Exception.class, () -> rail.decrypt("", "0123456789abcdef"));

        // Each byte becomes two lower-case hex digits: 0 keeps its leading zero, -1 is ff and 127
        // is 7f.
        assertEquals("000f10ff7f", RailEnquiryCipher.bytesToHex(new byte[]{0, 15, 16, -1, 127}));
        assertArrayEquals(new byte[]{0, 15, 16, -1, 127}, CyroRenCipher.hexToBytes("000f10ff7f"));
        // Odd-length hex gives null, and a null array gives null.
        assertNull(RunningStatusCipher.hexToBytes("f"));
        assertNull(RailEnquiryCipher.bytesToHex(null));
    }

    /** Padding counts UTF-8 bytes, so text with non-ASCII letters encrypts; each encrypt takes a new IV. */
    @Test
    public void ciphersTakeNonAsciiTextAndANewIvEachTime() throws Exception {
        // The e with diaeresis is two UTF-8 bytes and the rupee sign three, so the byte count
        // differs from the character count; the result is decoded as UTF-8 to match.
        String text = "{\"fullname\":\"Zo\u00eb \u20b9\"}";
        RailEnquiryCipher rail = new RailEnquiryCipher();
        assertEquals(text, new String(rail.decrypt(RailEnquiryCipher.bytesToHex(rail.encrypt(text)), RailEnquiryCipher.lastRandom), "UTF-8").trim());
        CyroRenCipher pnr = new CyroRenCipher();
        assertEquals(text, new String(pnr.decrypt(CyroRenCipher.bytesToHex(pnr.encrypt(text)), CyroRenCipher.lastRandom), "UTF-8").trim());
        RunningStatusCipher live = new RunningStatusCipher();
        assertEquals(text, new String(live.decrypt(RunningStatusCipher.bytesToHex(live.encrypt(text)), RunningStatusCipher.lastRandom), "UTF-8").trim());
        // Two encrypts of the same text give different bytes, one pair for each of the three
        // classes.
        assertFalse(Arrays.equals(rail.encrypt(text), rail.encrypt(text)));
        assertFalse(Arrays.equals(pnr.encrypt(text), pnr.encrypt(text)));
        assertFalse(Arrays.equals(live.encrypt(text), live.encrypt(text)));
    }

    @Test
    public void modelsReadTheServersAnswersAndRejectBrokenOnes() throws Exception {
        Train t = train("12434", "0010100", "07:45", 1, "1A", "3E", "FC");
        // The day flags are strings; joined from Monday to Sunday, they give back the days field.
        assertEquals("0010100", t.runsOnMonday + t.runsOnTuesday + t.runsOnWednesday + t.runsOnThursday
                + t.runsOnFriday + t.runsOnSaturday + t.runsOnSunday);
        // The class flags run 1A, 2A, 3A, 3E, SL, 2S, CC, FC; with 1A, 3E and FC given, that is
        // 1,0,0,1,0,0,0,1.
        assertEquals("10010001", t.hasFirstAc + t.hasSecondAc + t.hasThirdAc + t.hasThirdAcEconomy + t.hasSleeper
                + t.hasSecondSitting + t.hasChairCar + t.hasFirstClass);
        // Times and travel time are kept as sent, the stop count as a number and pantry as "1".
        assertEquals("06:00 05-Mar|14:40 05-Mar|07:45|1|1", t.fromSchedule + "|" + t.toSchedule + "|" + t.travelTime
                + "|" + t.stopCount + "|" + t.hasPantry);

        // class1 and class2 become the travel classes; the entry's date comes back as day-month in
        // trainNo, the availability text in fromStation and the status in status.
        AvailabilityModels.AvailabilityData av = new AvailabilityModels().parseAvailability(new JSONObject(
                "{\"trainno\":\"12434\",\"class1\":\"2A\",\"class2\":\"3A\",\"quota\":\"GN\",\"availability\":["
                        + "{\"date\":\"2026-03-06\",\"class\":\"2A\",\"status\":\"RAC\",\"availability\":\"RAC 3\"}]}"));
        assertEquals("2A 3A", av.getTravelClasses().getTravelClassOne() + " " + av.getTravelClasses().getTravelClassTwo());
        assertEquals("06-Mar RAC 3 RAC", av.getAvailabilities().get(0).trainNo + " "
                + av.getAvailabilities().get(0).fromStation + " " + av.getAvailabilities().get(0).status);

        JSONObject route = new JSONObject("{\"route\":[{\"code\":\"NDLS\",\"name\":\"New Delhi\",\"arr\":\"--\","
                + "\"dep\":\"15:55\",\"day\":\"1\",\"km\":\"0\"}]}").put("train", new JSONObject(
                "{\"trainno\":\"12434\",\"trainname\":\"Chennai Rajdhani\",\"fromcode\":\"NDLS\",\"tocode\":\"MAS\",\"fromtime\":\"15:55 04-Mar\","
                        + "\"totime\":\"20:40 05-Mar\",\"traveltime\":\"28:45\",\"stops\":4,\"days\":\"0010100\",\"classes\":[\"2A\"],\"pantry\":\"1\"}"));
        // parseSchedule needs both the "route" array and the "train" object.
        AvailabilityModels.ScheduleData schedule = new AvailabilityModels().parseSchedule(route);
        assertEquals("Chennai Rajdhani", schedule.getTrain().trainName);
        // Route values are read as given, the "--" arrival included.
        assertEquals("New Delhi NDLS -- 15:55 1 0", schedule.getItems().get(0).getStationName() + " " + schedule.getItems().get(0).getStationCode()
                + " " + schedule.getItems().get(0).getArrivalTime() + " " + schedule.getItems().get(0).getDepartureTime() + " "
                + schedule.getItems().get(0).getDayCount() + " " + schedule.getItems().get(0).getDistance());

        JSONObject error = new JSONObject("{\"error\":\"Unknown station XYZ\"}");
        // An error answer lacks every expected key, so each parser throws JSONException.
        assertThrows(JSONException.class, () -> AvailabilityModels.parseTrains(error));
        assertThrows(JSONException.class, () -> new AvailabilityModels().parseAvailability(error));
        assertThrows(JSONException.class, () -> new AvailabilityModels().parseSchedule(error));
        // A date with slashes instead of year-month-day throws ParseException.
        assertThrows(ParseException.class, () -> new AvailabilityModels().parseAvailability(new JSONObject(
                "{\"class1\":\"2A\",\"class2\":\"2A\",\"availability\":[{\"date\":\"06/03/2026\",\"status\":\"AV\",\"availability\":\"AVL 4\"}]}")));
    }

    @Test
    public void adapterGreysTrainsThatDoNotRunOnTheJourneyWeekday() throws Exception {
        new AssetDatabaseHelper(context).createDatabase();
        ArrayList<Train> trains = new ArrayList<>();
        // Eight trains, each numbered by its own days string: seven run on one weekday each,
        // Monday first, and the last runs daily.
        for (String days : new String[]{"1000000", "0100000", "0010000", "0001000", "0000100", "0000010", "0000001", "1111111"})
            trains.add(train(days, days, "01:00", 0, "SL"));
        FrameLayout parent = new FrameLayout(context);
        int grey = ContextCompat.getColor(context, R.color.material_blue_grey_200);
        int plain = ContextCompat.getColor(context, R.color.cardview_light_background);
        // 02-Mar-2026 is a Monday; the date may come quoted
        String[] dates = {"02-Mar-2026", "\"03-Mar-2026\"", "04-Mar-2026", "05-Mar-2026", "06-Mar-2026", "07-Mar-2026", "08-Mar-2026"};
        // One pass per weekday, each with a fresh enquiry holding that date.
        for (int d = 0; d < 7; d++) {
            TrEnqBetStaionFragment.enquiry = new JourneyQuery();
            TrEnqBetStaionFragment.enquiry.setJourneyDate(dates[d]);
            TrainAdapter adapter = new TrainAdapter(context, trains, null);
            assertEquals(10, adapter.getItemCount()); // ads at rows 4 and 8 come between the eight trains
            for (int p = 0; p < adapter.getItemCount(); p++) {
                // View type 0 is an ad row, so it is skipped.
                if (adapter.getItemViewType(p) == 0) continue;
                // Maps a position to a train index by dropping the ads before it: p 5 gives 5 - 1
                // = 4, and p 9 gives 9 - 2 = 7.
                int i = p - p / 4;
                RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 1);
                adapter.onBindViewHolder(row, p);
                // Only the train for the date's weekday (index d, since both start at Monday) and
                // the daily train keep the plain card; all others are grey, the quoted date
                // included.
                assertEquals(dates[d] + " " + trains.get(i).trainNumber, i == d || i == 7 ? plain : grey,
                        ((ColorDrawable) row.itemView.findViewById(R.id.card_item_trainvo).getBackground()).getColor());
            }
        }
    }

    @Test
    public void availabilitySecondCellShowsAgainOnARecycledRow() {
        PnrDetails one = new PnrDetails(), two = new PnrDetails();
        // Fields hold the grid's cells: trainNo the date, fromStation the first cell, toStation
        // the second; the first entry has no second cell.
        one.trainNo = "05-Mar"; one.fromStation = "AVL 4"; one.status = "AV"; one.journeyDate = "";
        two.trainNo = "06-Mar"; two.fromStation = "AVL 2"; two.status = "AV"; two.toStation = "WL 3"; two.journeyDate = "WL";
        TrainAvailabilityAdapter adapter = new TrainAvailabilityAdapter(context, new ArrayList<>(Arrays.asList(one, two)), true);
        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        assertEquals(View.GONE, row.findViewById(R.id.txt_item_cls2).getVisibility());
        // Rebinding the same row for the second entry shows its second cell.
        assertEquals(View.VISIBLE, adapter.getView(1, row, parent).findViewById(R.id.txt_item_cls2).getVisibility());
        one.status = "GNWL"; // unlisted: the recycled row keeps nothing of the row before
        assertEquals(View.GONE, adapter.getView(0, row, parent).findViewById(R.id.txt_item_cls2).getVisibility());
    }
}
