/*
 * Bundles a station pair, a train number and a class code for one search as mutable strings, with
 * no validation.
 */
package unnamed;

public class SearchCriteria {
    public String getFromStation() {
        return fromStation;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public String getToStation() {
        return toStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    /**
     * The two station fields start as "", while trainNo and classCode start as null, so a check
     * for unset values differs between the two groups.
     */
    private String fromStation="";
    private String toStation="";
    private String trainNo;
    private String classCode;

    public String getTrainNo() {
        return trainNo;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }
}
