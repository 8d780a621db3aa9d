/*
 * Callback that receives a single JSON object result.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonListener {
    public void onJson(JSONObject jsonObject);
}
