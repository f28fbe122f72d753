/*
 * Shows one text article. On creation it takes the selected item from AllNews and requests its
 * full record by slug. When the response arrives, it parses the record, stores it back as the
 * selected item, and fills the title, date, image and HTML body. A loading alert stays up from the
 * request until a response or error for that request type arrives.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailViewActivity extends BaseDrawerActivity {


    Context context;
    AbTextView newsTitleView, publishedDateView;
    JsonRequester apiRequest;
    ImageView imageView;
    NewsItem news;
    WebView contentWebView;

    /**
     * Built in initApiCallback, which onCreate calls before sendRequest, so JsonRequester is
     * constructed with a non-null callback.
     */
    ResponseCallback apiCallback = null;


    /**
     * Returns early with a toast when offline, and no alert is shown. Otherwise any earlier alert
     * is dismissed before the loading one opens, so only one is open at a time. The body is always
     * sent as POST; a body that won't parse as JSON gives a toast and no request.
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


    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        newsTitleView = (AbTextView) findViewById(R.id.txt_title);
        contentWebView = (WebView) findViewById(R.id.wb_content);
        imageView = (ImageView) findViewById(R.id.img_larged);
        publishedDateView = (AbTextView) findViewById(R.id.txt_published_date);
    }

    private void initApiCallback() {
        apiCallback = new ResponseCallback() {

            @Override
            public void onResponse(String key, JsonRequester.RequestType requestType, JSONObject response) {

                switch (requestType) {


                    case getDetailedArticle:

                        // Dismissed before parsing, so the alert closes even when the JSON lacks
                        // news; in that case the views keep their empty state.
                        Utils.dismissAlert();
                        try {
                            Log.i("response", "this is detail view\n" + response.getJSONObject("news"));
                            JSONObject newsObj = response.getJSONObject("news");

                            news = Utils.parseNewsItem(newsObj);
                            setNewsItem(news);
                            // Replaces the shared selection because populateViews reads content
                            // and title from AllNews.selectedNews but date and image from news;
                            // after this both are the same object.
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

                    case getDetailedArticle:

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



        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        contentWebView.setWebChromeClient(new WebChromeClient());


        // Wraps the content in a minimal page with justified text; for content <p>Hi</p> the
        // loaded page is that paragraph inside an html and body pair.
        String text = "<html><body  style=\"text-align:justify;\">"
                + AllNews.selectedNews.getContent();
        text += "</body></html>";
        // The MIME type declares UTF-8 so non-ASCII characters in the content render correctly.
        contentWebView.loadData(text, "text/html; charset=utf-8", "UTF-8");



        newsTitleView.setText(Html.fromHtml(AllNews.selectedNews.getTitle()));
        // The image path from the response is appended to ApiUrls.imageBaseUrl, and the app logo
        // shows while the image loads.
        Glide.with(context)
                .load(ApiUrls.imageBaseUrl + news
                        .getFeaturedImage())
                .placeholder(R.drawable.ab_logo)
                .into(imageView);
    }

    @Override
    public void onBackPressed() {
        // On API 21 and newer, finishAfterTransition lets any enter transition play in reverse;
        // older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAfterTransition();
        else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_view);
        context = this;
        menuEnabled = true;
        setToolbarTitle(getString(R.string.app_name));
        setBackArrowEnabled(true);
        initApiCallback();

        news = AllNews.selectedNews;
        // A notification-only push names no article: nothing to show.
        if (news == null) {
            finish();
            return;
        }

        setNewsItem(news);

        Log.i("token", "DetailedNewViaNotification title : " + news.getTitle()
                + " slug " + news.getSlug());

        // Fetches newsViewUrl followed by the slug and .json, so slug city-news ends in
        // city-news.json. setupViews runs next, and the views it finds are used only when the
        // response is handled.
        sendRequest("{}", JsonRequester.RequestType.getDetailedArticle,
                ApiUrls.newsViewUrl + news.getSlug() + ".json");
        setupViews();


    }
}
