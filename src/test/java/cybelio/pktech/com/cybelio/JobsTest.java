/*
 * Drives the app as a user would, with one test per job. Each test starts a screen through start,
 * lets pending replies and scheduled work run with settle, and reads what is shown through
 * screenText, view lookups and Robolectric shadows. settle returns the screen that is on top
 * afterwards, so a test follows navigation by asserting on that screen's type. Tests that need a
 * chosen article or section first write it into the shared statics AllNews.selectedNews or
 * AppConstants, because the screens read these when they start.
 */
package cybelio.pktech.com.cybelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.UI.AbSplashScreen;
import cybelio.pktech.com.cybelio.UI.DetailViewActivity;
import cybelio.pktech.com.cybelio.UI.DetailedVedioViewActivity;
import cybelio.pktech.com.cybelio.UI.HomePage;
import cybelio.pktech.com.cybelio.UI.MenuExplorerActivity;
import cybelio.pktech.com.cybelio.UI.NewsList;
import cybelio.pktech.com.cybelio.UI.VideoNews;
import cybelio.pktech.com.cybelio.lifecycle.LifecycleTracker;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.network.RequestQueue;
import cybelio.pktech.com.cybelio.ui.AppConstants;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsportal.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * One test for each job the app does (start-up, splash, home tabs, drawer, sections, section news,
 * article, video article, videos, push, token refresh, no network and loading), started where a
 * user starts it.
 */
public class JobsTest extends RunningApp {

    /** The lines of the screen that start with the prefix ("row ", "item "), prefix and number cut. */
    static List<String> rows(Activity screen, String prefix) {
        List<String> rows = new ArrayList<>();
        for (String line : StartApp.screenText(screen)) {
            if (line.startsWith(prefix)) {
                // Cuts at the first ": ", so "row 3: [ad] Garden centre spring sale" gives "[ad]
                // Garden centre spring sale".
                rows.add(line.substring(line.indexOf(": ") + 2));
            }
        }
        return rows;
    }

