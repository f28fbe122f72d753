/*
 * Shows the hot-news tab as a list with ads mixed in among the news items. onCreateView builds a
 * response callback and an adapter over the static hotNews list, then posts an empty JSON body to
 * the hot-news URL. The response refills hotNews, hands it to NewsSections, and sends a second
 * request for ads sized to a third of the news count. When the ads arrive they go to AdStore and
 * are merged into hotNews in place, so the adapter redraws showing both. Tapping a row opens an
 * ad's link, or the detail screen for a news item.
 */
package cybelio.pktech.com.cybelio.UI.home;

import cybelio.pktech.com.cybelio.ActivityNavigator;
import cybelio.pktech.com.cybelio.Models.AdStore;
import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.Models.NewsSections;
import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.UI.DetailViewActivity;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class HotNewsFragment extends Fragment {

    /**
     * Static, so it outlives this fragment instance, and it is the very list the adapter renders.
     * Each hot-news response rebuilds it, and the ads response then replaces its contents with the
     * merged list.
     */
    public static ArrayList<NewsItem> hotNews = new ArrayList<NewsItem>();
    /**
     * Scratch list for the merge. Its contents are copied back into hotNews, and it keeps the last
     * merged result between responses.
     */
    public static ArrayList<NewsItem> mergedNews = new ArrayList<NewsItem>();

    View rootView;
    private HotNewsListener listener;
    ListView listView;
    NewsListAdapter adapter;
    Context context;
    NewsItem selectedNews;
    ResponseCallback
            callback = null;
    JsonRequester request;
    /**
     * Ads from the latest ads response. Each one carries an ad type, which lets row taps tell ads
     * apart from news.
     */
    ArrayList<NewsItem> adsList=new ArrayList<NewsItem>();

    public HotNewsFragment() {
        // Required empty public constructor
    }

    /**
     * Must run before the first sendRequest, because each JsonRequester is built with whatever the
     * callback field holds at that moment.
     */
    private void createCallback() {

        callback = new ResponseCallback() {

            // Only the hot-news case sends the ads request, so an ads response always follows a
            // hot-news response within one load.
            @Override
            public void onResponse(String key, JsonRequester.RequestType type, JSONObject response) {
                switch (type) {
                    case getHotNews:

                        // Closes the loading dialog that sendRequest opens on the first load.
                        Utils.dismissAlert();
                        Log.i("response", response.toString());
                        try {


                            JSONArray jsonArray = response.getJSONArray("hot_news");
                            // Runs only after the array is read. A response without "hot_news"
                            // throws before this point, keeps the previous items, and still
                            // reaches the publish, redraw and ads request below.
                            hotNews.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {


                                NewsItem item = Utils.parseNewsItem((JSONObject) jsonArray.get(i));
                                hotNews.add(item);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Also runs after a parse failure, publishing whatever hotNews holds at
                        // that point.
                        NewsSections.setHotNews(hotNews);
                        // Cleared before the ads request below, so that request and every later
                        // one skip the loading dialog.
                        firstLoad = false;
                        adapter.notifyDataSetChanged();



                        // Asks for one ad per three news items, using integer division. For
                        // example, 10 items give a limit of 3, and fewer than 3 items give 0.
                        String adsParams="{\"params\": {\"condition\": {\"advertisements.advertisement_section_id\": 4}," +
                                "\"limit\": "+hotNews.size()/3+",\"module\": \"advertisements\"}}";
                        sendRequest(adsParams, JsonRequester.RequestType.sectionWiseAds, ApiUrls.sectionAdsUrl);

                        break;

                    case sectionWiseAds:
                        Log.i("response", response.toString());

                        try {



                            JSONArray jsonArray = response.getJSONArray("ads");
                            // Cleared only once the "ads" array has been read. If it is missing,
                            // the previous response's ads stay here and are merged again.
                            adsList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {


                                JSONObject ob=(JSONObject)jsonArray.get(i);

                                // getString returns a non-null string for each field, so every ad
                                // has a non-null ad type. onItemClick relies on that to open the
                                // link instead of the detail screen.
                                NewsItem item = new NewsItem(ob.getString("add_type"),ob.getString("title"),ob.getString("featured_image"),ob.getString("link"),ob.getString("section_id"));

                                adsList.add(item);


                            }

                            // Reached only when every ad parses. A failure part way through skips
                            // this store but keeps the ads already added, and the merge below
                            // still uses them.
                            AdStore.setItems(adsList);


                        } catch (Exception e) {

                        }

                        // With no ads, the list keeps the plain news order set in the hot-news
                        // case.
                        if(adsList.size()==0){
                            return;
                        }

                        mergedNews.clear();

                        // The loop starts at index 1, so the first news item is never preceded by
                        // an ad.
                        mergedNews.add(hotNews.get(0));

                        // place an ad before every n-th news item, cycling through the ads
                        int ai=0;
                        for(int i=1;i<hotNews.size();i++){

                            // Example with an interval of 3 and two ads: news 0, 1, 2, ad 0, news
                            // 3, 4, 5, ad 1, news 6, 7, 8, ad 0, news 9. The ads cycle when there
                            // are fewer ads than slots.
                            if(i%AppConstants.adInterval==0) {
                                // Resets before use as well as after the increment, so ai always
                                // indexes inside adsList.
                                if(ai==adsList.size()){
                                    ai=0;
                                }
                                mergedNews.add(adsList.get(ai));
                                mergedNews.add(hotNews.get(i));
                                ai++;
                                if(ai==adsList.size()){
                                    ai=0;
                                }

                            }
                            else{
                                mergedNews.add( hotNews.get(i));
                            }

                        }


                        // Refills the same list object rather than swapping the reference, so the
                        // adapter, which was built on this list, shows the merged rows.
                        hotNews.clear();
                        hotNews.addAll(mergedNews);

                        adapter.notifyDataSetChanged();




                        break;

                }

            }

            @Override
            public void onError(String key, JsonRequester.RequestType type, VolleyError error) {
                // Only a hot-news failure closes the dialog. A failed ads request leaves the list
                // as plain news.
                switch (type) {
                    case getHotNews:

                        Utils.dismissAlert();
                        break;
                }
            }
        };
    }
    /**
     * Stays true until the first hot-news response, so only the first load shows the blocking
     * dialog.
     */
    private boolean firstLoad=true;
    /**
     * Posts data, which must be JSON object text, to url through a fresh JsonRequester, and the
     * result comes back to callback under type. Without a network it only shows a toast.
     * Unparseable data shows the parse error as a toast, and nothing is sent.
     */
    private void sendRequest(String data, JsonRequester.RequestType type, String url){
        if (Utils.isNetworkAvailable(context)) {


            if (firstLoad) {
                // Dismissing first keeps repeated calls from stacking dialogs.
                Utils.dismissAlert();
                Utils.showAlert("Loading", "Please wait..", context);
            }
            request = new JsonRequester(callback, context);

            try {
                JSONObject jsonObject = new JSONObject(data);


                request.sendJsonRequest("POST", url, jsonObject, type);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, "internet issues", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupListView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_news);
        // The adapter is given the static hotNews list itself, so each change to that list needs
        // notifyDataSetChanged before it shows.
        adapter = new NewsListAdapter(context, hotNews);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedNews = (NewsItem) adapter.getItem(position);
                AllNews.selectedNews = selectedNews;


                    // A non-null ad type marks an ad row, which opens its link through whatever
                    // app handles ACTION_VIEW. News rows open DetailViewActivity instead.
                    if (selectedNews.getAddType() != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedNews.getLink()));
                        startActivity(i);
                    } else {
                        ActivityNavigator.startActivityWithTransition(context, 1, DetailViewActivity.class);
                    }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);

        // Must be set before createCallback and setupListView, which both pass context on.
        context=getActivity();
        createCallback();
        setupListView(rootView);
        // Starts the load with an empty JSON object as the body. Everything after this happens in
        // the callback.
        sendRequest("{}", JsonRequester.RequestType.getHotNews, ApiUrls.hotNewsUrl);


        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HotNewsListener, or attaching fails with a
        // RuntimeException. The reference is cleared again in onDetach.
        if (context instanceof HotNewsListener) {
            listener = (HotNewsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Declares no methods, so a host only has to name it in its implements clause.
     */
    public interface HotNewsListener {
    }
}
