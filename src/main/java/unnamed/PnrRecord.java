package unnamed;

import java.util.ArrayList;

/**
 * PNR record model: the PNR number, its reply JSON and its passengers' predicted statuses
 */
public class PnrRecord {

    /**
     * pnrNumber and pnrJson start as null until their setters are called.
     */
    private String pnrNumber;
    private String pnrJson;

    /**
     * Null until setPassengers or a direct assignment gives it a list.
     */
    public ArrayList<PassengerStatusItem> getPassengers() {
        return passengers;
    }

    /**
     * passengers is also public, and both setPassengers and getPassengers share the caller's list
     * rather than copying it.
     */
    public ArrayList<PassengerStatusItem> passengers;

    public void setPnrNumber(String pnrNumber) {
        this.pnrNumber = pnrNumber;
    }

    public void setPassengers(ArrayList<PassengerStatusItem> passengers) {
        this.passengers = passengers;
    }

    public String getPnrNumber() {
        return pnrNumber;
    }

    /**
     * Holds the reply as JSON text, which PnrHistoryAdapter parses on every bind.
     */
    public void setPnrJson(String pnrJson){
        this.pnrJson = pnrJson;
    }

    public String getPnrJson(){
        return pnrJson;
    }
}
