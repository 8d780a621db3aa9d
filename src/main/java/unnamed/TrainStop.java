/*
 * Holds one stop of a train's schedule as plain strings: station, day count, halt, times,
 * distance, status and remark. It implements Serializable so a stop can be passed whole. Equality
 * and the hash code look only at arrivalTime. Two stops with the same arrival time are therefore
 * equal even at different stations, and a HashSet keeps just one of them.
 */
package unnamed;

import java.io.Serializable;

public class TrainStop implements Serializable {

    /**
     * The fields have package access, so same-package code can read them without the getters. None
     * of them is parsed or checked.
     */
    String stationName;
    String dayCount;
    String halt;
    String arrivalTime;
    String departureTime;
    String distance;
    String stationCode;
    String status;
    String remark;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDayCount() {
        return dayCount;
    }

    public void setDayCount(String dayCount) {
        this.dayCount = dayCount;
    }

    public String getHalt() {
        return halt;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrainStop that = (TrainStop) o;

        // A null arrivalTime equals only another null; otherwise String.equals decides, so "10:15"
        // at two different stations compares equal.
        return arrivalTime != null ? arrivalTime.equals(that.arrivalTime) : that.arrivalTime == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: a null arrival time maps to 0 and equal arrival times give equal hashes,
        // as HashMap and HashSet require.
        return arrivalTime != null ? arrivalTime.hashCode() : 0;
    }

    public String getStatus() {
        return status;
    }

    public void setHalt(String halt) {
        this.halt = halt;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
