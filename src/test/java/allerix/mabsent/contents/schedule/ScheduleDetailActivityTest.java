/*
 * Tests the schedule detail screen as each user and mode sees it: tab titles, the information
 * header, check-in through NFCActivity, check-out through CustomerVerifyActivity, the jobs and
 * goals tabs, work-form photos and the gallery reached from the camera menu. open signs a user in,
 * starts ScheduleDetailActivity with MODE and ID extras and waits until fragmentAdapter is set.
 * tab then selects a page, waits for its list and lays it out so rows can be clicked. Results are
 * checked on screen and in the rows of Backend.server.store, which several tests edit beforehand
 * to set up a case. Child activities are built from the intents the screen starts, and their
 * results are relayed back by hand.
 */
package allerix.mabsent.contents.schedule;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Base64;

import allerix.mabsent.Backend;
import allerix.mabsent.Camera;
import allerix.mabsent.Nfc;
import allerix.mabsent.R;
import allerix.mabsent.contents.marketing.CustomerVerifyActivity;
import allerix.mabsent.helpers.DataConfig;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest {
    @Before
    public void setUp() throws Exception {
        // The NFC reader, backend, camera, location permissions and the enabled GPS provider are
        // prepared before each test, so every flow below finds them ready.
        Nfc.reader();
        Backend.start();
        Camera.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private ScheduleDetailActivity open(String user, int mode, int id) throws Exception {
        Backend.signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class).putExtra("MODE", mode).putExtra("ID", id);
        ScheduleDetailActivity activity = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
        // fragmentAdapter may not be set yet when setup() returns, so open waits for it before any
        // test touches the tabs.
        await(() -> activity.fragmentAdapter != null);
        return activity;
    }

    /** The list of the tab, once loaded and laid out. */
    private static RecyclerView tab(ScheduleDetailActivity activity, int index) {
        // The short idle after selecting the page lets the pager attach that fragment's view
        // before getView() is read.
        activity.viewPager.setCurrentItem(index);
        Backend.idle(50);
        RecyclerView list = activity.fragmentAdapter.getItem(index).getView().findViewById(R.id.list);
        // Waits until the first row's view type is no longer 1, then lays the list out in a
        // 1000x3000 box so getChildAt returns the rows.
        await(() -> list.getAdapter().getItemViewType(0) != 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }


    private static String tabs(ScheduleDetailActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.result_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        return titles.toString();
    }

    private static JSONObject schedule(String id) throws Exception {
        return Backend.server.store.find("schedules", "id", id);
    }

    @Test
    public void theTabsFollowTheMenuAndTheInformationLeadsTheWay() throws Exception {
        ScheduleDetailActivity activity = open("teknisi", 1, 101);
        assertEquals("PT Sinar Jaya", activity.getTitle().toString());
        assertEquals("Informasi,Pekerjaan,Target", tabs(activity));
        assertEquals("Check-In", text(activity.getWindow().getDecorView(), R.id.tvCheckInStatus));
        Menu menu = new RoboMenu(activity);
        // The options menu is built on a RoboMenu so item visibility can be read directly. For
        // schedule 101 the camera item is hidden, whereas for 104 in the last test it is shown.
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.nav_camera).isVisible());
        activity.findViewById(R.id.vwPetunjukArah).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // The navigation intent points at the customer's coordinates as "lat,lng" and is bound to
        // the Maps package.
        assertEquals("google.navigation:q=-6.9147,107.6098", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());

        // Other modes and IDs reuse the same screen, and the title is the customer of the
        // schedule. The supervisor's mode 7 gets two tabs, while mode 12 gets the same three as
        // mode 1.
        assertEquals("CV Maju Bersama", open("teknisi", 30, 201).getTitle().toString());
        assertEquals("PT Sinar Jaya", open("teknisi", 2, 301).getTitle().toString());
        assertEquals("Informasi,Form Kerja", tabs(open("supervisor", 7, 401)));
        assertEquals("Informasi,Pekerjaan,Target", tabs(open("supervisor", 12, 403)));
    }

    @Test
    public void tabsRecreatedByTheSystemKeepTheirSchedule() throws Exception {
        for (int mode : new int[]{1, 7}) {
            Backend.signIn(mode == 1 ? "teknisi" : "supervisor");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class).putExtra("MODE", mode).putExtra("ID", mode == 1 ? 101 : 401);
            ActivityController<ScheduleDetailActivity> controller = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup();
            await(() -> controller.get().fragmentAdapter != null);
            // Opening the last tab first, index 2 of three or index 1 of two, makes every page's
            // fragment exist before recreation.
            tab(controller.get(), mode == 1 ? 2 : 1);
            ScheduleDetailActivity activity = controller.recreate().get();
            // After recreate, the fragment manager must hold one fragment per tab: 3 for mode 1
            // and 2 for mode 7. The first fragment must still show the customer.
            assertEquals(mode == 1 ? 3 : 2, activity.getSupportFragmentManager().getFragments().size());
            assertEquals("PT Sinar Jaya", text(activity.getSupportFragmentManager().getFragments().get(0).getView(), R.id.tvCustomerName));
        }
    }

    @Test
    public void aCheckInByNfcShowsTheNewStatusAndOpensJobsAndGoals() throws Exception {
        ScheduleDetailActivity activity = open("teknisi", 1, 101);
        activity.findViewById(R.id.vwCheckIn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NFCActivity.class.getName(), scan.intent.getComponent().getClassName());

        // NFCActivity is built from the very intent the detail screen started, so it receives the
        // same extras.
        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class, scan.intent).setup();
        Nfc.mime("application/allerix.mabsent.customer", "CUS-0001").tap(nfc);
        await(() -> shadowOf(nfc.get()).getResultCode() == Activity.RESULT_OK);
        // The server row already reads status "1" before the result is relayed, so the check-in is
        // stored while NFCActivity runs.
        assertEquals("1", schedule("101").getString("status"));
        // Robolectric does not deliver the child's result by itself; it is passed to the detail
        // screen by hand, together with the NFC activity's own result intent.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(nfc.get()).getResultIntent());

        await(() -> text(activity.getWindow().getDecorView(), R.id.tvCheckInStatus).equals("Check-Out"));
        // The check-in time is read from the stored row rather than written into the test, and the
        // check-out still shows "-".
        assertEquals("Check-In : " + schedule("101").getString("check_in") + ", Check-Out : -", text(activity.getWindow().getDecorView(), R.id.tvCheckIn));
        // Once checked in, a job row opens ScheduleJobAreaActivity and a goal row opens the
        // progress dialog. In jobsListWithTheirProgressAndRefuseBeforeCheckIn, the same job click
        // is refused.
        tab(activity, 1).getChildAt(0).performClick();
        Intent job = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleJobAreaActivity.class.getName(), job.getComponent().getClassName());
        assertEquals(1, job.getIntExtra("ID", 0));
        tab(activity, 2).getChildAt(0).performClick();
        assertEquals("Add Progress", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void aSupervisorsCheckInGoesAsAnSpvCheckAndPastTwelveHoursNothingStarts() throws Exception {
        ScheduleDetailActivity activity = open("supervisor", 7, 402);
        activity.findViewById(R.id.vwCheckIn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // Mode 7 sends TYPE 5 to NFCActivity, and the scan moves schedule 402 to status "1" just
        // like the technician's check-in.
        assertEquals(5, scan.intent.getIntExtra("TYPE", 0));
        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class, scan.intent).setup();
        Nfc.mime("application/allerix.mabsent.customer", "CUS-0002").tap(nfc);
        await(() -> shadowOf(nfc.get()).getResultCode() == Activity.RESULT_OK);
        assertEquals("1", schedule("402").getString("status"));

        ScheduleDetailActivity late = open("teknisi2", 1, 105);
        late.findViewById(R.id.vwCheckIn).performClick();
        // For schedule 105 the click starts no activity for result and only shows a toast
        // containing "12 jam".
        assertNull(shadowOf(late).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("12 jam"));
    }

    @Test
    public void aCheckOutByGpsAndPhotoShowsTheNewStatus() throws Exception {
        ScheduleDetailActivity activity = open("teknisi2", 1, 104);
        activity.findViewById(R.id.vwCheckIn).performClick();
        // Schedule 104 shows a 07:10 check-in in the final assertion. Here the click starts
        // CustomerVerifyActivity, carrying the customer's key, instead of NFCActivity.
        ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomerVerifyActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals("CUS-0001", verify.intent.getStringExtra("CUSTOMER"));
        CustomerVerifyActivity verification = Robolectric.buildActivity(CustomerVerifyActivity.class, verify.intent).setup().get();
        await(() -> text(verification.getWindow().getDecorView(), R.id.tvCustomerName).equals("PT Sinar Jaya"));
        verification.findViewById(R.id.btnImage).performClick();
        // After the photo and a nearby location, the verification activity finishes on its own.
        // Its result code and intent are then relayed to the detail screen.
        Camera.shoot(verification);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.9149); // about 25 m from the customer
        here.setLongitude(107.6099);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) verification.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        await(verification::isFinishing);
        shadowOf(activity).receiveResult(verify.intent, shadowOf(verification).getResultCode(), shadowOf(verification).getResultIntent());

        // Completing the check-out hides the check-in button. The row then has status "2", an
        // uploaded image_out URL and a check_out time that is echoed in the label.
        await(() -> activity.findViewById(R.id.vwCheckIn).getVisibility() == View.GONE);
        JSONObject row = schedule("104");
        assertEquals("2", row.getString("status"));
        assertTrue(row.getString("image_out").startsWith(Backend.server.url() + "images/"));
        assertEquals("Check-In : 07:10, Check-Out : " + row.getString("check_out"), text(activity.getWindow().getDecorView(), R.id.tvCheckIn));
    }

    @Test
    public void jobsListWithTheirProgressAndRefuseBeforeCheckIn() throws Exception {
        ScheduleDetailActivity activity = open("teknisi", 1, 101);
        // Before check-in the jobs still list with their progress: the first job has 2 areas and 3
        // traps at 33.33%, and a job without progress shows "-".
        RecyclerView jobs = tab(activity, 1);

        assertEquals(2, jobs.getAdapter().getItemCount());
        assertEquals("Total Area : 2, Total Trap : 3", text(jobs.getChildAt(0), R.id.tvAreaTrap));
        assertEquals("Progress Pekerjaan : 33.33%", text(jobs.getChildAt(0), R.id.tvProgress));
        assertEquals("Fly Control", text(jobs.getChildAt(1), R.id.tvNamaPekerjaan));
        assertEquals("Progress Pekerjaan : -", text(jobs.getChildAt(1), R.id.tvProgress));
        jobs.getChildAt(0).performClick();
        // Clicking a job before check-in only shows a toast, and the null next activity confirms
        // nothing was opened.
        assertEquals("Anda belum Check-In", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGoalsProgressWithAPhotoIsSavedAndDeleted() throws Exception {
        ScheduleDetailActivity activity = open("teknisi2", 1, 104);
        RecyclerView goals = tab(activity, 2);
        assertEquals("Inspeksi rayap (0/5 titik)", text(goals.getChildAt(0), R.id.tvName));
        goals.getChildAt(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.getCustomView().findViewById(R.id.seekbar)).setProgress(2);
        ((EditText) dialog.getCustomView().findViewById(R.id.etNote)).setText("Dapur");
        // The photo button fills the dialog's first image slot, and ivImage1 turns visible once
        // Camera.shoot delivers the picture.
        dialog.getCustomView().findViewById(R.id.btnAddImage).performClick();
        Camera.shoot(activity);
        assertEquals(View.VISIBLE, dialog.getCustomView().findViewById(R.id.ivImage1).getVisibility());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        await(() -> "Progress berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        // The saved row is found by goal 3 and carries the slider value, the note and one uploaded
        // image; the unused second slot is stored as an empty string.
        JSONObject report = Backend.server.store.find("goal_progress", "goal", "3");
        assertEquals(2, report.getInt("progress"));
        assertEquals("Dapur", report.getString("note"));
        assertTrue(report.getString("image1").startsWith(Backend.server.url() + "images/"));
        assertEquals("", report.getString("image2"));
        // The tab is read again so the list shows the saved progress as "2 titik".
        goals = tab(activity, 2);
        assertEquals("Progress : 2 titik", text(goals.getChildAt(0), R.id.tvProgress));

        // With progress saved, the same row's dialog deletes it on its positive button, and the
        // goal_progress row for goal 3 is gone afterwards.
        goals.getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "Progress berhasil dihapus".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Backend.server.store.find("goal_progress", "goal", "3"));
    }

    @Test
    public void aWorkFormPhotoIsAddedAndDeleted() throws Exception {
        ScheduleDetailActivity activity = open("supervisor", 7, 401);
        // Schedule 401 starts with two work-form photos.
        assertEquals(2, tab(activity, 1).getAdapter().getItemCount());
        activity.findViewById(R.id.fabNewImage).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Tapping the dialog's image view starts the camera, and Camera.shoot answers it before
        // the description is typed and the form saved.
        dialog.getCustomView().findViewById(R.id.ivImage).performClick();
        Camera.shoot(activity);
        ((EditText) dialog.getCustomView().findViewById(R.id.etKeterangan)).setText("Kondisi halaman");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // Waits for a third item in the work-form list. The stored gallery row links to the
        // schedule through ref_key "401" with type "5".
        await(() -> activity.fragmentAdapter.getItem(1).getView().<RecyclerView>findViewById(R.id.list).getAdapter().getItemCount() == 3);
        JSONObject added = Backend.server.store.find("gallery", "desc", "Kondisi halaman");
        assertEquals("401", added.getString("ref_key"));
        assertEquals("5", added.getString("type"));
        RecyclerView photos = tab(activity, 1);
        // The new photo is the third row, so it is placed after the two existing ones.
        assertEquals("Kondisi halaman", text(photos.getChildAt(2), R.id.tvDesc));
        activity.findViewById(R.id.fabNewImage).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Saving the form without a photo is refused with a toast.
        assertEquals("Anda belum memilih gambar!", ShadowToast.getTextOfLatestToast());

        photos.getChildAt(2).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting asks for confirmation in an AlertDialog, after which the list drops back to two
        // items and the gallery row is removed.
        Backend.idle(10);
        await(() -> activity.fragmentAdapter.getItem(1).getView().<RecyclerView>findViewById(R.id.list).getAdapter().getItemCount() == 2);
        assertNull(Backend.server.store.find("gallery", "desc", "Kondisi halaman"));

        ScheduleDetailActivity notCheckedIn = open("supervisor", 7, 402);
        tab(notCheckedIn, 1);
        // For schedule 402, which is not checked in within this test, the add-photo button is not
        // shown.
        assertNotEquals(View.VISIBLE, notCheckedIn.findViewById(R.id.fabNewImage).getVisibility());
    }

    @Test
    public void aPhotoRowWithoutImageShowsNoEarlierImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 PNG is stored through saveImage and set on gallery row 1, so the first row
        // loads an image other than no_img.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject first = Backend.server.store.find("gallery", "id", "1");
        first.put("image", Backend.server.store.saveImage(Base64.getEncoder().encodeToString(png.toByteArray())));
        ScheduleDetailActivity activity = open("supervisor", 7, 401);
        ImageView shown = tab(activity, 1).getChildAt(0).findViewById(R.id.ivImage);
        await(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.no_img);

        // Clearing the image on the same store object and deleting row 1 makes the list reload
        // with a single row whose image is empty. That row must show no_img rather than the bitmap
        // shown there before.
        first.put("image", "");
        tab(activity, 1).getChildAt(1).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> activity.fragmentAdapter.getItem(1).getView().<RecyclerView>findViewById(R.id.list).getAdapter().getItemCount() == 1);
        ImageView row = tab(activity, 1).getChildAt(0).findViewById(R.id.ivImage);
        assertEquals(R.drawable.no_img, shadowOf(row.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anUnreadableWorkFormListEndsLoading() throws Exception {
        // A gallery row for schedule 401 that lacks fields the other rows have makes the first row
        // settle on view type 3.
        Backend.server.store.table("gallery").put(new JSONObject("{id:9,proyekkalendar:'0',type:'5',ref_key:'401',tipe:'7'}"));
        assertEquals(3, tab(open("supervisor", 7, 401), 1).getAdapter().getItemViewType(0));
    }

    @Test
    public void aCustomerWithoutCoordinatesStillShowsItsSchedule() throws Exception {
        // Blank lat and lng on the customer must not keep the header from showing the customer
        // name.
        Backend.server.store.find("customers", "cus_key", "CUS-0001").put("lat", "").put("lng", "");
        ScheduleDetailActivity activity = open("teknisi", 1, 101);
        Backend.idle(50);
        assertEquals("PT Sinar Jaya", text(activity.getWindow().getDecorView(), R.id.tvCustomerName));
    }

    @Test
    public void aGoalsShareIsRoundedAndACancelledSlideIsNotSaved() throws Exception {
        // With max set to 3, a slide to 2 is 2/3 = 66.67%, shown rounded as "67.0%".
        Backend.server.store.find("goals", "id", "3").put("max", 3);
        RecyclerView goals = tab(open("teknisi2", 1, 104), 2);
        goals.getChildAt(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.getCustomView().findViewById(R.id.seekbar)).setProgress(2);
        assertEquals("Inspeksi rayap (2 titik - 67.0%)", text(dialog.getCustomView(), R.id.tvName));
        // The cancelled slide is not kept: saving from a freshly opened dialog stores progress 0.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        goals.getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "Progress berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Backend.server.store.find("goal_progress", "goal", "3").getInt("progress"));
    }

    @Test
    public void tabsRefusedAfterTheUserLeftShowNothing() throws Exception {
        Backend.signIn("teknisi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class).putExtra("MODE", 1).putExtra("ID", 101);
        ActivityController<ScheduleDetailActivity> controller = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup();
        await(() -> controller.get().fragmentAdapter != null);
        // The idle lets the first loads complete while the session is still valid.
        Backend.idle(300);
        DataConfig.SetString(RuntimeEnvironment.getApplication(), DataConfig.USER_TOKEN, ""); // the session has ended
        synchronized (Backend.server.store) { // the stand-in answers once the screen is gone
            controller.pause().resume(); // the jobs reload
            controller.get().viewPager.setCurrentItem(2); // the goals load
            Backend.idle(50);
            // Destroying inside the lock means both reloads, if answering them locks the store,
            // can only be answered after the screen is gone. The idle afterwards checks that no
            // toast follows.
            controller.pause().stop().destroy();
        }
        Backend.idle(500);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theCameraMenuOpensTheGalleryWhichAddsAnImage() throws Exception {
        ScheduleDetailActivity activity = open("teknisi2", 1, 104);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Schedule 104 shows the camera item, unlike 101 in the first test. Selecting it starts
        // GalleryActivity, which is built here from the started intent.
        assertTrue(menu.findItem(R.id.nav_camera).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.nav_camera));

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("PT Sinar Jaya", gallery.getTitle().toString());
        RecyclerView list = gallery.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemViewType(0) == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // The gallery's add button starts an image capture for result. A PNG is written to its
        // EXTRA_OUTPUT URI before RESULT_OK is delivered, after which a description dialog opens.
        gallery.findViewById(R.id.fabNewImage).performClick();
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        try (OutputStream out = gallery.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.etKeterangan)).setText("Tampak depan");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        await(() -> list.getAdapter().getItemCount() == 3);
        JSONObject added = Backend.server.store.find("gallery", "desc", "Tampak depan");
        // Photos added from the gallery are stored with type "4" and linked through proyekkalendar
        // "104", unlike work-form photos, which use type "5" and ref_key.
        assertEquals("4", added.getString("type"));
        assertEquals("104", added.getString("proyekkalendar"));
        assertTrue(added.getString("image").startsWith(Backend.server.url() + "images/"));
    }
}
