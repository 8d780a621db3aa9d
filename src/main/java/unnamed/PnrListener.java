package unnamed;

/**
 * Delivers a parsed TrainStatusResult.
 */
public interface PnrListener {
    public void onCyroRen(TrainStatusResult status);
}
