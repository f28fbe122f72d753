package cybelio.pktech.com.cybelio.network;

import android.content.Context;

import com.a.a.a.j;
import com.a.a.a.n;
import com.a.a.e;
import com.a.a.o;

/**
 * Holds one queue for the whole process. getInstance builds it on the first call, and later calls
 * ignore their context.
 */
public class RequestQueue {

    private static RequestQueue instance;
    private o requestQueue;
    private static Context appContext;
    int timeoutMs = 30000;

    public RequestQueue(Context context) {
        this.appContext = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestQueue getInstance(Context context) {

        if (instance == null) {
            instance = new RequestQueue(context);
        }
        return instance;
    }

    public o getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built with the application context, not the context that was passed in.
            requestQueue = n.a(appContext.getApplicationContext(),
                    new j());
        }

        return requestQueue;
    }


    public void addToRequestQueue(com.a.a.n req) {
        // Every request queued here gets these same settings, and they override whatever the
        // request carried before.
        req.a(true);
        req.a(new e(timeoutMs, 1, 1.0f));
        requestQueue.a(req);
    }
}
