/*
 * Turns JSON answers into app models. parseTrains and parseSchedule both build Train objects
 * through parseTrain, while parseAvailability fills AvailabilityData with one PnrDetails per date.
 * A missing key or wrong type throws JSONException to the caller, and an unreadable date throws
 * ParseException; nothing is caught here. The result holders return their own lists from their
 * getters, and parsing appends to those same lists.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.Items.Train;

/**
 * Reads the journey-data answers: the trains between two stations, a class's availability by date
 * and a train's route.
 */
public class AvailabilityModels {

    public static ArrayList<Train> parseTrains(JSONObject json) throws JSONException {
        ArrayList<Train> trains = new ArrayList<>();
        // An empty "trains" array gives an empty list; a missing one throws.
        JSONArray array = json.getJSONArray("trains");
        for (int i = 0; i < array.length(); i++) {
            trains.add(parseTrain(array.getJSONObject(i)));
        }
        return trains;
    }

    /**
     * "days" holds one "1"/"0" per weekday from Monday, "classes" the class codes; the times read
     * "HH:mm dd-MMM" and the travel time "HH:mm".
     */
    static Train parseTrain(JSONObject json) throws JSONException {
        Train train = new Train();
        train.trainNumber = json.getString("trainno");
        train.trainName = json.getString("trainname");
        train.fromStationCode = json.getString("fromcode");
        train.toStationCode = json.getString("tocode");
        train.fromSchedule = json.getString("fromtime");
        train.toSchedule = json.getString("totime");
        train.travelTime = json.getString("traveltime");
        train.stopCount = json.getInt("stops");
        // Each weekday is one character at a fixed index: "1101011" gives Monday "1", Tuesday "1",
        // Wednesday "0". A string shorter than seven characters makes substring throw
        // StringIndexOutOfBoundsException.
        String days = json.getString("days");
        train.runsOnMonday = days.substring(0, 1);
        train.runsOnTuesday = days.substring(1, 2);
        train.runsOnWednesday = days.substring(2, 3);
        train.runsOnThursday = days.substring(3, 4);
        train.runsOnFriday = days.substring(4, 5);
        train.runsOnSaturday = days.substring(5, 6);
        train.runsOnSunday = days.substring(6, 7);
        // Classes become "1" or "0" flags by membership alone, so order and duplicates in the
        // array don't matter, and any code other than these eight is not kept.
        JSONArray classes = json.getJSONArray("classes");
        train.hasFirstAc = hasClass(classes, "1A");
        train.hasSecondAc = hasClass(classes, "2A");
        train.hasThirdAc = hasClass(classes, "3A");
        train.hasThirdAcEconomy = hasClass(classes, "3E");
        train.hasSleeper = hasClass(classes, "SL");
        train.hasSecondSitting = hasClass(classes, "2S");
        train.hasChairCar = hasClass(classes, "CC");
        train.hasFirstClass = hasClass(classes, "FC");
        // The pantry value is copied as the answer gives it, not derived from the classes.
        train.hasPantry = json.getString("pantry");
        return train;
    }

    /**
     * Linear scan with an exact, case-sensitive match, so "sl" would not count as "SL".
     */
    private static String hasClass(JSONArray classes, String code) throws JSONException {
        for (int i = 0; i < classes.length(); i++) {
            if (classes.getString(i).equals(code)) return "1";
        }
        return "0";
    }

    /**
     * One PnrDetails per date, as TrainAvailabilityAdapter reads them: trainNo the "dd-MMM" date,
     * fromStation the availability text, status its kind (AV, RAC, WL, ...).
     */
    public AvailabilityData parseAvailability(JSONObject json) throws JSONException, ParseException {
        AvailabilityData data = new AvailabilityData();
        data.travelClasses = new TravelClasses(json.getString("class1"), json.getString("class2"));
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device locale is.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
        JSONArray days = json.getJSONArray("availability");
        // Both formatters are created per call rather than shared, so separate calls never share
        // parser state.
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            PnrDetails item = new PnrDetails();
            item.trainNo = outputFormat.format(inputFormat.parse(day.getString("date")));
            item.fromStation = day.getString("availability");
            item.status = day.getString("status");
            data.availabilities.add(item);
        }
        return data;
    }

    public ScheduleData parseSchedule(JSONObject json) throws JSONException {
        ScheduleData data = new ScheduleData();
        // The route's train is parsed by the same rules as a search result, so it needs all of
        // parseTrain's keys, days and classes included.
        data.train = parseTrain(json.getJSONObject("train"));
        JSONArray route = json.getJSONArray("route");
        for (int i = 0; i < route.length(); i++) {
            JSONObject stop = route.getJSONObject(i);
            // Each stop keeps the answer's strings unchanged, day and distance included; nothing
            // is parsed as a number, and the stops keep the array's order.
            TrainStop item = new TrainStop();
            item.setStationName(stop.getString("name"));
            item.setStationCode(stop.getString("code"));
            item.setArrivalTime(stop.getString("arr"));
            item.setDepartureTime(stop.getString("dep"));
            item.setDayCount(stop.getString("day"));
            item.setDistance(stop.getString("km"));
            data.items.add(item);
        }
        return data;
    }

    /**
     * The two class codes named by the availability answer, class1 and class2; they cannot change
     * once built.
     */
    public static class TravelClasses {
        private final String travelClassOne;
        private final String travelClassTwo;

        TravelClasses(String travelClassOne, String travelClassTwo) {
            this.travelClassOne = travelClassOne;
            this.travelClassTwo = travelClassTwo;
        }

        public String getTravelClassOne() {
            return travelClassOne;
        }

        public String getTravelClassTwo() {
            return travelClassTwo;
        }
    }

    /**
     * travelClasses is set by parseAvailability; availabilities is final and filled in place.
     */
    public static class AvailabilityData {
        private TravelClasses travelClasses;
        private final ArrayList<PnrDetails> availabilities = new ArrayList<>();

        public TravelClasses getTravelClasses() {
            return travelClasses;
        }

        public ArrayList<PnrDetails> getAvailabilities() {
            return availabilities;
        }
    }

    /**
     * A route result: the train and its stops, in the order of the answer.
     */
    public static class ScheduleData {
        private Train train;
        private final ArrayList<TrainStop> items = new ArrayList<>();

        public ArrayList<TrainStop> getItems() {
            return items;
        }

        public Train getTrain() {
            return train;
        }
    }
}
