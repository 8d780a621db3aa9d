package unnamed;

/**
 * Wrapper class for one passenger's predicted status
 *
 */
public class PassengerStatusItem {

    /**
     * All fields are public and start as null.
     */
    public String passNo;
    /**
     * Every value is text, including passNo; nothing here parses numbers.
     */
    public String passStatus;
    public String predictionValue;
    public String currentStatus;
    public String predictionStatus;
}
