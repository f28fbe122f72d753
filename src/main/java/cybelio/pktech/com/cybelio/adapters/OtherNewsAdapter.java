/*
 * Binds a mixed list of video items and ads to RecyclerView rows built from the video_row layout.
 * Image ads show a Glide-loaded picture, other ads render their link field as HTML in a WebView,
 * and plain items embed their featured-image field as an iframe source. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder, which use OtherNewsViewHolder.
 */
package cybelio.pktech.com.cybelio.adapters;

import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.View.AbTextView;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OtherNewsAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<NewsItem> newsList;
    private Activity activity;

    public OtherNewsAdapter(Context context, ArrayList<NewsItem> list) {
        this.context = context;
        this.newsList = list;
        this.activity = (Activity) context;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public OtherNewsViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_row, parent, false);
        return new OtherNewsViewHolder(view);
    }

    public void bindHolder(OtherNewsViewHolder holder, int i) {

        NewsItem nextItem = newsList.get(i);
        Log.i("devcheck", " arrayListvedioOtherNews  :  " + nextItem.getTitle());
        String link;
        // A non-null add type marks an ad, and ad rows hide the date; rows are recycled, so every
        // branch sets each visibility itself.
        if (nextItem.getAddType() != null) {
            // A case-insensitive "image" type loads the picture from the test image base URL and
            // hides the WebView.
            if (nextItem.getAddType().equalsIgnoreCase("image")){

                holder.titleView.setText(nextItem.getTitle() + "\n");
                holder.dateView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.webView.setVisibility(View.GONE);

                Glide.with(context)
                        .load(ApiUrls.testImageUrl + nextItem.getFeaturedImage())
                        .placeholder(R.drawable.ab_logo)
                        .into(holder.imageView);
            } else {
                holder.titleView.setText(nextItem.getTitle() + "\n");
                holder.dateView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.webView.setVisibility(View.VISIBLE);
                // The holder already set JavaScript and the chrome client when it was created;
                // setting them again here changes nothing.
                holder.webView.getSettings().setJavaScriptEnabled(true);
                holder.webView.setBackgroundColor(Color.TRANSPARENT);
                holder.webView.setWebChromeClient(new WebChromeClient() {
                });
                // For HTML ads the link field holds the markup itself, loaded as UTF-8 text/html.
                holder.webView.loadData(nextItem.getLink(), "text/html", "utf-8");
            }
        }else {
            // The trailing newline leaves a blank line under the title.
            holder.titleView.setText(nextItem.getTitle() + "\n");
            holder.dateView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            String date = Utils.formatDate(nextItem.getPublishedOn());
            holder.dateView.setText(date);
            // The featured-image field is used as the video URL. htmlEncode escapes quotes and
            // angle brackets so the value stays inside the src attribute, String.valueOf turns a
            // null field into "null", and "?rel=0 " is appended.
            link = "<iframe width=\"100%\" height=\"100%\" src=\"" +
                    TextUtils.htmlEncode(String.valueOf(nextItem.getFeaturedImage())) +
                    "?rel=0 \" frameborder=\"0\"  allowfullscreen=\"allowfullscreen\">";
            holder.webView.loadData(link, "text/html", "utf-8");
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OtherNewsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public class OtherNewsViewHolder extends RecyclerView.ViewHolder {

        AbTextView titleView;
        AbTextView dateView;
        WebView webView;
        ImageView imageView;

        /**
         * Each holder turns on JavaScript and a plain WebChromeClient once when created, so
         * recycled rows keep those settings.
         */
        @SuppressLint("SetJavaScriptEnabled")
        public OtherNewsViewHolder(View itemView) {
            super(itemView);
            titleView = (AbTextView) itemView.findViewById(R.id.txt_title);
            dateView = (AbTextView) itemView.findViewById(R.id.txt_published_on);
            webView = (WebView) itemView.findViewById(R.id.vd_featured);
            imageView = (ImageView) itemView.findViewById(R.id.img_featured);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebChromeClient(new WebChromeClient() {
            });

        }
    }
}
