/*
 * Connects android-async-http's JSON handler to IRestClientCallback. Each success overload passes
 * the parsed body through unchanged, and each failure overload turns what it received into one
 * message string. onStart and onFinish wrap the request in a modal, non-cancelable progress
 * dialog, held in the progress field between the two calls. The requestCode given at construction
 * tags every callback, so one callback can serve several requests.
 */
package allerix.mabsent.helpers.async;

import android.app.Activity;
import android.app.ProgressDialog;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Hands a JSONObject, JSONArray or String reply to the callback's OnSuccess, and a failure, with the
 * server's message, to OnError. While the request runs, the message shows as progress on the
 * callback's activity, if it has one.
 */
public class JsonHttpResponseHandlerCustom extends JsonHttpResponseHandler {
    private final IRestClientCallback callback;
    private final String message;
    private final int requestCode;
    private final boolean showProgress;
    private ProgressDialog progress;

    public JsonHttpResponseHandlerCustom(IRestClientCallback callback, String message, int requestCode) {
        // Progress is shown by default.
        this(callback, message, requestCode, true);
    }

    public JsonHttpResponseHandlerCustom(IRestClientCallback callback, String message, int requestCode, boolean showProgress) {
        this.callback = callback;
        this.message = message;
        this.requestCode = requestCode;
        this.showProgress = showProgress;
        // a plain-text reply reaches onSuccess as a String, not onFailure
        setUseRFC5179CompatibilityMode(false);
    }

    @Override
    public void onStart() {
        // The activity is looked up when the request starts, so a callback can return null for
        // requests that need no dialog.
        Activity activity = callback.GetActivity(requestCode);
        if (showProgress && activity != null) {
            progress = ProgressDialog.show(activity, null, message, true, false);
        }
    }

    @Override
    public void onFinish() {
        // onFinish runs after either success or failure, so the dialog closes whatever the
        // outcome. The reference is then dropped.
        if (progress != null)
            progress.dismiss();
        progress = null;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        callback.OnSuccess(requestCode, response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        callback.OnSuccess(requestCode, response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        callback.OnSuccess(requestCode, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A JSON error body with a "message" key supplies the text. Otherwise the status and
        // exception decide it.
        callback.OnError(requestCode, errorResponse != null && errorResponse.has("message")
                ? errorResponse.optString("message") : describe(statusCode, throwable));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // An array error body is not read; only the status and exception give the text.
        callback.OnError(requestCode, describe(statusCode, throwable));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A non-empty text body becomes the message exactly as received.
        callback.OnError(requestCode, responseString != null && !responseString.isEmpty()
                ? responseString : describe(statusCode, throwable));
    }

    private String describe(int statusCode, Throwable throwable) {
        // Status 0 means no HTTP response arrived, so a fixed connection message is used instead
        // of the exception's text.
        if (statusCode == 0)
            return "Tidak dapat terhubung ke server";
        // Otherwise the exception's message is used, or "Error " plus the code, such as "Error
        // 500" when the exception has no message.
        return throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "Error " + statusCode;
    }
}
