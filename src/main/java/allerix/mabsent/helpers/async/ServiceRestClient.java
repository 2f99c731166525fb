package allerix.mabsent.helpers.async;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import allerix.mabsent.R;
import allerix.mabsent.helpers.DataConfig;

/**
 * One client for every request. Paths are relative to the server address (R.string.server_url),
 * and each request carries the stored session token.
 */
public class ServiceRestClient {
    public static String BASE_URL;

    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static Context context;

    public static void Init(Context appContext) {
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
        String token = DataConfig.GetString(context, DataConfig.USER_TOKEN);
        client.removeHeader("Authorization");
        if (!token.isEmpty())
            client.addHeader("Authorization", "Bearer " + token);
        return BASE_URL + relativeUrl;
    }
}
