package allerix.mabsent.contents.marketing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.NumberPicker;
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

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import allerix.mabsent.Backend;
import allerix.mabsent.R;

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
            Backend.await(() -> texts(activity, id).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), texts(activity, id));
        }
    }

    static int background(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.list);
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.tvStatus).getBackground()).getColor();
    }

    @Test
    public void dailyProspectsOfTheChosenMonthWithTheirStatus() {
        MarketingActivity activity = open(101, "Daily Prospect");
        assertEquals("Daily Prospect", activity.getTitle().toString());
        pickMonth(activity, 3, 2026);

        assertRows(activity, R.id.tvCustomerName, "Nama Prospect : PT Sinar Jaya", "Nama Prospect : Hotel Melati");
        assertRows(activity, R.id.tvStatus, "Status : APPROVE", "Status : REJECT");
        assertEquals(Color.GREEN, background(activity, 0));
        assertEquals(Color.RED, background(activity, 1));
        assertEquals("Maret 2026", ((TextView) activity.findViewById(R.id.tvBulan)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vwAction).getVisibility());

        pickMonth(activity, 4, 2026);
        assertRows(activity, R.id.tvStatus, "Status : PENDING");
        assertEquals(Color.YELLOW, background(activity, 0));
    }

    @Test
    public void historyShowsTheTeamsProspectsWithMarketerPicAndRemark() {
        MarketingActivity activity = open(103, "History Prospect");
        pickMonth(activity, 3, 2026);

        assertRows(activity, R.id.tvWaktu, "Marketing : Rina Marlina", "Marketing : Rina Marlina", "Marketing : Dedi Kurniawan");
        assertRows(activity, R.id.tvCustomerAddress, "Waktu : 04 Mar 2026 10:00", "Waktu : 11 Mar 2026 14:30", "Waktu : 12 Mar 2026 09:15");
        assertRows(activity, R.id.tvKategori, "PIC : Hendra", "PIC : Wati", "PIC : Dr. Rudi");
        assertRows(activity, R.id.tvPoint, "Remark : Minta penawaran", "Remark : Belum berminat", "Remark : Jadwalkan presentasi");
        assertRows(activity, R.id.tvStatus, "(gone)", "(gone)", "(gone)");
        assertEquals(View.GONE, activity.findViewById(R.id.vwAction).getVisibility());
    }

    @Test
    public void dueDateListsTheContractsEndingInTheMonthWithDaysLeft() {
        MarketingActivity activity = open(104, "Due Date Prospect");
        pickMonth(activity, 1, 2027);

        long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 1, 31));
        assertRows(activity, R.id.tvCustomerName, "Nama Prospect : PT Sinar Jaya", "Nama Prospect : Hotel Melati");
        assertRows(activity, R.id.tvCountDown, "Countdown : " + left + " Hari", "Countdown : " + (left - 16) + " Hari");
        assertRows(activity, R.id.tvWaktuKontrak, "Tgl Kontrak Brakhir : 31 Jan 2027", "Tgl Kontrak Brakhir : 15 Jan 2027");
        assertRows(activity, R.id.tvCustomerAddress, "(gone)", "(gone)");
    }
}
