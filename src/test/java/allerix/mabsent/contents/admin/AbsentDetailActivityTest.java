/*
 * Drives the attendance detail screen through check-in and check-out against the test backend,
 * which each test starts fresh and stops afterwards. Screen hand-offs are done by hand. The intent
 * a screen started for a result is taken from its shadow, and the next screen is built from that
 * intent. Its result is then fed back with receiveResult, so the steps in each test follow the
 * user's path in order. Assertions check both the stored absents row on the server and the texts
 * the screen shows.
 */
package allerix.mabsent.contents.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import allerix.mabsent.Backend;
import allerix.mabsent.Nfc;
import allerix.mabsent.R;
import allerix.mabsent.contents.admin.fragments.AbsentFragmentTest;
import allerix.mabsent.contents.marketing.CustomerVerifyActivity;
import allerix.mabsent.contents.schedule.NFCActivity;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AbsentDetailActivityTest {
    @Before
    public void setUp() throws Exception {
        // Nfc.reader has to run before any activity asks for the NFC adapter, so it comes ahead of
        // the backend and of every activity build.
        Nfc.reader();
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Reads the text of a view by id. If the id names a view that is not a TextView, the cast
     * throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInByNfcChangesTheRecordTheScreenAndOnReturnTheCalendar() throws Exception {
        Backend.signIn("teknisi");
        // With time_in at 23:59 the whole day falls before the start time. A check-in today
        // therefore counts as on time, and the calendar later shows this day as one green and no
        // yellow.
        AbsentFragmentTest.today("7", "teknisi", 1, "0").put("time_in", "23:59"); // a check-in on time
        AdminActivity calendar = AbsentFragmentTest.open();
        // The month loads asynchronously, and marked returns no view for day 1 until it is drawn,
        // so clicking earlier would fail on null.
        Backend.await(() -> AbsentFragmentTest.marked(calendar).containsKey("1"));
        AbsentFragmentTest.marked(calendar).get("1").performClick();

        // The calendar starts the detail for a result. The same intent is handed back when the
        // detail is closed at the end.
        ShadowActivity.IntentForResult detailStart = shadowOf(calendar).getNextStartedActivityForResult();
        ActivityController<AbsentDetailActivity> detail = Robolectric.buildActivity(AbsentDetailActivity.class, detailStart.intent).setup();
        // Before any check-in the label offers Check-In. After the NFC step it must read
        // Check-Out.
        assertEquals("Check-In", text(detail.get(), R.id.tvCheckInStatus));
        detail.get().findViewById(R.id.vwCheckIn).performClick();
        ShadowActivity.IntentForResult nfcStart = shadowOf(detail.get()).getNextStartedActivityForResult();
        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class, nfcStart.intent).setup();
        // The tag has the absentlocation MIME type and the code ABS-0001. tap first asserts that
        // the NFC screen holds the foreground dispatch, then delivers the tag.
        Nfc.mime("application/allerix.mabsent.absentlocation", "ABS-0001").tap(nfc);
        // The wait on RESULT_OK comes before the store is read, because the server update has to
        // be done by then.
        Backend.await(() -> shadowOf(nfc.get()).getResultCode() == Activity.RESULT_OK);

        // find gives the store's row itself. Status 1 follows a check-in, and status 2 follows a
        // check-out, as in the GPS test below.
        JSONObject record = Backend.server.store.find("absents", "id", "7");
        assertEquals("1", record.getString("status"));
        // The NFC screen's own result intent is passed back to the detail. Idling the main looper
        // then runs the resulting UI update before the texts are read.
        shadowOf(detail.get()).receiveResult(nfcStart.intent, Activity.RESULT_OK, shadowOf(nfc.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Check-Out", text(detail.get(), R.id.tvCheckInStatus));
        // The check-in time shown is the value the server stored in check_in. The check-out part
        // stays "-" until there is a check-out.
        assertEquals("Check-In : " + record.getString("check_in") + ", Check-Out : -", text(detail.get(), R.id.tvCheckIn));

        // Returning from the detail with RESULT_CANCELED and no data still makes the calendar
        // reload its month. That reload is why the counts become one green and zero yellow.
        shadowOf(calendar).receiveResult(detailStart.intent, Activity.RESULT_CANCELED, null);
        Backend.await(() -> (text(calendar, R.id.tvAbsentGreen) + " " + text(calendar, R.id.tvAbsentYellow)).equals(": 1 : 0"));
    }

    @Test
    public void checkInByGpsAndPhotoPostsThePhotoAndShowsTheNewState() throws Exception {
        Backend.signIn("teknisi2");
        // Row 6 is opened directly, without the calendar. The text of Store.open's result for that
        // row becomes the DATA extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbsentDetailActivity.class)
                .putExtra("DATA", Store.open(Backend.server.store.find("absents", "id", "6")).toString());
        AbsentDetailActivity detail = Robolectric.buildActivity(AbsentDetailActivity.class, intent).setup().get();
        // For this user the check-in button leads to customer verification, not NFC. The verify
        // intent carries the location code ABS-0002 and MODE ABSENT.
        detail.findViewById(R.id.vwCheckIn).performClick();

        ShadowActivity.IntentForResult verify = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CustomerVerifyActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals("ABS-0002", verify.intent.getStringExtra("CUSTOMER"));
        assertEquals("ABSENT", verify.intent.getStringExtra("MODE"));
        // The verification result is given as an IMAGE extra. The screen sends it with the
        // check-in, and the server keeps it as an image.
        shadowOf(detail).receiveResult(verify.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE", "cGhvdG8="));
        Backend.await(() -> text(detail, R.id.tvCheckInStatus).equals("Check-Out"));

        assertEquals("CheckIn berhasil!", ShadowToast.getTextOfLatestToast());
        JSONObject record = Backend.server.store.find("absents", "id", "6");
        assertEquals("1", record.getString("status"));
        // image_in holds a URL under the server's images/ path. Removing that prefix leaves the
        // key the store keeps the uploaded bytes under.
        assertEquals("photo", new String(Backend.server.store.image(record.getString("image_in").replace(Backend.server.url() + "images/", ""))));
        assertEquals("Check-In : " + record.getString("check_in") + ", Check-Out : -", text(detail, R.id.tvCheckIn));
    }

    @Test
    public void aCheckOutByGpsHidesTheButtonAsTheReopenedScreenDoes() throws Exception {
        Backend.signIn("teknisi2");
        // The stored row is put into the checked-in state, with status 1 and a check_in time. The
        // screen therefore opens on check-out, and the server sees the same state.
        JSONObject record = Backend.server.store.find("absents", "id", "6").put("status", "1").put("check_in", "07:50").put("schedule_status", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbsentDetailActivity.class).putExtra("DATA", Store.open(record).toString());
        AbsentDetailActivity detail = Robolectric.buildActivity(AbsentDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.vwCheckIn).performClick();
        ShadowActivity.IntentForResult verify = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(verify.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE", "cGhvdG8="));
        // The toast is the sign that the request has finished, so the test waits on its text
        // rather than on a view.
        Backend.await(() -> "CheckOut berhasil!".equals(ShadowToast.getTextOfLatestToast()));

        // After check-out the stored status is 2. The check-in view is then GONE, not only
        // invisible.
        assertEquals("2", record.getString("status"));
        assertEquals(View.GONE, detail.findViewById(R.id.vwCheckIn).getVisibility());
    }

    @Test
    public void withoutARecordTheScreenClosesInsteadOfCrashing() {
        // No DATA extra is given and only create runs. The screen must already be finishing, and
        // destroy then has to get through without the record.
        ActivityController<AbsentDetailActivity> detail = Robolectric.buildActivity(AbsentDetailActivity.class).create();
        assertTrue(detail.get().isFinishing());
        detail.destroy();
    }
}
