/*
 * Shows video news in two lists: a horizontal strip of hot videos and a two-column grid of other
 * videos with ads mixed in. setupViews binds each adapter to a static list and sends both video
 * requests; the callback refills those lists in place and refreshes the adapters. The other-videos
 * reply sends an ads request sized to the video count, and the ads reply rebuilds otherVideos with
 * an ad after every adInterval videos. A tap hands the item through AllNews.selectedNews to
 * DetailedVedioViewActivity, or opens an ad's link in a browser.
 */
package cybelio.pktech.com.cybelio.UI;

import cybelio.pktech.com.cybelio.ActivityNavigator;
import cybelio.pktech.com.cybelio.BaseDrawerActivity;
import cybelio.pktech.com.cybelio.Models.AdStore;
import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.adapters.OtherNewsAdapter;
import cybelio.pktech.com.cybelio.adapters.VideoAdapter;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.network.JsonRequester;
import cybelio.pktech.com.cybelio.network.ResponseCallback;
import cybelio.pktech.com.cybelio.ui.AppConstants;
import cybelio.pktech.com.cybelio.ui.RecyclerClickListener;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNews extends BaseDrawerActivity implements View.OnClickListener {
    /**
     * Static, so every instance shares these lists; the adapters are given them, and the callbacks
     * refill them in place.
     */
    private static ArrayList<NewsItem> hotVideos = new ArrayList<NewsItem>();
    private static ArrayList<NewsItem> otherVideos = new ArrayList<NewsItem>();
    /**
     * Scratch list that holds the merged order of videos and ads before it is copied back into
     * otherVideos.
     */
    public static ArrayList<NewsItem> mergedVideos = new ArrayList<NewsItem>();

    // view
    private VideoAdapter hotVideoAdapter;

    private OtherNewsAdapter videoAdapter;

    private RecyclerView gridView;

    private Context context;

    ResponseCallback responseListener = null;

    /**
     * Holds the ads from the last sectionWiseAds reply; it is cleared before each parse and also
     * handed to AdStore.
     */
    ArrayList<NewsItem> adList = new ArrayList<NewsItem>();
    // objects
    JsonRequester apiClient;

    /**
     * Sends a POST request with the given JSON body.
     */
    private void sendRequest(String data, JsonRequester.RequestType tag, String url) {
        //check internet
        Boolean isInternetPresent = Utils.isNetworkAvailable(context);
        // When offline, the method returns with a toast; no alert opens and no callback will run.
        if (!isInternetPresent) {
            Toast.makeText(context, "internet issues", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each call closes the current alert before opening its own, and every callback branch
        // closes it, so the first reply or error to arrive takes the alert down.
        Utils.dismissAlert();
        Utils.showAlert("Loading", "Please wait..", context);
        // Creates a new client for each request, bound to responseListener, so each of the two
        // start-up requests gets its own.
        apiClient = new JsonRequester(responseListener, context);
        try {
            // data must be JSON object text; on a parse error, only a toast is shown and nothing
            // is sent.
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
        setContentView(R.layout.activity_video_news);
        context = this;
        setBackArrowEnabled(true);
        // Must run before setupViews, which sends requests that carry responseListener.
        createResponseListener();
        setToolbarTitle(getString(R.string.app_name));
        setupViews();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Initialize views.
     */
    private void setupViews() {
        // rc_view holds the hot videos, and list_news holds the grid of other videos and ads.
        RecyclerView lvHotVideo = (RecyclerView) findViewById(R.id.rc_view);
        gridView = (RecyclerView) findViewById(R.id.list_news);
        hotVideoAdapter = new VideoAdapter(context, hotVideos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        lvHotVideo.setLayoutManager(layoutManager);
        lvHotVideo.setItemAnimator(new DefaultItemAnimator());
        lvHotVideo.setAdapter(hotVideoAdapter);

        videoAdapter = new OtherNewsAdapter(context, otherVideos);
        gridView.setHasFixedSize(true);
        // Shows two items per row.
        gridView.setLayoutManager(new GridLayoutManager(context, 2));
        gridView.setAdapter(videoAdapter);

        /**
         * Fetch videos from server
         */
        sendRequest("{}", JsonRequester.RequestType.getHotVideoNews, ApiUrls
                .hotVideoNewsUrl);
        // Sent right after the hot-videos request; the two replies can arrive in either order, and
        // each refreshes only its own adapter.
        sendRequest("{}", JsonRequester.RequestType.getOtherVideoNews, ApiUrls
                .otherVideoNewsUrl);

        // Hot videos hold no ads, so a tap always opens the detail screen, with the chosen video
        // in AllNews.selectedNews.
        lvHotVideo.addOnItemTouchListener(new RecyclerClickListener(context, lvHotVideo, new RecyclerClickListener
                .ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AllNews.selectedNews = hotVideos.get(position);
                ActivityNavigator.startActivityWithTransition(context, 1,
                        DetailedVedioViewActivity.class);
            }

            @Override
            public void onItemLongClick(final View view, final int position) {

            }
        }
        ));
        gridView.addOnItemTouchListener(new RecyclerClickListener(context, gridView, new RecyclerClickListener
                .ItemClickListener
                () {
            @Override
            public void onItemClick(View view, int position) {
                // After the ads reply, otherVideos holds the merged list, so the position can
                // point at an ad.
                AllNews.selectedNews = otherVideos.get(position);
                // Ads get a non-null add type from their constructor; an ad's link opens in a
                // browser through ACTION_VIEW.
                if (AllNews.selectedNews.getAddType() != null) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AllNews
                            .selectedNews.getLink()));
                    startActivity(browse);
                } else {
                    ActivityNavigator.startActivityWithTransition(context, 1,
                            DetailedVedioViewActivity.class);
                }
            }

            @Override
            public void onItemLongClick(final View view, final int position) {

            }
        }
        ));

    }

    private void createResponseListener() {
        responseListener = new ResponseCallback() {
            @Override
            public void onResponse(String key, JsonRequester.RequestType tag, JSONObject response) {

                switch (tag) {
                    case getHotVideoNews:
                        Utils.dismissAlert();
                        Log.i("response", response.toString());
                        try {
                            // If parsing fails, the items read before the failure stay in the
                            // list, and the adapter is refreshed either way.
                            JSONArray jsonArray = response.getJSONArray("hot_news");
                            hotVideos.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject videoObject = (JSONObject) jsonArray.get(i);
                                // Both video lists hand each object to Utils.parseNewsItem.
                                NewsItem video = Utils.parseNewsItem(videoObject);
                                hotVideos.add(video);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hotVideoAdapter.notifyDataSetChanged();
                        break;

                    case getOtherVideoNews:
                        Utils.dismissAlert();
                        Log.i("response robin", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("videos");
                            // Cleared before parsing so that a repeated reply does not append to
                            // the static list.
                            otherVideos.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject videoObject = (JSONObject) jsonArray.get(i);
                                NewsItem video = Utils.parseNewsItem(videoObject);
                                otherVideos.add(video);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        videoAdapter.notifyDataSetChanged();
                        // Asks for one ad per three videos, rounded down: 7 videos ask for 2 ads.
                        int ads = otherVideos.size() / 3;
                        // The body filters ads by section id 4 and caps their number with limit;
                        // the reply goes to the sectionWiseAds branch.
                        String adsParams = "{\"params\": {\"condition\": {\"advertisements" +
                                ".advertisement_section_id\": " + 4 + "},\"limit\": " + ads + "," +
                                "\"module\": \"advertisements\"}}";

                        // Opens a new loading alert, which the sectionWiseAds branch or onError
                        // closes.
                        sendRequest(adsParams, JsonRequester.RequestType.sectionWiseAds,
                                ApiUrls.sectionAdsUrl);
                        break;
                    case sectionWiseAds:
                        Log.i("response", response.toString());
                        Utils.dismissAlert();
                        try {
                            // A missing field makes getString throw. The empty catch keeps the ads
                            // parsed so far, skips the AdStore update, and the merge still runs.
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

                        mergedVideos.addAll(otherVideos);
                        mergedVideos.clear();
                        // The first video always leads, with no ad before it; with no videos the
                        // merge is empty.
                        if (!otherVideos.isEmpty()) {
                            mergedVideos.add(otherVideos.get(0));
                        }
                        // insert an ad after every adInterval videos, cycling through the ads
                        int adIndex = 0;
                        // Starts at 1 so no ad precedes the first video; an ad goes before each
                        // video whose index is a multiple of adInterval, cycling through adList.
                        // Example with adInterval 3 and ads A, B: v0 v1 v2 A v3 v4 v5 B v6. With
                        // no ads the list is copied unchanged.
                        for (int j = 1; j < otherVideos.size(); j++) {
                            if (j % AppConstants.adInterval == 0 && !adList.isEmpty()) {
                                if(adIndex == adList.size()){
                                    adIndex = 0;
                                }
                                mergedVideos.add(adList.get(adIndex));
                                mergedVideos.add(otherVideos.get(j));
                                adIndex++;

                                if(adIndex == adList.size()){
                                    adIndex = 0;
                                }
                            } else {
                                mergedVideos.add(otherVideos.get(j));
                            }
                        }

                        // Copying the merge back in place lets videoAdapter, which was given
                        // otherVideos, show the ads among the videos.
                        otherVideos.clear();
                        otherVideos.addAll(mergedVideos);
                        videoAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onError(String key, JsonRequester.RequestType tag, VolleyError error) {
                // Any failure dismisses the loading alert.
                switch (tag) {
                    case getHotVideoNews:
                    case getOtherVideoNews:
                    case sectionWiseAds:
                        Utils.dismissAlert();
                        break;
                }
            }
        };
    }

}
