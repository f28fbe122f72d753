/*
 * Receives JsonRequester results, with the key and request type passed to sendJsonRequest handed
 * back unchanged.
 */
package cybelio.pktech.com.cybelio.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ResponseCallback {
    public void onResponse(String key, JsonRequester.RequestType type, JSONObject object);
    public void onError(String key, JsonRequester.RequestType type, VolleyError error);
}
