/*
 * Tests the login screen and the signed-in home in MainActivity against the test backend. login
 * types into both fields and clicks the button. Success stores a token and a profile through
 * DataConfig and replaces the login view with the user's name. Failure shows the server's message
 * as a toast and stores nothing.
 */
package allerix.mabsent.contents.main;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import allerix.mabsent.Backend;
import allerix.mabsent.R;
import allerix.mabsent.helpers.DataConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Each test gets a fresh MainActivity with nobody signed in. A test that needs a user
        // signs in and builds another one.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void login(String username, String password) {
        ((EditText) activity.findViewById(R.id.etUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void signInStoresTokenAndProfileAndShowsTheUser() throws Exception {
        login("supervisor", "super123");
        TextView tvName = activity.findViewById(R.id.tvName);
        // tvName becomes visible once the profile has been shown, so the reads below see the
        // stored data.
        await(() -> tvName.getVisibility() == View.VISIBLE);

        assertEquals("Siti Rahayu (Service Supervisor)", tvName.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.vwLogin).getVisibility());
        JSONObject profile = new JSONObject(DataConfig.GetString(activity, DataConfig.USER_PROFILE));
        assertEquals("5", profile.getString("groupid"));
        // The stored token must belong, on the server, to the same user the stored profile names.
        assertEquals(profile.getString("username"), Backend.server.store.user(DataConfig.GetString(activity, DataConfig.USER_TOKEN)).getString("username"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        login("supervisor", "wrong");
        await(() -> "Username atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure both values read as empty strings.
        assertEquals("", DataConfig.GetString(activity, DataConfig.USER_TOKEN));
        assertEquals("", DataConfig.GetString(activity, DataConfig.USER_PROFILE));
    }

    @Test
    public void notificationsListedAndReadFromTheListOrAPush() throws Exception {
        Backend.signIn("teknisi");
        // The activity is built from an intent with TYPE 1 and ID 101. After it opens, the unread
        // count reads 1.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("TYPE", 1).putExtra("ID", 101);
        activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        TextView tvNotif = activity.findViewById(R.id.tvNotif);
        await(() -> tvNotif.getText().toString().equals("Notifikasi (1)"));

        RecyclerView list = activity.findViewById(R.id.listNotif);
        await(() -> list.getAdapter().getItemCount() == 3);
        // A row of view type 2 is created and bound at position 1 by hand, not taken from laid-out
        // children.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 2);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("Task baru", ((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());
        // Clicking that row marks it read, and the count drops to 0.
        row.itemView.performClick();
        await(() -> tvNotif.getText().toString().equals("Notifikasi (0)"));
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        login("supervisor", "");
        // Nothing should be sent, so the test idles 500 ms and then checks that nothing happened.
        Backend.idle(500);

        // An empty password gets a field error. No toast and no token show that no request was
        // made.
        assertNotNull(((EditText) activity.findViewById(R.id.etPassword)).getError());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(DataConfig.GetString(activity, DataConfig.USER_TOKEN).isEmpty());
    }
}
