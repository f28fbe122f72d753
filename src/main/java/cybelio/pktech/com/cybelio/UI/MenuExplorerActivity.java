/*
 * Loads a menu from the server and shows it as a three-column grid of sub-menus grouped under
 * top-level section headers. onCreate builds the response callback, then setupRecyclerView sends
 * one request; AppConstants.newsTypeKey decides whether it asks for the category menu or the
 * general menu. The callback parses the reply into the shared static lists subMenus and
 * menuEntries, builds section markers and hands them to showSections, which installs the adapter
 * and the click handling. A click on an entry with a usable slug stores its slug and title in
 * AppConstants and opens NewsList, which reads them; an empty video-category menu opens VideoNews
 * instead.
 */
package cybelio.pktech.com.cybelio.UI;

import cybelio.pktech.com.cybelio.BaseDrawerActivity;
import cybelio.pktech.com.cybelio.ActivityNavigator;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.adapters.SectionedAdapter;
import cybelio.pktech.com.cybelio.adapters.TitleAdapter;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.network.JsonRequester;
import cybelio.pktech.com.cybelio.network.ResponseCallback;
import cybelio.pktech.com.cybelio.ui.AppConstants;
import cybelio.pktech.com.cybelio.ui.RecyclerClickListener;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuExplorerActivity extends BaseDrawerActivity {

    /**
     * Assigned in setupRecyclerView before the request goes out, so it is set by the time
     * showSections runs from a callback.
     */
    private RecyclerView recyclerView;

    /**
     * Set to this activity in onCreate before any request, because sendRequest and the callbacks
     * use it for alerts, toasts and navigation.
     */
    private Context context;

    private TitleAdapter menuAdapter;

    /**
     * Holds only the sub-menus, in server order; it feeds the grid adapter, and its size gives
     * each section's start. Because it is static, every instance of this activity shares it, and
     * each response rebuilds it.
     */
    public static ArrayList<NewsItem> subMenus = new ArrayList<>();

    /**
     * Holds every top-level menu followed directly by its own sub-menus, as in A, a1, a2, B, b1;
     * click positions are looked up in this list, not in subMenus.
     */
    public static ArrayList<NewsItem> menuEntries = new ArrayList<>();

    // objects
    JsonRequester apiClient;

    /**
     * sendRequest passes whatever this holds to each new JsonRequester.
     */
    ResponseCallback responseListener = null;


    private void createResponseListener() {
        // Both request kinds parse the same "menus" array, where each entry holds a "sub_menu"
        // array. Only the video branch handles an empty array specially.
        responseListener = new ResponseCallback() {
            @Override
            public void onResponse(String key, JsonRequester.RequestType tag, JSONObject response) {
                // Built fresh for each response; each Section pairs a title with the index in
                // subMenus where that title's group starts.
                List<SectionedAdapter.Section> sections = new ArrayList<>();

                switch (tag) {
                    case getMenu:
                        // Closes the loading alert that sendRequest opened, before any parsing.
                        Utils.dismissAlert();
                        Log.i("response", response.toString());

                        try {
                            // A missing "menus" or "sub_menu" key throws JSONException and keeps
                            // whatever was parsed so far; showSections still runs with those
                            // partial sections.
                            JSONArray jsonArray = response.getJSONArray("menus");
                            // Cleared before refilling so that a repeated request does not append
                            // to the static lists.
                            subMenus.clear();
                            menuEntries.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject menuObject = (JSONObject) jsonArray.get(i);
                                JSONArray subMenuArray = menuObject.getJSONArray("sub_menu");

                                NewsItem newsItem = parseMenu(menuObject, true);
                                // The start index is the count of sub-menus added so far, so for i
                                // == 0 both branches give 0. Example: A with 2 sub-menus followed
                                // by B with 3 gives sections starting at 0 and 2.
                                sections.add(i == 0 ? new SectionedAdapter.Section(i, newsItem
                                        .getTitle()) : new SectionedAdapter.Section(subMenus
                                        .size(), newsItem.getTitle()));
                                // Parses the same object a second time, so menuEntries gets its
                                // own top-level NewsItem rather than the one used for the section
                                // title.
                                menuEntries.add(parseMenu(menuObject, true));

                                for (int j = 0; j < subMenuArray.length(); j++) {
                                    JSONObject jsonObject = (JSONObject) subMenuArray.get(j);
                                    NewsItem items = parseMenu(jsonObject, false);
                                    // Each sub-menu object goes into both lists, so subMenus and
                                    // menuEntries share these items.
                                    subMenus.add(items);
                                    menuEntries.add(items);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        showSections(sections);
                        break;
                    case getVideoNewsSubMenu:
                        Utils.dismissAlert();
                        Log.i("response", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("menus");
                            // An empty category menu skips the grid and opens VideoNews directly;
                            // the lists are cleared and the sections passed on are empty.
                            if (jsonArray.length() > 0) {
                                subMenus.clear();
                                menuEntries.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject menuObject = (JSONObject) jsonArray.get(i);
                                    JSONArray subMenuArray = menuObject.getJSONArray("sub_menu");

                                    NewsItem newsItem = parseMenu(menuObject, true);
                                    sections.add(i == 0 ? new SectionedAdapter.Section(i, newsItem
                                            .getTitle()) : new SectionedAdapter.Section(subMenus
                                            .size(), newsItem.getTitle()));
                                    menuEntries.add(parseMenu(menuObject, true));

                                    for (int j = 0; j < subMenuArray.length(); j++) {
                                        JSONObject jsonObject = (JSONObject) subMenuArray.get(j);
                                        NewsItem items = parseMenu(jsonObject, false);
                                        subMenus.add(items);
                                        menuEntries.add(items);
                                    }
                                }
                            } else {
                                subMenus.clear();
                                menuEntries.clear();
                                ActivityNavigator.startActivityWithTransition(context, 1,
                                        VideoNews.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Also runs after the jump to VideoNews, and then installs an adapter with
                        // no sections.
                        showSections(sections);
                        break;
                }
            }

            @Override
            public void onError(String key, JsonRequester.RequestType tag, VolleyError error) {
                // Only closes the alert; the grid keeps any adapter it already had, and no message
                // is shown.
                switch (tag) {
                    case getMenu:
                    case getVideoNewsSubMenu:
                        Utils.dismissAlert();
                        break;
                }
            }
        };
    }

    /**
     * Parses a menu entry; isTopLevel is true for a top-level menu and false for a sub-menu.
     */
    private NewsItem parseMenu(JSONObject resjson, Boolean isTopLevel) throws JSONException {
        // Keys that are missing or JSON null leave the field unset instead of throwing; the
        // declared JSONException can only come from getString.
        NewsItem menuItem = new NewsItem();
        if (resjson.has("name") && !resjson.isNull("name")) {
            String title = resjson.getString("name");
            menuItem.setTitle(title);
        }
        if (resjson.has("slug") && !resjson.isNull("slug")) {
            String slug = resjson.getString("slug");
            menuItem.setSlug(slug);
        }
        menuItem.setFlag(isTopLevel);
        return menuItem;
    }

    /**
     * Shared request path: it returns with a toast when offline, and otherwise opens a loading
     * alert and posts data as the JSON body. The alert stays up until a callback closes it.
     */
    private void sendRequest(String data, JsonRequester.RequestType tag, String url) {
        //check internet
        Boolean isInternetPresent = Utils.isNetworkAvailable(context);
        // When offline, no alert opens and no callback will run.
        if(!isInternetPresent){
            Toast.makeText(context,"internet issues",Toast.LENGTH_SHORT).show();
            return;
        }
        // Closes any earlier alert first, so the new one replaces it.
        Utils.dismissAlert();
        Utils.showAlert("Loading","Please wait..",context);
        // Creates a fresh client for each request, bound to the current responseListener.
        apiClient = new JsonRequester(responseListener, context);
        try {
            // data must be JSON object text such as "{}"; if parsing fails, the error is shown as
            // a toast and no request is sent.
            JSONObject jsonObject = new JSONObject(data);
            apiClient.sendJsonRequest("POST", url, jsonObject, tag);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context,e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_explorer);
        context = this;
        // Must come before setupRecyclerView, which sends the first request.
        createResponseListener();
        setBackArrowEnabled(true);
        setToolbarTitle(getString(R.string.app_name));
        setupRecyclerView();
    }

    private void showSections(List<SectionedAdapter.Section> sections) {
        // The grid adapter only sees subMenus; the SectionedAdapter wraps it together with the
        // section layout and the header markers.
        menuAdapter = new TitleAdapter(context, subMenus);

        // Has zero length when there are no sections, which happens when the menu was empty or
        // parsing failed on the first entry.
        SectionedAdapter.Section[] dummy = new SectionedAdapter.Section[sections.size()];
        SectionedAdapter mSectionedAdapter = new SectionedAdapter(context, R.layout.section, R
                .id
                .section_text, recyclerView, menuAdapter);

        mSectionedAdapter.setSections(sections.toArray(dummy));
        recyclerView.setAdapter(mSectionedAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(context, recyclerView, new RecyclerClickListener.ItemClickListener
                () {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is used directly as an index into menuEntries, so that list
                // must follow the same order of headers and entries as the grid shows.
                NewsItem menu = menuEntries.get(position);
                // Entries whose slug is "#" or empty do nothing on click; all others pass their
                // slug and title on to NewsList.
                if (!menu.getSlug().equalsIgnoreCase("#") && !menu.getSlug()
                        .equalsIgnoreCase("")) {
                    AppConstants.slugKey = menu.getSlug().trim();
                    AppConstants.newsKey = menu.getTitle().trim();
                    // categoryKey receives the title, and NewsList uses it as the key of the news
                    // array in its response.
                    AppConstants.categoryKey = menu.getTitle().trim();
                    ActivityNavigator.startActivityWithTransition(context, 1, NewsList.class);
                }
            }

            @Override
            public void onItemLongClick(final View view, final int position) {

            }
        }));
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        // Shows three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        requestMenu();
    }

    private void requestMenu() {
        JsonRequester.RequestType tag;
        String url;
        // The match ignores case, so "Video" or "VIDEO" also takes the category-menu path.
        if (AppConstants.newsTypeKey.equalsIgnoreCase("video")) {
            tag = JsonRequester.RequestType.getVideoNewsSubMenu;
            url = ApiUrls.categoryMenuUrl;
        } else {
            tag = JsonRequester.RequestType.getMenu;
            url = ApiUrls.menuUrl;
        }
        // Both menu endpoints receive an empty JSON object as the body.
        String data = "{}";
        sendRequest(data, tag, url);
    }
}
