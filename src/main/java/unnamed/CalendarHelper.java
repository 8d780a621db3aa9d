/*
 * Adds events to the platform calendar provider through content URIs, optionally with a reminder
 * row and an attendee row keyed to the new event's id. It also formats minute counts as text. It
 * keeps one static progress dialog that showProgress sets and dismissProgress clears.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarHelper {

    private static final String tag = CalendarHelper.class.getSimpleName();
    /**
     * Holds only the most recently shown dialog; showing another replaces the reference, and
     * dismissProgress acts on this one.
     */
    static ProgressDialog progressDialog;

    /**
     * Inserts an event into the platform calendar provider and returns the new event id, or -1 when
     * the provider rejects it; reminder and attendee rows are added only when their flags are set.
     */
    public static long addCalendarEvent(Activity activity, String title, String description,
                                        String location, int status, long startTime,
                                        boolean addReminder, boolean setAttendees) {

        ContentValues eventValues = new ContentValues();
        // Every event goes to calendar id 1, whatever calendars the device has.
        int calID = 1;
        eventValues.put("calendar_id", calID);
        eventValues.put("title", title);
        eventValues.put("description", description);
        eventValues.put("eventLocation", location);

        // event lasts 12 hours
        long end = startTime + 1000 * 60 * 60 * 12;
        // dtstart and dtend are millisecond times; the 12-hour span is 43,200,000 ms, a product
        // that fits in an int before it is added to the long start.
        eventValues.put("dtstart", startTime);
        eventValues.put("dtend", end);

        eventValues.put("eventStatus", status);
        // The time zone is fixed to "Asia/Kolkata" regardless of the device's own zone.
        eventValues.put("eventTimezone", "Asia/Kolkata");
        // hasAlarm is set to 1 even when addReminder is false.
        eventValues.put("hasAlarm", 1);

        Uri eventsUri = Uri.parse("content://com.android.calendar/events");

        Uri eventUri = activity.getApplicationContext().getContentResolver()
                .insert(eventsUri, eventValues);

        // The id is the last path segment of the returned URI, e.g. ".../events/42" gives 42; a
        // null URI from a rejected insert gives -1 and no reminder or attendee rows.
        if (eventUri == null) {
            return -1;
        }
        long eventID = Long.parseLong(eventUri.getLastPathSegment());

        if (addReminder) {
            ContentValues reminderValues = new ContentValues();

            reminderValues.put("event_id", eventID);
            // 2 * 60 gives a reminder 120 minutes before the start, delivered as an alert.
            reminderValues.put("minutes", 2 * 60);
            reminderValues.put("method", CalendarContract.Reminders.METHOD_ALERT);

            // The result of this insert is not checked, so the event id is returned whether or not
            // the reminder row was added.
            activity.getApplicationContext().getContentResolver()
                    .insert(Uri.parse("content://com.android.calendar/reminders"), reminderValues);

        }
        if (setAttendees) {
            ContentValues attendeeValues = new ContentValues();

            // The attendee's name and email are fixed values, not taken from the arguments.
            attendeeValues.put("event_id", eventID);
            attendeeValues.put("attendeeName", "alex");
            attendeeValues.put("attendeeEmail", "alex@mail.example");
            attendeeValues.put("attendeeRelationship", CalendarContract.Attendees.RELATIONSHIP_NONE);
            attendeeValues.put("attendeeType", CalendarContract.Attendees.TYPE_NONE);
            attendeeValues.put("attendeeStatus", CalendarContract.Attendees.ATTENDEE_STATUS_NONE);

            activity.getApplicationContext().getContentResolver()
                    .insert(Uri.parse("content://com.android.calendar/attendees"), attendeeValues);

        }

        return eventID;
    }

    /**
     * Turns a count of minutes into hours and minutes: 135 gives "2h 15", 60 gives "1h 0" and 45
     * gives "45"; minutes are not zero-padded, and the digits read from "00:00" are both 0, so
     * they add nothing.
     */
    public static String formatTime(int time) {
        String returnTime = "00:00";
        int hh = time / 60;
        hh = hh + Integer.valueOf(returnTime.substring(0, 1));
        int mm = time % 60;
        mm = mm + Integer.valueOf(returnTime.substring(3, 4));
        if (hh != 0) {
            returnTime = hh + "h " + mm;
        } else {
            returnTime = String.valueOf(mm);
        }

        return returnTime;
    }

    /**
     * Sets the field to null even when no dialog was shown, so a repeated call only finds null.
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showProgress(Context context, String title, String message,
                                    Drawable icon, boolean cancelable) {

        // Shows nothing unless the context is an Activity that is not finishing, and in that case
        // the field keeps its earlier value; the true argument makes the dialog indeterminate.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, title, message, true);
            progressDialog.setIcon(icon);
            progressDialog.setCancelable(cancelable);
        }

    }

    public static void showProgressSimple(Context context, String title, String message,
                                          boolean cancelable) {
        // Same as showProgress with no icon.
        showProgress(context, title, message, null, cancelable);
    }

}
