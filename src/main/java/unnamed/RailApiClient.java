/*
 * Wraps the app's train-enquiry, PNR, profile, running-status and availability-calendar server
 * calls behind one lazily created shared instance. Most calls put fields into a JSONObject and
 * nest it under "data" or "subdata". They encrypt its text with a new cipher stored in railCipher
 * or pnrCipher and post the hex, a colon and that cipher class's static lastRandom through
 * ApiClient as "data1" or "maindata". When the reply arrives, the handler reads the same field
 * again, splits the returned string at the colon, decrypts the two parts and parses JSON for a
 * listener or a Toast. Because each call overwrites the field, a pending handler decrypts with
 * whatever instance the field holds at that moment. fetchRunningStatus keeps its cipher in a
 * local, and the two calendar methods send plain form fields and read unencrypted JSON.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.Items.Train;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;

/**
 * Singleton facade for the train enquiry and PNR API calls.
 *
 * Most methods build a request payload, encrypt it, send the HTTP request
 * through {@link ApiClient}, decrypt the response, parse the JSON and
 * deliver the result via one of the listener / callback interfaces.
 */
public class RailApiClient {

    /**
     * Set to a new RailEnquiryCipher by fetchTrainInfo, fetchCachedAvailability,
     * fetchAvailabilityCheck, fetchFareDetails, fetchTrainsBetween, fetchTrainRoute and
     * sendPnrAlert just before they encrypt. Their response handlers read this field again, not a
     * local copy, when decrypting the reply.
     */
    RailEnquiryCipher railCipher;
    /**
     * Set to a new CyroRenCipher by every method that posts to the same host as fetchCyroRen. That
     * host is also used by the profile, PNR list, prediction, postPnr and change-history calls.
     * Each of those handlers reads the field itself when the reply arrives.
     */
    CyroRenCipher pnrCipher;

    /**
     * Holds the one instance that getInstance hands out. Both cipher fields live on it, so every
     * caller shares them.
     */
    private static RailApiClient instance;

    public static synchronized RailApiClient getInstance()
    {
        // The method is synchronized, so only one thread at a time runs this null check;
        // concurrent first calls still end up with a single instance.
        if (instance == null)
            instance = new RailApiClient();

        return instance;
    }

