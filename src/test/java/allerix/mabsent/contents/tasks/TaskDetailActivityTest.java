/*
 * A Robolectric test shows TaskDetailActivity as the supervisor for task 2. It checks the title
 * line and the two checklist rows, and that tapping a row opens TaskListDetailActivity. It then
 * confirms the delete and checks that the store holds neither the task nor its checklist item.
 */
package allerix.mabsent.contents.tasks;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import allerix.mabsent.Backend;
import allerix.mabsent.R;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("supervisor");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void showsTheTaskWithItsChecklistAndDeletesIt() throws Exception {
        // The ID is passed as a String here, unlike the int IDs that the schedule screens use.
        Intent intent = new Intent().putExtra("ID", "2").putExtra("TITLE", "TSK-002");
        TaskDetailActivity activity = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        TextView tvName = activity.findViewById(R.id.tvName);
        // The name is read only once it has been filled in, which happens after the task loads.
        await(() -> tvName.length() > 0);
        assertEquals("TSK-002 - Pengendalian hama gudang", tvName.getText().toString());
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(0, 0);
        // Laying the list out creates its child views, so row 0 can be clicked.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskListDetailActivity.class.getName(), item.getComponent().getClassName());
        // The first checklist row of task 2 has item id "3".
        assertEquals("3", item.getStringExtra("ID"));

        activity.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        assertNull(Backend.server.store.find("tasks", "id", "2"));
        // Deleting the task also removes its checklist item, id 3, from the tasklists table.
        assertNull(Backend.server.store.find("tasklists", "id", "3"));
    }
}
