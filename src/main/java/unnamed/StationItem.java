/*
 * Exposes a station code and name through getters; these two private fields and the label all
 * start as "".
 */
package unnamed;

public class StationItem {

    private String label="";
    private String stationCode="";
    private String stationName="";

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }
}
