/*
 * Handles Firebase Cloud Messaging events. When a new registration token is issued, it sends the
 * token to the server through UserService.Fcm. When a message with a notification payload arrives,
 * it shows a system notification that opens MainActivity, passing the message's type and id data
 * values as integer extras TYPE and ID. The result of the token upload is ignored, and messages
 * carrying only data are logged but not shown.
 */
package allerix.mabsent.tasks.fcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MainActivity;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.services.UserService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Posting to the main Looper starts the request from the main thread, whatever thread
        // delivered the token; the token is captured by the Runnable.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // The callback does nothing on success or error and supplies no Activity, so a
                // failed upload is silent and is not retried here.
                UserService user = new UserService(new IRestClientCallback() {
                    @Override
                    public void OnSuccess(int requestCode, Object none) {
                    }

                    @Override
                    public void OnError(int requestCode, String error) {
                    }

                    @Override
                    public Activity GetActivity(int requestCode) {
                        return null;
                    }
                });
                // Request code 1 is fixed, since this callback never reads it.
                user.Fcm(1, token);
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Log.d("ECC", "From: " + from);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("ECC", "Message data payload: " + remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("ECC", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Only messages with a notification payload reach sendNotification; the data map goes
            // along to fill the tap target's extras.
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
    }

    private void sendNotification(String messageBody, Map<String, String> data) {
        // Integer.parseInt throws NumberFormatException for a type or id that is not a decimal
        // integer. For example, "7" gives 7, but "abc" aborts before any notification is shown.
        Intent intent = new Intent(this, MainActivity.class);
        if (data.containsKey("type"))
            intent.putExtra("TYPE", Integer.parseInt(data.get("type")));

        if (data.containsKey("id"))
            intent.putExtra("ID", Integer.parseInt(data.get("id")));

        // If MainActivity is already in the task, the activities above it are cleared when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT puts this message's extras into a pending intent still unused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder and the channel created below use the same id; on Android O and later a
        // notification is posted to the channel whose id it names.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not fail, so this can run on every
            // message.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Notification id 0 and PendingIntent request code 0 are fixed, so each new message
        // replaces the one still shown, and only the latest TYPE and ID reach MainActivity.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
