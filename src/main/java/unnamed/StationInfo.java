/*
 * Serializable holder of a station's code, name and zone as public fields, each defaulting to "".
 */
package unnamed;

import java.io.Serializable;

public class StationInfo implements Serializable {

    public String code = "";
    public String name="";
    public String zone="";


}
