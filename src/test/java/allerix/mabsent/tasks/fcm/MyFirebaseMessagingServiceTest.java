/*
 * Feeds hand-built RemoteMessages to the messaging service under Robolectric and inspects the
 * posted notification. It checks the text, and that tapping opens MainActivity with the push's
 * type and id as int extras. It also checks that a second push arriving before the first is tapped
 * opens its own record. A last test checks that a new token reaches the signed-in user's record on
 * the test backend.
 */
package allerix.mabsent.tasks.fcm;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import allerix.mabsent.Backend;
import allerix.mabsent.contents.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // setupService creates the service and runs its onCreate, so each test gets a ready
        // instance.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void aPushPostsANotificationThatOpensMainActivityWithTypeAndId() {
        // The gcm.n.* keys are Firebase's encoding of a notification payload in message data, so
        // this message carries a notification with body "Jadwal baru". type and id travel as plain
        // data strings.
        service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.body", "Jadwal baru")
                .addData("type", "5").addData("id", "17").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Jadwal baru", shadowOf(notification).getContentText().toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The push sent "5" and "17" as strings, while getIntExtra returns 0 unless the extras are
        // ints. The service must therefore convert them.
        assertEquals(5, intent.getIntExtra("TYPE", 0));
        assertEquals(17, intent.getIntExtra("ID", 0));
    }

    @Test
    public void aSecondPushBeforeTheFirstIsTappedOpensItsOwnRecord() {
        // Two pushes with different type and id: {5, 17} first, then {2, 7}.
        for (String[] push : new String[][]{{"5", "17"}, {"2", "7"}})
            service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com")
                    .addData("gcm.n.e", "1").addData("gcm.n.body", "Task baru")
                    .addData("type", push[0]).addData("id", push[1]).build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 0 must carry the second push's values, so a pending intent that kept the
        // first push's extras fails here.
        Intent intent = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(2, intent.getIntExtra("TYPE", 0));
        assertEquals(7, intent.getIntExtra("ID", 0));
    }

    @Test
    public void aNewTokenReachesTheServer() throws Exception {
        // signIn returns the user record the backend holds, so the token can be watched arriving
        // in it.
        JSONObject user = Backend.signIn("teknisi");
        service.onNewToken("token-42");

        // The token is sent asynchronously, so the user's fcm field is polled until it holds the
        // new value.
        await(() -> "token-42".equals(user.optString("fcm")));
    }
}
