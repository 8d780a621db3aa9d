package unnamed;

import org.json.JSONObject;

/**
 * Reports a request's start and its JSON response.
 */
public interface ResponseListener {
    public void onRequestComplete();

    public void onSuccess(JSONObject response);
}
