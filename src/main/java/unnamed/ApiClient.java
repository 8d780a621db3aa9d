/*
 * Wraps one static AsyncHttpClient that every caller shares, so headers, timeout and cancellation
 * carry across all requests. request resets the headers from the default shared preferences before
 * posting. requestRunningStatus adds its own headers on top of whatever is already set. Both pass
 * the URL through serverUrl.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ApiClient {

    private static ApiClient instance = null;
    /**
     * A header or timeout set on this shared client stays for every later request until it is
     * changed.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * 120000 ms, that is two minutes, applied before each post.
     */
    private static int timeoutMillis = 120000;

    private ApiClient() {

    }

    /**
     * The instance has no fields, so all state lives in the static client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static void setDefaultHeaders(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        client.removeAllHeaders();
        client.addHeader("User-Agent", "trainapp.example");

        // Sends "" as userid until login or signUp has stored "loginid".
        client.addHeader("userid", preferences.getString("loginid", ""));
    }

    /**
     * The "server" preference, when set, takes the place of the URL's scheme, so that
     * "https://host/path" goes to the server value followed by "host/path".
     */
    static String serverUrl(Context context, String url) {
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("server", null);
        return server == null ? url : url.replaceFirst("^https?://", server);
    }

    public void request(Context context, String url, RequestParams params, JsonHttpResponseHandler jsonHttpResponseHandler) {
        // Cancels pending requests tied to this context, allowing running ones to be interrupted.
        client.cancelRequests(context, true);
        setDefaultHeaders(context);
        client.setTimeout(timeoutMillis);
        client.post(context, serverUrl(context, url) + "&VIP=127.0.0.1", params, jsonHttpResponseHandler);
    }

    public void requestRunningStatus(Context context, String url, RequestParams params, JsonHttpResponseHandler jsonHttpResponseHandler) {
        // This method does not call setDefaultHeaders, so a userid header left by an earlier
        // request stays set, and no "&VIP" suffix is added.
        client.cancelRequests(context, true);
        // These headers are added to the shared client; setDefaultHeaders clears them before the next
        // request.
        client.addHeader("User-Agent", "tracker.example");
        client.addHeader("source", "example.tracker");
        client.addHeader("version", "2.0");
        client.setTimeout(timeoutMillis);
        client.post(context, serverUrl(context, url), params, jsonHttpResponseHandler);
    }
}
