/*
 * Posts a high-priority, auto-cancelling notification whose tap launches the given Intent once,
 * then plays the default notification sound. Each call draws a fresh id from a shared atomic
 * counter. That id serves as both the notification id and the PendingIntent request code. The
 * expanded view shows the full message under the title.
 */
package allerix.mabsent.helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

import allerix.mabsent.R;

public class NotifHelper {

    public static final int NOTIF_NEWS=21;
    public static final int NOTIF_LIVESTREAM=22;

    /**
     * Starts at 0, so the first id is 1. Each call takes a new id, so notifications do not replace
     * one another, and uses it as the request code, so each keeps its own intent's extras.
     */
    private final static AtomicInteger notificationId = new AtomicInteger(0);
    public static void Notif(Context context, String Title, String Message, Intent intent){
        int id = notificationId.incrementAndGet();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(Title)
                        .setContentText(Message)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT));

        // The big-text style shows the whole message when the notification is expanded, where the
        // collapsed content text may be cut to one line.
        NotificationCompat.BigTextStyle bigTextStyle= new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(Message);
        bigTextStyle.setBigContentTitle(Title);
        bigTextStyle.setSummaryText("");
        mBuilder.setStyle(bigTextStyle);
        // PRIORITY_MAX ranks the notification highest on releases that honour per-notification
        // priority.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, mBuilder.build());

        // Sound errors are caught and logged, so they do not reach the caller after the
        // notification has already been posted.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
