package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cyroren.com.app.Items.Train;
import cyroren.com.app.R;

public class TrainFilter {

    private List<Train> trains = new ArrayList<>();
    Context context;

    public TrainFilter(Context context, List<Train> t) {
        this.trains = t;
        this.context = context;
    }

    public List<Train> getTrains() {
        return trains;
    }

    public List<Train> filterByFlag(int flag, List<Train> trains) {

        List<Train> temp = new ArrayList<>();

        for (Train train : trains) {

            switch (flag) {

                case 1:
                    if (train.sun.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case 2:
                    if (train.mon.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case 3:
                    if (train.tue.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case 4:
                    if (train.wed.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case 5:
                    if (train.thu.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case 6:
                    if (train.fri.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case 7:
                    if (train.sat.equals("1")) {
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

            switch (classtype) {

                case "1A":
                    if (train.has1A.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case "2A":
                    if (train.has2A.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case "3A":
                    if (train.has3A.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case "SL":
                    if (train.hasSL.equals("1")) {
                        temp.add(train);
                    }
                    break;
                case "CC":
                    if (train.hasCC.equals("1")) {
                        temp.add(train);
                    }
                    break;

                case "2S":
                    if (train.has2S.equals("1")) {
                        temp.add(train);
                    }
                    break;


            }
        }

        return temp;
    }

    public List<Train> filterAndSort(String filter, List<Train> trains) {

        List<Train> temp = new ArrayList<>();

        for (Train train : trains) {

            if (context.getString(R.string.daily_trains).equals(filter)) {
                if (train.mon.equals("1") && train.tue.equals("1") && train.wed.equals("1")
                        && train.thu.equals("1") && train.fri.equals("1") &&
                        train.sat.equals("1") && train.sun.equals("1"))
                    temp.add(train);
            }

            if (filter.equals(context.getString(R.string.stops))) {

                Collections.sort(trains, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareStops((Train) o1, (Train) o2);
                    }

                    public int compareStops(Train t1, Train t2) {
                        int result = 0;
                        if (t1.stops > t2.stops) {
                            result = 1;
                        } else if (t1.stops < t2.stops) {
                            result = -1;
                        } else if (t1.stops == t2.stops) {

                        }

                        return result;
                    }
                });
                temp = trains;
            }

            if (filter.equals(context.getString(R.string.travel_duration))) {

                Collections.sort(trains, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDuration((Train) o1, (Train) o2);
                    }

                    public int compareDuration(Train train_one, Train train_two) {
                        return train_one.travelDuration.compareTo(train_two.travelDuration);
                    }
                });

                temp = trains;
            }

        }

        return temp;
    }

}
