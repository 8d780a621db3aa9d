/*
 * Holds booking details in public fields, is Serializable, and can be rebuilt from a Parcel
 * through CREATOR. readFromParcel reads five strings in the order pnr, trainName, trainNo,
 * fromStation, toStation, so whatever writes the parcel must use that order. journeyDate, status
 * and passengers are not read from the parcel and stay null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PnrDetails implements Serializable {

    public String
        pnr,
        trainName,
        trainNo,
        journeyDate,
        fromStation,
        toStation,
        status;
    public ArrayList<StationInfo> passengers;

    public void readFromParcel(Parcel source) {
        this.pnr = source.readString();
        this.trainName = source.readString();
        this.trainNo = source.readString();
        this.fromStation =source.readString();
        this.toStation = source.readString();
    }

    public PnrDetails() {}

    public PnrDetails(Parcel source) {
        readFromParcel(source);
    }

    /**
     * The raw Creator type makes the overridden methods return Object, so they delegate to parse
     * and newPnrDetailsArray for the typed results.
     */
    public static final Parcelable.Creator<PnrDetails> CREATOR = new Parcelable.Creator() {

        public PnrDetails parse(Parcel source) {
            PnrDetails mPnrDetails = new PnrDetails(source);
            return mPnrDetails;
        }

        public PnrDetails[] newPnrDetailsArray(int size) {
            return new PnrDetails[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return parse(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newPnrDetailsArray(size);
        }
    };

}
