package unnamed;

import org.json.JSONObject;

/**
 * Reports the start, JSON result or error message of a load.
 */
public interface DataListener {

    public void onRequestComplete();

    public void onSuccess(JSONObject data);

    public void onError(String message);
}
