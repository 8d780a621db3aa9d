package unnamed;

import java.util.ArrayList;

/**
 * Delivers loaded PNR predictions.
 */
public interface PredictionsListener {
    /**
     * Gets every loaded PnrRecord in one list, in one call.
     */
    public void onPredictionsLoaded(ArrayList<PnrRecord> result);
}
