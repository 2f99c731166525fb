/*
 * As a "marketing" user on the test backend, opens the detail screen for prospect "4" and checks
 * its labeled values. It edits the PIC name through the form and sees the new value shown, then
 * deletes the record and checks it is gone from the backend store. The form is opened and filled
 * with SmartViewFormActivityTest's static helpers. Because Robolectric only records started
 * activities, the form's result is handed back to the detail screen by hand.
 */
package allerix.mabsent.helpers.smartview;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import allerix.mabsent.Backend;
import allerix.mabsent.R;

/**
 * A 3000 dp tall screen leaves room to lay out every detail row at once, matching the form tests'
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SmartViewDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("marketing");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The shown value under the label. */
    private static String value(LinearLayout detail, String label) {
        // The detail is read as a label TextView followed by its value TextView. The loop stops
        // one child early so i + 1 stays in range, and a label that is missing or last yields
        // null.
        for (int i = 0; i < detail.getChildCount() - 1; i++)
            if (((TextView) detail.getChildAt(i)).getText().toString().equals(label))
                return ((TextView) detail.getChildAt(i + 1)).getText().toString();
        return null;
    }

    @Test
    public void showsEditsAndDeletesTheRecord() throws Exception {
        // The extras give the record id, the screen title and the backend path the record is
        // loaded from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartViewDetailActivity.class)
                .putExtra("ID", "4").putExtra("TITLE", "CV Maju Bersama").putExtra("PATH", "marketing/dailyprospect");
        SmartViewDetailActivity activity = Robolectric.buildActivity(SmartViewDetailActivity.class, intent).setup().get();
        LinearLayout detail = activity.findViewById(R.id.vwDetail);
        // The rows appear only after the backend answers, so their values are read once the layout
        // has children.
        await(() -> detail.getChildCount() > 0);
        assertEquals("CV Maju Bersama", value(detail, "Customer"));
        assertEquals("Dr. Rudi", value(detail, "Nama PIC"));

        shadowOf(activity).clickMenuItem(R.id.nav_edit);
        // The edit menu item only records a started activity, so the form is built from that
        // intent by hand.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        SmartViewFormActivity form = SmartViewFormActivityTest.open(edit);
        assertEquals("Update CV Maju Bersama", form.getTitle().toString());
        // Position 3 is the PIC name field, the same one fillCall types into.
        SmartViewFormActivityTest.type(form, 3, "Dr. Rudi Hartono");
        shadowOf(form).clickMenuItem(R.id.nav_save);
        await(form::isFinishing);
        // The form's result is delivered manually, since Robolectric does not route one activity's
        // result to another.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The detail refreshes asynchronously after the result, so the new value is polled for
        // rather than read at once.
        await(() -> "Dr. Rudi Hartono".equals(value(detail, "Nama PIC")));
        // After an edit the detail screen sets RESULT_OK itself, passing the change on to whatever
        // opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        shadowOf(activity).clickMenuItem(R.id.nav_delete);
        await(activity::isFinishing);
        // The delete has finished the screen, and the backend's prospects table must no longer
        // hold id "4".
        assertNull(Backend.server.store.find("prospects", "id", "4"));
    }
}
