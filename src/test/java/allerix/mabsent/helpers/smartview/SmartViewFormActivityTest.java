/*
 * Drives the editable form screen against the test backend as a "marketing" user. It covers saving
 * a call prospect, refusing bad input with a toast, showing a camera photo, keeping results that
 * arrive after recreation, and creating a customer through a nested form. Static helpers open a
 * form and wait for its fields, then reach a field's row by adapter position to type text or pick
 * a spinner entry. The detail screen test reuses these helpers. Results of activities the form
 * starts are passed back by hand through the shadow.
 */
package allerix.mabsent.helpers.smartview;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import allerix.mabsent.Backend;
import allerix.mabsent.Camera;
import allerix.mabsent.R;

import java.io.OutputStream;

/**
 * The tall screen lets the RecyclerView lay out rows up to position 11.
 * findViewHolderForAdapterPosition returns null for rows not laid out, and row() would then throw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SmartViewFormActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("marketing");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The form started by this intent, once its fields are shown. */
    static SmartViewFormActivity open(Intent intent) {
        // setup() runs the activity to resumed. The fields arrive from the backend afterwards, so
        // the helper waits for the adapter to hold some, then calls Backend.idle(0) before handing
        // the form over.
        SmartViewFormActivity activity = Robolectric.buildActivity(SmartViewFormActivity.class, intent).setup().get();
        await(() -> activity.smartViewEditableAdapter.getItemCount() > 0);
        Backend.idle(0);
        return activity;
    }

    /**
     * No ID extra is given, so the form opens for a new record, titled "Daily Prospect Baru" in
     * the save test.
     */
    static Intent prospect(String mode) {
        return new Intent(RuntimeEnvironment.getApplication(), SmartViewFormActivity.class).putExtra("PATH", "marketing/dailyprospect")
                .putExtra("TITLE", "Daily Prospect").putExtra("MODE", mode);
    }

    static SmartViewFormActivity prospectForm(String mode) {
        return open(prospect(mode));
    }

    /** The row of the field at this position. */
    static View row(Activity activity, int position) {
        // Position is the adapter position of the field, so callers count fields from 0 in the
        // order the form shows them.
        return ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(Activity activity, int position, String text) {
        ((EditText) row(activity, position).findViewById(R.id.etNilai)).setText(text);
    }

    /**
     * Backend.idle(0) after setSelection lets any work triggered by the selection run before the
     * next step reads the form.
     */
    static void choose(Activity activity, int position, int choice) {
        ((Spinner) row(activity, position).findViewById(R.id.spNilai)).setSelection(choice);
        Backend.idle(0);
    }

    /** Chooses the first customer and category and names the PIC: the required fields of a call. */
    static void fillCall(Activity activity) {
        // Choice 1, not 0, is what the helper's description calls the first customer and category.
        choose(activity, 1, 1);
        choose(activity, 2, 1);
        type(activity, 3, "Budi");
    }

    @Test
    public void aSavedCallProspectIsStoredAndReturned() throws Exception {
        // The "call" mode is stored as the record's mode, as asserted below.
        SmartViewFormActivity activity = prospectForm("call");
        assertEquals("Daily Prospect Baru", activity.getTitle().toString());
        fillCall(activity);
        // Position 8 is the competitor price field, the one named by the range toast in the
        // refusal test.
        type(activity, 8, "2500000");

        // Saving runs asynchronously, so the result is read only after the activity finishes.
        shadowOf(activity).clickMenuItem(R.id.nav_save);
        await(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // NILAI carries the chosen customer's name, and ID carries the new record's id, used to
        // look up the stored row.
        assertEquals("PT Sinar Jaya", result.getStringExtra("NILAI"));
        JSONObject row = Backend.server.store.find("prospects", "id", result.getStringExtra("ID"));
        // The test types no employee id anywhere, so "6" must come from the save path rather than
        // any filled field.
        assertEquals("6", row.getString("emp_id"));
        assertEquals("call", row.getString("mode"));
        assertEquals("Hot", row.getString("category"));
        assertEquals("Budi", row.getString("pic_nama"));
        // The typed text "2500000" is stored as a number and read back with getInt.
        assertEquals(2500000, row.getInt("comp_harga"));
    }

    @Test
    public void anEmptyRequiredFieldOrANumberOutOfRangeIsRefused() {
        SmartViewFormActivity activity = prospectForm("call");
        // The table size before any attempt lets the last check prove that neither refused save
        // reached the backend.
        int prospects = Backend.server.store.data.optJSONArray("prospects").length();

        // The form is still empty, and the customer field is the one reported.
        shadowOf(activity).clickMenuItem(R.id.nav_save);
        assertEquals("Customer harus diisi", ShadowToast.getTextOfLatestToast());
        fillCall(activity);
        // -5 lies below the 0 to 1000000000 range that the toast then names.
        type(activity, 8, "-5");
        shadowOf(activity).clickMenuItem(R.id.nav_save);
        assertEquals("Harga kompetitor (Rp) harus antara 0 dan 1000000000", ShadowToast.getTextOfLatestToast());

        // Idling 200 ms gives any request that did slip out time to land before the table is
        // counted.
        Backend.idle(200);
        assertFalse(activity.isFinishing());
        assertEquals(prospects, Backend.server.store.data.optJSONArray("prospects").length());
    }

    @Test
    public void aCameraPhotoShowsInItsField() throws Exception {
        Camera.install();
        SmartViewFormActivity activity = prospectForm("visit");
        ImageView ivImage = row(activity, 11).findViewById(R.id.ivImage);

        // Camera.install and Camera.shoot are the test camera helpers. The click starts the photo
        // flow that shoot completes.
        ivImage.performClick();
        Camera.shoot(activity);

        assertNotNull(ivImage.getTag());
        // The field's tag is set and its drawable holds a 200 px wide bitmap, showing the shot
        // reached the image view.
        assertEquals(200, ((BitmapDrawable) ivImage.getDrawable()).getBitmap().getWidth());
    }

    /** Picks "Camera" for the photo field of a visit form and returns the camera's intent. */
    static Intent startCamera(Activity activity) {
        // Clicking the image opens a dialog whose negative button is the "Camera" choice, per the
        // helper's description.
        row(activity, 11).findViewById(R.id.ivImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Backend.idle(0);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aCameraThatWroteNoPhotoLeavesTheFieldEmpty() throws Exception {
        Camera.install();
        SmartViewFormActivity activity = prospectForm("visit");
        ImageView ivImage = row(activity, 11).findViewById(R.id.ivImage);
        // With invalid image data refused, Robolectric's BitmapFactory decodes bytes that are not
        // an image to null, as a device would.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        // The camera reports success with no data and nothing written to its output, and the field
        // must stay empty.
        shadowOf(activity).receiveResult(startCamera(activity), Activity.RESULT_OK, null);

        assertNull(ivImage.getTag());
        assertFalse(activity.hasImage);
    }

    @Test
    public void aPhotoTakenWhileTheFormWasRecreatedIsKept() throws Exception {
        Camera.install();
        // This repeats open() but keeps the controller so the activity can be recreated later.
        ActivityController<SmartViewFormActivity> controller = Robolectric.buildActivity(SmartViewFormActivity.class, prospect("visit")).setup();
        await(() -> controller.get().smartViewEditableAdapter.getItemCount() > 0);
        Backend.idle(0);
        // The form hands the camera an output Uri in EXTRA_OUTPUT. The test plays the camera by
        // writing a 40×30 PNG there.
        Uri output = startCamera(controller.get()).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = controller.get().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Recreation replaces the activity, so the new instance knows only what the old one saved
        // in its state.
        controller.recreate();
        // Request code 1 with null data leaves the new instance to find the photo from saved state
        // alone. Its imagePath must equal the output Uri's path.
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);

        assertTrue(controller.get().hasImage);
        assertEquals(output.getPath(), controller.get().imagePath);
    }

    @Test
    public void aLocationPickedWhileTheFormWasRecreatedDoesNotCrash() {
        ActivityController<SmartViewFormActivity> controller = Robolectric.buildActivity(SmartViewFormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartViewFormActivity.class).putExtra("PATH", "marketing/customer")).setup();
        await(() -> controller.get().smartViewEditableAdapter.getItemCount() > 0);
        Backend.idle(0);
        // Row 4 is the location field, whose click starts a picker, as the nested-form test shows.
        row(controller.get(), 4).findViewById(R.id.tvNilai).performClick();

        controller.recreate();
        // The result goes straight to the recreated instance with code 4 and only a latitude, no
        // longitude.
        controller.get().onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("ADDRESS_LAT", -6.25f));

        // The form still open after the result shows it was handled without ending the activity.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void aNewChoiceFromANestedFormIsSelected() throws Exception {
        SmartViewFormActivity activity = prospectForm("call");
        // The new-entry button on row 1, the customer field, starts a nested form for the customer
        // path.
        row(activity, 1).findViewById(R.id.btnNew).performClick();
        Intent nested = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("marketing/customer", nested.getStringExtra("PATH"));

        SmartViewFormActivity customerForm = open(nested);
        assertEquals("Customer Baru", customerForm.getTitle().toString());
        // Positions 0 and 1 are the customer's name and address; position 4 is its location.
        type(customerForm, 0, "Toko Baru");
        type(customerForm, 1, "Jl. Baru 1");
        row(customerForm, 4).findViewById(R.id.tvNilai).performClick();
        Intent picker = shadowOf(customerForm).getNextStartedActivityForResult().intent;
        // The picker's result gives latitude -6.25 and longitude 106.75.
        shadowOf(customerForm).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("ADDRESS_LAT", -6.25f).putExtra("ADDRESS_LONG", 106.75f));
        // The field shows longitude first, then latitude: "106.75, -6.25".
        assertEquals("106.75, -6.25", ((TextView) row(customerForm, 4).findViewById(R.id.tvNilai)).getText().toString());
        shadowOf(customerForm).clickMenuItem(R.id.nav_save);
        await(customerForm::isFinishing);

        // The customer form's result is handed back to the prospect form, which then selects the
        // new entry.
        shadowOf(activity).receiveResult(nested, Activity.RESULT_OK, shadowOf(customerForm).getResultIntent());
        Backend.idle(0);
        // The customer field's value is the new record's cus_id, which finds the stored row. Its
        // lat is kept as the string "-6.25".
        String id = activity.smartViewEditableAdapter.getValue("customer");
        JSONObject customer = Backend.server.store.find("customers", "cus_id", id);
        assertEquals("Toko Baru", customer.getString("cus_name"));
        assertEquals("-6.25", customer.getString("lat"));
        Spinner spinner = row(activity, 1).findViewById(R.id.spNilai);
        // The spinner must show the new customer's name, so the added choice was both inserted and
        // selected.
        assertEquals("Toko Baru", spinner.getSelectedItem());
    }
}
