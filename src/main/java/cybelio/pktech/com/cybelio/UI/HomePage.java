/*
 * Runs the home screen: four tabs over a pager, a response handler, and a one-time jump to a
 * detail screen when the splash screen left a pending item. The response handler fills the shared
 * hot and trending lists and the ad store, and it also reads the menu. onCreate builds the handler
 * first, checks the pending item, then sets up the tabs.
 */
package cybelio.pktech.com.cybelio.UI;

import cybelio.pktech.com.cybelio.ActivityNavigator;
import cybelio.pktech.com.cybelio.BaseDrawerActivity;
import cybelio.pktech.com.cybelio.Models.AdStore;
import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.UI.home.HotNewsFragment;
import cybelio.pktech.com.cybelio.UI.home.LatestNewsFragment;
import cybelio.pktech.com.cybelio.UI.home.MostReadFragment;
import cybelio.pktech.com.cybelio.UI.home.TrendingNewsFragment;
import cybelio.pktech.com.cybelio.adapters.NewsPagerAdapter;
import cybelio.pktech.com.cybelio.network.JsonRequester;
import cybelio.pktech.com.cybelio.network.ResponseCallback;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends BaseDrawerActivity
        implements HotNewsFragment.HotNewsListener, TrendingNewsFragment.TrendingNewsListener,
            LatestNewsFragment.LatestNewsListener, MostReadFragment.OnFragmentInteractionListener {

    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewsPagerAdapter pagerAdapter;
    ResponseCallback apiCallback = null;
    /**
     * The same list object is passed to AdStore, so later clears and adds here change what AdStore
     * returns too.
     */
    ArrayList<NewsItem> ads = new ArrayList<>();

    /**
     * Copies each field only when the key exists and isn't JSON null, so absent fields stay null;
     * for {title: A, slug: null} only the title is set. The type key is not read, so parsed items
     * have a null type.
     */
    private NewsItem parseNews(JSONObject inputObj) throws JSONException {

        NewsItem newsItem = new NewsItem();

        if (inputObj.has("title")) {
            if (!inputObj.isNull("title"))
                newsItem.setTitle(inputObj.getString("title"));


        }
        if (inputObj.has("short_description")) {
            if (!inputObj.isNull("short_description"))
                newsItem.setBody(inputObj.getString("short_description"));


        }

        if (inputObj.has("published_on")) {
            if (!inputObj.isNull("published_on"))
                newsItem.setPublishedOn(inputObj.getString("published_on"));


        }
        if (inputObj.has("slug")) {
            if (!inputObj.isNull("slug"))
                newsItem.setSlug(inputObj.getString("slug"));


        }

        if (inputObj.has("featured_image")) {
            if (!inputObj.isNull("featured_image"))
                newsItem.setFeaturedImage(inputObj.getString("featured_image"));


        }
        if (inputObj.has("content")) {
            if (!inputObj.isNull("content"))
                newsItem.setContent(inputObj.getString("content"));

        }
        return newsItem;
    }

    /**
     * Acts only when the flag is raised and the stored item has a title. The flag is cleared
     * first, so returning to this screen doesn't reopen the item. A type equal to text in any case
     * opens the text detail screen, and any other type opens the video one.
     */
    private void openPendingNews() {
        NewsItem selectedItem = AllNews.selectedNews;
        if (AllNews.isPendingActivityTransition && selectedItem != null
                && selectedItem.getTitle() != null) {


            AllNews.isPendingActivityTransition = false;

            Class<?> dest;
            if(selectedItem.getType().equalsIgnoreCase("text")) {

              dest = DetailViewActivity.class;
            } else
                dest = DetailedVedioViewActivity.class;


            ActivityNavigator.startActivityWithTransition(context, 1, dest);

        }
    }
    /**
     * Tabs and pager pages are linked only by position: the page listener moves the tab indicator
     * on swipe, and the tab listener moves the pager on tap. The adapter's page count comes from
     * the tab count, which is four here.
     */
    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Hot"));
        tabLayout.addTab(tabLayout.newTab().setText("Trending"));
        tabLayout.addTab(tabLayout.newTab().setText("Latest"));
        tabLayout.addTab(tabLayout.newTab().setText("Most Read"));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initApiCallback() {

        apiCallback = new ResponseCallback() {

            @Override
            public void onResponse(String key, JsonRequester.RequestType requestType, JSONObject response) {

                switch (requestType) {

                    // Both lists are cleared before filling, so a refresh replaces rather than
                    // appends. If trendNews is missing, the exception comes after hotNews is
                    // filled, and trendNews stays empty.
                    case getNews:

                        Log.i("response", response.toString());
                        try {
                            JSONArray hotNews = response.getJSONArray("hotNews");
                            AllNews.hotNews.clear();
                            AllNews.trendNews.clear();
                            for (int i = 0; i < hotNews.length(); i++) {
                                JSONObject newsObject = (JSONObject) hotNews.get(i);
                                NewsItem newsItem = parseNews(newsObject);
                                AllNews.hotNews.add(newsItem);
                            }


                            JSONArray trendNews = response.getJSONArray("trendNews");
                            for (int i = 0; i < trendNews.length(); i++) {
                                JSONObject newsObject = (JSONObject) trendNews.get(i);
                                NewsItem newsItem = parseNews(newsObject);
                                AllNews.trendNews.add(newsItem);
                            }




                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;



                    case getMenu:


                        Log.i("response", response.toString());
                        try {
                            JSONArray menuArray = response.getJSONArray("menus");
                            // Menu parse errors are swallowed so the ads check below still runs.
                            parseMenu(menuArray, 0);

                        } catch (Exception e) {
                        }
                        // no break: a menu response is also checked for ads



                    case sectionWiseAds:

                        Log.i("response", response.toString());
                        try {
                            // A response without ads throws here and is ignored, leaving the
                            // stored ads untouched.
                            JSONArray responseAds = response.getJSONArray("ads");

                            ads.clear();

                            for (int i = 0; i < responseAds.length(); i++) {

                                JSONObject adObject = (JSONObject) responseAds.get(i);

                               // Every ad key is required. A missing key throws, ends the loop and
                               // skips setItems, but the list handed to AdStore earlier has
                               // already been cleared and partly refilled.
                               NewsItem item = new NewsItem(adObject.getString("add_type"),adObject.getString("title"),
                                       adObject.getString("featured_image"),adObject.getString("link"),adObject.getString("section_id"));

                                ads.add(item);
                            }
                            AdStore.setItems(ads);

                        } catch (Exception e) {
                        }
                        break;

                }




            }


            @Override
            public void onError(String key, JsonRequester.RequestType requestType, VolleyError error) {

                // Only a getNews failure dismisses the loading alert; other failures are ignored.
                switch (requestType) {

                    case getNews:
                        Utils.dismissAlert();
                        break;

                }

            }
        };
    }

    /**
     * Walks the menu tree depth first, logging each entry and recursing into non-empty sub_menu
     * arrays. The index grows by each parent's position: an item at position 2 with children
     * passes 2, and its child at position 1 with children passes 3. Every entry needs name, slug
     * and sub_menu, or a JSONException reaches the caller.
     */
    void parseMenu(JSONArray jsonArray, int index) throws JSONException {

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = (JSONObject) jsonArray.get(i);
                String name = obj.getString("name"), slug = obj.getString("slug");

                JSONArray subArray = obj.getJSONArray("sub_menu");



                Log.i("test", "name  : " + name + "  slug : " + slug + " size : " + subArray.length());
                if (subArray.length() > 0) {

                    Log.i("test", "header name  : " + name + "  slug : " + slug + " size : " + subArray.length());
                    parseMenu(subArray, index + i);
                }

            }
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_page);


        context = this;

        setToolbarTitle(getString(R.string.app_name));

        initApiCallback();

        // Checked before the tabs are built, so the detail screen starts right after home is
        // created.
        openPendingNews();

        setupTabs();

        // Only whether a token exists is logged, not its value; the token can be null before
        // registration finishes.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        Log.i("token","token fcm : "+ (fcmToken != null ? "received" : "null"));

    }




}
