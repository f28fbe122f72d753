/*
 * Shows the most-read news tab. When its view is created it posts a request for most-read items
 * and fills a shared static list that backs a NewsListAdapter. It then asks for section ads sized
 * to that list and, once they arrive, rewrites the same list with ads interleaved at a fixed
 * interval. Both responses come back through one ResponseCallback, which must exist before any
 * request is sent, and the adapter must exist before the first response because both branches call
 * notifyDataSetChanged. Tapping a row opens an ad link externally or a news item in
 * DetailViewActivity.
 */
package cybelio.pktech.com.cybelio.UI.home;

import cybelio.pktech.com.cybelio.ActivityNavigator;
import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.Models.AdStore;
import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.Models.NewsSections;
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

public class MostReadFragment extends Fragment {
    /**
     * Shared by every JsonRequester this fragment creates; it stays null until initCallback runs,
     * so sendRequest must not run earlier.
     */
    ResponseCallback callback = null;
    ArrayList<NewsItem> adsList = new ArrayList<NewsItem>();
    /**
     * Static, so every instance shares it; the adapter is built on this exact list object, which
     * is why responses change its contents in place instead of assigning a new list.
     */
    public static ArrayList<NewsItem> mostReadNews = new ArrayList<>();
    /**
     * Scratch list for the interleaved result, copied back into mostReadNews once mixing is done.
     */
    public static ArrayList<NewsItem> mixedNews = new ArrayList<>();
    ListView listView;
    NewsListAdapter adapter;
    NewsItem selectedNews;
    JsonRequester request;
    View rootView;
    Context context;
    private OnFragmentInteractionListener listener;
    public MostReadFragment() {
        // Required empty public constructor
    }

    private void initCallback() {

        // One callback dispatches on requestType: the news response starts the ads request, and
        // the ads response finishes the list.
        callback = new ResponseCallback() {

            @Override
            public void onError(String key, JsonRequester.RequestType requestType, VolleyError error) {
                // Only the news request dismisses the progress alert on failure; a failed ads
                // request leaves the plain news list on screen.
                switch (requestType) {
                    case getMostReadNews:
                        Utils.dismissAlert();
                        break;

                }


            }

            @Override
            public void onResponse(String key, JsonRequester.RequestType requestType,
                                   JSONObject response) {
                int i, index;
                switch (requestType) {
                    case getMostReadNews:
                        Utils.dismissAlert();
                        Log.i("response", response.toString());
                        try {
                            // A missing "mostRead" key goes to the catch below and leaves the list
                            // empty; a bad item midway keeps the items parsed before it.
                            JSONArray mostReadArray = response.getJSONArray("mostRead");
                            mostReadNews.clear();
                            for (i = 0; i < mostReadArray.length(); i++) {
                                NewsItem newsItem = Utils.parseNewsItem((JSONObject) mostReadArray.get(i));
                                mostReadNews.add(newsItem);

                            }
                        } catch (JSONException j) {
                            j.printStackTrace();
                        }

                        // Runs even after a parse error, so NewsSections receives whatever was
                        // parsed.
                        NewsSections.setMostReadNews(mostReadNews);
                        adapter.notifyDataSetChanged();

                        // Asks for ads from advertisement section 4, limited to a third of the
                        // news count by integer division; for example, 10 news items give a limit
                        // of 3 and 2 items give 0.
                        String adsParams = "{\"params\": " +
                                "{\"condition\": " +
                                "{\"advertisements.advertisement_section_id\": 4}," +
                                "\"limit\": " + mostReadNews.size() / 3 + "," +
                                "\"module\": \"advertisements\"}}";
                        sendRequest(adsParams, JsonRequester.RequestType.sectionWiseAds,
                                ApiUrls.sectionAdsUrl);
                        break;

                    case sectionWiseAds:
                        Log.i("response", response.toString());
                        try {
                            JSONArray adsArray = response.getJSONArray("ads");
                            adsList.clear();
                            for (index = 0; index < adsArray.length(); index++) {
                                JSONObject itemObject = (JSONObject) adsArray.get(index);
                                // Each ad becomes a NewsItem with a non-null add type, which is
                                // what the adapter and the click handler test to tell ads from
                                // news.
                                NewsItem newsItem = new NewsItem(itemObject.getString("add_type"),
                                        itemObject.getString("title"),
                                        itemObject.getString("featured_image"),
                                        itemObject.getString("link"),
                                        itemObject.getString("section_id"));

                                adsList.add(newsItem);
                            }
                            // Reached only if every ad parsed; any exception skips it silently,
                            // and adsList keeps the ads read before the failure.
                            AdStore.setItems(adsList);

                        } catch (Exception e) {

                        }

                        // With no ads the list stays as plain news and no mixing happens.
                        if (adsList.size() == 0) {
                            return;
                        }

                        mixedNews.clear();

                        // interleave the ads into the news list, cycling through them
                        int adIndex = 0;
                        // The first item is always news, so row 0, which the adapter draws with
                        // its own featured layout, is never an ad.
                        mixedNews.add(mostReadNews.get(0));
                        for (i = 1; i < mostReadNews.size(); i++) {
                            // An ad goes before every news item whose index is a multiple of
                            // adInterval, cycling back to the first ad when they run out; with an
                            // interval of 3, seven news items and two ads give n0 n1 n2 a0 n3 n4
                            // n5 a1 n6.
                            if (i % AppConstants.adInterval == 0) {

                                if (adIndex == adsList.size()) {
                                    adIndex = 0;
                                }
                                mixedNews.add(adsList.get(adIndex));
                                mixedNews.add(mostReadNews.get(i));
                                adIndex++;
                            } else {
                                mixedNews.add(mostReadNews.get(i));
                            }
                        }
                        // The result is copied back into the same list object, so the adapter,
                        // which holds that reference, sees the mixed rows.
                        mostReadNews.clear();
                        mostReadNews.addAll(mixedNews);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

        };
    }


    private void sendRequest(String json, JsonRequester.RequestType requestType, String url) {
        // With no network it shows a toast and returns, so neither callback branch runs.
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, "internet issues", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject newsParams;
        // A new requester is made for each call, each bound to the shared callback.
        request = new JsonRequester(callback, context);
        try {
            // A malformed JSON string is reported in a toast and nothing is sent.
            newsParams = new JSONObject(json);
            request.sendJsonRequest("POST", url, newsParams, requestType);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void setupList(View rootView) {

        listView = (ListView) rootView.findViewById(R.id.list_news);
        adapter = new NewsListAdapter(context, mostReadNews);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedNews = (NewsItem) adapter.getItem(position);
                // Stored statically before branching, for ads and news alike.
                AllNews.selectedNews = selectedNews;
                // A non-null add type marks an ad, whose link opens through ACTION_VIEW; plain
                // news opens DetailViewActivity.
                if (selectedNews.getAddType() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedNews.getLink()));
                    startActivity(intent);
                } else {
                    ActivityNavigator.startActivityWithTransition(context, 1, DetailViewActivity.class);
                }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab4, container, false);
        context = getActivity();
        // The order matters: the callback must exist before sendRequest, and the adapter before
        // any response calls notifyDataSetChanged.
        initCallback();
        setupList(rootView);
        sendRequest("{}", JsonRequester.RequestType.getMostReadNews, ApiUrls.mostReadNewsUrl);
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
        // The host must implement OnFragmentInteractionListener or attaching fails with a
        // RuntimeException; the interface declares no methods.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
