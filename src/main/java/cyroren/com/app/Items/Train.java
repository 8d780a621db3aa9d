/*
 * Holds one train as strings, with flags of "1" or "0" that default to "0", plus an integer stop
 * count, and carries it between screens through a Parcel or Java serialization. writeToParcel
 * packs the 24 strings into one string array and then writes stopCount. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must always change
 * together.
 */
package cyroren.com.app.Items;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One train of a search result or a route. Flags hold "1" when true. The schedules read as time,
 * a space, then the date.
 */
public class Train implements Parcelable, Serializable {

    public String trainNumber = "";
    public String trainName = "";
    public String displayName = "";
    public String fromStationCode = "";
    public String toStationCode = "";
    public String fromSchedule = "";
    public String toSchedule = "";
    public String travelTime = "";
    /**
     * stopCount travels apart from the string fields: it is written after the array and read last.
     */
    public int stopCount;
    public String runsOnMonday = "0", runsOnTuesday = "0", runsOnWednesday = "0", runsOnThursday = "0",
            runsOnFriday = "0", runsOnSaturday = "0", runsOnSunday = "0";
    public String hasFirstAc = "0", hasSecondAc = "0", hasThirdAc = "0", hasThirdAcEconomy = "0",
            hasSleeper = "0", hasSecondSitting = "0", hasChairCar = "0", hasFirstClass = "0", hasPantry = "0";

    /**
     * Lets Android rebuild a Train from a Parcel, for example when a screen reads it with
     * getParcelableExtra.
     */
    public static final Creator<Train> CREATOR = new Creator<Train>() {
        @Override
        public Train createFromParcel(Parcel in) {
            return new Train(in);
        }

        @Override
        public Train[] newArray(int size) {
            return new Train[size];
        }
    };

    public Train() {
    }

    protected Train(Parcel in) {
        // These indices mirror the array order in writeToParcel: index 8 is the Monday flag and
        // index 23 the pantry flag. A new field must go in at the same position in both places, or
        // every later field shifts.
        String[] values = in.createStringArray();
        trainNumber = values[0];
        trainName = values[1];
        displayName = values[2];
        fromStationCode = values[3];
        toStationCode = values[4];
        fromSchedule = values[5];
        toSchedule = values[6];
        travelTime = values[7];
        runsOnMonday = values[8];
        runsOnTuesday = values[9];
        runsOnWednesday = values[10];
        runsOnThursday = values[11];
        runsOnFriday = values[12];
        runsOnSaturday = values[13];
        runsOnSunday = values[14];
        hasFirstAc = values[15];
        hasSecondAc = values[16];
        hasThirdAc = values[17];
        hasThirdAcEconomy = values[18];
        hasSleeper = values[19];
        hasSecondSitting = values[20];
        hasChairCar = values[21];
        hasFirstClass = values[22];
        hasPantry = values[23];
        stopCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array is the parcel format. The int has to follow the array because
        // the constructor reads it only after the array.
        dest.writeStringArray(new String[]{trainNumber, trainName, displayName, fromStationCode,
                toStationCode, fromSchedule, toSchedule, travelTime, runsOnMonday, runsOnTuesday,
                runsOnWednesday, runsOnThursday, runsOnFriday, runsOnSaturday, runsOnSunday, hasFirstAc,
                hasSecondAc, hasThirdAc, hasThirdAcEconomy, hasSleeper, hasSecondSitting, hasChairCar,
                hasFirstClass, hasPantry});
        dest.writeInt(stopCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }
}
