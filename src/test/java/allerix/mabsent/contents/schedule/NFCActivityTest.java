/*
 * Checks how NFCActivity reacts to tags, with the NFC reader prepared before the backend starts
 * and a technician signed in. Both tests open the screen expecting tag ABS-0001 for absents row 4.
 * One taps a different tag and expects a refusal toast with the row still at status "0". The other
 * taps a tag with no payload and expects no toast at all, and in both cases the activity must stay
 * open.
 */
package allerix.mabsent.contents.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import allerix.mabsent.Backend;
import allerix.mabsent.Nfc;

@RunWith(RobolectricTestRunner.class)
public class NFCActivityTest {
    @Before
    public void setUp() throws Exception {
        Nfc.reader();
        Backend.start();
        Backend.signIn("teknisi");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void aTagOtherThanTheExpectedOneIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFCActivity.class)
                .putExtra("NFCTAG", "ABS-0001").putExtra("TYPE", 1000).putExtra("ID", "4");
        ActivityController<NFCActivity> controller = Robolectric.buildActivity(NFCActivity.class, intent).setup();

        // Same MIME type as a valid tag; only the tag text differs from the expected "ABS-0001".
        Nfc.mime("application/allerix.mabsent.absentlocation", "ABS-0002").tap(controller);
        // The refusal is awaited rather than asserted right after the tap, since the toast appears
        // only after the tag has been processed.
        Backend.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("NFC Tag tidak sama dengan jadwal yang dipilih!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Backend.server.store.find("absents", "id", "4").getString("status"));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void aBlankTagIsIgnored() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the tag is read at once, so a failure shows here
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFCActivity.class)
                .putExtra("NFCTAG", "ABS-0001").putExtra("TYPE", 1000).putExtra("ID", "4");
        ActivityController<NFCActivity> controller = Robolectric.buildActivity(NFCActivity.class, intent).setup();

        // A tag built with null carries no payload. After the idle, no toast may have been shown
        // and the activity must not have finished.
        new Nfc(null).tap(controller);
        Backend.idle(50);

        assertNull(ShadowToast.getLatestToast());
        assertFalse(controller.get().isFinishing());
    }
}
