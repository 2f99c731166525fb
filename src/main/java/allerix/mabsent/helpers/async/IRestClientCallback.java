package allerix.mabsent.helpers.async;

import android.app.Activity;

/**
 * Receives the replies of a service's requests, each tagged with the requestCode it was sent with.
 */
public interface IRestClientCallback {
    void OnSuccess(int requestCode, Object response);

    void OnError(int requestCode, String message);

    /**
     * The activity that shows the request's progress, or null for none.
     */
    Activity GetActivity(int requestCode);
}
