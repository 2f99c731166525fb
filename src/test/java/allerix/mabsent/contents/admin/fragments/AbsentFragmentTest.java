/*
 * Tests the monthly attendance calendar in AdminActivity. Rows are added to the backend's absents
 * table, the calendar is opened, and the test waits on the counter texts before checking grid
 * markers. Returning from a day's detail reloads the month, so tests change stored rows in between
 * and look at the reloaded result. The static helpers today, open and marked are also used by
 * AbsentDetailActivityTest, so changes to them affect both.
 */
package allerix.mabsent.contents.admin.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import allerix.mabsent.Backend;
import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.admin.AdminActivity;
import allerix.mabsent.helpers.DateHelper;

@RunWith(RobolectricTestRunner.class)
public class AbsentFragmentTest {
    /**
     * Each test sets this through open rather than in setUp, so rows added beforehand are part of
     * the first load.
     */
    AdminActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("teknisi");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** A day of this month for user, like seed record 4 (not checked in), with that schedule status. */
    public static JSONObject today(String id, String user, int day, String scheduleStatus) throws Exception {
        // The seed row is copied by parsing its text, so editing the new row never changes row 4.
        // The date takes year and month from one Calendar (the < flag reuses it) and pads the day
        // to two digits, so day 1 ends in -01.
        JSONObject row = new JSONObject(Backend.server.store.find("absents", "id", "4").toString())
                .put("id", id).put("user", user).put("schedule_status", scheduleStatus)
                .put("date", String.format("%tY-%<tm-%02d", Calendar.getInstance(), day));
        // The row goes into the live table and is returned. A test can edit it later, and the next
        // reload reads the change.
        Backend.server.store.table("absents").put(row);
        return row;
    }

    public static AdminActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class).putExtra("ID", MenuConfig.ABSENTS);
        // The ID extra MenuConfig.ABSENTS picks the calendar among AdminActivity's screens. setup
        // carries the activity through resume.
        return Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The marked days of the grid, by their number. */
    public static Map<String, View> marked(AdminActivity activity) {
        // Idling the main looper for 100 ms lets pending layout and posted work run, so the grid's
        // children are current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = activity.findViewById(R.id.gridview);
        Map<String, View> days = new LinkedHashMap<>();
        // Only attached children are visited, so days that are not laid out are missed. Children
        // of view type 1 count as marked, and days are keyed by their shown number in grid order.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildViewHolder(grid.getChildAt(i)).getItemViewType() == 1)
                days.put(((TextView) grid.getChildAt(i).findViewById(R.id.tvDay)).getText().toString(), grid.getChildAt(i));
        return days;
    }

    /** Opens the day's detail and comes back from it, which reloads the month. */
    private void openAndReturn(String day) {
        marked(activity).get(day).performClick();
        // The detail started for a result is answered with RESULT_CANCELED and no data. That
        // return alone triggers the reload.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void daysWhoseStatusTurnsToZeroShowTheDefaultMarkerAgain() throws Exception {
        JSONObject green = today("7", "teknisi", 1, "1");
        JSONObject red = today("8", "teknisi", 2, "5");
        activity = open();
        // The wait makes sure the first load has ended before the rows change, so the later
        // asserts see the reload.
        Backend.await(() -> text(R.id.tvAbsentGreen).equals(": 1"));
        green.put("schedule_status", "0");
        red.put("schedule_status", "0");
        // Both rows now have schedule status 0, and the reload must drop their colours.
        openAndReturn("1");
        Backend.await(() -> text(R.id.tvAbsentGreen).equals(": 0"));

        for (View day : marked(activity).values()) {
            Drawable marker = day.findViewById(R.id.vwCircle1).getBackground();
            // Each marked day's circle must be the default blue. A background that is not a
            // ColorDrawable counts as 0, which fails the check.
            assertEquals(activity.getColor(R.color.cpb_blue), marker instanceof ColorDrawable ? ((ColorDrawable) marker).getColor() : 0);
        }
    }

    @Test
    public void aReplyWithABadRowLeavesTheDaysOpeningTheirRecords() throws Exception {
        today("7", "teknisi", 1, "1");
        JSONObject second = today("8", "teknisi", 2, "5");
        activity = open();
        // A count of 2 shows that both rows loaded before one of them is broken.
        Backend.await(() -> text(R.id.tvAbsentCount).equals(": 2"));
        // Without name, the second row fails to parse on the next load, and the error toast
        // reports it.
        second.remove("name");
        openAndReturn("1");
        Backend.await(() -> "Terjadi kesalahan : Kesalahan parsing data".equals(ShadowToast.getTextOfLatestToast()));

        // Day 2 still opens record 8, so the failed reload left the earlier days in place.
        marked(activity).get("2").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("8", new JSONObject(detail.getStringExtra("DATA")).getString("id"));
    }

    @Test
    public void showsTheMonthsDaysWithTheirCountsAndAnotherMonthAfterThePicker() throws Exception {
        today("7", "teknisi", 1, "1");
        today("8", "teknisi", 2, "5");
        // Row 9 belongs to another user and is not counted. The count stays 2 for the signed-in
        // technician.
        today("9", "teknisi2", 3, "1");
        activity = open();
        Backend.await(() -> text(R.id.tvAbsentCount).equals(": 2"));

        Calendar now = Calendar.getInstance();
        assertEquals("Bulan : " + DateHelper.IndoMonth(now.get(Calendar.MONTH) + 1) + " " + now.get(Calendar.YEAR), text(R.id.tvBulan));
        // Schedule statuses 1 and 5 give one green, no yellow and one red.
        assertEquals(List.of(": 1", ": 0", ": 1"), List.of(text(R.id.tvAbsentGreen), text(R.id.tvAbsentYellow), text(R.id.tvAbsentRed)));
        assertEquals(List.of("1", "2"), List.copyOf(marked(activity).keySet()));

        activity.findViewById(R.id.tvBulan).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Setting the month to 10 gives November in the heading, so this field counts months from
        // 0.
        View content = picker.getWindow().getDecorView();
        ((NumberPicker) content.findViewWithTag("month")).setValue(10);
        ((NumberPicker) content.findViewWithTag("year")).setValue(2026);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The seed data holds four rows for that month for this user. They give the new count and
        // marked days 2 to 5.
        Backend.await(() -> text(R.id.tvAbsentCount).equals(": 4"));

        assertEquals("Bulan : November 2026", text(R.id.tvBulan));
        assertEquals(List.of(": 1", ": 1", ": 1"), List.of(text(R.id.tvAbsentGreen), text(R.id.tvAbsentYellow), text(R.id.tvAbsentRed)));
        assertEquals(List.of("2", "3", "4", "5"), List.copyOf(marked(activity).keySet()));
    }
}
