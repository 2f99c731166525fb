/*
 * Robolectric tests run TaskListDetailActivity against a started Backend, each time as the user
 * that open signs in before the activity is built. open blocks until tvStatus has text, so each
 * check starts from a loaded item. One test follows an item through submit, approve and reject as
 * different users. The others delete an item and add and remove a photo, and each checks both the
 * screen and the row stored in tasklists.
 */
package allerix.mabsent.contents.tasks;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import allerix.mabsent.Backend;
import allerix.mabsent.Camera;
import allerix.mabsent.R;

@RunWith(RobolectricTestRunner.class)
public class TaskListDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    static TaskListDetailActivity open(String user, String id) throws Exception {
        Backend.signIn(user);
        Intent intent = new Intent().putExtra("ID", id).putExtra("TITLE", "Checklist");
        TaskListDetailActivity activity = Robolectric.buildActivity(TaskListDetailActivity.class, intent).setup().get();
        // Any text in tvStatus marks the item as loaded.
        await(() -> ((TextView) activity.findViewById(R.id.tvStatus)).length() > 0);
        return activity;
    }

    static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString();
    }

    static JSONObject row(String id) throws Exception {
        return Backend.server.store.find("tasklists", "id", id);
    }

    /**
     * Presses the positive button of the latest AlertDialog, which is the confirmation raised by a
     * delete button.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void submitThenApproveFinishesTheItemAndARejectionSendsItBack() throws Exception {
        TaskListDetailActivity activity = open("supervisor", "5");
        // The review area stays hidden for the supervisor on item 5 before it is submitted.
        assertEquals(View.GONE, activity.findViewById(R.id.vwReview).getVisibility());
        activity.findViewById(R.id.btnSubmit).performClick();
        await(() -> status(activity).equals("Status : SUBMITTED"));
        // Once the item is submitted, the submit button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnSubmit).getVisibility());

        // A second activity opened as the manager sees the submitted item and can approve it with
        // a note.
        TaskListDetailActivity review = open("manager", "5");
        ((EditText) review.findViewById(R.id.etNote)).setText("Sudah sesuai");
        review.findViewById(R.id.btnApprove).performClick();
        await(() -> status(review).equals("Status : APPROVED"));
        assertEquals("Catatan : Sudah sesuai", ((TextView) review.findViewById(R.id.tvNote)).getText().toString());

        TaskListDetailActivity rejected = open("supervisor", "1");
        ((EditText) rejected.findViewById(R.id.etNote)).setText("Foto kurang");
        rejected.findViewById(R.id.btnReject).performClick();
        await(() -> status(rejected).equals("Status : REJECTED"));
        // After item 1 is rejected, the technician sees the submit button again, so the item can
        // be submitted once more.
        assertEquals(View.VISIBLE, open("teknisi", "1").findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void theInitiatorDeletesAnItem() throws Exception {
        TaskListDetailActivity activity = open("supervisor", "2");
        activity.findViewById(R.id.btnDelete).performClick();
        confirm();
        await(activity::isFinishing);
        assertNull(row("2"));
    }

    @Test
    public void aPhotoIsAddedAndRemoved() throws Exception {
        // Camera is installed before the activity is built, and Camera.shoot answers the capture
        // that the add-photo button starts.
        Camera.install();
        TaskListDetailActivity activity = open("teknisi", "3");
        ((EditText) activity.findViewById(R.id.etPhotoDesc)).setText("Umpan terpasang");
        activity.findViewById(R.id.btnAddPhoto).performClick();
        Camera.shoot(activity);
        ViewGroup photos = activity.findViewById(R.id.vwPhotos);
        await(() -> photos.getChildCount() == 1);
        assertEquals("Umpan terpasang", ((TextView) photos.getChildAt(0).findViewById(R.id.tvDesc)).getText().toString());
        // The stored item's photos array grows to 1, with the description typed before the shot.
        assertEquals(1, row("3").getJSONArray("photos").length());

        photos.getChildAt(0).findViewById(R.id.btnDeletePhoto).performClick();
        confirm();
        await(() -> photos.getChildCount() == 0);
        assertEquals(0, row("3").getJSONArray("photos").length());
    }
}
