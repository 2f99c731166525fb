/*
 * Static wrapper over one shared AsyncHttpClient. Init must run before any request, because it
 * sets both the Context used to read the token and BASE_URL, which getAbsoluteUrl prefixes by
 * plain concatenation. The client subclass hooks the library's request factory so that the
 * Authorization header is added to each request just before it is queued.
 */
package allerix.mabsent.helpers.async;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import allerix.mabsent.R;
import allerix.mabsent.helpers.DataConfig;

/**
 * One client for every request. Paths are relative to the server address (R.string.server_url),
 * and each request carries the stored session token in its own header, and has its own HTTP context
 * over the client's, so that overlapping requests share no state.
 */
public class ServiceRestClient {
    public static String BASE_URL;

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // The token is read on every request, so a token saved or cleared after the client was
            // built applies to the next call.
            String token = DataConfig.GetString(ServiceRestClient.context, DataConfig.USER_TOKEN);
            // An empty token means no Authorization header is sent.
            if (!token.isEmpty())
                uriRequest.setHeader("Authorization", "Bearer " + token);
            // The new child context still reads the shared context's values, while this request's
            // own attributes stay in the child.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    private static Context context;

    public static void Init(Context appContext) {
        // Only the application context is kept, so the static field never holds the Activity that
        // was passed in.
        context = appContext.getApplicationContext();
        BASE_URL = context.getString(R.string.server_url);
    }

    public static void Get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void Post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // No slash is added, so a base ending in "/" needs a path without a leading one: "base/" +
        // "tasks" gives "base/tasks".
        return BASE_URL + relativeUrl;
    }
}
