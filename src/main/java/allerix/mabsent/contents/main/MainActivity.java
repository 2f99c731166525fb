package allerix.mabsent.contents.main;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.services.UserService;

/**
 * The app's start: signs the user in when no session is stored, else shows who is signed in.
 * A push notification opens it with its TYPE and ID.
 */
public class MainActivity extends MenuActivity implements IRestClientCallback {
    private static final int LOGIN = 1;
    private static final int PROFILE = 2;

    int type, id;
    UserService userService = new UserService(this);
    View vwLogin;
    EditText etUsername, etPassword;
    TextView tvName;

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
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        showSession();
    }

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
        String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        userService.Login(LOGIN, username, password, uuid);
    }

    private void showSession() {
        String profile = DataConfig.GetString(this, DataConfig.USER_PROFILE);
        boolean signedIn = !DataConfig.GetString(this, DataConfig.USER_TOKEN).isEmpty() && !profile.isEmpty();
        vwLogin.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        tvName.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        if (signedIn) {
            try {
                JSONObject json = new JSONObject(profile);
                tvName.setText(json.getString("name") + " (" + json.getString("group") + ")");
            } catch (JSONException e) {
                tvName.setText(e.getMessage());
            }
        }
    }

    @Override
    public void OnSuccess(int requestCode, Object response) {
        try {
            if (requestCode == LOGIN) {
                // the token goes with the profile request that follows
                DataConfig.SetString(this, DataConfig.USER_TOKEN, ((JSONObject) response).getString("token"));
                userService.Profile(PROFILE);
            } else if (requestCode == PROFILE) {
                DataConfig.SetString(this, DataConfig.USER_PROFILE, response.toString());
                showSession();
            }
        } catch (JSONException e) {
            OnError(requestCode, e.getMessage());
        }
    }

    @Override
    public void OnError(int requestCode, String message) {
        if (requestCode == PROFILE)
            DataConfig.SetString(this, DataConfig.USER_TOKEN, "");
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public Activity GetActivity(int requestCode) {
        return this;
    }
}
