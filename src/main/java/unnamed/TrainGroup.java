package unnamed;

import java.util.ArrayList;

/**
 * Train group model
 */
public class TrainGroup {

    /**
     * label and remarks start as null until their setters are called.
     */
    private String label;
    private String remarks;

    public ArrayList<TrainStop> getItems() {
        return items;
    }

    /**
     * items is also public, and both setItems and getItems share the caller's list rather than
     * copying it.
     */
    public ArrayList<TrainStop> items;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setItems(ArrayList<TrainStop> trainStops) {
        items = trainStops;
    }

    public String getLabel() {
        return label;
    }

    public void setRemarks(String remarks){
        this.remarks = remarks;
    }

    public String getRemarks(){
        return remarks;
    }
}
