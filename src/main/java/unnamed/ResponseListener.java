package unnamed;

import org.json.JSONObject;

/**
 * Reports a request's end without a result, or its JSON response.
 */
public interface ResponseListener {
    public void onRequestComplete();

    public void onSuccess(JSONObject response);
}
