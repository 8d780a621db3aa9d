/*
 * Narrows or reorders lists of Train using the string flags each Train carries, where "1" means
 * yes. filterByDay and filterByClass return a new list of matches and leave their input unchanged.
 * filterAndSort compares its filter with localized resource strings, so callers must pass one of
 * those exact strings. Its daily filter keeps trains flagged for all seven days, while the stops
 * and duration filters sort the passed list in place and return that same list. The filter methods
 * work on the list passed to them, not the one stored by the constructor.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cyroren.com.app.Items.Train;
import cyroren.com.app.R;

public class TrainFilter {

    private List<Train> trains = new ArrayList<>();
    /**
     * Used only to read the filter labels in filterAndSort.
     */
    Context context;

    public TrainFilter(Context context, List<Train> t) {
        this.trains = t;
        this.context = context;
    }

    public List<Train> getTrains() {
        return trains;
    }

    /**
     * dayOfWeek takes Calendar constants, from SUNDAY = 1 to SATURDAY = 7; any other value matches
     * no case and yields an empty list. A null day flag on a train throws NullPointerException.
     */
    public List<Train> filterByDay(int dayOfWeek, List<Train> trains) {

        List<Train> temp = new ArrayList<>();

        for (Train train : trains) {

            switch (dayOfWeek) {

                case Calendar.SUNDAY:
                    if (train.runsOnSunday.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case Calendar.MONDAY:
                    if (train.runsOnMonday.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case Calendar.TUESDAY:
                    if (train.runsOnTuesday.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case Calendar.WEDNESDAY:
                    if (train.runsOnWednesday.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case Calendar.THURSDAY:
                    if (train.runsOnThursday.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case Calendar.FRIDAY:
                    if (train.runsOnFriday.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case Calendar.SATURDAY:
                    if (train.runsOnSaturday.equals("1")) {
                        temp.add(train);
                    }
                    break;
            }
        }

        return temp;
    }

    public List<Train> filterByClass(String classtype, List<Train> trains) {

        List<Train> temp = new ArrayList<>();

        for (Train train : trains) {

            // The match is exact and case-sensitive, so "sl" or an unknown code yields an empty
            // list, and a null classtype throws NullPointerException at the switch.
            switch (classtype) {

                case "1A":
                    if (train.hasFirstAc.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case "2A":
                    if (train.hasSecondAc.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case "3A":
                    if (train.hasThirdAc.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case "SL":
                    if (train.hasSleeper.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case "CC":
                    if (train.hasChairCar.equals("1")) {
                        temp.add(train);
                    }
                    break;

                case "2S":
                    if (train.hasSecondSitting.equals("1")) {
                        temp.add(train);
                    }
                    break;


            }
        }

        return temp;
    }

    public List<Train> filterAndSort(String filter, List<Train> trains) {

        List<Train> temp = new ArrayList<>();

        // The loop runs over a copy so that sorting the caller's list inside it cannot disturb the
        // iteration. With an empty input, the loop never runs and an empty new list is returned,
        // even for a sort filter.
        for (Train train : new ArrayList<>(trains)) {

            // Each train is tested on its own, so the daily filter keeps input order. A filter
            // matching none of the three labels returns an empty list.
            if (context.getString(R.string.daily_trains).equals(filter)) {
                if (train.runsOnMonday.equals("1") && train.runsOnTuesday.equals("1") && train.runsOnWednesday.equals("1")
                        && train.runsOnThursday.equals("1") && train.runsOnFriday.equals("1") &&
                        train.runsOnSaturday.equals("1") && train.runsOnSunday.equals("1"))
                    temp.add(train);
            }

            if (filter.equals(context.getString(R.string.stops))) {

                // Ascending by stopCount, with equal counts comparing as 0; Collections.sort is
                // stable, so ties keep their input order.
                Collections.sort(trains, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareStops((Train) o1, (Train) o2);
                    }

                    public int compareStops(Train t1, Train t2) {
                        int result = 0;
                        if (t1.stopCount > t2.stopCount) {
                            result = 1;
                        } else if (t1.stopCount < t2.stopCount) {
                            result = -1;
                        } else if (t1.stopCount == t2.stopCount) {

                        }

                        return result;
                    }
                });
                // The caller's own list object, now reordered, is returned rather than a copy.
                temp = trains;
                // Exits after the first element, because the whole list is already sorted.
                break;
            }

            if (filter.equals(context.getString(R.string.travel_duration))) {

                Collections.sort(trains, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDuration((Train) o1, (Train) o2);
                    }

                    public int compareDuration(Train train_one, Train train_two) {
                        // Ascending by travelTime's own compareTo.
                        return train_one.travelTime.compareTo(train_two.travelTime);
                    }
                });

                temp = trains;
                break;
            }

        }

        return temp;
    }

}
