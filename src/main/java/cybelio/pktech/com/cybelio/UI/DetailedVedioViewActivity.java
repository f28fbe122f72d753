/*
 * Shows one video article. Like the text detail screen, it fetches the selected item by slug, then
 * plays the video in one WebView and shows the HTML body in another. The item's featured image
 * field serves as the video address and is embedded in an iframe that fills the view.
 */
package cybelio.pktech.com.cybelio.UI;

import cybelio.pktech.com.cybelio.BaseDrawerActivity;
import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.View.AbTextView;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.network.JsonRequester;
import cybelio.pktech.com.cybelio.network.ResponseCallback;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedVedioViewActivity extends BaseDrawerActivity {


    Context context;
    AbTextView newsTitleView, publishedDateView;
    WebView videoWebView,contentWebView;
    JsonRequester apiRequest;
    NewsItem news;

    ResponseCallback apiCallback = null;


    /**
     * Offline gives a toast and no alert. Otherwise one loading alert is shown and the POST is
     * sent with getDetailedVideoArticle as the request type, which selects the response branch
     * below.
     */
    private void sendRequest(String requestBody, JsonRequester.RequestType requestType, String requestUrl) {

        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, "internet issues", Toast.LENGTH_SHORT).show();

            return;
        }

        Utils.dismissAlert();
        Utils.showAlert("Loading", "Please wait..", context);

        apiRequest = new JsonRequester(apiCallback, context);
        try {
            JSONObject jsonObject = new JSONObject(requestBody);
            apiRequest.sendJsonRequest("POST", requestUrl, jsonObject, requestType);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    private void setupViews() {
        newsTitleView = (AbTextView) findViewById(R.id.txt_title);
        contentWebView = (WebView) findViewById(R.id.wb_content);
        videoWebView = (WebView) findViewById(R.id.vd_artical);
        publishedDateView = (AbTextView) findViewById(R.id.txt_published_date);
    }



    private void initApiCallback() {
        apiCallback = new ResponseCallback() {

            @Override
            public void onResponse(String key, JsonRequester.RequestType requestType, JSONObject response) {

                switch (requestType) {



                    case getDetailedVideoArticle:

                        // Closed before parsing so a malformed response does not leave the alert
                        // open; the views then stay unfilled.
                        Utils.dismissAlert();
                        Log.i("response", response.toString());
                        try {
                            JSONObject newsObj = response.getJSONObject("news");

                            news = Utils.parseNewsItem(newsObj);
                            setNewsItem(news);
                            // Stored back as the shared selection because populateViews reads
                            // content and title from AllNews.selectedNews.
                            AllNews.selectedNews = news;
                            populateViews();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;



                }

            }


            @Override
            public void onError(String key, JsonRequester.RequestType requestType, VolleyError error) {

                switch (requestType) {



                    case getDetailedVideoArticle:

                        Utils.dismissAlert();
                        break;
                }

            }
        };
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void populateViews() {

        String formattedDate = Utils.formatDate(news.getPublishedOn());

        publishedDateView.setText(formattedDate);

        // The embedded player needs JavaScript, and the transparent background lets the layout
        // show around it.
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.setBackgroundColor(Color.TRANSPARENT);
        videoWebView.setWebChromeClient(new WebChromeClient());



        // For a featured image value V, the frame source becomes V followed by ?rel=0, sized to
        // 100 percent of the WebView in both directions.
        String text = "<iframe width=\"100%\" height=\"100%\" src="+news.getFeaturedImage()
                + "?rel=0 "
                + "\" frameborder=\"0\" "
                + " \"allowfullscreen=\"allowfullscreen\" mozallowfullscreen=\"mozallowfullscreen\" msallowfullscreen=\\\"msallowfullscreen\" oallowfullscreen=\"oallowfullscreen\" webkitallowfullscreen=\"webkitallowfullscreen\"" + ">";

        videoWebView.loadData(text, "text/html", "utf-8");



        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        contentWebView.setWebChromeClient(new WebChromeClient());


        // The body is wrapped in a page with justified text, as on the text detail screen, and
        // loaded with a UTF-8 charset.
        String text2 = "<html><body  style=\"text-align:justify;\">"
                + AllNews.selectedNews.getContent();
        text2 += "</body></html>";
        contentWebView.loadData(text2, "text/html; charset=utf-8", "UTF-8");


        // Html.fromHtml turns tags and entities in the title into styled text, so &amp; shows as
        // an ampersand.
        newsTitleView.setText(Html.fromHtml(AllNews.selectedNews.getTitle()));

    }

    @Override
    public void onBackPressed() {
        // On API 21 and newer, the activity finishes after any enter transition plays in reverse;
        // older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAfterTransition();
        else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_vedio_view);

        context = this;
        menuEnabled = true;
        setToolbarTitle(getString(R.string.app_name));
        setBackArrowEnabled(true);
        initApiCallback();

        // Expects AllNews.selectedNews to be set before this screen starts, because its slug forms
        // the request URL.
        news = AllNews.selectedNews;
        setNewsItem(news);

        // For slug clip-1 the request goes to videoViewUrl followed by clip-1.json. setupViews
        // runs next, and its views are used only once the response is handled.
        sendRequest("{}", JsonRequester.RequestType.getDetailedVideoArticle,
                ApiUrls.videoViewUrl + news.getSlug() + ".json");

        setupViews();



    }
}