    /**
     * Builds the JSON payload for a fare-enquiry request.
     *
     * @param query   origin, destination and travel details
     * @return        wrapped JSONObject ready for encryption
     */
    private JSONObject buildFareRequest(JourneyQuery query) {
        // The request fields go into innerData, and only rootObj is returned, giving the shape
        // {"data":{...}}. Callers encrypt rootObj.toString().
        JSONObject innerData = new JSONObject();
        JSONObject rootObj = new JSONObject();
        try {
            innerData.put("from", query.getFromStationCode());
            innerData.put("to", query.getToStationCode());
            // These two values are constants. Only the values taken from the query change from one
            // fare request to the next.
            innerData.put("request", "fare");
            innerData.put("version", "2");
            innerData.put("trainno", query.getTrainNumber());
            innerData.put("class", query.getTrainClass());
            innerData.put("quota", query.getQuota());
            innerData.put("date", query.getJourneyDate());
            innerData.put("result", "JSONDATA");
            rootObj.put("data", innerData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObj;
    }

    /**
     * Builds {"data":{...}} with origin, destination, quota, date and the given request type,
     * without a train number or class. fetchTrainsBetween passes "trains" as the type.
     */
    private JSONObject buildQuotaRequest(JourneyQuery query, String requestType) {
        JSONObject data = new JSONObject();
        JSONObject root = new JSONObject();
        try {
            data.put("from", query.getFromStationCode());
            data.put("to", query.getToStationCode());
            data.put("request", requestType);
            data.put("quota", query.getQuota());
            data.put("date", query.getJourneyDate());
            data.put("result", "JSONDATA");
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * The station codes come from the Train under the keys fromcode and tocode, not from the
     * query, while class and date still come from the query. Unlike the other builders, no
     * "result" field is added.
     */
    private JSONObject buildCachedAvailabilityRequest(JourneyQuery query, Train train) {
        JSONObject data = new JSONObject();
        JSONObject root = new JSONObject();
        try {
            data.put("fromcode", train.fromStationCode);
            data.put("tocode", train.toStationCode);
            data.put("request", "traincachedav");
            data.put("trainno", train.trainNumber);
            data.put("class", query.getTrainClass());
            data.put("date", query.getJourneyDate());
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Sends only the request type and the train number. As in the other builders, a JSONException
     * leaves the returned object empty.
     */
    private JSONObject buildTrainInfoRequest(Train train) {
        JSONObject data = new JSONObject();
        JSONObject root = new JSONObject();
        try {
            data.put("request", "traininfo");
            data.put("trainno", train.trainNumber);
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    private JSONObject buildSeatCheckRequest(JourneyQuery query, Train train) {
        JSONObject data = new JSONObject();
        JSONObject root = new JSONObject();
        try {
            // This builder takes the station codes from the query, not the train. It still uses
            // the fromcode and tocode key names of the cached-availability payload.
            data.put("fromcode", query.getFromStationCode());
            data.put("tocode", query.getToStationCode());
            data.put("request", "avckcheck");
            // Spaces in the train number become plus signs before sending, so "12345 AB" is sent
            // as "12345+AB".
            data.put("tno", train.trainNumber.replace(" ", "+"));
            // The current time in milliseconds makes each payload differ, even when the same query
            // is repeated.
            data.put("t", System.currentTimeMillis());
            data.put("class", query.getTrainClass());
            data.put("quota", query.getQuota());
            data.put("date", query.getJourneyDate());
            data.put("result", "JSONDATA");
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Fetch every PNR belonging to the logged-in user (paginated).
     *
     * @param context current context
     * @param page    page number for pagination
     */
    public void fetchAllUserPnrs(final Context context, int page) {
        // If no loginid has been stored, the default "" is used and sent as the uid without any
        // check.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = prefs.getString("loginid", "");
        JSONObject subData = new JSONObject();

        // When offline, no request is built. The else branch shows a Toast and dismisses the
        // progress indicator instead.
        if (AppUtils.isConnected(context)) {
            try {
                subData.put("request", "getuserallpnr");
                subData.put("uid", userId);
                subData.put("page", page);

                // A fresh cipher replaces pnrCipher before encrypting. The handler below decrypts
                // with whatever this field holds when the reply comes back.
                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();

                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);

                // The posted value is the encrypted {"subdata":{...}} text as hex, a colon, then
                // the static lastRandom read right after encrypt. For example, hex "ab12" and
                // suffix "x9" give "ab12:x9".
                String encrypted = CyroRenCipher.bytesToHex(pnrCipher.encrypt(outer.toString()));
                String combined = encrypted + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", combined);

                // Neither failure override calls a listener or dismisses progress, so on a
                // transport failure the caller hears nothing.
                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // split(":") on "ab12:x9" gives ["ab12","x9"], and only the first two
                            // parts are passed on. With no colon, split[1] throws, and the empty
                            // catch swallows it.
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            // This is a substring test on the whole decrypted text. Any reply
                            // containing SUCCESS anywhere is parsed, and "udetails" must then
                            // exist or getString throws.
                            if (decryptedJson.contains("SUCCESS")) {
                                JSONObject obj = new JSONObject(decryptedJson);
                                JSONObject userJson = obj.getJSONObject("udetails");

                                UserProfile user = new UserProfile();
                                user.email = userJson.getString("email");
                                user.id = userJson.getString("id");
                                user.firstName = userJson.getString("firstname");
                                user.password = userJson.getString("pass");
                                user.screenName = userJson.getString("screenname");
                                user.lastName  = userJson.getString("lastname");
                                user.mobile = userJson.getString("mobile");
                                user.homeStation = userJson.getString("homestn");
                                user.type = userJson.getString("type");
                                user.birthDate = userJson.getString("bdate");
                                user.gender = userJson.getString("gender");
                                user.birthLocation = userJson.getString("birth_location");
                                user.profilePic = userJson.getString("propic");
                            }
                            // Reached only when decryption and every getString succeed. An
                            // exception above goes to the empty catch and skips this dismissal.
                            CalendarHelper.dismissProgress();
                        } catch (Exception e) {
                        }
                    }

                });

            } catch (Exception e) {
            }
        } else {
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Asks for one page of all PNRs with predictions. No user id is sent, and results reach
     * listener.onPredictionsLoaded.
     */
    public void fetchPnrList(final Context context, int page, final PredictionsListener listener) {
        final JSONObject subData = new JSONObject();

        if (AppUtils.isConnected(context)) {
            try {
                subData.put("request", "getAllpnr");
                subData.put("page", page);
                // pnrCipher is replaced here too, so a reply still pending from another pnrCipher
                // call is decrypted with this new instance.
                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();

                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);
                byte[] encryptedData = pnrCipher.encrypt(outer.toString());
                String encryptedHex = CyroRenCipher.bytesToHex(encryptedData);
                String payload = encryptedHex + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", payload);

                // Neither failure override notifies the listener or dismisses progress. Only an
                // exception inside onSuccess dismisses it.
                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            // Logs the full decrypted reply under an empty tag.
                            Log.e("", decryptedJson);
                            // The decrypted text must be a JSON array of arrays. Each inner array
                            // is one PNR: its first object carries "pnr" plus the first
                            // passenger's fields, and each later object is one more passenger.
                            JSONArray jsonArray = new JSONArray(decryptedJson);
                            ArrayList<PnrRecord> predictionList = new ArrayList<>();
                            int i = 0;
                            // For example,
                            // [[{pnr:A,passno:1,…},{passno:2,…}],[{pnr:B,passno:1,…}]] yields two
                            // records: A with passengers 1 and 2, and B with passenger 1.
                            while (i < jsonArray.length()) {
                                JSONArray array = jsonArray.getJSONArray(i);
                                PnrRecord prediction = new PnrRecord();
                                JSONObject obj = array.getJSONObject(0);
                                // The whole first object is kept as JSON text on the record,
                                // alongside the PNR number pulled out of it.
                                prediction.setPnrJson(obj.toString());
                                prediction.setPnrNumber(obj.getString("pnr"));
                                ArrayList<PassengerStatusItem> list = new ArrayList<>();
                                PassengerStatusItem first = new PassengerStatusItem();
                                first.passNo =obj.getString("passno");
                                first.currentStatus = obj.getString("cstatus");
                                first.passStatus = obj.getString("pstatus");
                                first.predictionStatus = obj.getString("predictionstatus");
                                first.predictionValue =obj.getString("predictionvalue");
                                list.add(first);
                                // This loop starts at 1 because index 0 was already read above as
                                // the first passenger. An inner array of one object gives a
                                // single-passenger record.
                                for (int j = 1; j < array.length(); j++) {
                                    JSONObject pObj = array.getJSONObject(j);
                                    PassengerStatusItem item = new PassengerStatusItem();
                                    item.passNo =pObj.getString("passno");
                                    item.currentStatus = pObj.getString("cstatus");
                                    item.passStatus = pObj.getString("pstatus");
                                    item.predictionStatus = pObj.getString("predictionstatus");
                                    item.predictionValue =pObj.getString("predictionvalue");
                                    list.add(item);
                                }
                                prediction.setPassengers(list);
                                predictionList.add(prediction);
                                i++;
                            }
                            // The listener is called only after every entry parses. An empty outer
                            // array gives an empty list, while one bad entry drops the whole list
                            // and only dismisses progress.
                            listener.onPredictionsLoaded(predictionList);
                        } catch (Exception e) {
                            CalendarHelper.dismissProgress();
                        }
                    }

                });

            } catch (Exception e) {

            }
        } else {
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Sends the encrypted traininfo payload as "data1". It answers through onInfoLoaded with the
     * decrypted object, or through onTimeout.
     */
    public void fetchTrainInfo(final Context context, final TrainInfoFragment.TrainInfoCallback onResult, Train train) {
        if (AppUtils.isConnected(context)) {
            try {
                // This overwrites the shared railCipher that the success handler below reads when
                // the reply arrives.
                railCipher =new RailEnquiryCipher();
                RequestParams params = new RequestParams();
                JSONObject payload = buildTrainInfoRequest(train);

                String encryptedPayload = RailEnquiryCipher.bytesToHex(railCipher.encrypt(payload.toString())) + ":" + RailEnquiryCipher.lastRandom;
                params.put("data1", encryptedPayload);

                // The string-body and JSONObject failure overloads both call onTimeout. The
                // JSONArray failure overload is not overridden, so that failure calls neither
                // callback method.
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        onResult.onTimeout();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        onResult.onTimeout();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // A reply whose "data" has no colon makes split[1] throw. The general
                            // catch below then prints it and calls onTimeout.
                            String[] split = response.getString("data").split(":");
                            String decryptedResponse = new String(railCipher.decrypt(split[0], split[1])).trim();
                            JSONObject decryptedJson = new JSONObject(decryptedResponse);
                            onResult.onInfoLoaded(decryptedJson);
                        } catch (JSONException e) {
                            // A reply that decrypts to text that is not a JSON object lands here,
                            // and the callback sees it as a timeout.
                            onResult.onTimeout();
                        } catch ( Exception e) {
                            e.printStackTrace();
                            onResult.onTimeout();
                        }

                    }
                });
            } catch (Exception e) {
            }
        } else {
            // When offline, only the progress indicator is dismissed. Neither onInfoLoaded nor
            // onTimeout runs.
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Sends the cached-availability payload built from the train's station codes. It reports
     * through callback.onResponse or callback.onFailure.
     */
    public void fetchCachedAvailability(final Context context, JourneyQuery query, final AvailabilityFragment.JsonCallback callback, Train train) {
        if (AppUtils.isConnected(context)) {
            try {
                // This replaces railCipher. An exception while encrypting falls into the empty
                // outer catch, so nothing is sent and the callback is never called.
                railCipher = new RailEnquiryCipher();
                RequestParams params = new RequestParams();
                JSONObject requestJson = buildCachedAvailabilityRequest(query, train);
                String encryptedHex = RailEnquiryCipher.bytesToHex(railCipher.encrypt(requestJson.toString()));
                String payload = encryptedHex + ":" + RailEnquiryCipher.lastRandom;
                params.put("data1", payload);
                // Both overridden failure overloads and both catch branches in onSuccess end in
                // callback.onFailure. Success passes the decrypted JSONObject unchanged.
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        callback.onFailure();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] parts = response.getString("data").split(":");
                            String decryptedResponse = new String(railCipher.decrypt(parts[0], parts[1])).trim();
                            JSONObject availabilityJson = new JSONObject(decryptedResponse);
                            callback.onResponse(availabilityJson);
                        } catch (JSONException e) {
                            callback.onFailure();
                        } catch ( Exception e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }

                    }
                });
            } catch (Exception e) {
            }
        } else {
            // When offline, only progress is dismissed; the callback gets no call.
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Seat-check request. It delivers parsed availability, a server error message, or onComplete
     * to the listener.
     */
    public void fetchAvailabilityCheck(final Context context, JourneyQuery query, final SearchListener listener, Train train) {
        if (AppUtils.isConnected(context)) {
            railCipher = new RailEnquiryCipher();
            JSONObject requestJson = buildSeatCheckRequest(query, train);
            // Starts empty so that, if encrypt throws, the request still goes out with an empty
            // hex part before the colon and the current lastRandom.
            String hexString = "";
            try {
                hexString = RailEnquiryCipher.bytesToHex(railCipher.encrypt(requestJson.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.put("data1", hexString + ":" + RailEnquiryCipher.lastRandom);
            try {
                // Only the JSONObject failure overload notifies the listener. The string-body and
                // JSONArray failures go to the base class alone.
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] parts = response.getString("data").split(":");
                            String decryptedResponse = new String(railCipher.decrypt(parts[0], parts[1])).trim();
                            // The text is parsed before the error test, so a reply that is not
                            // JSON goes straight to the catch and onComplete.
                            JSONObject availabilityJson = new JSONObject(decryptedResponse);
                            // This substring test runs on the raw text, so "error" inside any
                            // value also counts. If the object has no "error" key, getString
                            // throws and the catch calls onComplete.
                            if (!decryptedResponse.contains("error")) {
                                // parseAvailability is an instance method, so a fresh
                                // AvailabilityModels is created just to call it.
                                AvailabilityModels.AvailabilityData data = new AvailabilityModels().parseAvailability(availabilityJson);
                                listener.onSearchResult(data);
                            } else {
                                listener.onError(availabilityJson.getString("error"));
                            }
                        } catch (Exception e) {
                            listener.onComplete();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When offline, only a Toast is shown; the listener is not told and progress is not
            // dismissed.
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fare enquiry built by buildFareRequest. Success passes the decrypted fare object to
     * listener.onSuccess.
     */
    public void fetchFareDetails(final Context context, JourneyQuery query, final ResponseListener listener) {
        if (AppUtils.isConnected(context)) {
            try {
                railCipher = new RailEnquiryCipher();
                RequestParams params = new RequestParams();
                JSONObject requestJson = buildFareRequest(query);
                String hexString = RailEnquiryCipher.bytesToHex(railCipher.encrypt(requestJson.toString()));
                String payload = hexString + ":" + RailEnquiryCipher.lastRandom;
                params.put("data1", payload);
                // The string-body failure only logs the status code. The JSONObject failure and
                // both catch branches call onRequestComplete.
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        Log.d("status", "status fare enq " + statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("Json exception", "" + errorResponse, throwable);
                        listener.onRequestComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] parts = response.getString("data").split(":");
                            String decryptedResponse = new String(railCipher.decrypt(parts[0], parts[1])).trim();
                            JSONObject fareJson = new JSONObject(decryptedResponse);
                            listener.onSuccess(fareJson);
                        } catch (JSONException e) {
                            // Logs the exception text under the same tag that the JSONObject
                            // failure override uses.
                            Log.e("Json exception", "" + e);
                            listener.onRequestComplete();
                        } catch ( Exception e) {
                            e.printStackTrace();
                            listener.onRequestComplete();
                        }

                    }
                });
            } catch (Exception e) {
            }
        } else {
            // This branch uses AppUtils.showNotConnected where the other methods show an inline
            // Toast, and it also dismisses progress.
            AppUtils.showNotConnected(context);
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Lists trains between two stations for a date and quota, using buildQuotaRequest with type
     * "trains".
     */
    public void fetchTrainsBetween(final Context context, JourneyQuery query, final TrainListListener listener) {
        if (AppUtils.isConnected(context)) {
            try {
                railCipher = new RailEnquiryCipher();
                RequestParams params = new RequestParams();
                JSONObject requestJson = buildQuotaRequest(query, "trains");
                byte[] encrypted = railCipher.encrypt(requestJson.toString());
                String encryptedHex = CyroRenCipher.bytesToHex(encrypted);
                String combined = encryptedHex + ":" + RailEnquiryCipher.lastRandom;
                params.put("data1", combined);
                // All three failure overloads call onComplete. A decrypt or parse error in
                // onSuccess calls onFailed instead, so the listener gets the two cases through
                // different methods.
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] parts = response.getString("data").split(":");
                            String decryptedResponse = new String(railCipher.decrypt(parts[0], parts[1])).trim();
                            JSONObject responseJson = new JSONObject(decryptedResponse);
                            // parseTrains is static and turns the decrypted object into the list
                            // passed to onTrainsFound.
                            ArrayList<Train> trains = AvailabilityModels.parseTrains(responseJson);
                            listener.onTrainsFound(trains);
                        } catch (Exception e) {
                            listener.onFailed();
                        }

                    }
                });
            } catch (Exception e) {
                // If encryption or the request setup throws, the exception is only printed and the
                // listener is not called.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Update editable user-profile fields on the server.
     *
     * @param context       current context
     * @param user          updated user profile object
     */
    public void updateUserProfile(final Context context, UserProfile user) {
        // Sends the editable profile fields under short keys. The email, password, type and
        // picture fields of the UserProfile are not sent.
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                subData.put("request", "updateuserprofile");
                subData.put("uid", user.id);
                subData.put("fname", user.firstName);
                subData.put("lname", user.lastName);
                subData.put("mno", user.mobile);
                subData.put("sname", user.screenName);
                subData.put("hstation", user.homeStation);
                subData.put("dob", user.birthDate);
                subData.put("gender", user.gender);
                subData.put("birthloc", user.birthLocation);

                // This replaces pnrCipher, which the handler below reads when decrypting the
                // reply.
                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();

                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);
                String encrypted = CyroRenCipher.bytesToHex(pnrCipher.encrypt(outer.toString()));
                String combined = encrypted + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", combined);

                // Neither failure override dismisses progress or informs the user. The caller gets
                // no callback on any path.
                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            Log.e("", decryptedJson);
                            // Success shows only as a Toast when the decrypted text contains
                            // SUCCESS. Any other reply just dismisses progress.
                            if (decryptedJson.contains("SUCCESS"))
                                Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                            CalendarHelper.dismissProgress();
                        } catch (Exception ignored){
                            CalendarHelper.dismissProgress();
                        }
                    }
                });
            } catch (Exception e) {
                // If building or encrypting the payload throws, it is only logged; no request is
                // sent and progress stays up.
                Log.d("", e.toString());
            }
        } else{
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Register a new PNR on the server for alert / tracking purposes.
     *
     * @param context          current context
     * @param pnrNumber        PNR to be saved
     */
    public void sendPnrAlert(final Context context, String pnrNumber) {
        // Builds {"subdata":{pnr, src, request}} to register a PNR for alerts.
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                subData.put("pnr", pnrNumber);
                subData.put("src", "app");
                subData.put("request", "pnralert");

                // This call uses railCipher and posts as "maindata" to the same host as the
                // enquiry calls, unlike the other "subdata" payloads, which use pnrCipher.
                railCipher = new RailEnquiryCipher();

                RequestParams params = new RequestParams();

                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);
                String encryptedHex = RailEnquiryCipher.bytesToHex(railCipher.encrypt(outer.toString()));
                String combined = encryptedHex + ":" + RailEnquiryCipher.lastRandom;
                params.put("maindata", combined);
                // Every override here is empty or defers to the base class. The reply is never
                // decrypted or passed on, and progress is not dismissed after sending.
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            // When offline, progress is dismissed before the Toast is shown.
            CalendarHelper.dismissProgress();
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetch complete user profile details from the server.
     *
     * @param context    current context
     * @param id         user-id
     * @param listener   callback with populated {@link UserProfile}
     */
    public void fetchUserProfile(final Context context, String id, final ProfileFragment listener) {
        // Requests the profile for the given id, which is sent as uid.
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                subData.put("request", "getuserprofile");
                subData.put("uid", id);

                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();

                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);
                String encrypted = CyroRenCipher.bytesToHex(pnrCipher.encrypt(outer.toString()));
                String combined = encrypted + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", combined);

                // Failures do not dismiss progress or call the listener. Only a decrypted reply or
                // an exception while handling it dismisses progress.
                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            // "udetails" is read and showProfile is called only when the decrypted
                            // text contains SUCCESS. Otherwise progress is dismissed and the
                            // fragment gets nothing.
                            if (decryptedJson.contains("SUCCESS")) {
                                JSONObject obj = new JSONObject(decryptedJson);
                                JSONObject userJson = obj.getJSONObject("udetails");

                                // JSON keys map to fields with different names, for example
                                // homestn to homeStation, bdate to birthDate and propic to
                                // profilePic. A missing key throws before showProfile runs.
                                UserProfile user = new UserProfile();
                                user.email = userJson.getString("email");
                                user.id = userJson.getString("id");
                                user.firstName = userJson.getString("firstname");
                                user.password = userJson.getString("pass");
                                user.screenName = userJson.getString("screenname");
                                user.lastName  = userJson.getString("lastname");
                                user.mobile = userJson.getString("mobile");
                                user.homeStation = userJson.getString("homestn");
                                user.type = userJson.getString("type");
                                user.birthDate = userJson.getString("bdate");
                                user.gender = userJson.getString("gender");
                                user.birthLocation = userJson.getString("birth_location");
                                user.profilePic = userJson.getString("propic");
                                listener.showProfile(user);
                            }
                            CalendarHelper.dismissProgress();
                        } catch (Exception e) {
                            CalendarHelper.dismissProgress();
                        }
                    }
                });

            } catch (Exception e) {
            }
        } else{
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Fetches one PNR's details by pnrid and passes the decrypted object straight to
     * listener.onJson.
     */
    public void fetchPnrDetails(final Context context, String pnrId, final JsonListener listener) {
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                subData.put("request", "getpnrdetails");
                subData.put("pnrid", pnrId);

                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();

                JSONObject root = new JSONObject();
                root.put("subdata", subData);
                String hex = CyroRenCipher.bytesToHex(pnrCipher.encrypt(root.toString()));
                String payload = hex + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", payload);

                // Neither failure override calls the listener or dismisses progress.
                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            // The decrypted text must be a single JSON object. Otherwise the empty
                            // catch swallows the error, and the listener is not called.
                            JSONObject json = new JSONObject(decryptedJson);
                            listener.onJson(json);
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {
            }
        } else{
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Query the current status of a given PNR.
     *
     * @param context    current context
     * @param pnrNumber  PNR to inspect
     * @param listener   callback invoked with PNR meta data
     */
    public void fetchCyroRen(final Context context, String pnrNumber, final DataListener listener) {
        // Looks up a PNR's status. It answers with onSuccess, onError or onRequestComplete on the
        // DataListener.
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                subData.put("request", "pnr");
                subData.put("pnrno", pnrNumber);
                // The "_" field carries the current time, so two lookups of the same PNR produce
                // different payloads.
                subData.put("_", System.currentTimeMillis());
                subData.put("result", "JSONDATA");

                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();
                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);

                String encrypted = CyroRenCipher.bytesToHex(pnrCipher.encrypt(outer.toString()));
                String combined = encrypted + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", combined);

                // Both overridden failure overloads call onRequestComplete, so the listener hears
                // back on those transport failures.
                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        listener.onRequestComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        listener.onRequestComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            JSONObject json = new JSONObject(decryptedJson);
                            Log.e("", decryptedJson);
                            // The whole serialized object is tested, so {"msg":"no error"} also
                            // goes to the error branch. There, the missing "error" key throws and
                            // the catch calls onRequestComplete.
                            if (json.toString().contains("error"))
                                listener.onError(json.getString("error"));
                            else
                                listener.onSuccess(json);
                        } catch (Exception ignored) {
                            listener.onRequestComplete();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        } else{
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Requests a train's route. Parsed schedule data goes to onScheduleResult; otherwise
     * onComplete is called.
     */
    public void fetchTrainRoute(final Context context, String trainNo, final ScheduleListener listener) {
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                // Trims the train number and removes every space, so " 12 345 " is sent as
                // "12345".
                subData.put("trainno", trainNo.trim().replace(" ",""));
                subData.put("request", "route");

                railCipher = new RailEnquiryCipher();
                RequestParams params = new RequestParams();
                JSONObject outer = new JSONObject();
                // The payload is wrapped under "data" and posted as "data1", like the
                // builder-based enquiry calls.
                outer.put("data", subData);
                String encryptedHex = CyroRenCipher.bytesToHex(railCipher.encrypt(outer.toString()));

                String combined = encryptedHex + ":" + RailEnquiryCipher.lastRandom;
                params.put("data1", combined);
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] values = response.getString("data").split(":");
                            String decoded = new String(railCipher.decrypt(values[0], values[1])).trim();
                            JSONObject jsonResponse = new JSONObject(decoded);
                            // parseSchedule is an instance method, so a throwaway
                            // AvailabilityModels is created. Any parse failure goes to the catch,
                            // which calls onComplete.
                            AvailabilityModels.ScheduleData parsedSchedule = new AvailabilityModels().parseSchedule(jsonResponse);
                            listener.onScheduleResult(parsedSchedule);
                        } catch (Exception e) {
                            listener.onComplete();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            // When offline, a Toast is shown, but the listener is not called and progress is not
            // dismissed.
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Submit user prediction for a PNR status.
     *
     * @param context     current context
     * @param pnrId       PNR id
     * @param statusId    predicted status id
     * @param listener    invoked after submission
     */
    public void submitPnrPrediction(final Context context, String pnrId, String statusId, final PredictionsListener listener) {
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                // The uid comes from the stored loginid and defaults to "" when none is saved.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String userId = prefs.getString("loginid", "");

                subData.put("request", "pnrPrediction");
                subData.put("pnrid", pnrId);
                subData.put("statusid", statusId);
                subData.put("uid", userId);

                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();

                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);
                String encrypted = CyroRenCipher.bytesToHex(pnrCipher.encrypt(outer.toString()));
                String combined = encrypted + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", combined);
                // The prediction listener parameter is not called on any path. Results show only
                // as a Toast and a progress dismissal.
                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            Log.e("", decryptedJson);
                            // The decrypted reply is logged in full, and a "Success" Toast appears
                            // only when it contains SUCCESS.
                            if (decryptedJson.contains("SUCCESS"))
                                Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                            CalendarHelper.dismissProgress();
                        } catch (Exception ignored) {
                            CalendarHelper.dismissProgress();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        } else{
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Request the live running status of a train.
     *
     * @param context      current context
     * @param trainNo      train number
     * @param journeyDate  date of journey
     * @param listener     callback with running-status result
     */
    public void fetchRunningStatus(final Context context, String trainNo, String journeyDate, final RunningStatusListener listener) {
        // Runs without checking AppUtils.isConnected. The current millisecond time in the query
        // string makes every request URL different.
        final String serverUrl = "http://live-tracker.example/andapp/stv3.php?_=" + System.currentTimeMillis();
        final RequestParams params = new RequestParams();
        JSONObject outer = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            // The key names here are exactly as the running-status server expects them, so they
            // must stay as written.
            inner.put("t_n_o", trainNo);
            inner.put("d_a_t_e", journeyDate);
            inner.put("request", "getrunningstatus");
            outer.put("subdata", inner);

            // The cipher is a local variable that the anonymous handler captures. The reply is
            // therefore decrypted with the same instance that encrypted this request, whatever
            // other calls run meanwhile.
            RunningStatusCipher cipher = new RunningStatusCipher();
            String encrypted = RunningStatusCipher.bytesToHex(cipher.encrypt(outer.toString()));
            String combined = encrypted + ":" + RunningStatusCipher.lastRandom;
            params.put("maindata", combined);
            // Goes through requestRunningStatus rather than request. Only the string-body failure
            // is overridden, and it does not notify the listener.
            ApiClient.getInstance().requestRunningStatus(context, serverUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseBody, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // The reply keeps its encrypted text under "returndata", not "data", in
                        // the same hex:suffix form as the other calls.
                        String[] split = response.getString("returndata").split(":");
                        String decryptedJson = new String(cipher.decrypt(split[0], split[1])).trim();
                        JSONObject json = new JSONObject(decryptedJson);
                        // The listener is called only after a successful decrypt and parse. Errors
                        // are printed and the listener is not called.
                        listener.onCyroRen(RunningStatusParser.parseStatus(json, false));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The base handler's onSuccess runs after the listener has been called or the
                    // error printed.
                    super.onSuccess(statusCode, headers, response);
                }

            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends plain form parameters with no encryption. It turns the unencrypted JSON reply into
     * calendar rows for listener.updateAvailability.
     */
    public void updateTrainCalendar(final Context context, final String trainNo, final String startDate, final String endDate, final TrainAvailabilityDialog listener, ArrayList<StationInfo> list) {
        if (AppUtils.isConnected(context)) {
            JSONObject data = new JSONObject();
            try {
                RequestParams params = new RequestParams();
                params.put("request", "UpdateDateCalender");
                params.put("trainno", trainNo);
                params.put("startdt", startDate);
                params.put("enddt", endDate);
                // Builds a comma-separated list of class codes: codes A, B and C give "A,B,C", and
                // an empty list sends "". A comma is added only when codes is non-empty, so an
                // empty first code makes the next code have no comma before it.
                String codes = new String();
                for (int i = 0; i < list.size(); i++) {
                    codes += codes.equals("") ? "" : ",";
                    codes += list.get(i).code;
                }
                params.put("classGET", codes);
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/avcal.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("Json exception", "" + errorResponse, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                    }

                    // Expects "class" as an array of class codes, and "availability" as an array
                    // of day objects keyed by those codes. Each key holds status, availability and
                    // date.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        ArrayList<PnrDetails> availabilityList = new ArrayList<>();
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        final SimpleDateFormat format = new SimpleDateFormat("dd-MMM");
                        try {
                            JSONArray colsArray = response.getJSONArray("class");
                            String[] colsName = new String[colsArray.length()];
                            for (int i = 0; i < colsArray.length(); i++) {
                                // The cast needs every class entry to be a JSON string. A number
                                // there throws ClassCastException, which neither catch below
                                // handles.
                                colsName[i] = (String) colsArray.get(i);
                            }
                            JSONArray jsonArray = response.getJSONArray("availability");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PnrDetails aItem = new PnrDetails();
                                JSONObject myObj = jsonArray.getJSONObject(i);
                                for (int j = 0; j < colsName.length; j++) {

                                    ArrayList<StationInfo> row = new ArrayList<>();
                                    // Cells whose class key is absent or null are skipped. A row
                                    // can therefore hold fewer cells than there are classes, and
                                    // later cells shift left.
                                    for (int k = 0; k < colsName.length; k++) {
                                        StationInfo sinfo = new StationInfo();
                                        if (!myObj.isNull(colsName[k])) {
                                            JSONObject colsObj = myObj.getJSONObject(colsName[k]);
                                            sinfo.code = colsName[k];
                                            // On StationInfo, zone receives the status and name
                                            // receives the availability text for this class on
                                            // this day.
                                            sinfo.zone = "" + colsObj.getString("status");
                                            sinfo.name = "" + colsObj.getString("availability");
                                            // The yyyy-MM-dd date is reformatted as day-of-month,
                                            // a dash and a short month name. The row's trainNo
                                            // keeps the value from the last non-null cell.
                                            aItem.trainNo = format.format(sdf.parse(colsObj.getString("date")));
                                            row.add(sinfo);
                                        }
                                    }
                                    aItem.passengers = row;
                                }
                                availabilityList.add(aItem);
                            }
                        } catch (JSONException e) {e.printStackTrace();
                        } catch (ParseException e) {e.printStackTrace();}
                        // Runs even after a JSON or date parse error. It then gets the rows
                        // completed before the failing day, and the failing day itself is dropped.
                        listener.updateAvailability(availabilityList);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When offline, progress is dismissed and a Toast is shown; the dialog's
            // updateAvailability is not called.
            CalendarHelper.dismissProgress();
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests every class's calendar for a train and date range. It builds a grid whose first row
     * is a header of class codes, then passes it to onCalendarLoaded.
     */
    public void fetchAllCalendar(final Context context, String trainNo, String startDate, String endDate, final SearchListener listener) {
        if (AppUtils.isConnected(context)) {
            JSONObject data = new JSONObject();
            try {
                RequestParams params = new RequestParams();
                params.put("request", "GetAllCalender");
                params.put("trainno", trainNo);
                params.put("startdt", startDate);
                params.put("enddt", endDate);

                // The string-body and JSONObject failures call onComplete. A JSONArray failure and
                // a JSONArray success do nothing for the listener.
                ApiClient.getInstance().request(context, "https://journey-data.example/andapp/avcal.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("Json exception", "" + errorResponse, throwable);
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The base onSuccess runs first, then the grid is built from the same
                        // response.
                        super.onSuccess(statusCode, headers, response);
                        ArrayList<PnrDetails> availabilityList = new ArrayList<>();
                        ArrayList<StationInfo> headerDataList = new ArrayList<>();
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        final SimpleDateFormat format = new SimpleDateFormat("dd-MMM");
                        PnrDetails headerRow = new PnrDetails();
                        try {
                            JSONArray colsArray = response.getJSONArray("class");
                            String[] colsName = new String[colsArray.length()];
                            for (int i = 0; i < colsArray.length(); i++) {
                                StationInfo headerCell = new StationInfo();
                                colsName[i] = (String) colsArray.get(i);
                                headerCell.code = colsName[i];
                                // Header cells carry the class code with "NA" for status and
                                // availability, and headerRow.trainNo is "". Row 0 therefore has
                                // one cell per class and no date.
                                headerCell.zone = "NA";
                                headerCell.name = "NA";
                                headerRow.trainNo = "";
                                headerDataList.add(headerCell);
                            }

                            // the header row of class codes comes first
                            headerRow.passengers = headerDataList;
                            // The header is added before any day row, so day rows start at index 1
                            // in availabilityList.
                            availabilityList.add(headerRow);
                            // "availability" is keyed by date; flatten its values into an array
                            JSONObject availabilityByDate = response.getJSONObject("availability");
                            Iterator iterator = availabilityByDate.keys();
                            JSONArray jsonArray = new JSONArray();
                            while (iterator.hasNext()) {
                                // "availability" is an object keyed by date, so its values are
                                // copied into an array in the order that keys() returns them.
                                jsonArray.put(availabilityByDate.get((String) iterator.next()));
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PnrDetails aItem = new PnrDetails();
                                JSONObject myObj = jsonArray.getJSONObject(i);
                                for (int j = 0; j < colsName.length; j++) {

                                    ArrayList<StationInfo> row = new ArrayList<>();
                                    for (int k = 0; k < colsName.length; k++) {
                                        StationInfo sinfo = new StationInfo();

                                        if (!myObj.isNull(colsName[k])) {
                                            JSONObject colsObj = myObj.getJSONObject(colsName[k]);
                                            sinfo.code = colsName[k];
                                            sinfo.zone = "" + colsObj.getString("status");
                                            sinfo.name = "" + colsObj.getString("availability");
                                            aItem.trainNo = format.format(sdf.parse(colsObj.getString("date")));
                                            row.add(sinfo);
                                        } else {
                                            sinfo.code = colsName[k];
                                            sinfo.zone = "NA";
                                            sinfo.name = "NA";
                                            // A missing cell keeps any date set by an earlier
                                            // cell, or "" if none. For classes [A,B] with only B
                                            // present, the row is [A:NA/NA,
                                            // B:status/availability], dated from B.
                                            aItem.trainNo = aItem.trainNo == null ? "" : aItem.trainNo;
                                            row.add(sinfo);
                                        }
                                    }
                                    aItem.passengers = row;
                                }
                                availabilityList.add(aItem);
                            }
                        } catch (JSONException e) {e.printStackTrace();
                        } catch (ParseException e) {e.printStackTrace();}
                        // Always called after the try, even on a JSON or date parse error. It then
                        // receives the header and the day rows completed before the failure.
                        listener.onCalendarLoaded(availabilityList);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Upload (post) a PNR to the server for tracking/reference.
     *
     * @param context       current context
     * @param uId           user-id
     * @param msg           message / note
     * @param doj           date of journey
     * @param pnrText       PNR number
     * @param listener      callback invoked on success / failure
     */
    public void postPnr(final Context context, String uId, String msg, String doj, String pnrText, DataListener listener) {
        // Posts a PNR with a user id, message and journey date. It answers through the
        // DataListener like fetchCyroRen.
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                subData.put("request", "postpnr");
                subData.put("pnr", pnrText);
                subData.put("uid", uId);
                subData.put("message", msg);
                subData.put("doj", doj);

                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();
                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);

                String encrypted = CyroRenCipher.bytesToHex(pnrCipher.encrypt(outer.toString()));

                String combined = encrypted + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", combined);

                // The listener parameter is not declared final. It can still be used inside the
                // handler because it is never reassigned.
                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        listener.onRequestComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        listener.onRequestComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            JSONObject responseJson = new JSONObject(decryptedJson);
                            // This uses the same substring test as fetchCyroRen. A reply
                            // containing "error" without an "error" key throws, and
                            // onRequestComplete is called.
                            if (responseJson.toString().contains("error"))
                                listener.onError(responseJson.getString("error"));
                            else
                                listener.onSuccess(responseJson);
                        } catch (Exception ignored) {
                            listener.onRequestComplete();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        } else{
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

    /**
     * Fetch PNR-change history for the supplied journey.
     *
     * @param context         current context
     * @param afterJourneyObj payload describing the journey
     * @param listener        callback to pass changes back to caller
     */
    public void fetchPnrChangeHistory(final Context context, JSONObject afterJourneyObj, final ChangeHistoryListener listener) {
        // Reads the journey fields from afterJourneyObj first. A missing key throws a
        // JSONException, which the empty outer catch swallows, so nothing is sent and progress
        // stays up.
        JSONObject subData = new JSONObject();
        if (AppUtils.isConnected(context)) {
            try {
                subData.put("request", "pnrchangehistory");
                subData.put("from", afterJourneyObj.getString("fromcode"));
                subData.put("to", afterJourneyObj.getString("tocode"));
                subData.put("quota", afterJourneyObj.getString("quota"));
                subData.put("date", afterJourneyObj.getString("dateofjourney"));
                subData.put("trainno", afterJourneyObj.getString("trainno"));
                subData.put("cls", afterJourneyObj.getString("classcode"));
                // Takes the first status entry's cstatus and removes dashes, spaces and slashes,
                // so "CNF - B1/23" is sent as "CNFB123".
                subData.put("status", ((JSONObject) afterJourneyObj.getJSONArray("status").get(0)).getString("cstatus").replace("-", "").replace(" ", "").replaceAll("\\/",""));

                pnrCipher = new CyroRenCipher();
                RequestParams params = new RequestParams();
                JSONObject outer = new JSONObject();
                outer.put("subdata", subData);

                String encrypted = CyroRenCipher.bytesToHex(pnrCipher.encrypt(outer.toString()));
                String combined = encrypted + ":" + CyroRenCipher.lastRandom;
                params.put("maindata", combined);

                ApiClient.getInstance().request(context, "https://ticket-lookup.example/andapp/api.php?", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The JSONObject failure is only logged. No failure path calls the
                        // listener or dismisses progress.
                        Log.e("Json exception", "" + errorResponse, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String[] split = response.getString("data").split(":");
                            String decryptedJson = new String(pnrCipher.decrypt(split[0], split[1])).trim();
                            // The decrypted reply must be a JSON array whose first object holds a
                            // "history" array. Each element of that array becomes one
                            // ChangeHistoryItem.
                            JSONArray json = new JSONArray(decryptedJson);
                            Log.d("", json.toString());
                            ArrayList<ChangeHistoryItem> history = new ArrayList<>();
                            JSONArray contJSON = ((JSONObject) json.get(0)).getJSONArray("history");
                            for (int i = 0; i < contJSON.length(); i++) {
                                ChangeHistoryItem schDt = new ChangeHistoryItem();
                                JSONObject jsonObject = contJSON.getJSONObject(i);
                                schDt.statusCode = jsonObject.getString("newstatuscode");
                                schDt.oldStatus = jsonObject.getString("oldstatus");
                                schDt.oldStatusValue = jsonObject.getString("oldstatusvalue");
                                schDt.newStatus = jsonObject.getString("newstatus");
                                schDt.newStatusCode = jsonObject.getString("newstatuscode");
                                schDt.newStatusValue = jsonObject.getString("newstatusvalue");
                                schDt.journeyDate = jsonObject.getString("doj");
                                schDt.quota = jsonObject.getString("quota");
                                schDt.confirmedOn = jsonObject.getString("confirmedon");
                                history.add(schDt);
                            }
                            // Called only when every history entry has all nine keys. An empty
                            // "history" array gives an empty list.
                            listener.onHistoryLoaded(history);
                        } catch (Exception ignored) {
                            // Any decrypt or parse error only dismisses progress; the listener is
                            // not called.
                            CalendarHelper.dismissProgress();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        } else{
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            CalendarHelper.dismissProgress();
        }
    }

}
