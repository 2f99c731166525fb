/*
 * Checks the admin tag reader. A trap tag delivered while the reader holds the foreground dispatch
 * makes it fetch the tag's details from the test backend. It shows them as lines in tvCode and
 * offers a web page for the same tag. Setup runs Nfc.reader first, then starts the backend and
 * signs in as admin, all before any activity is built.
 */
package allerix.mabsent.contents.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import allerix.mabsent.Backend;
import allerix.mabsent.Nfc;
import allerix.mabsent.R;
import allerix.mabsent.contents.main.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class ReadNFCActivityTest {
    @Before
    public void setUp() throws Exception {
        Nfc.reader();
        Backend.start();
        Backend.signIn("admin");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void aTrapTagShowsWhatTheServerKnowsAndOffersItsPage() throws Exception {
        ActivityController<ReadNFCActivity> controller = Robolectric.buildActivity(ReadNFCActivity.class).setup();
        ReadNFCActivity activity = controller.get();
        TextView tvCode = activity.findViewById(R.id.tvCode);

        // The tag carries the trap MIME type with code TRP-0003. tvCode starts with "Trap" only
        // once the server reply is shown, so the wait covers the request.
        Nfc.mime("application/allerix.mabsent.trap", "TRP-0003").tap(controller);
        Backend.await(() -> tvCode.getText().toString().startsWith("Trap"));

        // The lines come from the seed data in this order: trap name and code, area, job, project
        // and customer.
        assertEquals("Trap 1 (TRP-0003)\nArea : 2 Gudang Selatan\nPekerjaan : Rodent Control\nProyek : PRJ-2026-001\nCustomer : PT Sinar Jaya",
                tvCode.getText().toString());
        View btnDetail = activity.findViewById(R.id.btnDetail);
        assertEquals(View.VISIBLE, btnDetail.getVisibility());
        btnDetail.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the server's info/nfc path with the tag's type and code as query
        // parameters, written as they are.
        assertEquals(Backend.server.url() + "info/nfc?type=application/allerix.mabsent.trap&code=TRP-0003", page.getStringExtra("URL"));
        assertEquals("Trap Info - TRP-0003", page.getStringExtra("TITLE"));
        // Backend.page loads the URL from the intent and gives status and body. The page must
        // therefore list the same fields as the screen, one per paragraph.
        assertEquals("200 <html><body><p>Trap 1 (TRP-0003)</p><p>Area : 2 Gudang Selatan</p><p>Pekerjaan : Rodent Control</p>"
                + "<p>Proyek : PRJ-2026-001</p><p>Customer : PT Sinar Jaya</p></body></html>", Backend.page(page));
    }
}
