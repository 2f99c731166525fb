/*
 * Sends InfoService requests of three kinds (transport, salary and app version) to the test
 * backend, signed in as "teknisi". It first sends one of each alone to record that kind's reply,
 * then fires 100 at once. Every request code must get back exactly its own kind's reply. The
 * callback files replies by request code and errors as text, and the test polls both until all
 * requests are answered.
 */
package allerix.mabsent.helpers.async;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import allerix.mabsent.Backend;
import allerix.mabsent.services.InfoService;

@RunWith(RobolectricTestRunner.class)
public class ServiceRestClientTest {
    /**
     * Keyed by request code, so a second reply for the same code would overwrite the first rather
     * than add to the count.
     */
    final Map<Integer, String> replies = new TreeMap<>();
    /**
     * Each error is kept as "code: message", so a failed empty-list assertion shows which request
     * failed and why.
     */
    final List<String> errors = new ArrayList<>();
    final InfoService service = new InfoService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object response) {
            replies.put(requestCode, response.toString());
        }

        @Override
        public void OnError(int requestCode, String message) {
            errors.add(requestCode + ": " + message);
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }
    });

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("teknisi");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The request code modulo 3 picks the kind: 0 is transport, 1 salary, 2 app version. For
     * example, code 10 gives 1, a salary request.
     */
    private void send(int requestCode) {
        if (requestCode % 3 == 0)
            service.Transport(requestCode);
        else if (requestCode % 3 == 1)
            service.Salary(requestCode);
        else
            service.AppVersion(requestCode);
    }

    @Test
    public void everyOneOfManyOverlappingRequestsGetsItsReply() {
        // Codes 0, 1 and 2 are sent one at a time, waiting until replies plus errors reach kind +
        // 1. Each reference reply therefore comes from a request with nothing else in flight.
        for (int kind = 0; kind < 3; kind++) {
            send(kind);
            // A fresh final copy of kind + 1 is needed because the lambda cannot capture the
            // changing loop variable.
            int sent = kind + 1;
            await(() -> replies.size() + errors.size() == sent);
        }
        assertEquals(List.of(), errors);
        // The three solo replies, keyed 0 to 2, become the reference. Clearing replies makes the
        // count below start from zero.
        Map<Integer, String> expected = new TreeMap<>(replies);
        replies.clear();

        for (int requestCode = 0; requestCode < 100; requestCode++)
            send(requestCode);
        // Waiting on replies plus errors means a failed request still ends the wait, and the error
        // assertion then reports it.
        await(() -> replies.size() + errors.size() == 100);

        assertEquals(List.of(), errors);
        // For example, code 47 gives 47 % 3 = 2, so its reply must equal the app-version reply
        // recorded for code 2.
        for (int requestCode = 0; requestCode < 100; requestCode++)
            assertEquals(expected.get(requestCode % 3), replies.get(requestCode));
    }
}
