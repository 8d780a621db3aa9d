package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getSimpleName();
    private static int counter = 0;

    public static void showNotification(Context context, PendingIntent pendingIntent, int notifyId, String tickerText, String contentTitle, String contentText) {

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(contentTitle);
            builder.setTicker(tickerText);
            builder.setContentText(contentText);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setLights(0xFFFFFF00, 0, 2000);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }

            NotificationManager sysNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            sysNotifyManager.notify(notifyId, notification);

        } else {
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults = 0xFFFFFFFF;
            notification.ledARGB = 0xFF00FF00;
            notification.ledOnMS = 5000;
            notification.tickerText = tickerText;

            notifyManager.notify(notifyId, notification);
        }

    }

    public static void showNotificationWithIntent(Context context, Intent intent, int notifyId, String tickerText, String contentTitle, String contentText) {

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, pendingIntent, notifyId, tickerText, contentTitle, contentText);

    }

    public static void showBigPictureNotification(Context ctx, Bitmap resource, String title, String info, String text) {
        final long when = System.currentTimeMillis();
        try {
            ep.b notiStyle = new ep.b();
            notiStyle.a(title);
            notiStyle.a(resource);
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setClassName(ctx, "in.railenquiry.Activity.NavigationActivity");
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, (int) (Math.random() * 100), intent, PendingIntent.FLAG_CANCEL_CURRENT);

            ep.d builder = new ep.d(ctx)
                    .a(R.drawable.ic_notifications_white_18dp)
                    .c(title)
                    .a(0L)
                    .a(true)
                    .a((CharSequence) info)
                    .a(new ep.c()
                            .c(info))
                    .a(pendingIntent)
                    .a(RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION))
                    .b(text)
                    .a(notiStyle);
            Notification notification = builder.a();
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            manager.notify(1, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void showPnrUpdateNotification(String pnrNoAtBaseStation,Context mainContext,JSONObject objectToSend){
        Log.i("Start","notification");
        PnrDbAdapter mAdapter = new PnrDbAdapter(mainContext);
        ep.d notificationBuilder = new ep.d(mainContext);
        notificationBuilder.a((CharSequence) "PNR status updated");
        try {
            notificationBuilder.b("PNR status for trip to "+objectToSend.getString("toname")+" is updated");
        mAdapter.open();
            mAdapter.saveResponse(objectToSend.getString("pnr"), objectToSend.toString());
        notificationBuilder.c ("PNR status ");
        notificationBuilder.a(R.mipmap.ic_launcher);
        ep.c inbox = new ep.c();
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
            s.append(statusObject.getString("cstatus")).append("\n");
        }
        inbox.a("PNR no. " + objectToSend.getString("pnr"));
        inbox.c("PNR booking for " + objectToSend.getString("trainname")+" "+objectToSend.getString("trainno")+" from "+objectToSend.getString("fromname")+" to "+objectToSend.getString("toname")+" is updated.\n"+s.toString());

                inbox.b((objectToSend.getString("charting").equals("CP")) ? "Chart Prepared" : "Chart Not Prepared");
        notificationBuilder.a(inbox);
        notificationBuilder.a(true);
        notificationBuilder.a(RingtoneManager.getDefaultUri(
        RingtoneManager.TYPE_NOTIFICATION));
                notificationBuilder.a(BitmapFactory.decodeResource(mainContext.getResources(), R.mipmap.ic_launcher));
        Intent resultIntent=new Intent(mainContext, NavActivity.class);
        resultIntent.putExtra("pnr",objectToSend.getString("pnr"));
        ex resultStackBuilder=ex.a(mainContext);
        resultStackBuilder.a(NavActivity.class);
        // Adds the Intent to the top of the stack
        resultStackBuilder.a(resultIntent);

                notificationBuilder.a(resultStackBuilder.a(0,PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager=(NotificationManager)mainContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(Integer.parseInt(pnrNoAtBaseStation.substring(7)), notificationBuilder.a());} catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
