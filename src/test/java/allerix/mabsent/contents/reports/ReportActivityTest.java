/*
 * Tests ReportActivity's KPI, transport and payroll reports against the Backend signed in as
 * "marketing". The screen opens with a menu id from MenuConfig. KPI screens hold a ViewPager of
 * tabs: page selects a tab and waits for its list, pick chooses a period in the label's picker,
 * and rows flattens the list into strings for awaitRows to compare. Several tests recreate the
 * activity and press back, then check the restored fragments still show their data. Others set an
 * expired token so the backend refuses requests.
 */
package allerix.mabsent.contents.reports;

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
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import allerix.mabsent.Backend;
import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.main.WebActivity;
import allerix.mabsent.contents.main.adapter.FragmentAdapter;
import allerix.mabsent.helpers.DataConfig;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("marketing");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static ReportActivity open(Intent intent) {
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private static Intent intent(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("ID", id).putExtra("TITLE", "Laporan");
    }

    private static ReportActivity open(int id) {
        return open(intent(id));
    }

    /** The view of a KPI tab, once the pager shows it and its first load has ended. */
    private static View page(ReportActivity activity, int index) {
        // Switching without smooth scrolling makes the tab current at once. The short idle then
        // lets its fragment attach and start loading.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        Backend.idle(50);
        // Reads the view of the fragment the adapter holds for that index, and waits until its
        // list has at least one row.
        View page = ((FragmentAdapter) pager.getAdapter()).getItem(index).getView();
        await(() -> !rows(page).isEmpty());
        return page;
    }

    /**
     * Chooses a month (zero-based) and year in the month picker that the label opens, and lets the
     * reply land: a reply that shows the same rows as before could otherwise overtake the next one.
     */
    private static void pick(View page, int month, int year) {
        page.findViewById(R.id.tvBulan).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("month")).setValue(month);
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("year")).setValue(year);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.idle(300);
    }

    /** The rows of the screen's list, each one its texts joined by " | ". */
    private static List<String> rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.list);
        // The list is measured and laid out at a fixed 1080 by 4000 px, because a RecyclerView has
        // child rows only after layout. Without this, a page not yet laid out would read as empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            View row = list.getChildAt(i);
            // A row is either a group, whose direct TextView children are joined (texts nested
            // deeper are skipped), or a single TextView such as the "Tidak ada data" row.
            ViewGroup group = row instanceof ViewGroup ? (ViewGroup) row : null;
            for (int j = 0; group != null && j < group.getChildCount(); j++)
                if (group.getChildAt(j) instanceof TextView)
                    texts.add(((TextView) group.getChildAt(j)).getText().toString());
            if (row instanceof TextView)
                texts.add(((TextView) row).getText().toString());
            // Rows with no text at all are left out, so spacers do not count.
            if (!texts.isEmpty())
                rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** Waits until the list shows the rows. */
    private static void awaitRows(View screen, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            // If the wait times out, the assertEquals in finally fails with both lists and
            // replaces the timeout error. If the wait succeeds, it passes quietly.
            await(() -> rows(screen).equals(want));
        } finally {
            assertEquals(want, rows(screen));
        }
    }

    private static void clickRow(View screen, int index) {
        ((RecyclerView) screen.findViewById(R.id.list)).getChildAt(index).performClick();
    }

    @Test
    public void kpiTabsListTheChosenPeriodsRecords() {
        ReportActivity activity = open(MenuConfig.KPI_DAILY);
        View daily = page(activity, 0);
        // Month 10 zero-based is November. Rows show realised over target points and their share:
        // 3 / 4 is 75%, 1 / 4 is 25%.
        pick(daily, 10, 2026);
        awaitRows(daily, "Kunjungan customer 3 November | Point : 3 / 4 | 75%", "Kunjungan customer 4 November | Point : 1 / 4 | 25%");
        pick(daily, 11, 2026);
        awaitRows(daily, "Kunjungan customer 1 Desember | Point : 2 / 4 | 50%");
        // Picking 11 moves the label to December.
        assertEquals("Bulan : Desember 2026", ((TextView) daily.findViewById(R.id.tvBulan)).getText().toString());

        View weekly = page(activity, 1);
        pick(weekly, 10, 2026);
        awaitRows(weekly, "Prospek baru 2 - 8 November | Point : 7 / 10 | 70%");

        View monthly = page(activity, 2);
        pick(monthly, 0, 2025);
        // The monthly tab's label shows only the year, and picking month 0 of 2025 still lists the
        // November 2025 record.
        awaitRows(monthly, "Kontrak baru November 2025 | Point : 4 / 5 | 80%");
        assertEquals("Tahun : 2025", ((TextView) monthly.findViewById(R.id.tvBulan)).getText().toString());
    }

    @Test
    public void kpiRowOpensItsDetailAndBackReturnsToTheList() {
        ReportActivity activity = open(MenuConfig.KPI_DAILY);
        View daily = page(activity, 0);
        pick(daily, 10, 2026);
        awaitRows(daily, "Kunjungan customer 3 November | Point : 3 / 4 | 75%", "Kunjungan customer 4 November | Point : 1 / 4 | 25%");
        clickRow(daily, 0);
        // Lets the fragment change run so the detail fills the container.
        Backend.idle(50);

        View detail = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The title switches to the clicked KPI's name.
        assertEquals("Kunjungan customer 3 November", activity.getTitle().toString());
        assertEquals("Realisasi Point : 3", ((TextView) detail.findViewById(R.id.tvPoint)).getText().toString());
        assertEquals("Performance : 75%", ((TextView) detail.findViewById(R.id.tvPerfomance)).getText().toString());
        awaitRows(detail, "PT Sinar Jaya | 2026-11-03 | Point : 2", "CV Maju Bersama | 2026-11-03 | Point : 1");

        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back pops the detail and restores the report title and list.
        Backend.idle(200);
        assertEquals("KPI Marketing", activity.getTitle().toString());
        View list = page(activity, 0);
        // The list page is attached to the pager again.
        assertEquals(activity.findViewById(R.id.viewpager), list.getParent());
    }

    @Test
    public void transportListsTheMonthsWeeksAndARowOpensItsLegs() throws Exception {
        // Adds a record dated today for this user to the backend's transport table. Today's total
        // of 10,000 matches direction 4 times price 2,500.
        Backend.server.store.table("transport").put(new JSONObject().put("username", "marketing").put("date", LocalDate.now().toString())
                .put("customer_from_name", "Kantor").put("customer_to_name", "Toko Baru").put("direction", 4).put("price", 2500));
        ReportActivity activity = open(MenuConfig.TRANSPORT);
        View screen = activity.findViewById(R.id.container);
        TextView today = screen.findViewById(R.id.tvTransportToday);
        await(() -> today.getText().length() > 0);
        assertEquals("Rp . 10,000", today.getText().toString());
        await(() -> !rows(screen).isEmpty());
        pick(screen, 9, 2025);
        // October 2025 has no trips, so the list shows one "Tidak ada data" row.
        awaitRows(screen, "Tidak ada data");
        pick(screen, 10, 2026);
        // Week 1's 18 km and 37,000 match the sums of its two legs shown below: 12 + 6 km and
        // 25,000 + 12,000.
        awaitRows(screen, "Minggu ke-1 (1 - 7 November 2026) | Jarak : 18 km | Rp . 37,000",
                "Minggu ke-2 (8 - 14 November 2026) | Jarak : 20 km | Rp . 40,000");

        clickRow(screen, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A week row starts a new ReportActivity with id 203, which is then built from that same
        // intent.
        assertEquals(203, next.getIntExtra("ID", 0));
        ReportActivity detail = open(next);
        View legs = detail.findViewById(R.id.container);
        awaitRows(legs, "Kantor to PT Sinar Jaya (2026-11-03) | Jarak : 12 km | Rp . 25,000",
                "PT Sinar Jaya to CV Maju Bersama (2026-11-03) | Jarak : 6 km | Rp . 12,000");
        assertEquals("Rp . 37,000", ((TextView) legs.findViewById(R.id.tvTransportToday)).getText().toString());
        clickRow(legs, 0);
        // Clicking a leg starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aRecreatedTransportDetailShowsItsLegsAgain() {
        Intent intent = intent(MenuConfig.TRANSPORT_DETAIL).putExtra("ID2", "2026-11-1");
        // Built straight from an ID2 key and recreated. It still lists the same legs as November
        // 2026's first week above.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().recreate().get();
        awaitRows(activity.findViewById(R.id.container), "Kantor to PT Sinar Jaya (2026-11-03) | Jarak : 12 km | Rp . 25,000",
                "PT Sinar Jaya to CV Maju Bersama (2026-11-03) | Jarak : 6 km | Rp . 12,000");
    }

    @Test
    public void aRecreatedKpiDetailShowsItsKpiAgain() {
        // The controller is kept so the same activity can be recreated after the detail opens.
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, intent(MenuConfig.KPI_DAILY)).setup();
        View daily = page(controller.get(), 0);
        pick(daily, 10, 2026);
        awaitRows(daily, "Kunjungan customer 3 November | Point : 3 / 4 | 75%", "Kunjungan customer 4 November | Point : 1 / 4 | 25%");
        clickRow(daily, 0);
        Backend.idle(50);
        ReportActivity activity = controller.recreate().get();
        activity.getOnBackPressedDispatcher().onBackPressed(); // the screen as the system restored it
        Backend.idle(50);
        // After recreating and pressing back, the container still holds the KPI detail with its
        // points and rows.
        View detail = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Realisasi Point : 3", ((TextView) detail.findViewById(R.id.tvPoint)).getText().toString());
        awaitRows(detail, "PT Sinar Jaya | 2026-11-03 | Point : 2", "CV Maju Bersama | 2026-11-03 | Point : 1");
    }

    @Test
    public void aRecreatedKpiScreenKeepsEachTabsPeriod() {
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, intent(MenuConfig.KPI_MONTHLY)).setup();
        page(controller.get(), 2);
        ReportActivity activity = controller.recreate().get();
        activity.getOnBackPressedDispatcher().onBackPressed(); // the screen as the system restored it
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        Backend.idle(200);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. It finds the monthly tab inside the container fragment's child manager.
        View monthly = activity.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView();
        // The restored monthly tab still shows the current year, the period it had before
        // recreation.
        assertEquals("Tahun : " + LocalDate.now().getYear(), ((TextView) monthly.findViewById(R.id.tvBulan)).getText().toString());
    }
    @Test
    public void payrollListsTheYearsPayslipsAndARowOpensItsPage() throws Exception {
        ReportActivity activity = open(MenuConfig.PAYROLL);
        View screen = activity.findViewById(R.id.container);
        await(() -> !rows(screen).isEmpty());
        pick(screen, 0, 2025);
        // Payroll lists by year: month 0 of 2025 gives the December 2025 payslip.
        awaitRows(screen, "Desember 2025 | Rp . 4,200,000");
        pick(screen, 0, 2026);
        awaitRows(screen, "September 2026 | Rp . 4,750,000", "Oktober 2026 | Rp . 4,900,000");

        clickRow(screen, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        String token = DataConfig.GetString(activity, DataConfig.USER_TOKEN);
        // The detail page URL is the server URL, the session token and the payslip id 1.
        assertEquals(Backend.server.url() + "info/payroll/" + token + "/1", next.getStringExtra("URL"));
        assertEquals("Payroll Detail - September 2026", next.getStringExtra("TITLE"));
        // Backend.page loads the started intent's URL and gives the status code followed by the
        // body.
        assertEquals("200 <html><body><p>Slip gaji September 2026</p><p>Gaji : Rp 4,500,000</p><p>Bonus : Rp 250,000</p>"
                + "<p>Total : Rp 4,750,000</p></body></html>", Backend.page(next));
        // payslip 4 is another user's
        assertEquals("404 {\"message\":\"Slip gaji tidak ditemukan\"}", Backend.fetch(Backend.server.url() + "info/payroll/" + token + "/4"));
    }

    @Test
    public void aRefusedKpiRequestIsToldAndEndsTheLoading() {
        // The expired token makes the backend refuse the KPI request. The tab shows the error
        // toast and a "Tidak ada data" row.
        DataConfig.SetString(RuntimeEnvironment.getApplication(), DataConfig.USER_TOKEN, "expired");
        View daily = page(open(MenuConfig.KPI_DAILY), 0);
        await(() -> "Terjadi kesalahan : Sesi tidak valid, silakan login kembali".equals(ShadowToast.getTextOfLatestToast()));
        awaitRows(daily, "Tidak ada data");
    }

    @Test
    public void aKpiErrorAfterTheScreenClosedIsDropped() {
        DataConfig.SetString(RuntimeEnvironment.getApplication(), DataConfig.USER_TOKEN, "expired");
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, intent(MenuConfig.KPI_DAILY)).setup();
        // Confirming the picker sends a request that will be refused.
        page(controller.get(), 0).findViewById(R.id.tvBulan).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen is destroyed before the reply comes. The idle lets it arrive, and the test
        // passes as long as handling it throws nothing.
        controller.pause().stop().destroy();
        Backend.idle(500);
    }
}
