/*
 * Serializable holder of a booking's train, journey, seat and fare details, all kept as strings.
 * journeyDate, chartStatus, passengerCount, totalFare, bookingDate and coach are private with a
 * setter and no getter here, so their values travel only through serialization. pnr has a setter
 * and package access.
 */
package unnamed;

import java.io.Serializable;

public class TrainInfo implements Serializable {


    /**
     * Counts and dates are strings too, so any parsing or validation falls to the code that sets
     * or reads them.
     */
    private String trainNo,
            journeyDate,
            fromStation, toStation,
            boardingPoint,
            classCode,
            quota,
            chartStatus,
            ticketStatus,
            passengerCount;

    /**
     * trainName and pnr have package access, so code in the unnamed package can read or write them
     * without accessors.
     */
    String trainName;

    public String getTrainName() {
        return trainName;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    String pnr;


    /**
     * Of these, totalFare, bookingDate and coach have setters only, while remark, seat, berth and
     * status have both accessors.
     */
    private String
            totalFare,
            bookingDate,
            coach,
            berth,
            status,
            remark,
            seat;

    public String getRemark() {
        return remark;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getSeat() {
        return seat;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBerth() {
        return berth;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getStatus() {
        return status;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getFromStation() {
        return fromStation;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getToStation() {
        return toStation;
    }

    public void setBerth(String berth) {
        this.berth = berth;
    }

    public String getBoardingPoint() {
        return boardingPoint;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getQuota() {
        return quota;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public void setBoardingPoint(String boardingPoint) {
        this.boardingPoint = boardingPoint;
    }

    public void setChartStatus(String chartStatus) {
        this.chartStatus = chartStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public void setPassengerCount(String passengerCount) {
        this.passengerCount = passengerCount;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }
}
