/*
 * Exercises the schedule list screen: each test opens ScheduleActivity with a menu ID, chooses a
 * day through its date dialog and reads the rows the RecyclerView renders for the signed-in user.
 * The list helper makes the date choice, checks the date label and waits for the expected row
 * count before forcing a layout, so row views can be read by position. Further tests cover a
 * system recreation that keeps the menu, and a request made with nobody signed in that is refused
 * after the screen is destroyed.
 */
package allerix.mabsent.contents.schedule;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tsongkha.spinnerdatepicker.DatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import allerix.mabsent.Backend;
import allerix.mabsent.R;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The list of the menu for a day of December 2026 chosen with the date picker, once it holds count rows. */
    private RecyclerView list(ScheduleActivity activity, int day, int count) {
        // Tapping the date label opens an AlertDialog; the spinner DatePicker inside it is located
        // by searching the dialog window's view tree with find.
        activity.findViewById(R.id.tvTanggal).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup picker = find(dialog.getWindow().getDecorView());
        // Values go to the picker's first three children as day, month and year. The month is
        // zero-based, so 11 selects December, matching the "Desember 2026" label checked below.
        int[] date = {day, 11, 2026};
        for (int i = 0; i < 3; i++)
            ((NumberPicker) picker.getChildAt(i)).setValue(date[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.idle(0);
        assertEquals("Tanggal : " + day + " Desember 2026", ((TextView) activity.findViewById(R.id.tvTanggal)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.list);
        // Waits until the first row has view type 2 and the adapter holds exactly count rows, so
        // rows left from a previously chosen date are not read.
        await(() -> list.getAdapter().getItemViewType(0) == 2 && list.getAdapter().getItemCount() == count);
        // RecyclerView creates child views only when laid out. Measuring and laying it out in a
        // 1000x3000 box lets getChildAt(row) in text() return the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /**
     * Depth-first search returning the first DatePicker under view, or null when there is none;
     * the loop condition ends at once for leaf views that are not ViewGroups.
     */
    private static ViewGroup find(View view) {
        if (view instanceof DatePicker)
            return (ViewGroup) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = find(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static TextView text(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private ScheduleActivity start(int menu) {
        return build(menu).setup().get();
    }

    private ActivityController<ScheduleActivity> build(int menu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class).putExtra("ID", menu).putExtra("TITLE", "Jadwal");
        return Robolectric.buildActivity(ScheduleActivity.class, intent);
    }

    @Test
    public void aServicemansRegularScheduleOfTheChosenDateWithItsStatus() throws Exception {
        Backend.signIn("teknisi");
        ScheduleActivity activity = start(1);
        // Day 18 is chosen first and holds one row, so choosing 17 afterwards also checks that the
        // list is replaced by the two rows of that day.
        assertEquals("Status : -", text(list(activity, 18, 1), 0, R.id.tvStatus).getText().toString());
        RecyclerView list = list(activity, 17, 2);

        assertEquals("PT Sinar Jaya", text(list, 0, R.id.tvCustomerName).getText().toString());
        assertEquals("Waktu : 08:00 - 10:00", text(list, 0, R.id.tvWaktu).getText().toString());
        assertEquals("Status : -", text(list, 0, R.id.tvStatus).getText().toString());
        assertEquals("Check-In : 10:25, Check-Out : 11:55", text(list, 1, R.id.tvCheckInCheckOut).getText().toString());
        assertEquals("Status : Tepat Waktu", text(list, 1, R.id.tvStatus).getText().toString());
        // Opaque green (ARGB 0xff00ff00) is the colour expected for this status.
        assertEquals(0xff00ff00, text(list, 1, R.id.tvStatus).getCurrentTextColor());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The MODE extra carries the menu ID given to start(1), and ID is the schedule of the
        // clicked row.
        assertEquals(1, detail.getIntExtra("MODE", 0));
        assertEquals(101, detail.getIntExtra("ID", 0));
    }

    @Test
    public void aSupervisorsScheduleOfOneSpvMenu() throws Exception {
        Backend.signIn("supervisor");
        RecyclerView list = list(start(7), 17, 2);

        assertEquals("Tipe Pekerjaan : Pest Control Gudang", text(list, 0, R.id.tvTipePekerjaan).getText().toString());
        assertEquals("Status : Tepat Waktu", text(list, 0, R.id.tvStatus).getText().toString());
        assertEquals("CV Maju Bersama", text(list, 1, R.id.tvCustomerName).getText().toString());
    }

    @Test
    public void aListRecreatedByTheSystemKeepsItsMenu() throws Exception {
        Backend.signIn("supervisor");
        ActivityController<ScheduleActivity> controller = build(7).setup();
        controller.recreate();
        controller.get().onBackPressed(); // the list that the system restored
        // After recreation the list must still request menu 7: the second row is the same
        // supervisor's customer as in the test above.
        assertEquals("CV Maju Bersama", text(list(controller.get(), 17, 2), 1, R.id.tvCustomerName).getText().toString());
    }

    @Test
    public void aListRefusedAfterTheUserLeftShowsNothing() throws Exception {
        // Holding the store's monitor while the activity is created and destroyed means that any
        // backend handling which locks the same store can answer only after destroy has run.
        synchronized (Backend.server.store) { // no session: refused, once the screen is gone
            build(1).setup().pause().stop().destroy();
        }
        Backend.idle(500);
        // No toast may appear for a refusal that arrives after the screen is gone.
        assertNull(ShadowToast.getLatestToast());
    }
}
