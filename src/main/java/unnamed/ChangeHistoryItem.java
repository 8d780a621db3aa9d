package unnamed;

/**
 * One status change of a booking, as pnrchangehistory lists it.
 */
public class ChangeHistoryItem {
    /**
     * All are public Strings that start as null; nothing here fills or checks them.
     */
    public String statusCode, oldStatus, oldStatusValue, newStatus, newStatusCode, newStatusValue,
            journeyDate, quota, confirmedOn;
}
