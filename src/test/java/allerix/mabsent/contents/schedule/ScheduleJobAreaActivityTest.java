/*
 * Robolectric tests drive ScheduleJobAreaActivity through its area list, its trap list and its
 * form screen, each as a signed-in user against a Backend that is started before and stopped after
 * every test. Each test opens the screen through open, clicks rows, and chooses items from the
 * latest MaterialDialog. It then re-reads the same RecyclerView through list until the rows show
 * new text. Trap check-in and check-out go through scan: it hands the screen's started intent to a
 * real NFCActivity, taps a tag and feeds the result back, and the test then checks the server's
 * store.
 */
package allerix.mabsent.contents.schedule;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import allerix.mabsent.Backend;
import allerix.mabsent.Nfc;
import allerix.mabsent.R;
import allerix.mabsent.contents.schedule.adapters.ScheduleFormRecyleViewAdapter;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobAreaActivityTest {
    @Before
    public void setUp() throws Exception {
        Nfc.reader();
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The screen as ScheduleJobFragment starts it for a job of a schedule. */
    private static ScheduleJobAreaActivity open(String user, int type, int job, int schedule, boolean gallery) throws Exception {
        // Signing in comes before the activity is built, so the screen's first load already runs
        // as this user.
        Backend.signIn(user);
        // ID carries the job and ID1 the schedule. The tests pass TYPE 1 for jobs whose areas are
        // fixed and TYPE 2 for jobs whose areas the user adds, as the fabNewArea test shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleJobAreaActivity.class)
                .putExtra("MODE", 1).putExtra("TYPE", type).putExtra("ID", job).putExtra("ID1", schedule).putExtra("GALLERY", gallery);
        return Robolectric.buildActivity(ScheduleJobAreaActivity.class, intent).setup().get();
    }

    /** The list shown, once loaded and laid out. */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // The wait ends only when position 0 no longer has view type 1, so the rows being read are
        // loaded ones. The adapter must already be set, or this throws.
        await(() -> list.getAdapter().getItemViewType(0) != 1);
        // Under Robolectric a RecyclerView creates no child views until it is measured and laid
        // out. The 1000x3000 bounds keep every row a child, so getChildAt(n) matches adapter
        // position n.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // row is a child index, which matches the adapter position only while all rows fit inside
        // the layout bounds set by list.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The latest MaterialDialog shown (progress dialogs come between). */
    private static MaterialDialog dialog() {
        MaterialDialog dialog = null;
        // All shown dialogs are walked, and the last MaterialDialog wins. Progress dialogs are
        // skipped, and the result is null if no MaterialDialog was shown.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof MaterialDialog)
                dialog = (MaterialDialog) shown;
        return dialog;
    }

    /** Picks an item of the latest list dialog. */
    private static void pick(int position) {
        // Calls the dialog's item callback directly with a throwaway View instead of tapping a
        // row. The three dialog() calls return the same dialog because nothing is shown between
        // them.
        dialog().onItemSelected(dialog(), new View(RuntimeEnvironment.getApplication()), position, dialog().getItems().get(position), false);
    }

    /** Holds the trap's tag to the NFCActivity that the screen starts, and hands back its result. */
    private static ShadowActivity.IntentForResult scan(ScheduleJobAreaActivity activity, String code) {
        // This consumes the next start-for-result, so it must follow the click that makes the
        // screen scan. If nothing was started, scan is null and this throws.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class, scan.intent).setup();
        Nfc.mime("application/allerix.mabsent.trap", code).tap(nfc);
        // The result is read only after NFCActivity has set RESULT_OK in response to the tap.
        await(() -> shadowOf(nfc.get()).getResultCode() == Activity.RESULT_OK);
        // Returning the result with the original intent lets the shadow match the request code the
        // screen used.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(nfc.get()).getResultIntent());
        return scan;
    }

    private static String trapStatus(String id) throws Exception {
        // Looks up the trap_checks row whose trap column equals id. In these tests the status is
        // "1" after check-in and "2" after check-out.
        return Backend.server.store.find("trap_checks", "trap", id).getString("status");
    }

    @Test
    public void areasOfARegularJobWithTheirProgress() throws Exception {
        // Regular job 1 of schedule 101 has two areas. The progress is shown with two decimals, so
        // 0 gives "0.00%".
        RecyclerView areas = list(open("teknisi", 1, 1, 101, false));

        assertEquals(2, areas.getAdapter().getItemCount());
        assertEquals("Gudang Utara", text(areas, 0, R.id.tvArea));
        assertEquals("Total Trap : 2", text(areas, 0, R.id.tvTrap));
        assertEquals("Progress Pekerjaan : 0.00%", text(areas, 0, R.id.tvProgress));
        assertEquals("2", text(areas, 1, R.id.tvNo));
        assertEquals("Progress Pekerjaan : 100.00%", text(areas, 1, R.id.tvProgress));
    }

    @Test
    public void trapsOfAnAreaAndATrapCheckedInAndOutByItsTag() throws Exception {
        ScheduleJobAreaActivity activity = open("teknisi2", 1, 5, 104, false);
        // Clicking an area reloads the same RecyclerView with its traps, so list is called again
        // to wait for the new rows.
        list(activity).getChildAt(0).performClick();
        RecyclerView traps = list(activity);
        assertEquals("Trap - Dapur", activity.getTitle().toString());
        assertEquals("Status : -", text(traps, 0, R.id.tvStatus));
        assertEquals("Check-In : 07:30, Check-Out : -", text(traps, 1, R.id.tvCheckIn));

        // A trap whose status is "-" starts the scan directly, with no choice dialog.
        traps.getChildAt(0).performClick();
        Intent checkIn = scan(activity, "TRP-0005").intent;
        assertEquals(3, checkIn.getIntExtra("TYPE", 0));
        // open put ID1 as the int 104, but the check-in intent carries it as the String "104".
        assertEquals("104", checkIn.getStringExtra("ID1"));
        assertEquals("1", trapStatus("5"));
        // The child count guards against reading a row before the reloaded list is laid out again.
        await(() -> list(activity).getChildCount() == 2 && text(list(activity), 0, R.id.tvStatus).equals("Status : Check-In"));

        list(activity).getChildAt(1).performClick();
        // On a trap that has been checked in, the row click shows a list: item 1 scans again,
        // which checks the trap out, and item 0 opens its form.
        pick(1);
        scan(activity, "TRP-0006");
        assertEquals("2", trapStatus("6"));
        await(() -> text(list(activity), 1, R.id.tvStatus).equals("Status : Check-Out"));
    }

    @Test
    public void aFormValueIsSavedAndReadBack() throws Exception {
        ScheduleJobAreaActivity activity = open("teknisi2", 1, 5, 104, false);
        list(activity).getChildAt(0).performClick();
        list(activity).getChildAt(1).performClick();
        pick(0);
        RecyclerView form = list(activity);
        assertEquals("Kondisi Trap", text(form, 0, R.id.tvHeader));
        assertEquals("-", text(form, 1, R.id.tvNilai));

        form.getChildAt(1).performClick();
        ((EditText) dialog().getCustomView().findViewById(R.id.etNilaiAngka)).setText("3");
        // Saves the value typed into the number field of the row-1 field.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> text(list(activity), 1, R.id.tvNilai).equals("3"));
        list(activity).getChildAt(2).performClick();
        // Row 2 is confirmed without an edit, and the value saved for it is "Ganti umpan".
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> text(list(activity), 2, R.id.tvNilai).equals("Ganti umpan"));
        assertEquals(4, Backend.server.store.data.optJSONArray("job_form_values").length());

        // Going back to the trap list and reopening the form shows values that were loaded again,
        // not values still held in the form.
        activity.onBackPressed();
        list(activity).getChildAt(1).performClick();
        pick(0);
        await(() -> list(activity).getChildCount() == 3 && text(list(activity), 1, R.id.tvNilai).equals("3"));
        assertEquals("Ganti umpan", text(list(activity), 2, R.id.tvNilai));
    }

    @Test
    public void aFormListedWithFixedChoicesSavesTheChoiceMade() throws Exception {
        ScheduleJobAreaActivity activity = open("teknisi2", 1, 5, 104, false);
        list(activity).getChildAt(0).performClick();
        list(activity).getChildAt(1).performClick();
        pick(0);
        RecyclerView form = list(activity);
        // An adapter built with 1 shares the activity's data list, so clicking a row opens the
        // choice dialog with a spinner instead of the number field.
        ScheduleFormRecyleViewAdapter choices = new ScheduleFormRecyleViewAdapter(activity, 1);
        choices.data = activity.formAdapter.data;
        form.setAdapter(choices);
        form.measure(0, 0);
        form.layout(0, 0, 1000, 3000);

        form.getChildAt(1).performClick();
        ((Spinner) dialog().getCustomView().findViewById(R.id.spNilaiPilihan)).setSelection(2);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Spinner index 2 is "Pilihan 3". Only the shared in-memory data is checked here, not the
        // store.
        assertEquals("Pilihan 3", choices.data.get(1).getValue());
    }

    @Test
    public void anOwnAreaIsAddedChangedAndDeleted() throws Exception {
        ScheduleJobAreaActivity activity = open("teknisi2", 2, 3, 104, false);
        // Areas added by the user show "-" as their trap total.
        assertEquals("Total Trap : -", text(list(activity), 0, R.id.tvTrap));
        activity.findViewById(R.id.fabNewArea).performClick();
        View view = dialog().getCustomView();
        ((EditText) view.findViewById(R.id.etNo)).setText("3");
        ((EditText) view.findViewById(R.id.etArea)).setText("Arsip");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> list(activity).getChildCount() == 3);
        assertEquals("Arsip", text(list(activity), 2, R.id.tvArea));

        list(activity).getChildAt(2).performClick();
        pick(1);
        // Waits until the latest MaterialDialog is the edit dialog, whose number field is
        // prefilled with the saved "3".
        await(() -> dialog().getTitleView().getText().toString().equals("Ubah Area"));
        assertEquals("3", ((EditText) dialog().getCustomView().findViewById(R.id.etNo)).getText().toString());
        ((EditText) dialog().getCustomView().findViewById(R.id.etArea)).setText("Arsip Lama");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> text(list(activity), 2, R.id.tvArea).equals("Arsip Lama"));

        list(activity).getChildAt(2).performClick();
        // Item 2 deletes the area, after the AlertDialog below is confirmed.
        pick(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> list(activity).getAdapter().getItemCount() == 2);
        assertNull(Backend.server.store.find("areas", "area", "Arsip Lama"));
    }

    @Test
    public void aCheckedOutScheduleIsReadOnly() throws Exception {
        // Schedule 102 is opened with GALLERY true, and the screen is then read-only: no scan and
        // no dialog.
        ScheduleJobAreaActivity activity = open("teknisi", 1, 4, 102, true);
        list(activity).getChildAt(0).performClick();
        list(activity).getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        list(activity).getChildAt(0).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        ScheduleJobAreaActivity own = open("teknisi", 2, 6, 102, true);
        // Own-area jobs of this schedule hide the add button, and clicking an area opens its form
        // directly.
        assertEquals(View.GONE, own.findViewById(R.id.fabNewArea).getVisibility());
        list(own).getChildAt(0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Form - Teras", own.getTitle().toString());
    }
}
