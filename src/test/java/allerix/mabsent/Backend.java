package allerix.mabsent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.helpers.async.ServiceRestClient;
import server.Server;
import server.Store;

/** The backend stand-in for a test, and what a test needs around the app's asynchronous calls. */
public class Backend {
    public static Server server;

    /** A fresh server with the seed data, and the app pointed at it. */
    public static Server start() throws Exception {
        server = new Server(0);
        ServiceRestClient.BASE_URL = server.url();
        return server;
    }

    public static void stop() {
        server.stop();
    }

    /** Stores a session for the seed user, as MainActivity's sign-in does. */
    public static JSONObject signIn(String username) throws Exception {
        JSONObject user = server.store.find("users", "username", username);
        Context context = RuntimeEnvironment.getApplication();
        DataConfig.SetString(context, DataConfig.USER_TOKEN, server.store.signIn(user));
        DataConfig.SetString(context, DataConfig.USER_PROFILE, Store.open(user).toString());
        return user;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            idle(20);
        }
    }

    /** Runs the main looper for a while, for replies that should not come. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
