/*
 * Collects one status response as a Serializable object, so TrainRunningFragment can pass it whole
 * to Results_page as an Intent extra. The scalar fields are set one at a time through setters.
 * Passengers are appended with addPassenger into a list that starts empty, so a fresh result has
 * no passengers rather than a null list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Train Status data
 */
public class TrainStatusResult implements Serializable {

    private int statusCode;
    private String trainName;
    private String journeyDate;
    private String fromStation;
    private String toStation;
    private String departureTime;
    private String arrivalTime;
    private String status;
    private String remarks;
    private String platform;
    private String scheduledTime;

    /**
     * Defaults to false, and nothing here derives it from the status or the times.
     */
    private boolean delayed;
    /**
     * Package access, and getPassengers returns this same list, so callers can change it directly.
     * Its elements must stay Serializable for the whole result to serialize.
     */
    List<PassengerStatus> passengers = new ArrayList<>();

    public List<PassengerStatus> getPassengers() {
        return passengers;
    }

    public  TrainStatusResult(){

    }

    public void setStatusCode(int statusCode){
        this.statusCode = statusCode;
    }

    /**
     * Keeps insertion order and accepts duplicates or null, because it only appends to the
     * ArrayList.
     */
    public void addPassenger(PassengerStatus passenger) {
        passengers.add(passenger);
    }

    public void setTrainName(String trainName){
        this.trainName = trainName;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setJourneyDate(String journeyDate){
        this.journeyDate = journeyDate;
    }

    public String getJourneyDate(){
        return journeyDate;
    }

    public void setFromStation(String station){
        this.fromStation = station;
    }

    public String getFromStation(){
        return fromStation;
    }

    public void setToStation(String string){
        toStation = string;
    }

    public String getArrivalTime(){
        return arrivalTime;
    }

    public void setDepartureTime(String time){
        departureTime = time;
    }

    public String getPlatform(){
        return platform;
    }

    public void setArrivalTime(String arrivalTime){
        this.arrivalTime = arrivalTime;
    }

    public void setPlatform(String platform){
        this.platform = platform;
    }

    public boolean isDelayed(){
        return delayed;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setRemarks(String remarks){
        this.remarks = remarks;
    }

    public String getRemarks(){
        return remarks;
    }

    public void setScheduledTime(String scheduledTime){
        this.scheduledTime = scheduledTime;
    }

    public String getScheduledTime(){
        return scheduledTime;
    }

    public int getStatusCode(){
        return statusCode;
    }

}
