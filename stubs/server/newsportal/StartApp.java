package newsportal;

import static org.robolectric.Shadows.shadowOf;

import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.network.RequestQueue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): serves stubs/news-data.json with the portal stand-in, points the app at it,
 * launches the manifest's launcher activity under Robolectric and each activity the app starts,
 * runs the main looper until the replies and pictures are in, then prints the screen and writes
 * target/screen.png. It taps nothing. The same launching and settling serve the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    private static final Set<Object> inFlight = ConcurrentHashMap.newKeySet();
    private static com.android.volley.RequestQueue watched;
    /** Glide's loads: cache reads, fetches and decodes of the pictures. */
    private static final FifoPriorityThreadPoolExecutor pictures = new FifoPriorityThreadPoolExecutor(2);
    private static NewsPortal portal;

    /** Starts the portal once for this process and points ApiUrls at it. */
    public static synchronized NewsPortal portal() throws Exception {
        if (portal == null) {
            portal = new NewsPortal(0, new File("stubs/news-data.json"));
            System.setProperty(NewsPortal.ADDRESS, portal.address());
        }
        NewsPortal.pointApp(ApiUrls.class);
        return portal;
    }

    /** Builds and shows the activity that the intent names, as Android would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        watchRequests();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper in 50 ms steps, drawing the screen after each as a display would, until
     * no request or picture load has been in flight for two seconds of looper time, launching each
     * activity of this app that gets started meanwhile. Returns the screen shown last.
     */
    public static Activity settle(Activity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Canvas display = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0, quiet = 0; i < 1000 && quiet < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (screen != null) {
                screen.getWindow().getDecorView().draw(display);
            }
            Thread.sleep(10);
            Intent next = shadowOf(app).peekNextStartedActivity();
            // Unlike Android, only activities in this app's own package get launched, and an
            // intent naming another package starts nothing here.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                shadowOf(app).getNextStartedActivity();
                screen = launch(next);
                quiet = 0;
            }
            quiet = inFlight.isEmpty() && pictures.getTaskCount() == pictures.getCompletedTaskCount() ? quiet + 1 : 0;
        }
        return screen;
    }

    /** Counts the app's requests from here on, and its picture loads, so that settle waits for them. */
    public static synchronized void watchRequests() {
        if (!Glide.isSetup()) {
            Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication())
                    .setDiskCacheService(pictures).setResizeService(pictures));
        }
        com.android.volley.RequestQueue queue =
                RequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        if (queue != watched) {
            watched = queue;
            inFlight.clear();
            queue.addRequestEventListener((request, event) -> {
                if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.add(request);
                } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.remove(request);
                }
            });
        }
    }

    /** The lines a person reads on the screen, top to bottom; list rows come from their adapters. */
    public static List<String> screenText(Activity screen) {
        List<String> lines = new ArrayList<>();
        lines.add("screen: " + screen.getClass().getSimpleName());
        collect(screen.getWindow().getDecorView(), lines, "", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            lines.add("dialog:");
            collect(dialog.getWindow().getDecorView(), lines, "  ", true);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            lines.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return lines;
    }

    private static void collect(View view, List<String> lines, String indent, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder line = new StringBuilder(indent + "tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                line.append(i == tabs.getSelectedTabPosition() ? " [" + tabs.getTabAt(i).getText() + "]"
                        : " " + tabs.getTabAt(i).getText());
            }
            lines.add(line.toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                lines.add(indent + "row " + i + ": " + rowText(list.getAdapter().getView(i, null, list),
                        list.getAdapter().getItem(i)));
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                lines.add(indent + "item " + i + ": " + rowText(holder.itemView, null));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines, indent, onScreen);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(indent + ((TextView) view).getText());
        }
    }

    private static String rowText(View row, Object item) {
        List<String> texts = new ArrayList<>();
        collect(row, texts, "", false);
        String text = String.join(" | ", texts).replace("\n", " ").trim();
        return text.isEmpty() ? "[ad] " + ((NewsItem) item).getTitle() : text;
    }

    /** Lays the screen out at 480x800 and writes it as a PNG. */
    public static void screenshot(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        portal();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = settle(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        for (String line : screenText(screen)) {
            System.out.println(line);
        }
        File png = new File("target/screen.png");
        screenshot(screen, png);
        System.out.println("screenshot: " + png.getPath());
    }
}
