package cybelio.pktech.com.cybelio.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Detects when the app goes to the foreground or background.
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Log tag for the foreground and background messages below.
     */
    public static final String TAG = LifecycleTracker.class.getName();

    // Simple listener interface
    public static interface ForegroundListener {
        /**
         * Called once each time the app goes from background to foreground, including on the first
         * resume.
         */
        public void onBecameForeground();

        /**
         * Called after every activity has stayed paused for 500 ms.
         */
        public void onBecameBackground();
    }

    // Singleton

    private boolean isForeground = false;
    /**
     * Starts true, so the app counts as paused until some activity is resumed.
     */
    private boolean paused = true;
    /**
     * Created lazily by getInstance, which is not synchronized.
     */
    private static LifecycleTracker instance;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that calls getInstance
     * first, and the 500 ms checks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * CopyOnWriteArrayList lets the loops below iterate while listeners are added or removed.
     */
    private List<LifecycleTracker.ForegroundListener> listeners = new CopyOnWriteArrayList<LifecycleTracker.ForegroundListener>();
    /**
     * Holds the last scheduled background check so that a later pause or resume can cancel it.
     */
    private Runnable pauseRunnable;

    /**
     * Only the first call registers with an Application. Later calls return the same instance and
     * do not use their argument.
     */
    public static LifecycleTracker getInstance(Application application) {
        if (instance == null) {
            instance = new LifecycleTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * The background decision is delayed because, when one activity replaces another, the old one
     * is paused just before the new one is resumed.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Cancels any earlier pending check, so at most one is waiting.
        if (pauseRunnable != null) {
            this.handler.removeCallbacks(pauseRunnable);
        }

        this.handler.postDelayed(pauseRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: activity A pauses at 0 ms and activity B resumes at 200 ms, which
                // cancels this check. If nothing resumes by 500 ms, isForeground is still true and
                // paused is still true, so background is reported once.
                if (isForeground && paused) {
                    isForeground = false;
                    Log.i(TAG, "went background");
                    for (LifecycleTracker.ForegroundListener l : listeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception exc) {
                            Log.e(TAG, "Listener threw exception!", exc);
                        }
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cleared before the pending check is cancelled, so a check that still runs sees paused as
        // false.
        paused = false;
        // isForeground starts false, so the first resume after launch reports a move to the
        // foreground.
        boolean wasBackground = !isForeground;
        isForeground = true;

        // A resume within the 500 ms window cancels the background report, so switching between
        // activities is never reported.
        if (pauseRunnable != null) {
            this.handler.removeCallbacks(pauseRunnable);
        }

        if (wasBackground) {
            Log.i(TAG, "went foreground");
            for (LifecycleTracker.ForegroundListener l : listeners) {
                try {
                    l.onBecameForeground();
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

}
