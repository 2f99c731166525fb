/*
 * Posts two notifications through NotifHelper.Notif, each with a MainActivity intent carrying a
 * different ID extra. It then checks that both stay posted and that each notification's pending
 * intent still holds its own ID rather than the other's.
 */
package allerix.mabsent.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import allerix.mabsent.contents.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NotifHelperTest {

    @Test
    public void eachNotificationOpensWithItsOwnExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // The second argument of each call equals its ID: "1" goes with 1 and "2" with 2. That
        // lets the loop below match every notification to the intent it should open.
        NotifHelper.Notif(app, "1", "first", new Intent(app, MainActivity.class).putExtra("ID", 1));
        NotifHelper.Notif(app, "2", "second", new Intent(app, MainActivity.class).putExtra("ID", 2));

        // Each notification's title is compared with the ID saved in its pending intent. A title
        // "1" paired with ID 2 would mean the second post replaced the first one's extras.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            assertEquals(notification.extras.getString(Notification.EXTRA_TITLE),
                    String.valueOf(shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("ID", 0)));
        }
        // A count of two, not one, shows the second post did not replace the first notification.
        assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
