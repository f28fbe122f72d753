/*
 * Wraps one Volley request queue for the whole app. Callers get it through getInstance, and
 * addToRequestQueue applies the same caching and retry policy to every request before queuing it.
 */
package cybelio.pktech.com.cybelio.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class RequestQueue {

    private static RequestQueue instance;
    private com.android.volley.RequestQueue requestQueue;
    /**
     * Static, so every constructor call overwrites it.
     */
    private static Context appContext;
    /**
     * Initial per-attempt timeout used by the retry policy.
     */
    int timeoutMs = 30000;

    public RequestQueue(Context context) {
        this.appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Only the context from the first call is used; later ones are ignored.
     */
    public static synchronized RequestQueue getInstance(Context context) {

        if (instance == null) {
            instance = new RequestQueue(context);
        }
        return instance;
    }

    public com.android.volley.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue does not keep a reference to an
            // Activity that was passed in.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext(),
                    new HurlStack());
        }

        return requestQueue;
    }


    public void addToRequestQueue(com.android.volley.Request req) {
        req.setShouldCache(true);
        // One retry with multiplier 1.0: the first attempt waits 30000 ms, and the retry waits
        // 30000 + 30000 × 1.0 = 60000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1.0f));
        requestQueue.add(req);
    }
}
