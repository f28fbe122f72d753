/*
 * Shows the news of the category chosen in MenuExplorerActivity, with ads mixed in. onCreate
 * builds a JSON URL from AppConstants.slugKey and requests the category's news; that response
 * fills the shared AllNews.sectionJ and then sends a second request for ads, sized to the news
 * count. The ads response rebuilds AllNews.sectionJ in place with an ad after every adInterval
 * news items, and the list adapter bound to that list is refreshed after each step. Tapping a row
 * opens an ad's link in a browser, or opens a news item in DetailViewActivity, handing it over
 * through AllNews.selectedNews.
 */
package cybelio.pktech.com.cybelio.UI;

import cybelio.pktech.com.cybelio.ActivityNavigator;
import cybelio.pktech.com.cybelio.BaseDrawerActivity;
import cybelio.pktech.com.cybelio.Models.AdStore;
import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.View.AbTextView;
import cybelio.pktech.com.cybelio.adapters.NewsListAdapter;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.network.JsonRequester;
import cybelio.pktech.com.cybelio.network.ResponseCallback;
import cybelio.pktech.com.cybelio.ui.AppConstants;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the news of the selected category.
 */
public class NewsList extends BaseDrawerActivity {

    /**
     * Scratch list that holds the merged order of news and ads before it is copied back into
     * AllNews.sectionJ. It is static, so every instance shares it.
     */
    public static ArrayList<NewsItem> displayedNews = new ArrayList<NewsItem>();

    // view
    ListView newsListView;

    /**
     * Shown in place of the list when the news request fails or its reply cannot be parsed.
     */
    AbTextView messageView;

    NewsItem selectedNews;

    Context context;

    NewsListAdapter newsAdapter;

    // objects
    JsonRequester apiClient;

    ResponseCallback responseListener = null;

    String title = "";

    /**
     * Holds the ads from the last sectionWiseAds reply; it is cleared before each parse and also
     * handed to AdStore.
     */
    ArrayList<NewsItem> adList = new ArrayList<NewsItem>();

    /**
     * Copies six optional fields; any that are missing or JSON null stay unset. No add type is
     * ever set here, and clicks rely on that to tell news from ads.
     */
    private NewsItem parseNews(JSONObject resjson) throws JSONException {
        NewsItem newsItem = new NewsItem();
        if (resjson.has("title") && !resjson.isNull("title")) {
            String title = resjson.getString("title");
            newsItem.setTitle(title);
        }
        if (resjson.has("short_description") && !resjson.isNull("short_description")) {
            String body = resjson.getString("short_description");
            newsItem.setBody(body);
        }

        if (resjson.has("published_on") && !resjson.isNull("published_on")) {
            String date = resjson.getString("published_on");
            newsItem.setPublishedOn(date);
        }

        if (resjson.has("slug") && !resjson.isNull("slug")) {
            String slug = resjson.getString("slug");
            newsItem.setSlug(slug);
        }

        if (resjson.has("featured_image") && !resjson.isNull("featured_image")) {
            String file = resjson.getString("featured_image");
            newsItem.setFeaturedImage(file);
        }

        if (resjson.has("content") && !resjson.isNull("content")) {
            String content = resjson.getString("content");
            newsItem.setContent(content);
        }
        return newsItem;
    }

    /**
     * Works like the other screens' request helper but opens no loading alert. It returns with a
     * toast when offline, and otherwise posts data as the JSON body through a new JsonRequester
     * bound to responseListener.
     */
    private void sendRequest(String data, JsonRequester.RequestType tag, String url) {
        //check internet
        Boolean isInternetPresent = Utils.isNetworkAvailable(context);
        if (!isInternetPresent) {
            Toast.makeText(context, "internet issues", Toast.LENGTH_SHORT).show();
            return;
        }
        apiClient = new JsonRequester(responseListener, context);
        try {
            JSONObject jsonObject = new JSONObject(data);
            apiClient.sendJsonRequest("POST", url, jsonObject, tag);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_news_list);
        setBackArrowEnabled(true);
        // Must run before the request below, which hands responseListener to its client.
        createResponseListener(); //set response listener
        setToolbarTitle(AppConstants.newsKey);
        setupListView();
        // Example: a slugKey of "my news" gives siteBaseUrl + "my news.json"; trim only removes
        // spaces at the two ends of the whole string.
        String url = (ApiUrls.siteBaseUrl + AppConstants.slugKey + ".json").trim();
        URL pass = null;
        try {
            // Uri.encode percent-encodes only the text after the last slash, so the base URL's
            // scheme and slashes stay intact; "my news.json" becomes "my%20news.json".
            int position = url.lastIndexOf('/') + 1;
            String fullpath = url.substring(0, position) + Uri.encode(url.substring(position));
            // The conversion from URI to URL rejects malformed results; on failure the exception
            // is only logged and pass stays null.
            URI uri = new URI(fullpath);
            pass = uri.toURL();
        } catch (URISyntaxException | MalformedURLException e) {
            e.printStackTrace();
        }
        sendRequest("{}", JsonRequester.RequestType.getNewsBaseOnCategories, String.valueOf(pass));
    }

