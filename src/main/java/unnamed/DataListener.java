package unnamed;

import org.json.JSONObject;

/**
 * Reports the end without a result, the JSON result or the error message of a load.
 */
public interface DataListener {

    public void onRequestComplete();

    public void onSuccess(JSONObject data);

    public void onError(String message);
}