    static String text(Activity screen, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if the screen has no such view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String webData(Activity screen, int id) {
        // Returns the HTML last passed to loadData on that WebView, as Robolectric's shadow
        // recorded it; callers search it with contains.
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadData().data;
    }

    static Intent shared(Intent chooser) {
        // Share actions wrap their send intent in a chooser; this checks the wrapper and returns
        // the inner intent, so callers can read EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startUpMakesAnalyticsQueueTrackerAdsAndNewsTopic() throws Exception {
        // AbApplication must keep the very instance Firebase hands out, not a second one.
        assertSame(FirebaseAnalytics.getInstance(app), AbApplication.firebaseAnalytics);
        // Read through the reflective helper, which also reaches non-public fields; a non-null
        // value shows the queue already exists before any screen has started.
        assertNotNull(staticField(RequestQueue.class, "instance").get(null));
        assertEquals("ca-app-pub-0000000000000000~0000000000", MobileAds.applicationId);
        // The topic subscription happens during application start-up, with no screen opened yet.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
        start(AbSplashScreen.class);
        // Index 0: in this fresh process, the tracker's first log must be the foreground change
        // caused by the first screen.
        assertEquals("went foreground", ShadowLog.getLogsForTag(LifecycleTracker.TAG).get(0).msg);
    }

    @Test
    public void splashOpensHomeAfterASecondAndAPushedArticleAfterIt() throws Exception {
        AbSplashScreen splash = start(AbSplashScreen.class);
        // settle lets the splash delay pass; the next screen must be HomePage, and the splash must
        // be finishing so that Back does not return to it.
        assertTrue(settle(splash) instanceof HomePage);
        assertTrue(splash.isFinishing());

        // The pushed article arrives as extras on the intent that starts the splash.
        Intent push = new Intent(app, AbSplashScreen.class).putExtra("title", "Pushed comet")
                .putExtra("body", "b").putExtra("published_on", "2026-03-02 19:00:00")
                .putExtra("link", "comet-after-sunset").putExtra("featured_image", "c.jpg").putExtra("type", "text");
        Activity screen = settle(StartApp.launch(push));
        assertTrue(screen instanceof DetailViewActivity);
        // The title comes from the portal's article for the link comet-after-sunset, not from the
        // pushed "Pushed comet", so the screen shows the fetched article.
        assertEquals("New comet visible after sunset", text(screen, R.id.txt_title));
    }

    @Test
    public void homeTabsShowTheirListsWithAnAdBeforeEveryThirdItem() throws Exception {
        HomePage home = (HomePage) settle(start(HomePage.class));
        assertEquals("Sample News", home.titleView.getText().toString());
        // Brackets in screenText's tabs line mark the selected tab.
        assertTrue(StartApp.screenText(home).contains("tabs: [Hot] Trending Latest Most Read"));
        List<String> hot = rows(home, "row ");
        // Nine rows are seven news items plus two ads: the ads sit at 3 and 7, one before every
        // third news item (news at 0-2, 4-6 and 8).
        assertEquals(9, hot.size());
        assertTrue(hot.get(0).startsWith("River towns prepare for spring floods | "));
        // Ad rows carry the "[ad]" marker; news rows start with the title, followed by " | ".
        assertEquals("[ad] Garden centre spring sale", hot.get(3));
        assertTrue(hot.get(4).startsWith("Local bakery wins national award"));
        assertEquals("[ad] Concert tickets", hot.get(7));

        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
        // Selecting tab 3 starts a new fetch, and settle waits for its reply before the rows are
        // read.
        settle(home);
        assertTrue(StartApp.screenText(home).contains("tabs: Hot Trending Latest [Most Read]"));
        assertTrue(rows(home, "row ").get(0).startsWith("New comet visible after sunset"));
    }

    @Test
    public void drawerItemsLeadToTheirScreensAndShareTheApp() throws Exception {
        HomePage home = start(HomePage.class);
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would; settle(home) then
        // returns whichever screen is now on top.
        drawer.getMenu().performIdentifierAction(R.id.nav_News, 0);
        assertTrue(settle(home) instanceof MenuExplorerActivity);
        drawer.getMenu().performIdentifierAction(R.id.nav_videos, 0);
        assertTrue(settle(home) instanceof VideoNews);
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Read from the application's shadow, which records the intents that were started; the
        // chooser's inner text must begin with the app's promotion line.
        assertTrue(shared(shadowOf(app).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Sample News brings the Latest and Breaking News"));
        drawer.getMenu().performIdentifierAction(R.id.nav_home, 0);
        settle(home);
        // Choosing home while on HomePage ends this instance; after settle it must be destroyed,
        // not merely finishing.
        assertTrue(home.isDestroyed());
    }

    @Test
    public void menuShowsSectionsInAGridAndOpensTheTappedSection() throws Exception {
        MenuExplorerActivity menu = (MenuExplorerActivity) settle(start(MenuExplorerActivity.class));
        // Headers are listed too: News and Sports sit at grid positions 0 and 4 (see RulesTest),
        // and the rest are tappable sections.
        assertEquals(Arrays.asList("News", "World", "Business", "Science Tech", "Sports", "Cricket"),
                rows(menu, "item "));
        // Position 3 is Science Tech; tap sends real touch events, so the grid's touch handling is
        // exercised.
        tap((RecyclerView) menu.findViewById(R.id.rc_view), 3);
        Activity list = settle(menu);
        assertTrue(list instanceof NewsList);
        assertEquals("Science Tech", ((NewsList) list).titleView.getText().toString());
    }

    @Test
    public void newsListShowsTheSectionWithAdsAndOpensRows() throws Exception {
        AppConstants.slugKey = "science tech";
        // NewsList takes its section from these statics, so they must be set before the screen
        // starts; the slug is lower case while the names keep their case.
        AppConstants.newsKey = AppConstants.categoryKey = "Science Tech";
        NewsList list = (NewsList) settle(start(NewsList.class));
        List<String> rows = rows(list, "row ");
        // Five news items and one ad, at position 3.
        assertEquals(6, rows.size());
        assertTrue(rows.get(0).startsWith("New comet visible after sunset"));
        assertEquals("[ad] Garden centre spring sale", rows.get(3));

        ListView listView = (ListView) list.findViewById(R.id.list_news);
        // Position 4 is the row just after the ad; its article must be "Students build a weather
        // balloon".
        listView.performItemClick(null, 4, 4);
        Activity article = settle(list);
        assertTrue(article instanceof DetailViewActivity);
        assertEquals("Students build a weather balloon", text(article, R.id.txt_title));
    }

    @Test
    public void articleShowsTitleDateContentAndSharesItsAddress() throws Exception {
        // Only title and slug are given; the screen loads the rest from the portal by slug, which
        // is why the title shown differs from "Comet".
        AllNews.selectedNews = Utils.parseNewsItem(new JSONObject().put("title", "Comet").put("slug", "comet-after-sunset"));
        DetailViewActivity article = (DetailViewActivity) settle(start(DetailViewActivity.class));
        assertEquals("New comet visible after sunset", text(article, R.id.txt_title));
        // Dates are shown as in RulesTest's formatDate check: 2026-03-02 19:00:00 becomes Mar
        // 02,2026.
        assertEquals("Mar 02,2026", text(article, R.id.txt_published_date));
        assertTrue(webData(article, R.id.wb_content).contains("<p>Astronomers say the comet will be brightest next week.</p>"));
        Drawable picture = ((ImageView) article.findViewById(R.id.img_larged)).getDrawable();
        // Glide may cross-fade into the loaded image with a TransitionDrawable; layer 1 holds the
        // image it fades to.
        if (picture instanceof TransitionDrawable) {
            picture = ((TransitionDrawable) picture).getDrawable(1);
        }
        assertTrue(picture instanceof GlideBitmapDrawable);

        ((Toolbar) article.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The shared text is the title, a newline, then newsViewUrl followed by the slug.
        assertEquals("New comet visible after sunset\n" + ApiUrls.newsViewUrl + "comet-after-sunset",
                shared(shadowOf(app).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void videoArticleShowsTheVideoContentTitleAndDate() throws Exception {
        // As with articles, the slug alone picks which portal article fills the screen.
        AllNews.selectedNews = Utils.parseNewsItem(new JSONObject().put("title", "Lapse").put("slug", "comet-time-lapse"));
        Activity video = settle(start(DetailedVedioViewActivity.class));
        // The video is loaded into its own WebView as an embed URL with rel=0, and the text body
        // goes into wb_content.
        assertTrue(webData(video, R.id.vd_artical).contains("src=https://video.example/embed/comet-lapse?rel=0"));
        assertTrue(webData(video, R.id.wb_content).contains("Two hours of sky in forty seconds."));
        assertEquals("Comet time-lapse from the hills", text(video, R.id.txt_title));
        assertEquals("Mar 02,2026", text(video, R.id.txt_published_date));
    }

    @Test
    public void videosShowHotStripAndGridWithAdsAndOpenTappedVideos() throws Exception {
        VideoNews videos = (VideoNews) settle(start(VideoNews.class));
        List<String> items = rows(videos, "item ");
        // Three hot-strip videos come first (rc_view), then five grid entries (list_news), one of
        // which is an ad.
        assertEquals(3 + 5, items.size());
        assertTrue(items.get(0).startsWith("Flood barrier test draws crowds"));
        assertTrue(items.get(3).startsWith("Electric bus ride along"));
        // Grid ads carry no "[ad]" marker; item 6 is grid position 3.
        assertEquals("Garden centre spring sale", items.get(6));
        RecyclerView grid = (RecyclerView) videos.findViewById(R.id.list_news);
        // RecyclerView reuses tiles, so binding an ad and then a video into one holder checks that
        // binding resets visibility: the video must show its date and player and hide the ad
        // image.
        RecyclerView.ViewHolder tile = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(tile, 3); // the image ad, then a video in the same tile
        grid.getAdapter().bindViewHolder(tile, 0);
        assertEquals(View.VISIBLE, tile.itemView.findViewById(R.id.txt_published_on).getVisibility());
        assertEquals(View.VISIBLE, tile.itemView.findViewById(R.id.vd_featured).getVisibility());
        assertEquals(View.GONE, tile.itemView.findViewById(R.id.img_featured).getVisibility());

        // Grid position 1 is the second video.
        tap(grid, 1);
        Activity video = settle(videos);
        assertTrue(video instanceof DetailedVedioViewActivity);
        assertEquals("Debut spell highlights", text(video, R.id.txt_title));
    }

    @Test
    public void pushedDataMessagePostsANotificationOpeningTheArticle() throws Exception {
        // The service reads the message from its start intent's extras; the type "text" sends the
        // user to the article screen.
        Intent push = new Intent().putExtra("title", "Comet tonight").putExtra("body", "Look west")
                .putExtra("published_on", "2026-03-02 19:00:00").putExtra("link", "comet-after-sunset")
                .putExtra("featured_image", "blue.png").putExtra("type", "text");
        Robolectric.buildService(AbFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // The notification is looked up under id 0, the id the service is expected to post it
        // with.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("Comet tonight", shadowOf(shown).getContentTitle());
        assertEquals("Look west", shadowOf(shown).getContentText());
        // featured_image must yield a large icon.
        assertNotNull(shown.getLargeIcon());
        assertEquals(DetailViewActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The pushed link becomes the selected article's slug, which is the shared state
        // DetailViewActivity reads.
        assertEquals("comet-after-sunset", AllNews.selectedNews.getSlug());
    }

    @Test
    public void tokenRefreshPostsTheTokenToTheServer() throws Exception {
        // Starting the service sends the token; settle(null) runs the pending network work without
        // any screen.
        Robolectric.buildService(AbFirebaseInstanceIDService.class).create().startCommand(0, 1);
        settle(null);
        // savedTokens holds what the portal stored, and requests holds each call's path and JSON
        // body.
        assertEquals(Arrays.asList(FirebaseInstanceId.getInstance().getToken()), portal.savedTokens);
        assertEquals("/firebase/saveToken.json {\"token\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"}",
                portal.requests.get(0));

        offline();
        // onTokenRefresh is called directly on a plain thread; join makes sure its toast is queued
        // before settle runs the main looper.
        Thread worker = new Thread(Robolectric.buildService(AbFirebaseInstanceIDService.class).create().get()::onTokenRefresh);
        worker.start(); // Firebase calls onTokenRefresh on the service's worker thread
        worker.join();
        settle(null);
        assertEquals("internet issues", ShadowToast.getTextOfLatestToast());
        // Still one request: while offline the token is not sent, and only the toast appears.
        assertEquals(1, portal.requests.size());
    }

    @Test
    public void withoutNetworkScreensToastAndSendNothingAndLoadingShowsUntilTheReply() throws Exception {
        MenuExplorerActivity menu = start(MenuExplorerActivity.class);
        // The loading dialog is up as soon as the screen starts, before any reply arrives.
        SweetAlertDialog loading = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading", loading.getTitleText());
        assertEquals("Please wait..", loading.getContentText());
        settle(menu);
        // It must close once the reply is handled.
        assertFalse(loading.isShowing());
        // Every screen URL now gets an error reply, so each screen must close its dialog on
        // failure as well.
        ApiUrls.menuUrl = ApiUrls.sectionAdsUrl = ApiUrls.newsViewUrl = ApiUrls.videoViewUrl = portal.address() + "/gone/";
        // An empty item gives the detail screens something selected to load.
        AllNews.selectedNews = new NewsItem();
        for (Class<? extends Activity> screen : Arrays.asList(MenuExplorerActivity.class, VideoNews.class,
                DetailViewActivity.class, DetailedVedioViewActivity.class)) {
            settle(start(screen));
            assertFalse(screen.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
        }

        // Cleared so that the offline check below can count from zero.
        portal.requests.clear();
        offline();
        settle(start(VideoNews.class));
        assertEquals("internet issues", ShadowToast.getTextOfLatestToast());
        // Offline, VideoNews shows the toast and sends no request at all.
        assertEquals(0, portal.requests.size());
    }
}
