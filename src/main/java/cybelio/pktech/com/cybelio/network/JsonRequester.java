/*
 * Sends JSON POST requests through the shared Volley queue and reports each result to one
 * ResponseCallback. The caller's key and RequestType are not used to build the request. They are
 * captured by the listeners and handed back unchanged with the response or error, so one callback
 * can tell apart several requests that are running at once.
 */
package cybelio.pktech.com.cybelio.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequester {

    /**
     * When this is null, responses and errors are only logged.
     */
    ResponseCallback listener = null;
    Context context;
    String defaultCoordinates = "72.8777,19.0760";
    private boolean enabled = true;

    public JsonRequester(ResponseCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Always uses POST with the given body whatever requestType is; url selects the endpoint.
     */
    public void sendJsonRequest(final String key, String url, JSONObject json, final RequestType requestType) {
        Log.i("volley", "success response  :" + url+":  json : "+json);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url, json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers this on the main thread by default, so the callback can
                        // update views directly.
                        Log.i("volley", "success response  : " + response);
                        if (listener != null) {
                            listener.onResponse(key, requestType, response);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged three ways before the callback is called.
                Log.i("volley", "Encountered an error response  : " + error.getMessage());
                VolleyLog.d("volley", "Error: " + error.getMessage());
                error.printStackTrace();
                if (listener != null) {
                    listener.onError(key, requestType, error);
                }
            }
        }) {
            @Override
            public Map<String, String>   getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Goes through the shared queue, which sets caching and the retry policy before adding the
        // request.
        RequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * These tags are passed back in onResponse and onError and do not change the request that is
     * sent.
     */
    public enum RequestType {
        getNews, getDetailedArticle, getEnlargedImage, getMenu, getNewsBaseOnCategories,
        getHotNews, getTrendingNews, getLatestNew, getMostReadNews, sectionWiseAds, getVideoNewsSubMenu,
        getHotVideoNews, getOtherVideoNews, FCMToken, getDetailedVideoArticle
    }
}
