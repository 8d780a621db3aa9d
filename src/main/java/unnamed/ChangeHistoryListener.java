/*
 * Receives the list of change history items once they are loaded.
 */
package unnamed;

import java.util.ArrayList;

public interface ChangeHistoryListener {
    public void onHistoryLoaded(ArrayList<ChangeHistoryItem> result);
}
