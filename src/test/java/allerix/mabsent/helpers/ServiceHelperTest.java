/*
 * Runs the service check once for the messaging service class and reads Robolectric's captured log
 * to confirm the class name went into the log tag.
 */
package allerix.mabsent.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import allerix.mabsent.tasks.fcm.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {

    @Test
    public void theLogNamesTheCheckedService() {
        ServiceHelper.IsMyServiceRunning(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);

        // The tag is a fixed prefix joined to the class's full name, so exactly one entry under it
        // proves one logged check named that class.
        assertEquals(1, ShadowLog.getLogsForTag("isMyServiceRunning? : " + MyFirebaseMessagingService.class.getName()).size());
    }
}
