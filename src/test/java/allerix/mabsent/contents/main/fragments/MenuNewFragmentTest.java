/*
 * Tests the home menu of MainActivity. Each user group gets its own tiles, and summary cards show
 * payroll, bonus and transport from the backend. The home is built after sign-in; tiles are then
 * bound and clicked by hand, and the started intent is read back. Store tables are changed before
 * home so the first load sees them, or between a start and its result to check the reload.
 */
package allerix.mabsent.contents.main.fragments;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import allerix.mabsent.Backend;
import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.main.MainActivity;
import allerix.mabsent.contents.marketing.MarketingActivity;
import allerix.mabsent.contents.reports.ReportActivity;
import allerix.mabsent.contents.schedule.AbsentFOActivity;
import allerix.mabsent.contents.schedule.ScheduleActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuNewFragmentTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void home(String username) throws Exception {
        Backend.signIn(username);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets the home's first requests settle before a test taps or reads anything.
        Backend.idle(300);
    }

    /** Taps the tile at the position of a menu grid; the screen it starts. */
    private Intent tap(int list, int position) {
        RecyclerView grid = activity.findViewById(list);
        // Tiles are created with view type 0 and bound at the position. Taps then work whether or
        // not the grid has laid them out.
        RecyclerView.ViewHolder tile = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(tile, position);
        tile.itemView.performClick();
        // Robolectric gives null here if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Today's field schedule as the home keeps it. */
    private JSONObject schedule() {
        Object tag = activity.findViewById(R.id.vwFOSchedule).getTag();
        // Before the schedule arrives the tag is null, and an empty object is returned instead.
        // Checks like has() then give false rather than throwing.
        return tag == null ? new JSONObject() : (JSONObject) tag;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tilesOfTheUsersGroupOpenTheirScreens() throws Exception {
        home("teknisi");
        Intent regular = tap(R.id.list, 2);
        assertEquals(ScheduleActivity.class.getName(), regular.getComponent().getClassName());
        // The cast makes assertEquals compare numbers rather than objects.
        assertEquals((int) MenuConfig.REGULAR_TREATMENT, regular.getIntExtra("ID", 0));
        assertEquals((int) MenuConfig.KPI_DAILY, tap(R.id.list2, 0).getIntExtra("ID", 0));

        // The technician's home is closed before the next sign-in builds a new one.
        activity.finish();
        home("marketing");
        Intent daily = tap(R.id.list, 2);
        assertEquals(MarketingActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals((int) MenuConfig.DAILY_PROSPECT, daily.getIntExtra("ID", 0));
        assertEquals("The Best Marketing", text(R.id.tvBestByGroup));
    }

    @Test
    public void summariesShowAndOpenTheirReportsAndMatchingVersionsShowNoDialog() throws Exception {
        // The trip is dated today and added before the home loads. The today and week totals below
        // are what the server reports with this trip included.
        Backend.server.store.table("transport").put(new JSONObject().put("username", "marketing").put("date", java.time.LocalDate.now().toString())
                .put("customer_from_name", "Kantor").put("customer_to_name", "Toko Baru").put("direction", 4).put("price", 2500));
        home("marketing");
        // Amounts show as "Rp . " followed by the number with dots between thousands.
        await(() -> text(R.id.tvPayroll).equals("Rp . 4.500.000"));
        assertEquals("Rp . 400.000", text(R.id.tvBonus));
        await(() -> text(R.id.tvTransportToday).equals("Rp . 10.000"));
        assertEquals("Rp . 10.000", text(R.id.tvTransportWeek));
        Backend.idle(300);
        // With matching versions the latest dialog must not be a MaterialDialog. The idle gives a
        // late dialog time to appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        activity.findViewById(R.id.vwPayroll).performClick();
        Intent payroll = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), payroll.getComponent().getClassName());
        assertEquals((int) MenuConfig.PAYROLL, payroll.getIntExtra("ID", 0));
    }

    @Test
    public void aPayslipWithoutABonusStillShowsTheSalary() throws Exception {
        // A JSON null bonus must not stop the salary from showing, so 4600000 shows as 4.600.000.
        Backend.server.store.table("payslips").put(new JSONObject().put("id", "9").put("username", "marketing")
                .put("year", "2026").put("month", "11").put("salary", 4600000).put("bonus", JSONObject.NULL));
        home("marketing");
        await(() -> text(R.id.tvPayroll).equals("Rp . 4.600.000"));
    }

    @Test
    public void anotherServerVersionShowsTheUpdateDialog() throws Exception {
        // A different appversion on the server makes the home show the update dialog.
        Backend.server.store.data.put("appversion", "2.35");
        home("teknisi");
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Informasi Update Aplikasi", ((TextView) dialog.findViewById(R.id.md_title)).getText().toString());
    }

    @Test
    public void attendancesOpenTodaysFieldScheduleAndTheHomeReloadsOnReturn() throws Exception {
        home("teknisi");
        // Waiting for time_in means the schedule has loaded, so the tapped intent carries its
        // times.
        await(() -> schedule().has("time_in"));
        Intent absent = tap(R.id.list, 0);
        assertEquals(AbsentFOActivity.class.getName(), absent.getComponent().getClassName());
        assertEquals("Time : 08:00 s/d 17:00", absent.getStringExtra("TIME"));
        // With no check-in yet, the absent extra shows "-".
        assertEquals("Absent : -", absent.getStringExtra("ABSENT"));

        JSONObject day = Backend.server.store.table("absentmulti").getJSONObject(0);
        // The first absentmulti row becomes a check-in at 08:02 on the server. The attendance
        // screen's RESULT_OK is then delivered, and the home reloads.
        day.put("time_in", "08:02").put("location_in", "-6.2,106.8").put("status", "1");
        shadowOf(activity).receiveResult(absent, Activity.RESULT_OK, null);
        await(() -> schedule().optString("time_in").equals("08:02"));
        // The check-in time appears with " - " for the missing check-out, spacing as written.
        assertEquals("Absent : 08:02 s/d  - ", tap(R.id.list, 0).getStringExtra("ABSENT"));
    }
}
