/*
 * Posts system notifications in several forms. showNotification builds one with title, ticker,
 * text, sound and auto-cancel on HONEYCOMB and later, and a bare ongoing notification on older
 * releases; showNotificationWithIntent wraps an Intent in an activity PendingIntent and delegates
 * to it. showBigPictureNotification shows a bitmap in expanded form that opens NavActivity when
 * tapped. showPnrUpdateNotification stores a JSON status update through PnrDataAdapter, then shows
 * an inbox-style summary whose id comes from its first argument.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.NavActivity;
import cyroren.com.app.R;
import android.database.SQLException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getSimpleName();
    private static int counter = 0;

    /**
     * Posting again with the same notifyId replaces the earlier notification.
     */
    public static void showNotification(Context context, PendingIntent pendingIntent, int notifyId, String tickerText, String contentTitle, String contentText) {

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(contentTitle);
            builder.setTicker(tickerText);
            builder.setContentText(contentText);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setLights(Color.YELLOW, 0, 2000);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);

            // getNotification is the call available before JELLY_BEAN, where build() first
            // appeared.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }

            NotificationManager sysNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            sysNotifyManager.notify(notifyId, notification);

        } else {
            // Of the passed values this path applies only tickerText and notifyId; the
            // PendingIntent, title and text are not set, and the flags make the notification
            // ongoing with lights.
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults = Notification.DEFAULT_ALL;
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 5000;
            notification.tickerText = tickerText;

            notifyManager.notify(notifyId, notification);
        }

    }

    public static void showNotificationWithIntent(Context context, Intent intent, int notifyId, String tickerText, String contentTitle, String contentText) {

        // Request code 0 with FLAG_UPDATE_CURRENT makes calls with equivalent intents share one
        // PendingIntent, whose extras are replaced by the latest call's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, pendingIntent, notifyId, tickerText, contentTitle, contentText);

    }

    /**
     * Every call posts with id 1, so each big-picture notification replaces the previous one. Any
     * Throwable is printed and swallowed, so the caller never sees a failure.
     */
    public static void showBigPictureNotification(Context ctx, Bitmap resource, String title, String info, String text) {
        final long when = System.currentTimeMillis();
        try {
            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.setBigContentTitle(title);
            notiStyle.bigPicture(resource);
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setClass(ctx, NavActivity.class);
            // The request code is random in 0–99; FLAG_CANCEL_CURRENT cancels any earlier
            // PendingIntent with the same code and creates a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, (int) (Math.random() * 100), intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // setStyle is called twice and the builder keeps only the last style, so
            // BigPictureStyle replaces the InboxStyle and its line.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                    .setSmallIcon(R.drawable.ic_notifications_white_18dp)
                    .setTicker(title)
                    .setWhen(0L)
                    .setAutoCancel(true)
                    .setContentTitle(info)
                    .setStyle(new NotificationCompat.InboxStyle()
                            .addLine(info))
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION))
                    .setContentText(text)
                    .setStyle(notiStyle);
            Notification notification = builder.build();
            // This assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            manager.notify(1, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void showPnrUpdateNotification(String pnrNoAtBaseStation,Context mainContext,JSONObject objectToSend){
        Log.i("Start","notification");
        PnrDataAdapter mAdapter = new PnrDataAdapter(mainContext);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mainContext);
        notificationBuilder.setContentTitle("PNR status updated");
        try {
            notificationBuilder.setContentText("PNR status for trip to "+objectToSend.getString("toname")+" is updated");
        mAdapter.open();
            // The full JSON text is stored under its pnr value before any display work.
            mAdapter.saveResponse(objectToSend.getString("pnr"), objectToSend.toString());
            mAdapter.close();
        notificationBuilder.setTicker ("PNR status ");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        JSONArray statusJsonArray = objectToSend.getJSONArray("status");
        String[] strings = new String[statusJsonArray.length()];
        List<SearchCriteria>  statuslist = new ArrayList<SearchCriteria>();
        StringBuilder s=new StringBuilder("");
        for (int i = 0; i < statusJsonArray.length(); i++) {
            SearchCriteria p=new SearchCriteria();
            JSONObject statusObject = statusJsonArray.getJSONObject(i);
            p.setTrainNo(statusObject.getString("pstatus"));
            p.setClassCode(statusObject.getString("cstatus"));
            statuslist.add(p);
            // Each entry's cstatus becomes its own line in the expanded text; both status values
            // are also copied into SearchCriteria objects.
            s.append(statusObject.getString("cstatus")).append("\n");
        }
        inbox.setBigContentTitle("PNR no. " + objectToSend.getString("pnr"));
        inbox.addLine("PNR booking for " + objectToSend.getString("trainname")+" "+objectToSend.getString("trainno")+" from "+objectToSend.getString("fromname")+" to "+objectToSend.getString("toname")+" is updated.\n"+s.toString());

                // Only an exact "CP" gives "Chart Prepared"; any other value, including an empty
                // string, gives "Chart Not Prepared".
                inbox.setSummaryText((objectToSend.getString("charting").equals("CP")) ? "Chart Prepared" : "Chart Not Prepared");
        notificationBuilder.setStyle(inbox);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(
        RingtoneManager.TYPE_NOTIFICATION));
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(mainContext.getResources(), R.mipmap.ic_launcher));
        Intent resultIntent=new Intent(mainContext, NavActivity.class);
        resultIntent.putExtra("pnr",objectToSend.getString("pnr"));
        TaskStackBuilder resultStackBuilder=TaskStackBuilder.create(mainContext);
        // Puts NavActivity's declared parent activities under the result intent so Back walks
        // through them after a tap.
        resultStackBuilder.addParentStack(NavActivity.class);
        // Adds the Intent to the top of the stack
        resultStackBuilder.addNextIntent(resultIntent);

                // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
                // PendingIntent, so its "pnr" extra holds the most recent update's value.
                notificationBuilder.setContentIntent(resultStackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager=(NotificationManager)mainContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the integer after index 7, so "ABCDEFG1234" gives 1234 and a later update
            // with the same suffix replaces this notification. A NumberFormatException or
            // StringIndexOutOfBoundsException is not caught here and reaches the caller.
            notificationManager.notify(Integer.parseInt(pnrNoAtBaseStation.substring(7)), notificationBuilder.build());} catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }
}
