/*
 * Sends login and sign-up requests as an encrypted JSON payload through ApiClient, decrypts the
 * reply and reports the outcome to a LoginListener or SignupListener. When a reply contains
 * "SUCCESS", its "id" is saved as "loginid" in the default shared preferences.
 * ApiClient.setDefaultHeaders later reads that value as the userid header. Both methods share the
 * singleton's cipher field: each call replaces it before sending, and the response handler reads
 * it when the reply arrives. Calls return at once, and results arrive later through the listener
 * callbacks.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;

public class AccountManager {

    /**
     * Created lazily by getInstance; the private constructor leaves that as the only way to obtain
     * an instance.
     */
    private static AccountManager instance;
    /**
     * Replaced at the start of each login or signUp call and read again inside the response
     * handler, so a reply that arrives after a newer call decrypts with the newer call's cipher.
     */
    private CyroRenCipher cyroRenCipher;

    private AccountManager() {

    }

    /**
     * Synchronized so that two threads making the first call at the same moment still get the same
     * instance.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Stores the server's "id" as "loginid" on success; network and reply failures reach the
     * listener's onError.
     */
    public void login(final Context context, String emailId, String password, final LoginListener listener) {
        JSONObject subData = new JSONObject();
        try {

            // The encrypted text is the whole wrapper
            // {"subdata":{"request":"loginuser","emailid":...,"password":...}}, not just these
            // fields.
            subData.put("request", "loginuser");
            subData.put("emailid", emailId);
            subData.put("password", password);

            cyroRenCipher = new CyroRenCipher();

            RequestParams params = new RequestParams();

            JSONObject mainData = new JSONObject();
            mainData.put("subdata", subData);
            String subMainData = mainData.toString();
            // The mainData JSON text is encrypted and hex-encoded, then joined with the cipher's
            // static lastRandom value as "<hex>:<lastRandom>" in the single "maindata" form field;
            // lastRandom is read right after encrypt.
            byte[] encryptedBytes = cyroRenCipher.encrypt(subMainData);
            String encMainData = CyroRenCipher.bytesToHex(encryptedBytes);
            String rNumber = CyroRenCipher.lastRandom;
            String encData = encMainData + ":" + rNumber;
            params.put("maindata", encData);

            ApiClient.getInstance().request(context, "https://api.example/andapp/api.php?", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    try {
                        // The reply's "data" must hold two colon-separated parts for decrypt; with
                        // no colon, split[1] throws, and the catch below reports "Please try
                        // again!".
                        String rString = response.getString("data");
                        String[] split = rString.split(":");
                        byte[] decryptionBytes = cyroRenCipher.decrypt(split[0], split[1]);
                        // new String uses the platform default charset, and trim removes leading
                        // and trailing characters at or below the space character before the
                        // SUCCESS test and the JSON parse.
                        String trans = new String(decryptionBytes);
                        trans = trans.trim();
                        // A plain substring test: any reply without "SUCCESS" is reported as an
                        // error.
                        if (trans.contains("SUCCESS")) {
                            // The decrypted text must itself be a JSON object with an "id"; if it
                            // is not, the exception goes to the catch below even though "SUCCESS"
                            // matched.
                            JSONObject jsonObject = new JSONObject(trans);
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("loginid", jsonObject.getString("id"));
                            // commit writes synchronously, so "loginid" is already stored when
                            // onSuccess runs, and any request the listener starts sends it as the
                            // userid header.
                            editor.commit();
                            listener.onSuccess();
                        } else {
                            listener.onError(trans);
                        }

                    } catch (Exception e) {
                        listener.onError("Please try again!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e,
                                      JSONObject errorResponse) {
                    // The "" + concatenation turns a null errorResponse into the text "null" for
                    // the log.
                    Log.e("Json exception", "" + errorResponse, e);
                    listener.onError("Please try again!");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String s, Throwable throwable) {
                    super.onFailure(statusCode, headers, s, throwable);
                    // Here the listener gets the raw response body as its message instead of the
                    // fixed retry text.
                    listener.onError(s);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listener.onError("Please try again!");
                }

            });
        } catch (Exception e) {
            // A failure while building or sending the request is only printed, and the listener
            // gets no callback at all.
            e.printStackTrace();
        }


    }


    /**
     * Follows the same flow as login, with request "signupuser" and an added "fullname". On
     * success it also stores "loginid" and passes the whole decrypted reply text to
     * onSignupSuccess.
     */
    public void signUp(final Context context, String name, String emailId, String password, final SignupListener listener) {

        JSONObject subData = new JSONObject();
        try {

            subData.put("request", "signupuser");
            subData.put("fullname", name);
            subData.put("emailid", emailId);
            subData.put("password", password);

            cyroRenCipher = new CyroRenCipher();

            RequestParams params = new RequestParams();

            JSONObject mainData = new JSONObject();
            mainData.put("subdata", subData);
            String subMainData = mainData.toString();
            byte[] encryptedBytes = cyroRenCipher.encrypt(subMainData);
            String encMainData = CyroRenCipher.bytesToHex(encryptedBytes);
            String rNumber = CyroRenCipher.lastRandom;
            String encData = encMainData + ":" + rNumber;
            params.put("maindata", encData);

            ApiClient.getInstance().request(context, "https://api.example/andapp/api.php?", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    try {
                        String rString = response.getString("data");
                        String[] split = rString.split(":");
                        byte[] decryptionBytes = cyroRenCipher.decrypt(split[0], split[1]);
                        String trans = new String(decryptionBytes);
                        trans = trans.trim();
                        if (trans.contains("SUCCESS")) {
                            JSONObject jsonObject = new JSONObject(trans);
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = preferences.edit();

                            // Storing the id here means requests made after sign-up carry it as
                            // the userid header, just as after login.
                            editor.putString("loginid", jsonObject.getString("id"));
                            editor.commit();
                            listener.onSignupSuccess(trans);
                        } else {
                            listener.onSignupError(trans);
                        }

                    } catch (Exception e) {
                        listener.onSignupError("Please try again!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e,
                                      JSONObject errorResponse) {
                    Log.e("Json exception", "" + errorResponse, e);
                    listener.onSignupError("Please try again!");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String s, Throwable throwable) {
                    super.onFailure(statusCode, headers, s, throwable);
                    listener.onSignupError(s);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listener.onSignupError("Please try again!");
                }

            });
        } catch (Exception e) {
            // As in login, a failure at this point leaves the listener without any callback.
            e.printStackTrace();
        }


    }

}
