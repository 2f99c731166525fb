package allerix.mabsent;

import android.app.Application;

import allerix.mabsent.helpers.async.ServiceRestClient;

/**
 * Points the app's requests at the configured server, and their token at the stored session.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceRestClient.Init(this);
    }
}
