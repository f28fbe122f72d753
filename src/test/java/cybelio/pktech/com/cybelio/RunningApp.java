/*
 * Every test class extends this base. Before each test it points at the shared portal and empties
 * the portal's request log. After each test it stops the request queue and clears the singletons
 * and statics that a new process would not have. The helpers start, settle, offline and tap drive
 * screens, replies and touches the same way in every test.
 */
package cybelio.pktech.com.cybelio;

import static org.robolectric.Shadows.shadowOf;

import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.lifecycle.LifecycleTracker;
import cybelio.pktech.com.cybelio.network.RequestQueue;
import cybelio.pktech.com.cybelio.ui.AppConstants;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import newsportal.NewsPortal;
import newsportal.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test like a fresh start of the app's process against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    protected NewsPortal portal;
    protected Application app;

    @Before
    public void pointAtPortal() throws Exception {
        portal = StartApp.portal();
        // Emptied so that each test's request counts start at zero, as the token and offline
        // checks expect.
        portal.requests.clear();
        app = RuntimeEnvironment.getApplication();
        StartApp.watchRequests();
    }

    /** The next test starts as a new process would: the app's singletons and shared state are gone. */
    @After
    public void endProcess() throws Exception {
        // Stopped first, so the old queue's threads deliver nothing into the next test.
        RequestQueue.getInstance(app).getRequestQueue().stop();
        for (Class<?> type : new Class<?>[] {RequestQueue.class, LifecycleTracker.class}) {
            // Clearing instance lets the next getInstance build afresh with the next test's
            // application.
            staticField(type, "instance").set(null, null);
        }
        AllNews.selectedNews = null;
        AllNews.isPendingActivityTransition = false;
        AppConstants.alertHelper = null;
        // newsTypeKey goes back to "news" because one test switches it to "video".
        AppConstants.newsTypeKey = "news";
    }

    protected static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // setAccessible lets tests read and write non-public fields; get(null) and set(null, ...)
        // work because the fields are static.
        field.setAccessible(true);
        return field;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Class<T> type) throws Exception {
        // The cast is unchecked: launch returns a plain Activity, which is assumed to be of the
        // requested type.
        return (T) StartApp.launch(new Intent(app, type));
    }

    protected static Activity settle(Activity screen) throws Exception {
        return StartApp.settle(screen);
    }

    protected void offline() {
        // Reports no active network, which the screens answer with the "internet issues" toast and
        // no request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A finger's tap on the list's row at the position, as the touch listener receives it. */
    protected static void tap(RecyclerView list, int position) {
        // Scroll, then measure and lay out at 480 by 800, so the row exists as a view with real
        // bounds; without layout, findViewByPosition may return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch point is the row's centre, for example x = 240 for a full-width row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point is read as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
