/*
 * Displays the trending-news tab as a list with ads interleaved among the news. onCreateView sets
 * up the callback and an adapter bound to the static trendingNews list, then posts an empty JSON
 * body to the trending-news URL. Its response refills trendingNews, hands it to NewsSections, and
 * sends a request for ads whose limit is a third of the item count. The ads response stores the
 * ads in AdStore and rewrites trendingNews in place with ads inserted at regular positions, then
 * the adapter redraws. Tapping a row opens an ad's link, or the news detail screen.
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

public class TrendingNewsFragment extends Fragment {
    /**
     * Static, and the same list instance the adapter displays. It is first filled with news, then
     * overwritten with the merged news-and-ads list.
     */
    public static ArrayList<NewsItem> trendingNews = new ArrayList<NewsItem>();
    /**
     * Holds the merged rows while they are built. They are copied back into trendingNews, and the
     * buffer keeps them until the next ads response.
     */
    public static ArrayList<NewsItem> mergedNews = new ArrayList<NewsItem>();

    private TrendingNewsListener listener;
    View rootView;
    ListView listView;
    NewsListAdapter adapter;
    Context context;
    NewsItem selectedNews;
    ResponseCallback
            callback = null;
    JsonRequester request;

    /**
     * The ads from the latest ads response. Each has a non-null ad type, because getString yields
     * a string or throws.
     */
    ArrayList<NewsItem> adsList=new ArrayList<NewsItem>();

    public TrendingNewsFragment() {
        // Required empty public constructor
    }

    /**
     * Must precede sendRequest, which passes the callback field into each new JsonRequester.
     */
    private void createCallback() {

        callback = new ResponseCallback() {

            @Override
            public void onResponse(String key, JsonRequester.RequestType type, JSONObject response) {
                // Only the trending case sends the ads request, so the ads response always comes
                // after it in a load.
                switch (type) {
                    case getTrendingNews:

                        // sendRequest here never opens a dialog, so this only closes one shown
                        // elsewhere through Utils.
                        Utils.dismissAlert();
                        Log.i("response", response.toString());
                        try {


                            JSONArray jsonArray = response.getJSONArray("trend_news");
                            // Runs only once "trend_news" has been read. Otherwise the previous
                            // items stay, and publishing, redraw and the ads request still follow
                            // the catch.
                            trendingNews.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {


                                NewsItem item = Utils.parseNewsItem((JSONObject) jsonArray.get(i));
                                trendingNews.add(item);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        NewsSections.setTrendNews(trendingNews);
                        adapter.notifyDataSetChanged();


                        // One ad is requested per three news items, using integer division. For
                        // example, 12 items give a limit of 4, and 1 item gives 0.
                        String adsParams="{\"params\": {\"condition\": {\"advertisements.advertisement_section_id\": 4}," +
                                "\"limit\": "+trendingNews.size()/3+",\"module\": \"advertisements\"}}";
                        sendRequest(adsParams, JsonRequester.RequestType.sectionWiseAds, ApiUrls.sectionAdsUrl);

                        break;
                    case sectionWiseAds:
                        Log.i("response", response.toString());

                        try {



                            JSONArray jsonArray = response.getJSONArray("ads");
                            // Cleared only after "ads" is found. If it is absent, the previous ads
                            // stay and are merged again.
                            adsList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {


                                JSONObject ob=(JSONObject)jsonArray.get(i);

                                NewsItem item = new NewsItem(ob.getString("add_type"),ob.getString("title"),ob.getString("featured_image"),ob.getString("link"),ob.getString("section_id"));

                                adsList.add(item);


                            }

                            // Skipped when any ad fails to parse. The exception is swallowed, and
                            // the ads already collected are still merged below.
                            AdStore.setItems(adsList);


                        } catch (Exception e) {

                        }

                        // Without ads, the plain news order from the trending case stays on
                        // screen.
                        if(adsList.size()==0){
                            return;
                        }

                        mergedNews.clear();

                        // The loop begins at index 1, so the list always opens with a news item,
                        // never an ad.
                        mergedNews.add(trendingNews.get(0));

                        // place an ad before every n-th news item, cycling through the ads
                        int ai=0;
                        for(int i=1;i< trendingNews.size();i++){

                            // Example with an interval of 2 and three ads: news 0, 1, ad 0, news
                            // 2, 3, ad 1, news 4, 5, ad 2, news 6, 7, ad 0, news 8. The ads cycle
                            // in order.
                            if(i%AppConstants.adInterval==0) {
                                // The wrap happens only here, before use, so ai may sit at
                                // adsList.size() between slots without ever being used out of
                                // range.
                                if(ai==adsList.size()){
                                    ai=0;
                                }
                                mergedNews.add(adsList.get(ai));
                                mergedNews.add( trendingNews.get(i));
                                ai++;
                            }
                            else{
                                mergedNews.add( trendingNews.get(i));
                            }

                        }


                        // Refilling the existing list, rather than replacing it, keeps the
                        // adapter's backing list in sync with the merged rows.
                        trendingNews.clear();
                        trendingNews.addAll(mergedNews);

                        adapter.notifyDataSetChanged();




                        break;


                }

            }

            @Override
            public void onError(String key, JsonRequester.RequestType type, VolleyError error) {
                // Only a failed trending request is handled. An ads failure leaves the plain news
                // list in place.
                switch (type) {
                    case getTrendingNews:

                        Utils.dismissAlert();
                        break;
                }
            }
        };
    }

    /**
     * Sends data, which must be JSON object text, as a POST to url through a new JsonRequester,
     * and the reply reaches callback with type. No network, or unparseable data, ends in a toast
     * with nothing sent.
     */
    private void sendRequest(String data, JsonRequester.RequestType type, String url){
        if (Utils.isNetworkAvailable(context)){ request = new JsonRequester(callback, context);

            try {
                JSONObject jsonObject = new JSONObject(data);
                request.sendJsonRequest("POST",url,jsonObject,type);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context,e.toString(),Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(context,"internet issues",Toast.LENGTH_SHORT).show();
        }
    }

    private void setupListView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_news);
        // The adapter wraps the static trendingNews list directly, so each change to it must be
        // followed by notifyDataSetChanged.
        adapter = new NewsListAdapter(context, trendingNews);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedNews = (NewsItem) adapter.getItem(position);

                AllNews.selectedNews = selectedNews;

                // An ad type marks an ad, whose link opens through ACTION_VIEW. News items open
                // DetailViewActivity with transition code 1.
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
        // Inflate the layout for this fragment

        context=getActivity();
        // context is set before this, because createCallback and setupListView both use it.
        rootView = inflater.inflate(R.layout.fragment_tab2, container, false);

        createCallback();
        setupListView(rootView);
        // Begins loading with an empty JSON object as the body. The callback then issues the ads
        // request.
        sendRequest("{}", JsonRequester.RequestType.getTrendingNews, ApiUrls.trendingNewsUrl);



        return rootView;
    }@Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TrendingNewsListener, or attach fails with a RuntimeException.
        // onDetach clears the reference.
        if (context instanceof TrendingNewsListener) {
            listener = (TrendingNewsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    /**
     * An interface without methods, which a host only has to declare.
     */
    public interface TrendingNewsListener {
    }
}
