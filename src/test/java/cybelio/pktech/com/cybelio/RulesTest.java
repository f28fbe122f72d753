/*
 * Checks the rules the user-level jobs depend on, with each test pushing one branch to its edge:
 * ads cycling past the end of the ad list, rows that must not react, replies that fail or cannot
 * be parsed, pushes of each kind, and timing in the lifecycle tracker. It reuses JobsTest's rows
 * and text readers and RunningApp's start, settle and tap. Where a screen is steered by shared
 * statics, the test sets them before starting it, because screens read them when they are created.
 */
package cybelio.pktech.com.cybelio;

import static cybelio.pktech.com.cybelio.JobsTest.rows;
import static cybelio.pktech.com.cybelio.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.UI.AbSplashScreen;
import cybelio.pktech.com.cybelio.UI.DetailViewActivity;
import cybelio.pktech.com.cybelio.UI.DetailedVedioViewActivity;
import cybelio.pktech.com.cybelio.UI.HomePage;
import cybelio.pktech.com.cybelio.UI.MenuExplorerActivity;
import cybelio.pktech.com.cybelio.UI.NewsList;
import cybelio.pktech.com.cybelio.UI.VideoNews;
import cybelio.pktech.com.cybelio.adapters.SectionedAdapter;
import cybelio.pktech.com.cybelio.lifecycle.LifecycleTracker;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.network.JsonRequester;
import cybelio.pktech.com.cybelio.network.ResponseCallback;
import cybelio.pktech.com.cybelio.ui.AppConstants;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import newsportal.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class RulesTest extends RunningApp {

    @Test
    public void adsCycleBeforeEveryThirdItemAtOnePerThreeItemsAndNoAdsLeaveTheList() throws Exception {
        HomePage home = (HomePage) settle(start(HomePage.class));
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // settle waits for the Latest tab's fetch and its ad reply.
        settle(home);
        List<String> latest = rows(home, "row ");
        // Fourteen news items get four ads, at 3, 7, 11 and 15.
        assertEquals(14 + 4, latest.size());
        // After the third ad the cycle wraps, so the fourth slot shows the first ad again.
        assertEquals(Arrays.asList("[ad] Garden centre spring sale", "[ad] Concert tickets", "[ad] Bike repair week",
                "[ad] Garden centre spring sale"), Arrays.asList(latest.get(3), latest.get(7), latest.get(11), latest.get(15)));
        // The ad request body is checked exactly as sent: section 4 with a limit of 4.
        assertTrue(portal.requests.contains("/advertisements/section_wise_ad.json {\"params\":{\"condition\":"
                + "{\"advertisements.advertisement_section_id\":4},\"limit\":4,\"module\":\"advertisements\"}}"));

        AppConstants.slugKey = "world";
        AppConstants.newsKey = AppConstants.categoryKey = "World";
        List<String> world = rows(settle(start(NewsList.class)), "row ");
        // World has two items, so there is never a third item to put an ad before, and no ad
        // appears.
        assertEquals(2, world.size());
        assertTrue(world.get(1).startsWith("Harbour bridge reopens after repairs"));
    }

    @Test
    public void newsRowsOpenTheArticleAndAdsOpenTheirLink() throws Exception {
        HomePage home = (HomePage) settle(start(HomePage.class));
        ListView hot = (ListView) home.findViewById(R.id.list_news);
        // Position 1 is a news row, so it opens the article screen.
        hot.performItemClick(null, 1, 1);
        assertTrue(settle(home) instanceof DetailViewActivity);
        // Position 3 is an ad, so it opens the ad's link with a view intent instead of a screen.
        hot.performItemClick(null, 3, 3);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://garden.example/sale", link.getDataString());

        VideoNews videos = (VideoNews) settle(start(VideoNews.class));
        // Grid position 3 is the video ad.
        tap((RecyclerView) videos.findViewById(R.id.list_news), 3);
        assertEquals("https://garden.example/sale", shadowOf(app).getNextStartedActivity().getDataString());
        // In the hot strip, position 2 is the third video.
        tap((RecyclerView) videos.findViewById(R.id.rc_view), 2);
        assertEquals("Comet time-lapse from the hills", text(settle(videos), R.id.txt_title));
    }

    @Test
    public void formatDateAndParseNewsItem() throws Exception {
        assertEquals("Mar 02,2026", Utils.formatDate("2026-03-02 19:00:00"));
        // Text that does not parse as a date is returned unchanged.
        assertEquals("yesterday", Utils.formatDate("yesterday"));
        NewsItem item = Utils.parseNewsItem(new JSONObject("{\"title\":\"T\",\"short_description\":null,"
                + "\"slug\":\"s\",\"type\":\"video\",\"link\":\"l\"}"));
        // A JSON null gives a null body and missing content gives null; getLink is expected to be
        // null although the JSON holds "l".
        assertEquals(Arrays.asList("T", null, "s", "video", null, null),
                Arrays.asList(item.getTitle(), item.getBody(), item.getSlug(), item.getType(), item.getContent(), item.getLink()));
    }

    @Test
    public void sectionGridPlacesHeadersAndIgnoresHashAndEmptySlugs() throws Exception {
        MenuExplorerActivity menu = (MenuExplorerActivity) settle(start(MenuExplorerActivity.class));
        RecyclerView grid = (RecyclerView) menu.findViewById(R.id.rc_view);
        SectionedAdapter sections = (SectionedAdapter) grid.getAdapter();
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        List<Integer> headers = new ArrayList<>();
        for (int i = 0; i < sections.getItemCount(); i++) {
            if (sections.isSection(i)) {
                headers.add(i);
                // Headers span all three columns, while ordinary items span one, as checked at
                // position 5.
                assertEquals(3, layout.getSpanSizeLookup().getSpanSize(i));
            }
        }
        assertEquals(Arrays.asList(0, 4), headers);
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(5));
        tap(grid, 0);
        tap(grid, 4);
        // Header taps start nothing, so settle still returns the menu itself.
        assertSame(menu, settle(menu));
        tap(grid, 5);
        assertTrue(settle(menu) instanceof NewsList);
        // The slug of the tapped section is stored in lower case.
        assertEquals("cricket", AppConstants.slugKey);

        AppConstants.newsTypeKey = "video";
        // With the video type, the menu lists the video sections instead; RunningApp resets the
        // type after the test.
        assertEquals(Arrays.asList("Videos", "Video Reports"), rows(settle(start(MenuExplorerActivity.class)), "item "));
        ApiUrls.categoryMenuUrl = portal.address() + "/menus/get_menu/70/1.json";
        MenuExplorerActivity noCategories = start(MenuExplorerActivity.class);
        // A menu that has no categories sends the user straight to VideoNews and leaves the grid
        // empty.
        assertTrue(settle(noCategories) instanceof VideoNews);
        assertEquals(0, ((RecyclerView) noCategories.findViewById(R.id.rc_view)).getAdapter().getItemCount());
    }

    @Test
    public void newsListShowsTheMessageWhenTheFetchOrItsParseFails() throws Exception {
        // First a slug the portal does not know, so the fetch fails; then a known slug under
        // another name, whose reply is expected to fail parsing.
        for (String[] section : new String[][] {{"no-such-section", "World"}, {"world", "Business"}}) {
            AppConstants.slugKey = section[0];
            AppConstants.newsKey = AppConstants.categoryKey = section[1];
            Activity list = settle(start(NewsList.class));
            // Either way the list is hidden and the message is shown.
            assertEquals(View.GONE, list.findViewById(R.id.list_news).getVisibility());
            assertEquals(View.VISIBLE, list.findViewById(R.id.txt_msg).getVisibility());
        }
    }

    @Test
    public void pushOfAnyTypeButTextOpensTheVideoScreenAndANotificationPartTheArticle() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only gcm.notification keys: a notification message with no data fields.
        Intent notice = new Intent().putExtra("gcm.notification.title", "Notice").putExtra("gcm.notification.body", "Read");
        Robolectric.buildService(AbFirebaseMessagingService.class, notice).create().startCommand(0, 1);
        // The screen its tap intent opens finishes straight away.
        assertTrue(StartApp.launch(shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent()).isFinishing());
        Intent video = new Intent().putExtra("title", "Lapse").putExtra("body", "b").putExtra("published_on", "p")
                .putExtra("link", "comet-time-lapse").putExtra("featured_image", "blue.png").putExtra("type", "video");
        Robolectric.buildService(AbFirebaseMessagingService.class, video).create().startCommand(0, 2);
        // The type "video" routes to the video screen; it uses id 0 again, so it replaces the
        // earlier notification.
        assertEquals(DetailedVedioViewActivity.class.getName(), shadowOf(shadowOf(notifications).getNotification(0)
                .contentIntent).getSavedIntent().getComponent().getClassName());

        Robolectric.buildService(AbFirebaseMessagingService.class, notice).create().startCommand(0, 3);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Notice", shadowOf(shown).getContentTitle());
        // Without featured_image there is no large icon, and the article screen is the target
        // again.
        assertNull(shown.getLargeIcon());
        assertEquals(DetailViewActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The same video extras sent to the splash open the video screen, showing the portal's
        // title.
        assertEquals("Comet time-lapse from the hills",
                text(settle(StartApp.launch(video.setClass(app, AbSplashScreen.class))), R.id.txt_title));
    }

    @Test
    public void navigatorTransitionsAndGoHomeFlags() throws Exception {
        Activity screen = start(NewsList.class);
        // Each row is a code with its enter and exit animations: 1 left, 2 right, 3 up and 4 down.
        int[][] transitions = {{1, R.anim.trans_left_in, R.anim.trans_left_out}, {2, R.anim.trans_right_in, R.anim.trans_right_out},
                {3, R.anim.slide_in_up, R.anim.slide_out_up}, {4, R.anim.slide_in_down, R.anim.slide_out_down}};
        for (int[] transition : transitions) {
            ActivityNavigator.startActivityWithTransition(screen, transition[0], VideoNews.class);
            assertEquals(VideoNews.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // The pending transition is recorded on the calling screen and read back through its
            // shadow.
            assertEquals(transition[1], shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
            assertEquals(transition[2], shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        }
        ActivityNavigator.goHome(screen, 0);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Only these three bits are compared, so other flags may also be set.
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerFirstAndInnerScreensShowABackArrow() throws Exception {
        HomePage home = start(HomePage.class);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so its state changes at once.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        settle(home);
        // Back with the drawer open only closes the drawer and leaves the screen running.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

        NewsList inner = start(NewsList.class);
        // Inner screens lock the drawer closed and show a back arrow instead.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, inner.drawerLayout.getDrawerLockMode(Gravity.START));
        Toolbar toolbar = (Toolbar) inner.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id, so every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(inner.isFinishing());
    }

    @Test
    public void trackerReportsBackgroundOnlyAfterHalfASecondPaused() throws Exception {
        ActivityController<NewsList> screen = Robolectric.buildActivity(NewsList.class).setup();
        // setup logs went foreground; a pause of 100 ms, under the half second, followed by a
        // resume logs still foreground; the second pause, left for 600 ms, logs went background.
        screen.pause();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        screen.resume().pause();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LifecycleTracker.TAG)) {
            said.add(item.msg);
        }
        assertEquals(Arrays.asList("went foreground", "still foreground", "went background"), said);
    }

    @Test
    public void requesterHandsRepliesAndErrorsBackWithKeyAndType() throws Exception {
        final List<String> heard = new ArrayList<>();
        // The key that comes back is the HTTP method, as the expected "POST ..." lines show.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(String key, JsonRequester.RequestType type, JSONObject object) {
                heard.add(key + " " + type + " " + object.optJSONArray("hot_news").length());
            }

            @Override
            public void onError(String key, JsonRequester.RequestType type, VolleyError error) {
                // networkResponse carries the status for HTTP error replies such as 404.
                heard.add(key + " " + type + " " + error.networkResponse.statusCode);
            }
        };
        // The hot video news reply holds three hot_news items.
        new JsonRequester(callback, app).sendJsonRequest("POST", ApiUrls.hotVideoNewsUrl, new JSONObject(),
                JsonRequester.RequestType.getHotVideoNews);
        settle(null);
        new JsonRequester(callback, app).sendJsonRequest("POST", ApiUrls.siteBaseUrl + "nowhere.json", new JSONObject(),
                JsonRequester.RequestType.getNews);
        settle(null);
        assertEquals(Arrays.asList("POST getHotVideoNews 3", "POST getNews 404"), heard);
    }
}
