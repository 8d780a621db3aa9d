package unnamed;

/**
 * Wrapper class for a train stop
 *
 */
public class TrainStop {

    /**
     * All fields are public and start as null.
     */
    public String code;
    public String name;
    public String platform;
    public String arrivalTime;
    public String departureTime;
}