    private void setupListView() {
        newsListView = (ListView) findViewById(R.id.list_news);
        messageView = (AbTextView) findViewById(R.id.txt_msg);
        // The adapter is given the static AllNews.sectionJ, and both responses rewrite that list
        // in place before calling notifyDataSetChanged.
        newsAdapter = new NewsListAdapter(context, AllNews.sectionJ);
        newsListView.setAdapter(newsAdapter);

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the clicked row, and after the ads response
                // that row can hold an ad.
                selectedNews = (NewsItem) newsAdapter.getItem(position);
                // Stored for the next screen; nothing is put into the intent here.
                AllNews.selectedNews = selectedNews;
                // Ads get a non-null add type from their constructor, while parseNews never sets
                // one, so plain news goes to the detail screen.
                if (selectedNews.getAddType() != null) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedNews.getLink()));
                    startActivity(browse);
                } else {
                    ActivityNavigator.startActivityWithTransition(context, 1,
                            DetailViewActivity
                                    .class);
                }
            }
        });
    }

    private void createResponseListener() {
        responseListener = new ResponseCallback() {

            @Override
            public void onResponse(String key, JsonRequester.RequestType tag, JSONObject response) {
                switch (tag) {
                    // Second step: this request is sent only from the news branch below.
                    case sectionWiseAds:
                        Log.i("response", response.toString());
                        try {
                            // A missing field makes getString throw. The empty catch keeps the ads
                            // parsed before it, skips the AdStore update, and the merge below
                            // still runs with them.
                            JSONArray adsArray = response.getJSONArray("ads");
                            adList.clear();
                            for (int i = 0; i < adsArray.length(); i++) {
                                JSONObject adObject = (JSONObject) adsArray.get(i);
                                String addType = adObject.getString("add_type");
                                String title = adObject.getString("title");
                                String featuredImage = adObject.getString("featured_image");
                                String link = adObject.getString("link");
                                String sectionId = adObject.getString("section_id");
                                NewsItem ad = new NewsItem(addType, title, featuredImage, link,
                                        sectionId);
                                adList.add(ad);
                            }
                            AdStore.setItems(adList);
                        } catch (Exception e) {
                        }

                        displayedNews.addAll(AllNews.sectionJ);
                        displayedNews.clear();
                        // The first news item always comes first, with no ad before it; an empty
                        // news list gives an empty merge.
                        if (!AllNews.sectionJ.isEmpty()) {
                            displayedNews.add(AllNews.sectionJ.get(0));
                        }
                        // insert an ad after every adInterval news items, cycling through the ads
                        int adIndex = 0;
                        // Starts at 1 so no ad comes before the first item; an ad goes before each
                        // item whose index is a multiple of adInterval, cycling through adList.
                        // Example with adInterval 3 and ads A, B: n0 n1 n2 A n3 n4 n5 B n6 n7 n8 A
                        // n9. With no ads the list is copied unchanged; a adInterval of 0 would
                        // throw ArithmeticException.
                        for (int j = 1; j < AllNews.sectionJ.size(); j++) {
                            if (j % AppConstants.adInterval == 0 && !adList.isEmpty()) {
                                if (adIndex == adList.size()) {
                                    adIndex = 0;
                                }
                                displayedNews.add(adList.get(adIndex));
                                displayedNews.add(AllNews.sectionJ.get(j));
                                adIndex++;

                                if (adIndex == adList.size()) {
                                    adIndex = 0;
                                }
                            } else {
                                displayedNews.add(AllNews.sectionJ.get(j));
                            }
                        }
                        // The merged list replaces sectionJ's contents in place, so the adapter,
                        // which was given that list, shows the ads.
                        AllNews.sectionJ.clear();
                        AllNews.sectionJ.addAll(displayedNews);
                        newsAdapter.notifyDataSetChanged();
                        break;
                    // First step after onCreate; once it has parsed the news, it sends the ads
                    // request.
                    case getNewsBaseOnCategories:
                        Log.i("response", response.toString());
                        try {
                            // Cleared before parsing, so a reply that fails partway leaves only
                            // the items read so far.
                            AllNews.sectionJ.clear();
                            JSONObject jsonObject = response.getJSONObject("category");
                            // The array's key is the menu title stored in
                            // AppConstants.categoryKey; if no such key exists, the lookup throws
                            // and lands in the catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray(AppConstants
                                    .categoryKey);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject newsObject = (JSONObject) jsonArray.get(i);
                                NewsItem newsItem = parseNews(newsObject);
                                AllNews.sectionJ.add(newsItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure hides the list and shows the message, but the ads
                            // request below is still sent.
                            newsListView.setVisibility(View.GONE);
                            messageView.setVisibility(View.VISIBLE);

                        }
                        newsAdapter.notifyDataSetChanged();
                        // Asks for one ad per three news items, rounded down: 10 items ask for 3
                        // ads, and fewer than 3 items ask for 0.
                        int ads = AllNews.sectionJ.size() / 3;
                        // The body filters ads by section id 4 and caps their number with limit;
                        // the reply is handled by the sectionWiseAds branch.
                        String adsParams = "{\"params\": {\"condition\": {\"advertisements" +
                                ".advertisement_section_id\": " + 4 + "},\"limit\": " + ads + "," +
                                "\"module\": \"advertisements\"}}";
                        sendRequest(adsParams, JsonRequester.RequestType.sectionWiseAds,
                                ApiUrls.sectionAdsUrl);
                        break;
                }
            }

            @Override
            public void onError(String key, JsonRequester.RequestType tag, VolleyError error) {
                // Only a failed news request shows the message; a failed ads request is ignored,
                // and the news stays without ads.
                switch (tag) {
                    case getNewsBaseOnCategories:
                        newsListView.setVisibility(View.GONE);
                        messageView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }
}
