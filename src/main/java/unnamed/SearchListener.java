package unnamed;

import java.util.ArrayList;

/**
 * Callbacks for availability search results, availability calendars, completion and errors.
 */
public interface SearchListener {
    public void onError(String message);

    public void onComplete();

    public void onSearchResult(AvailabilityModels.AvailabilityData result);

    public void onCalendarLoaded(ArrayList<PnrDetails> calendar);
}
