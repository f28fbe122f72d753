/*
 * Shows the latest-news tab as a list with ads mixed in among the news items. onCreateView creates
 * the response callback and an adapter over the static latestNews list, then posts an empty JSON
 * body to the latest-news URL. That response refills latestNews, passes it to NewsSections, and
 * sends a request for ads limited to a third of the news count. The ads response stores the ads in
 * AdStore and rewrites latestNews in place with an ad before every adInterval-th item, and the
 * adapter then redraws. Row taps open an ad's link, or the detail screen for news.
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

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

public class LatestNewsFragment extends Fragment {

    /**
     * Static and shared with the adapter, which renders this exact list. It holds plain news after
     * the first response and news plus ads after the merge.
     */
    public static ArrayList<NewsItem> latestNews = new ArrayList<NewsItem>();
    /**
     * Merge buffer whose contents are copied back into latestNews. It keeps the last merged result
     * until the next ads response.
     */
    public static ArrayList<NewsItem> mergedNews = new ArrayList<NewsItem>();



    View rootView;
    private LatestNewsListener listener;

    ListView listView;
    NewsListAdapter adapter;
    Context context;
    NewsItem selectedNews;
    ResponseCallback
            callback = null;
    JsonRequester request;

    /**
     * Ads parsed from the most recent ads response. Each is built with a non-null ad type, since
     * getString returns a string or throws.
     */
    ArrayList<NewsItem> adsList=new ArrayList<NewsItem>();

    public LatestNewsFragment() {
        // Required empty public constructor
    }

    /**
     * Has to run before sendRequest, since each new JsonRequester captures the current callback.
     */
    private void createCallback() {

        callback = new ResponseCallback() {

            @Override
            public void onResponse(String key, JsonRequester.RequestType type, JSONObject response) {
                // The ads request is sent only from the latest-news case, so its response always
                // comes second within one load.
                switch (type) {
                    case getLatestNew:

                        // This class's sendRequest never shows a dialog, so this closes only one
                        // opened elsewhere through Utils.
                        Utils.dismissAlert();
                        Log.i("response", response.toString());
                        try {


                            JSONArray jsonArray = response.getJSONArray("latestNews");
                            // Reached only if "latestNews" exists. Otherwise the old items remain,
                            // and the code after the catch still publishes them and asks for ads.
                            latestNews.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {


                                NewsItem item = Utils.parseNewsItem((JSONObject) jsonArray.get(i));
                                latestNews.add(item);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        NewsSections.setLatestNews(latestNews);
                        adapter.notifyDataSetChanged();



                        // Requests one ad per three news items by integer division. For example, 7
                        // items give a limit of 2, and 2 items give 0.
                        String adsParams="{\"params\": {\"condition\": {\"advertisements.advertisement_section_id\": 4}," +
                                "\"limit\": "+latestNews.size()/3+",\"module\": \"advertisements\"}}";
                        sendRequest(adsParams, JsonRequester.RequestType.sectionWiseAds, ApiUrls.sectionAdsUrl);


                        break;

                    case sectionWiseAds:
                        Log.i("response", response.toString());

                        try {



                            JSONArray jsonArray = response.getJSONArray("ads");
                            // Cleared only after "ads" is read. A response lacking it leaves the
                            // earlier ads in place, and they are merged again.
                            adsList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {


                                JSONObject ob=(JSONObject)jsonArray.get(i);

                                NewsItem item = new NewsItem(ob.getString("add_type"),ob.getString("title"),ob.getString("featured_image"),ob.getString("link"),ob.getString("section_id"));

                                adsList.add(item);


                            }

                            // Skipped if any ad fails to parse. The catch swallows the error, and
                            // the ads parsed before it still take part in the merge below.
                            AdStore.setItems(adsList);


                        } catch (Exception e) {

                        }

                        // No ads means the list stays as the plain news order.
                        if(adsList.size()==0){
                            return;
                        }

                        mergedNews.clear();

                        // The loop below starts at 1, so no ad ever comes before the first news
                        // item.
                        mergedNews.add(latestNews.get(0));

                        // place an ad before every n-th news item, cycling through the ads
                        int ai=0;
                        for(int i=1;i<latestNews.size();i++){

                            // Example with an interval of 4 and one ad: news 0–3, ad 0, news 4–7,
                            // ad 0, news 8. The single ad repeats at every slot.
                            if(i%AppConstants.adInterval==0) {
                                // ai is wrapped only here, just before use, so after the increment
                                // it may equal adsList.size() until the next ad slot resets it.
                                if(ai==adsList.size()){
                                    ai=0;
                                }
                                mergedNews.add(adsList.get(ai));
                                mergedNews.add( latestNews.get(i));
                                ai++;

                            }
                            else{
                                mergedNews.add( latestNews.get(i));
                            }

                        }


                        // The merged rows are copied into the same list instance the adapter
                        // holds, so notifyDataSetChanged can show them.
                        latestNews.clear();
                        latestNews.addAll(mergedNews);

                        adapter.notifyDataSetChanged();





                        break;


                }

            }

            @Override
            public void onError(String key, JsonRequester.RequestType type, VolleyError error) {
                // Only a failed latest-news request is handled. A failed ads request just leaves
                // the plain news list.
                switch (type) {
                    case getLatestNew:

                        Utils.dismissAlert();
                        break;
                }
            }
        };
    }

    /**
     * POSTs data, which must be JSON object text, to url with a new JsonRequester, and the reply
     * arrives at callback tagged with type. With no network, or with unparseable data, it shows a
     * toast and sends nothing.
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
        // The cast requires the host to be a FragmentActivity. get returns the AllNews view model
        // scoped to that activity, creating it on first use.
        AllNews news =ViewModelProviders.of((FragmentActivity) context).get(AllNews.class);


        // Backed by the static latestNews list, so later changes to it need notifyDataSetChanged
        // to appear.
        adapter = new NewsListAdapter(context, latestNews);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedNews = (NewsItem) adapter.getItem(position);
                AllNews.selectedNews = selectedNews;



                // Rows with an ad type are ads, and their link is opened through ACTION_VIEW.
                // Other rows open DetailViewActivity with transition code 1.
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
        // context is assigned first because createCallback and setupListView both depend on it.
        rootView = inflater.inflate(R.layout.fragment_tab3, container, false);


        createCallback();
        setupListView(rootView);
        // Kicks off the load with an empty JSON object. The ads request follows from the callback.
        sendRequest("{}", JsonRequester.RequestType.getLatestNew, ApiUrls.latestNewsUrl);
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
        // The host must implement LatestNewsListener, or attach throws a RuntimeException.
        // onDetach drops the reference again.
        if (context instanceof LatestNewsListener) {
            listener = (LatestNewsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }



    /**
     * Has no methods, so hosts only declare it.
     */
    public interface LatestNewsListener  {
    }
}
