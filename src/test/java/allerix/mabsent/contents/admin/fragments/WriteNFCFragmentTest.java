/*
 * Tests the admin screen that writes codes to tags. A menu item picks a kind of list, the test
 * clicks down through rows, and a row's action starts WriteNFCActivity with the MIME type and code
 * to write. The message written is caught by the Nfc helper's tag proxy, so the asserts read
 * tag.written. setUp builds AdminActivity on MenuConfig.WRITE_NFC after Nfc.reader, starting the
 * backend and an admin sign-in.
 */
package allerix.mabsent.contents.admin.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import allerix.mabsent.Backend;
import allerix.mabsent.Nfc;
import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.admin.AdminActivity;
import allerix.mabsent.contents.admin.ReadNFCActivity;
import allerix.mabsent.contents.admin.WriteNFCActivity;

@RunWith(RobolectricTestRunner.class)
public class WriteNFCFragmentTest {
    ActivityController<AdminActivity> controller;
    AdminActivity activity;

    @Before
    public void setUp() throws Exception {
        Nfc.reader();
        Backend.start();
        Backend.signIn("admin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class).putExtra("ID", MenuConfig.WRITE_NFC);
        controller = Robolectric.buildActivity(AdminActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Waits for the list to show rows with these titles. */
    private void shows(String... titles) {
        // The condition is handed to await. Idling inside it on every check lets the list's
        // loading and layout catch up between checks.
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView list = activity.findViewById(R.id.list);
            List<String> shown = new ArrayList<>();
            // Only children with a tvTitle are counted, so rows without one are skipped.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
                if (title != null) shown.add(title.getText().toString());
            }
            // The whole ordered list is compared, so an extra, missing or reordered row keeps the
            // wait going.
            return shown.equals(List.of(titles));
        });
    }

    private View row(int position) {
        // The position is among the attached children. It matches the adapter position only while
        // the list has not scrolled.
        return ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(position);
    }

    @Test
    public void browsingDownToATrapAndWritingItsCodePutsAMimeRecordOnTheTag() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.nav_absentlocation));
        shows("ABS-0001", "ABS-0002");
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("cikarang", true);
        // The submitted query cikarang narrows the location list to ABS-0002.
        shows("ABS-0002");
        assertEquals("Absent Location", activity.getTitle().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.nav_inventory));
        shows("TL-0001", "TL-0002");

        // Each click replaces the rows with the next level: customers, projects, jobs, area
        // numbers, and finally traps.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.nav_schedule));
        shows("PT Sinar Jaya", "CV Maju Bersama");
        row(0).performClick();
        shows("PRJ-2026-001", "PRJ-2026-002");
        row(0).performClick();
        shows("Rodent Control", "Fly Control");
        row(0).performClick();
        shows("1", "2");
        // The second area holds one trap. That trap's action button starts the writer.
        row(1).performClick();
        shows("1");
        assertEquals("Trap", activity.getTitle().toString());
        row(0).findViewById(R.id.btnAction).performClick();

        Intent write = shadowOf(activity).getNextStartedActivity();
        ActivityController<WriteNFCActivity> controller = Robolectric.buildActivity(WriteNFCActivity.class, write).setup();
        // Pending main-thread work runs before tap, because tap asserts that the writer already
        // holds the foreground dispatch.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag starts empty: the constructor is given a null message.
        Nfc tag = new Nfc(null);
        tag.tap(controller);
        shadowOf(Looper.getMainLooper()).idle();

        // One MIME record of the trap type reached the tag, with the code as its payload bytes.
        NdefRecord record = tag.written.getRecords()[0];
        assertEquals(NdefRecord.TNF_MIME_MEDIA, record.getTnf());
        assertEquals("application/allerix.mabsent.trap", new String(record.getType()));
        assertArrayEquals("TRP-0003".getBytes(), record.getPayload());
        assertEquals("Berhasil menyalin code", ShadowToast.getTextOfLatestToast());
        // The writer finishes itself after the success toast.
        assertEquals(true, controller.get().isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsTheListItWasBrowsing() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.nav_absentlocation));
        shows("ABS-0001", "ABS-0002");
        // After recreate the customer list shows. One back press returns to the location list that
        // was open before.
        activity = controller.recreate().get();
        shows("PT Sinar Jaya", "CV Maju Bersama");
        activity.getOnBackPressedDispatcher().onBackPressed();
        shows("ABS-0001", "ABS-0002");
    }

    @Test
    public void theWriteScreenTakesATagAfterTheUserWasAwayAtTheReader() {
        Intent intent = new Intent(activity, WriteNFCActivity.class).putExtra("MIME", "application/allerix.mabsent.tool").putExtra("CODE", "TL-0001");
        ActivityController<WriteNFCActivity> write = Robolectric.buildActivity(WriteNFCActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The reader screen resumes and pauses while the writer is paused. When the writer resumes
        // it must hold the dispatch again, which tap asserts.
        write.pause();
        Robolectric.buildActivity(ReadNFCActivity.class).setup().pause();
        write.resume();
        Nfc tag = new Nfc(null);
        tag.tap(write);
        shadowOf(Looper.getMainLooper()).idle();

        // The code from the intent's CODE extra is what reaches the tag.
        assertArrayEquals("TL-0001".getBytes(), tag.written.getRecords()[0].getPayload());
    }
}
