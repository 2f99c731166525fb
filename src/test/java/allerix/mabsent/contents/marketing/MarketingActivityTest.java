/*
 * Exercises MarketingActivity's prospect and visit-plan lists against the Backend signed in as
 * "marketing". The screen opens by menu id: 101 daily, 102 visit plan, 103 history, 104 due date.
 * A test then picks a month in the picker dialog and reads the RecyclerView rows by view id.
 * Screens started for a result are chained by hand: next builds the started activity from its
 * recorded intent, and back waits for it to finish and hands its result to the caller. The very
 * tall screen qualifier keeps every row laid out as a child, so texts sees all of them.
 */
package allerix.mabsent.contents.marketing;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import allerix.mabsent.Backend;
import allerix.mabsent.Camera;
import allerix.mabsent.R;
import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.smartview.SmartViewFormActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MarketingActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("marketing");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * setup takes the activity to resumed, so its views and first load have started by the time it
     * returns.
     */
    static MarketingActivity open(int id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class).putExtra("ID", id).putExtra("TITLE", title);
        return Robolectric.buildActivity(MarketingActivity.class, intent).setup().get();
    }

    /** Chooses a month (1 to 12) with the screen's month picker. */
    static void pickMonth(Activity activity, int month, int year) {
        activity.findViewById(R.id.tvBulan).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = dialog.getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("month")).setValue(month - 1);
        ((NumberPicker) picker.findViewWithTag("year")).setValue(year);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Only laid-out child rows are read. Rows without the view id are skipped, and any view that
     * is not VISIBLE is recorded as "(gone)".
     */
    static List<String> texts(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(gone)");
        }
        return texts;
    }

    /** Waits until the list's rows show these texts in the view id. */
    static void assertRows(Activity activity, int id, String... expected) {
        try {
            // await signals a timeout with an AssertionError. The catch repeats the comparison
            // with assertEquals so the failure shows the expected and actual lists.
            Backend.await(() -> texts(activity, id).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), texts(activity, id));
        }
    }

    static int background(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.list);
        // The status background must be a plain ColorDrawable here, or the cast fails.
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.tvStatus).getBackground()).getColor();
    }

    @Test
    public void dailyProspectsOfTheChosenMonthWithTheirStatus() {
        MarketingActivity activity = open(101, "Daily Prospect");
        assertEquals("Daily Prospect", activity.getTitle().toString());
        // Picks March 2026, which holds one approved and one rejected prospect.
        pickMonth(activity, 3, 2026);

        assertRows(activity, R.id.tvCustomerName, "Nama Prospect : PT Sinar Jaya", "Nama Prospect : CV Maju Bersama");
        assertRows(activity, R.id.tvStatus, "Status : APPROVE", "Status : REJECT");
        assertEquals(Color.GREEN, background(activity, 0));
        assertEquals(Color.RED, background(activity, 1));
        // The label names the month in Indonesian after the pick.
        assertEquals("Maret 2026", ((TextView) activity.findViewById(R.id.tvBulan)).getText().toString());
        // The action bar shows on the daily list. The history test below expects it gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vwAction).getVisibility());

        pickMonth(activity, 4, 2026);
        // April holds only a pending prospect.
        assertRows(activity, R.id.tvStatus, "Status : PENDING");
        assertEquals(Color.YELLOW, background(activity, 0));
        View row = ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0); // the approved row's, reused
        // Row 0 was bound to the approved prospect before and is now rebound to the pending one.
        // Its status text colour must match the name's colour, so no earlier colour is left over.
        assertEquals(((TextView) row.findViewById(R.id.tvCustomerName)).getCurrentTextColor(), ((TextView) row.findViewById(R.id.tvStatus)).getCurrentTextColor());
    }

    @Test
    public void historyShowsTheTeamsProspectsWithMarketerPicAndRemark() {
        MarketingActivity activity = open(103, "History Prospect");
        pickMonth(activity, 3, 2026);

        // History reuses the row's views for other fields: tvWaktu holds the marketer,
        // tvCustomerAddress the time, tvKategori the PIC and tvPoint the remark.
        assertRows(activity, R.id.tvWaktu, "Marketing : Rina Marlina", "Marketing : Rina Marlina", "Marketing : Dedi Kurniawan");
        assertRows(activity, R.id.tvCustomerAddress, "Waktu : 04 Mar 2026 10:00", "Waktu : 11 Mar 2026 14:30", "Waktu : 12 Mar 2026 09:15");
        assertRows(activity, R.id.tvKategori, "PIC : Hendra", "PIC : Wati", "PIC : Dr. Rudi");
        assertRows(activity, R.id.tvPoint, "Remark : Minta penawaran", "Remark : Belum berminat", "Remark : Jadwalkan presentasi");
        assertRows(activity, R.id.tvStatus, "(gone)", "(gone)", "(gone)");
        // On history the status is hidden on each row and the action bar is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.vwAction).getVisibility());
    }

    @Test
    public void dueDateListsTheContractsEndingInTheMonthWithDaysLeft() {
        MarketingActivity activity = open(104, "Due Date Prospect");
        pickMonth(activity, 1, 2027);

        // Days left are counted from today, so the expectation moves with the test date. The
        // second contract ends 15 Jan, 31 - 15 = 16 days earlier, hence left - 16.
        long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 1, 31));
        assertRows(activity, R.id.tvCustomerName, "Nama Prospect : PT Sinar Jaya", "Nama Prospect : CV Maju Bersama");
        assertRows(activity, R.id.tvCountDown, "Countdown : " + left + " Hari", "Countdown : " + (left - 16) + " Hari");
        assertRows(activity, R.id.tvWaktuKontrak, "Tgl Kontrak Brakhir : 31 Jan 2027", "Tgl Kontrak Brakhir : 15 Jan 2027");
        // The due-date list hides the address view on each row.
        assertRows(activity, R.id.tvCustomerAddress, "(gone)", "(gone)");
    }

    /** The activity that this one started for a result, once it shows. */
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        // getNextStartedActivityForResult removes the entry it returns, so a later call sees the
        // next started activity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started screen is built from the very intent the caller sent, extras included.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void back(Activity from, Activity to) {
        // The result is only read once the screen is finishing. The caller then gets the request
        // intent, result code and data through receiveResult, which calls its onActivityResult.
        await(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Fills the required fields of a prospect form: category and PIC (the customer when asked). */
    static void fill(Activity form, boolean customer) {
        RecyclerView fields = form.findViewById(R.id.list);
        // More than three field rows must exist before rows 1 to 3 are used. Row 1 is the customer
        // spinner, row 2 the category spinner and row 3 the PIC text. Selection 1 is the first
        // entry after index 0.
        await(() -> fields.getChildCount() > 3);
        if (customer) ((Spinner) fields.getChildAt(1).findViewById(R.id.spNilai)).setSelection(1);
        ((Spinner) fields.getChildAt(2).findViewById(R.id.spNilai)).setSelection(1);
        ((EditText) fields.getChildAt(3).findViewById(R.id.etNilai)).setText("Budi");
        // Lets the form react to the new values before the caller saves.
        Backend.idle(0);
    }

    @Test
    public void aCallSavedThroughTheFormShowsInTheDailyList() {
        MarketingActivity activity = open(101, "Daily Prospect");
        activity.findViewById(R.id.btnDPCall).performClick();
        SmartViewFormActivity form = next(activity, SmartViewFormActivity.class);
        // The daily call form asks for the customer, so that spinner is filled too.
        fill(form, true);
        shadowOf(form).clickMenuItem(R.id.nav_save);
        back(form, activity);

        assertRows(activity, R.id.tvCustomerName, "Nama Prospect : PT Sinar Jaya");
        assertRows(activity, R.id.tvStatus, "Status : PENDING");
    }

    /** Opens the month's visit plans and the plan in this row. */
    static VisitPlanDetailActivity openPlan(MarketingActivity activity, int row) {
        // March 2026 is always chosen, and both plans must show before the click, so the chosen
        // row exists.
        pickMonth(activity, 3, 2026);
        assertRows(activity, R.id.tvName, "Nama : Kunjungan Jakarta", "Nama : Kunjungan Bekasi");
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(row).performClick();
        return next(activity, VisitPlanDetailActivity.class);
    }

    @Test
    public void visitPlansOfTheMonthAndAPlansVisits() {
        MarketingActivity activity = open(102, "Visit Plan");
        VisitPlanDetailActivity plan = openPlan(activity, 0);
        // Progress is the share of done visits: 1 of 3 shows as 33% and 0 of 2 as 0%.
        assertRows(activity, R.id.tvWaktu, "Waktu : 02 Mar 2026 s/d 06 Mar 2026", "Waktu : 30 Mar 2026 s/d 03 Apr 2026");
        assertRows(activity, R.id.tvCustomer, "Total Customer : 3", "Total Customer : 2");
        assertRows(activity, R.id.tvStatus, "Progress : 33%", "Progress : 0%");

        // The detail screen takes the plan's name as its title.
        assertEquals("Kunjungan Jakarta", plan.getTitle().toString());
        assertEquals("Waktu : 02 Mar 2026 s/d 06 Mar 2026", ((TextView) plan.findViewById(R.id.tvWaktu)).getText().toString());
        assertRows(plan, R.id.tvCustomerName, "Bandung - PT Sinar Jaya", "Semarang - CV Maju Bersama", "Bandung - PT Sinar Jaya");
        assertRows(plan, R.id.tvWaktu, "Waktu : 2026-03-02 09:00 s/d 10:00", "Waktu : 2026-03-03 13:00 s/d 14:00", "Waktu : 2026-03-05 10:00 s/d 11:00");
        assertRows(plan, R.id.tvStatus, "Status : DONE", "Status : -", "Status : -");
        assertRows(plan, R.id.tvCheckIn, "CheckIn : 2026-03-02 09:12", "CheckIn : -", "CheckIn : -");

        RecyclerView list = plan.findViewById(R.id.list);
        RecyclerView.ViewHolder done = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(done, 1); // as scrolling reuses a row
        TextView status = done.itemView.findViewById(R.id.tvStatus);
        assertEquals(((TextView) done.itemView.findViewById(R.id.tvCheckIn)).getCurrentTextColor(), status.getCurrentTextColor());
        assertNull(status.getBackground());
    }

    @Test
    public void aRefusedPlanDetailIsToldAndEndsTheLoading() {
        MarketingActivity activity = open(102, "Visit Plan");
        pickMonth(activity, 3, 2026);
        assertRows(activity, R.id.tvName, "Nama : Kunjungan Jakarta", "Nama : Kunjungan Bekasi");
        // With an expired token the backend refuses the detail request. The detail shows the error
        // toast and a single "Tidak ada data" row in place of the loading state.
        DataConfig.SetString(activity, DataConfig.USER_TOKEN, "expired");
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0).performClick();
        RecyclerView list = next(activity, VisitPlanDetailActivity.class).findViewById(R.id.list);
        await(() -> "Terjadi kesalahan : Sesi tidak valid, silakan login kembali".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "Tidak ada data".equals(((TextView) list.getChildAt(0)).getText().toString()));
    }

    @Test
    public void theDailyListRecreatedKeepsItsPath() {
        // Built without a TITLE extra, then recreated. Pressing back afterwards must still leave
        // the daily list on the recreated screen.
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class)
                .putExtra("ID", 101)).setup().recreate().get();
        activity.getOnBackPressedDispatcher().onBackPressed(); // the list as the system restored it
        Backend.idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vwAction).getVisibility());
        pickMonth(activity, 3, 2026);
        assertRows(activity, R.id.tvStatus, "Status : APPROVE", "Status : REJECT");
    }

    @Test
    public void aVisitSavedAfterGpsVerificationShowsDone() throws Exception {
        Camera.install();
        Application app = RuntimeEnvironment.getApplication();
        // Saving a visit goes through CustomerVerifyActivity, which needs location access and GPS
        // on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MarketingActivity activity = open(102, "Visit Plan");
        VisitPlanDetailActivity plan = openPlan(activity, 0);
        assertRows(plan, R.id.tvStatus, "Status : DONE", "Status : -", "Status : -");

        ((RecyclerView) plan.findViewById(R.id.list)).getChildAt(1).performClick();
        SmartViewFormActivity form = next(plan, SmartViewFormActivity.class);
        fill(form, false);
        RecyclerView fields = form.findViewById(R.id.list);
        // Field 11 must be scrolled into view and laid out before its holder can be found.
        fields.scrollToPosition(11);
        Backend.idle(0);
        // Clicking field 11's image and shooting attaches the photo.
        fields.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.ivImage).performClick();
        Camera.shoot(form);
        shadowOf(form).clickMenuItem(R.id.nav_save);
        // Saving the form starts the GPS check rather than finishing straight away.
        CustomerVerifyActivity verify = next(form, CustomerVerifyActivity.class);
        await(() -> ((TextView) verify.findViewById(R.id.tvCustomerName)).getText().toString().equals("CV Maju Bersama"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.9828); // about 20 m from the customer
        here.setLongitude(110.4093);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // Results go back innermost first: check to form, form to plan, plan to list. Each step
        // waits for the screen to finish.
        back(verify, form);
        back(form, plan);
        back(plan, activity);

        // With a second of three visits done, progress shows 66%.
        assertRows(activity, R.id.tvStatus, "Progress : 66%", "Progress : 0%");
        String today = DateHelper.dateToStr(new java.util.Date(), DateHelper.SERVER_DATE);
        VisitPlanDetailActivity again = openPlan(activity, 0);
        assertRows(again, R.id.tvStatus, "Status : DONE", "Status : DONE", "Status : -");
        // The first 20 characters keep "CheckIn : " and the date, dropping the time that follows
        // it, as in "CheckIn : 2026-03-02 09:12".
        assertEquals("CheckIn : " + today, texts(again, R.id.tvCheckIn).get(1).substring(0, 20));
    }
}
