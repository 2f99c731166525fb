package allerix.mabsent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import allerix.mabsent.contents.main.WebActivity;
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

    /** Opens WebActivity as the intent asks, and fetches the page it loads as a WebView does, with no session header. */
    public static String page(Intent intent) throws IOException {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return fetch(shadowOf(webView).getLastLoadedUrl());
    }

    /** The stand-in's answer to a plain GET: its status, a space and its body. */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        try (InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return status + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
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
