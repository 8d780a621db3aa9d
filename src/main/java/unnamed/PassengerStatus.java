/*
 * Carries one passenger's booking and current status as a Serializable record. It can sit in a
 * TrainStatusResult's passenger list and travel with it inside an Intent extra. Values are stored
 * exactly as given, and no setter touches any other field, so the boolean flags and the status
 * strings change independently of each other.
 */
package unnamed;

import java.io.Serializable;

public class PassengerStatus implements Serializable{


    /**
     * name, fare and tax are public and are read or written directly rather than through
     * accessors.
     */
    public String name;
    private int age;
    private int passengerNumber;
    private boolean confirmed;
    private boolean waitlisted;
    private boolean cancelled;
    private boolean berthAllotted;
    private boolean chartPrepared;
    private String remark="";
    private String updatedOn="";
    /**
     * This field has no initializer; the constructor sets it to "", so getBookingStatus returns ""
     * rather than null on a fresh object.
     */
    private String bookingStatus;
    private String currentStatus="";
    private String lastStatus="";
    private int seatNumber;
    /**
     * Unlike coach, berth has no default, so getBerth returns null until setBerth is called.
     */
    private String berth;
    private String coach="";

    /**
     * Both amounts start at 0.0 and nothing here adds or derives them.
     */
    public double fare=0.0;
    public double tax=0.0;

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setPassengerNumber(int passengerNumber) {
        this.passengerNumber = passengerNumber;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public void setBerthAllotted(boolean berthAllotted) {
        this.berthAllotted = berthAllotted;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setBerth(String berth) {
        this.berth = berth;
    }

    public void setChartPrepared(boolean chartPrepared) {
        this.chartPrepared = chartPrepared;
    }

    public boolean isBerthAllotted() {
        return berthAllotted;
    }

    public void setAge(int age){
        this.age = age;
    }

    public void setCoach(String coach){
        this.coach = coach;
    }

    public void setConfirmed(boolean isConfirmed){
        this.confirmed = isConfirmed;
    }

    public boolean isChartPrepared(){
        return chartPrepared;
    }

    /**
     * Repeats the "" defaults for remark and lastStatus, and gives bookingStatus the only default
     * it has.
     */
    public PassengerStatus(){
        remark="";
        lastStatus="";
        bookingStatus="";
    }

    public void setUpdatedOn(String updatedOn){
        this.updatedOn = updatedOn;
    }

    public String getUpdatedOn(){
        return updatedOn;
    }

    /**
     * Setting a new current status does not copy the old value into lastStatus; setLastStatus has
     * to be called separately.
     */
    public void setCurrentStatus(String status){
        this.currentStatus = status;
    }

    public int getPassengerNumber(){
        return passengerNumber;
    }

    public void setWaitlisted(boolean isWaitlisted){
        this.waitlisted = isWaitlisted;
    }

    public int getSeatNumber(){
        return seatNumber;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }

    public void setCancelled(boolean cancelled){
        this.cancelled = cancelled;
    }

    public String getBerth(){
        return berth;
    }

    public void setLastStatus(String lastStatus){
        this.lastStatus = lastStatus;
    }

    public String getCoach(){
        return coach;
    }

    public String getCurrentStatus(){
        return currentStatus;
    }

    public String getRemark(){
        return remark;
    }

    public String getLastStatus(){
        return lastStatus;
    }
}
