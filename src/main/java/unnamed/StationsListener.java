package unnamed;

import java.util.ArrayList;

/**
 * Delivers the loaded list of ChangeHistoryItem entries.
 */
public interface StationsListener {
    public void onStationsLoaded(ArrayList<ChangeHistoryItem> result);
}
