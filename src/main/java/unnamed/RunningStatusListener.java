/*
 * Delivers a TrainStatusResult, such as one built by RunningStatusParser.
 */
package unnamed;

public interface RunningStatusListener {
    public void onCyroRen(TrainStatusResult status);
}
