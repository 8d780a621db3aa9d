/*
 * Feeds RunningStatusParser.parseStatus hand-built live-status replies and checks how each status
 * code turns the station list into rows. reply builds one train with four stations whose arr and
 * dep flags differ, optionally padded with empty objects. rows flattens every station into one
 * string, so a single assertion pins all of them. The tests read each getter by what it is
 * asserted to hold, not by its name.
 */
package unnamed;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunningStatusParserTest {

    private static JSONObject station(String code, boolean arr, boolean dep) throws Exception {
        return new JSONObject().put("stnName", "Stn").put("stnCode", code).put("pfNo", 2).put("schArrTime", "10:00")
                .put("schDepTime", "10:05").put("stoppingStn", true).put("arr", arr).put("dep", dep).put("distance", 90)
                .put("delayArr", 7).put("updWaitngArr", false).put("updWaitngDep", false).put("actArr", "10:07").put("actDep", "10:12");
    }

    /** A reply with stations A (left), B (at the station), C and D (not reached), and empty entries before A, after B and after D if asked. */
    private static JSONObject reply(String code, boolean empty) throws Exception {
        JSONArray stations = new JSONArray();
        if (empty) stations.put(new JSONObject());
        stations.put(station("A", true, true)).put(station("B", true, false));
        if (empty) stations.put(new JSONObject());
        stations.put(station("C", false, false)).put(station("D", false, false));
        if (empty) stations.put(new JSONObject());
        return new JSONObject().put("status_code", code).put("trainno", "12951").put("fromname", "Mumbai Central")
                .put("toname", "New Delhi").put("trainname", "Mumbai Rajdhani").put("timestamp", "now")
                .put("cancelled_from", "Kota Jn").put("cancelled_to", "New Delhi").put("rescheduledby", 120)
                .put("0", new JSONObject().put("curStnName", "Ratlam Jn").put("startDate", "01-Mar-2025")
                        .put("cncldFrmStn", "Mumbai Central").put("cncldToStn", "New Delhi").put("stations", stations));
    }

    /** Each station as "status|arrival|remark|departure". */
    private static String rows(TrainStatusResult result) {
        StringBuilder out = new StringBuilder();
        for (PassengerStatus p : result.getPassengers())
            out.append(p.getBookingStatus()).append('|').append(p.getCoach()).append('|').append(p.getRemark())
                    .append('|').append(p.getLastStatus()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void runningNotStartedAndRescheduledTellEachStationsProgress() throws Exception {
        // As asserted below, train name holds the status code, journey date the train name, status
        // the current station and scheduled time the start date.
        TrainStatusResult running = RunningStatusParser.parseStatus(reply("running", false), false);
        assertEquals("running", running.getTrainName());
        assertEquals("Mumbai Rajdhani\nRatlam Jn 01-Mar-2025", running.getJourneyDate() + "\n" + running.getStatus() + " " + running.getScheduledTime());
        assertEquals("Departed|Source|Source|10:12 Arrived|10:00|10:07|10:12 -|10:00|ETA 10:07|\nETD 10:12 "
                + "-|10:00|ETA 10:07|Destination", rows(running));
        // When the train has not started, B shows ETA and ETD like an unreached stop even though
        // its arr flag is true; only the first station still reads Departed.
        assertEquals("Departed|Source|Source|10:12 -|10:00|ETA 10:07|\nETD 10:12 -|10:00|ETA 10:07|\nETD 10:12 "
                + "-|10:00|ETA 10:07|Destination", rows(RunningStatusParser.parseStatus(reply("not_started", false), false)));
        TrainStatusResult rescheduled = RunningStatusParser.parseStatus(reply("rescheduled", false), false);
        // rescheduledby lands in the status code, and C, the first unreached stop, is marked --
        // where a running train shows -.
        assertEquals(120, rescheduled.getStatusCode());
        assertEquals("Departed|Source|Source|10:12 Arrived|10:00|10:07|10:12 --|10:00|ETA 10:07|\nETD 10:12 "
                + "-|10:00|ETA 10:07|Destination", rows(rescheduled));
    }

    @Test
    public void reachedAndCancelledRunsKeepTheirRangeAndFinalStatus() throws Exception {
        // Reached shows every middle stop as Departed whatever its flags, and the last as Arrived;
        // the three empty objects add no rows.
        assertEquals("Departed|Source|Source|10:12 Departed|10:00|10:07|10:12 Departed|10:00|10:07|10:12 "
                + "Arrived|10:00|10:07|Destination", rows(RunningStatusParser.parseStatus(reply("reached", true), false)));
        TrainStatusResult cancelled = RunningStatusParser.parseStatus(reply("CANCELLED", true), false);
        assertTrue(cancelled.isDelayed());
        // A full cancellation reports the code in lower case and takes its range from cncldFrmStn
        // and cncldToStn inside object 0. Its rows have no status word and show - for every actual
        // and expected time.
        assertEquals("cancelled Mumbai Central-New Delhi", cancelled.getTrainName() + " " + cancelled.getArrivalTime() + "-" + cancelled.getPlatform());
        assertEquals("|Source|Source|- |10:00|-|- |10:00|-|- |10:00|-|Destination", rows(cancelled));
        TrainStatusResult part = RunningStatusParser.parseStatus(reply("partcancelled", true), false);
        assertTrue(part.isDelayed());
        // A partial cancellation takes its range from the top-level cancelled_from and
        // cancelled_to instead.
        assertEquals("Kota Jn-New Delhi", part.getArrivalTime() + "-" + part.getPlatform());
        assertEquals(4, part.getPassengers().size());
        assertEquals("Arrived", part.getPassengers().get(3).getBookingStatus());
    }

    @Test
    public void missingKeyGivesNullAndUnknownCodeNoStations() throws Exception {
        JSONObject noPlatform = reply("running", false);
        noPlatform.getJSONObject("0").getJSONArray("stations").getJSONObject(1).remove("pfNo");
        // A station lacking pfNo makes the whole parse give null, whereas the wholly empty objects
        // in other replies are skipped.
        assertNull(RunningStatusParser.parseStatus(noPlatform, false));
        JSONObject noTrain = reply("reached", true);
        noTrain.remove("trainno");
        assertNull(RunningStatusParser.parseStatus(noTrain, false));
        // An unknown code such as diverted still gives a result, but with no station rows.
        assertTrue(RunningStatusParser.parseStatus(reply("diverted", false), false).getPassengers().isEmpty());
        JSONObject noLatitude = reply("running", false);
        noLatitude.getJSONObject("0").getJSONArray("stations").getJSONObject(0).put("lat", " ").put("lng", "72.82");
        // With the second argument true, a blank lat on the first station makes the parse give
        // null; every other call passes false, and its stations carry no lat or lng.
        assertNull(RunningStatusParser.parseStatus(noLatitude, true));
    }
}
