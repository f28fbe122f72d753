/*
 * Creates the shared RequestQueue singleton at process start, so later requests reuse one queue
 * built with the given context.
 */
package cybelio.pktech.com.cybelio.startup;

import cybelio.pktech.com.cybelio.network.RequestQueue;

import android.content.Context;

/**
 * Start-up work run from AbApplication.onCreate: builds the process-wide request queue with the
 * application context.
 */
public class AppInitializer {

    public static void init(Context context) {
        RequestQueue.getInstance(context);
    }
}
