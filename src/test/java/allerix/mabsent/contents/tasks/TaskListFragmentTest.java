/*
 * Robolectric tests drive TaskActivity, opened as the supervisor with ID 304, and its task list
 * fragment. One test creates a task through SmartViewFormActivity: a date in the wrong format is
 * refused with a toast and leaves the tasks table unchanged, and a valid date saves the task. The
 * form's result is then handed back, and the test follows the checklist it opens. The other test
 * clicks each of the five tabs and checks the first row, and that the tab's counter equals the
 * list size and is bold.
 */
package allerix.mabsent.contents.tasks;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import allerix.mabsent.Backend;
import allerix.mabsent.R;
import allerix.mabsent.helpers.smartview.SmartViewFormActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TaskListFragmentTest {
    TaskActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("supervisor");
        Intent intent = new Intent().putExtra("ID", 304).putExtra("TITLE", "Task Management");
        activity = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The first row's first line, once the list has loaded. */
    String firstRow() {
        // The wait ends only when position 0 has view type 2, which these tests take as a loaded
        // row.
        await(() -> list.getAdapter().getItemViewType(0) == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView tvName = list.getChildAt(0).findViewById(R.id.tvName);
        // Rows without a tvName show their text in tvDescription instead, as the checklist tabs
        // do.
        return (tvName != null ? tvName : (TextView) list.getChildAt(0).findViewById(R.id.tvDescription)).getText().toString();
    }

    /**
     * The position must already be laid out, or the view holder is null and this throws.
     */
    static void type(RecyclerView fields, int position, String text) {
        ((EditText) fields.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.etNilai)).setText(text);
    }

    static void choose(RecyclerView fields, int position, int choice) {
        ((Spinner) fields.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.spNilai)).setSelection(choice);
        // Runs pending work after the selection, so any change it makes is applied before the next
        // field is touched.
        Backend.idle(0);
    }

    @Test
    public void aNewTaskSavedThroughTheFormOpensItsChecklist() throws Exception {
        activity.findViewById(R.id.fabNew).performClick();
        Intent formIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SmartViewFormActivity form = Robolectric.buildActivity(SmartViewFormActivity.class, formIntent).setup().get();
        RecyclerView fields = form.findViewById(R.id.list);
        // The new-task form has six fields: 0 name, 2 checklist title, 3 and 4 spinners, 5 due
        // date.
        await(() -> fields.getAdapter().getItemCount() == 6);
        Backend.idle(0);
        type(fields, 0, "Servis genset");
        type(fields, 2, "Ganti oli genset");
        choose(fields, 3, 1);
        choose(fields, 4, 3);
        // The count is taken before saving, so the refused save below can be shown to add no row.
        int tasks = Backend.server.store.table("tasks").length();
        type(fields, 5, "24-12-2026");
        shadowOf(form).clickMenuItem(R.id.nav_save);
        // "24-12-2026" is refused because the due date must be yyyy-mm-dd.
        await(() -> "Terjadi Kesalahan : Due date harus berformat yyyy-mm-dd".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tasks, Backend.server.store.table("tasks").length());

        type(fields, 5, "2099-01-31");
        shadowOf(form).clickMenuItem(R.id.nav_save);
        await(form::isFinishing);

        // Handing the form's result back makes the fragment open the checklist of the new task,
        // titled with the checklist text.
        shadowOf(activity).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Ganti oli genset", next.getStringExtra("TITLE"));
        TaskListDetailActivity checklist = Robolectric.buildActivity(TaskListDetailActivity.class, next).setup().get();
        TextView tvInfo = checklist.findViewById(R.id.tvInfo);
        await(() -> tvInfo.length() > 0);
        // The due date saved as "2099-01-31" is shown as "31 Jan 2099". The people's names come
        // from the two spinner choices.
        assertEquals("Task : Servis genset\nDikerjakan : Budi Santoso\nReviewer : Siti Rahayu\nDue Date : 31 Jan 2099", tvInfo.getText().toString());
    }

    @Test
    public void eachTabListsItsItemsAndTheCountersMatch() {
        int[] tabs = {R.id.vwInisiator, R.id.vwReview, R.id.vwProgress, R.id.vwDueDate, R.id.vwFinish};
        int[] counters = {R.id.tvInisiator, R.id.tvReview, R.id.tvProgress, R.id.tvDueDate, R.id.tvFinish};
        String[] first = {"TSK-001 - Perawatan AC Gedung A", "Cek filter AC lantai 1", "Cek stok bahan kimia", "Cek masa berlaku APAR", "Cek kotak P3K"};
        TextView tvInisiator = activity.findViewById(R.id.tvInisiator);
        // Waiting for the initiator counter to read "2" ensures the counters are loaded before any
        // tab is clicked.
        await(() -> tvInisiator.getText().toString().equals("2"));
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(first[i], firstRow());
            TextView counter = activity.findViewById(counters[i]);
            assertEquals(counter.getText().toString(), String.valueOf(list.getAdapter().getItemCount()));
            // Each counter is checked while its tab is the one selected, when it is drawn in bold.
            assertEquals(Typeface.BOLD, counter.getTypeface().getStyle());
        }
    }
}
