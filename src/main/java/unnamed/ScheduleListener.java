/*
 * Signals completion and delivers schedule data from AvailabilityModels.
 */
package unnamed;

public interface ScheduleListener {
    public void onComplete();

    public void onScheduleResult(AvailabilityModels.ScheduleData result);
}
