package unnamed;

import java.util.ArrayList;

/**
 * Delivers loaded train groups.
 */
public interface TrainsListener {
    public void onTrainsLoaded(ArrayList<TrainGroup> result);
}
