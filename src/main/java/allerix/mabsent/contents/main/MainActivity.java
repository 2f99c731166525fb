/*
 * UserService sends every request with this activity as its callback, so each reply comes back to
 * OnSuccess or OnError tagged with one of the five request codes, and that code picks the next
 * step. A LOGIN reply stores the token and asks for the profile. A PROFILE reply stores the
 * profile JSON and reruns showSession, which swaps the login form for the signed-in views.
 * showSession and any read reply call loadNotifications, which sends separate count and list
 * requests. The stored token and profile in DataConfig decide which views show.
 */
package allerix.mabsent.contents.main;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.adapter.NotifViewAdapter;
import allerix.mabsent.contents.main.fragments.MenuNewFragment;
import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.NotifItem;
import allerix.mabsent.services.UserService;

/**
 * The app's start: signs the user in when no session is stored, else shows who is signed in,
 * their notifications and the home menu. A push notification opens it with its TYPE and ID, which
 * marks that notification read.
 */
public class MainActivity extends MenuActivity implements IRestClientCallback, OnListFragmentInteractionListener {
    /**
     * Request codes passed with each UserService call and matched in OnSuccess and OnError to tell
     * replies apart; they only need to be distinct.
     */
    private static final int LOGIN = 1;
    private static final int PROFILE = 2;
    private static final int NOTIF_COUNT = 3;
    private static final int NOTIFS = 4;
    private static final int NOTIF_READ = 5;

    /**
     * Both come from the launch intent and default to 0, so type 0 means the activity was not
     * opened by a push.
     */
    int type, id;
    /**
     * Set when the push's read request goes out, so a later showSession run, such as the one after
     * a PROFILE reply, loads the list instead of marking the push again.
     */
    boolean pushRead;
    UserService userService = new UserService(this);
    View vwLogin;
    EditText etUsername, etPassword;
    TextView tvName, tvNotif;
    RecyclerView listNotif;
    /**
     * Built with this activity as listener, so a tapped notification arrives in
     * onListFragmentInteraction(IModel, int).
     */
    NotifViewAdapter notifAdapter = new NotifViewAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        type = getIntent().getIntExtra("TYPE", 0);
        id = getIntent().getIntExtra("ID", 0);

        vwLogin = findViewById(R.id.vwLogin);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        tvName = findViewById(R.id.tvName);
        tvNotif = findViewById(R.id.tvNotif);
        listNotif = findViewById(R.id.listNotif);
        listNotif.setLayoutManager(new LinearLayoutManager(this));
        listNotif.setAdapter(notifAdapter);
        tvNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listNotif.setVisibility(listNotif.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        showSession();
    }

    /**
     * The username is trimmed but the password is not, so spaces typed in the password are sent as
     * they are; either empty field gets an error and no request is sent.
     */
    private void login() {
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (username.isEmpty()) {
            etUsername.setError("Username harus diisi");
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError("Password harus diisi");
            return;
        }
        // The device's ANDROID_ID goes with the credentials as its uuid.
        String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        userService.Login(LOGIN, username, password, uuid);
    }

    /**
     * Signed in needs both a stored token and a stored profile; right after a LOGIN reply the
     * token exists but the profile does not yet, so the form stays until the PROFILE reply reruns
     * this.
     */
    private void showSession() {
        String profile = DataConfig.GetString(this, DataConfig.USER_PROFILE);
        boolean signedIn = !DataConfig.GetString(this, DataConfig.USER_TOKEN).isEmpty() && !profile.isEmpty();
        vwLogin.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        tvName.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        tvNotif.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        if (signedIn) {
            // Adding the menu only into an empty container keeps a rerun from stacking a second
            // menu, since changeFragment puts the replaced one on the back stack.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null)
                changeFragment(new MenuNewFragment());
            // the push that opened the app is read first; that reply reloads the list
            if (type != 0 && !pushRead) {
                pushRead = true;
                userService.NotifRead(NOTIF_READ, String.valueOf(type), String.valueOf(id));
            } else {
                loadNotifications();
            }
            // Missing "name" or "group" in the stored profile throws, and the exception message is
            // shown in place of the name.
            try {
                JSONObject json = new JSONObject(profile);
                tvName.setText(json.getString("name") + " (" + json.getString("group") + ")");
            } catch (JSONException e) {
                tvName.setText(e.getMessage());
            }
        }
    }

    private void loadNotifications() {
        // The loading row stays until the NOTIFS reply; the count and list replies may arrive in
        // either order, as each updates only its own view.
        notifAdapter.isLoading = true;
        notifAdapter.notifyDataSetChanged();
        userService.UnreadNotif(NOTIF_COUNT);
        userService.Notif(NOTIFS);
    }

    @Override
    public void onListFragmentInteraction(IModel item, int type) {
        // Sends the tapped item's type and reference; the NOTIF_READ reply then reloads the count
        // and list.
        NotifItem notif = (NotifItem) item;
        userService.NotifRead(NOTIF_READ, notif.getType(), notif.getReff());
    }

    @Override
    public void onListFragmentInteraction(int position) {
    }

    @Override
    public void OnSuccess(int requestCode, Object response) {
        // A reply that is not the expected JSON shape is passed on to OnError with the same
        // request code.
        try {
            if (requestCode == LOGIN) {
                // the token goes with the profile request that follows
                DataConfig.SetString(this, DataConfig.USER_TOKEN, ((JSONObject) response).getString("token"));
                userService.Profile(PROFILE);
            } else if (requestCode == PROFILE) {
                // The whole profile object is kept as a string, and showSession parses it again
                // for name and group.
                DataConfig.SetString(this, DataConfig.USER_PROFILE, response.toString());
                showSession();
            } else if (requestCode == NOTIF_COUNT) {
                tvNotif.setText("Notifikasi (" + ((JSONObject) response).getInt("total") + ")");
            } else if (requestCode == NOTIFS) {
                notifAdapter.data = NotifItem.generateData((JSONArray) response);
                notifAdapter.isLoading = false;
                notifAdapter.notifyDataSetChanged();
            } else if (requestCode == NOTIF_READ) {
                loadNotifications();
            }
        } catch (JSONException e) {
            OnError(requestCode, e.getMessage());
        }
    }

    @Override
    public void OnError(int requestCode, String message) {
        // A failed profile request clears the token that the LOGIN reply just stored, so no token
        // without a profile stays saved; showSession is not rerun here, so the form stays visible.
        if (requestCode == PROFILE)
            DataConfig.SetString(this, DataConfig.USER_TOKEN, "");
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public Activity GetActivity(int requestCode) {
        return this;
    }
}
