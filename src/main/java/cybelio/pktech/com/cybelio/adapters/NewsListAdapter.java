/*
 * Turns a list of NewsItem into ListView rows of three kinds. The first row is a large featured
 * story, rows with a non-null add type are ads shown as an image or as HTML in a WebView, and all
 * others are regular news rows with a thumbnail. The list is held by reference, so its owner edits
 * it and then calls notifyDataSetChanged. Each row kind loads its picture through Glide from a
 * different base URL, with a logo placeholder.
 */
package cybelio.pktech.com.cybelio.adapters;

import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.Models.AdStore;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.View.AbTextView;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

    Context context;
    ArrayList<NewsItem> newsList;
    LayoutInflater inflater;
    NewsItem currentNews;
    NewsViewHolder newsHolder;
    AdsViewHolder adsHolder;
    int position=0;
    ArrayList<NewsItem> sharedNews;

    public NewsListAdapter(Context ctx, ArrayList<NewsItem> list) {
        context = ctx;
        newsList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedNews = AdStore.getItems();
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the list is rewritten with ads.
        return position;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Held in a field, so it refers only to the row being drawn during this call.
        currentNews = newsList.get(position);
        // Position 0 always takes the featured layout, even if that item is an ad.
        if (position == 0) {
            // convertView is replaced by a fresh inflation, so its tag is null and a new holder is
            // built for each row.
            convertView = inflater.inflate(R.layout.news_first_row, null);
            if(convertView.getTag() == null){
                newsHolder = new NewsViewHolder(convertView);
                convertView.setTag(newsHolder);
            }else {
                newsHolder = (NewsViewHolder) convertView.getTag();
            }
            newsHolder.titleView.setText(currentNews.getTitle());
            newsHolder.descView.setText(currentNews.getBody());

            String date = Utils.formatDate(currentNews.getPublishedOn());
            newsHolder.dateView.setText(date);

            Glide.with(context)
                    .load(ApiUrls.imageBaseUrl + currentNews.getFeaturedImage())
                    .placeholder(R.drawable.ab_logo)
                    .into(newsHolder.imageView);

        } else if (currentNews.getAddType() != null) {
            convertView = inflater.inflate(R.layout.news_ads_row, null);
            if (convertView.getTag() == null) {
                adsHolder = new AdsViewHolder(convertView);
                convertView.setTag(adsHolder);
            } else {
                adsHolder = (AdsViewHolder) convertView.getTag();
            }
            // "image" ads, matched ignoring case, load the featured image; any other add type
            // treats the link field as HTML markup for the WebView.
            if (currentNews.getAddType().equalsIgnoreCase("image")) {
                // Both visibilities are set so the ad row shows exactly one of image or web
                // content.
                adsHolder.imageView.setVisibility(View.VISIBLE);
                adsHolder.webView.setVisibility(View.GONE);

                Glide.with(context)
                        .load(ApiUrls.testImageUrl + currentNews.getFeaturedImage())
                        .placeholder(R.drawable.ab_logo)
                        .into(adsHolder.imageView);
            } else {
                adsHolder.imageView.setVisibility(View.GONE);
                adsHolder.webView.setVisibility(View.VISIBLE);
                adsHolder.webView.getSettings().setJavaScriptEnabled(true);
                adsHolder.webView.setBackgroundColor(Color.TRANSPARENT);
                adsHolder.webView.setWebChromeClient(new WebChromeClient() {
                });

                adsHolder.webView.loadData(currentNews.getLink(), "text/html", "utf-8");
            }
        } else {
            currentNews = newsList.get(position);
            convertView = inflater.inflate(R.layout.news_row, null);
            if(convertView.getTag() == null){
                newsHolder = new NewsViewHolder(convertView);
                convertView.setTag(newsHolder);
            }else {
                newsHolder = (NewsViewHolder) convertView.getTag();
            }

            newsHolder.titleView.setText(currentNews.getTitle());
            newsHolder.descView.setText(currentNews.getBody());

            String date = Utils.formatDate(currentNews.getPublishedOn());
            newsHolder.dateView.setText(date);

            // Regular rows use the thumbnail base URL, while the first row uses the full image
            // base URL and image ads use the test image URL.
            Glide.with(context)
                    .load(ApiUrls.thumbsBaseUrl + currentNews.getFeaturedImage())
                    .placeholder(R.drawable.ab_logo)
                    .into(newsHolder.imageView);

        }
        return convertView;
    }

    /**
     * Holds the four views of a news row so each id lookup happens once per inflation.
     */
    class NewsViewHolder{
        private AbTextView titleView;
        private AbTextView descView;
        private AbTextView dateView;
        private ImageView imageView;

        NewsViewHolder(View rootView){
            titleView = (AbTextView) rootView.findViewById(R.id.txt_title);
            descView = (AbTextView) rootView.findViewById(R.id.txt_short_desc);
            dateView = (AbTextView) rootView.findViewById(R.id.txt_published_on);
            imageView = (ImageView) rootView.findViewById(R.id.img_featured);
        }
    }

    /**
     * Views of an ad row: a WebView for HTML ads and an ImageView for image ads, which shares the
     * img_featured id with news rows.
     */
    class AdsViewHolder{
        private WebView webView;
        private ImageView imageView;

        AdsViewHolder(View rootView){
            webView = (WebView) rootView.findViewById(R.id.wb_ads);
            imageView = (ImageView) rootView.findViewById(R.id.img_featured);
        }
    }
}
