/*
 * Binds video NewsItems to RecyclerView rows built from video_row. Each row shows the title, a
 * formatted publish date and a WebView that embeds the item's featured-image field as an iframe
 * source. There is no ad handling here, so every item is treated as a video. Creation and binding
 * forward through createVideoHolder and bindVideoHolder.
 */
package cybelio.pktech.com.cybelio.adapters;

import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.View.AbTextView;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<NewsItem> videoList;
    private Activity activity;

    public VideoAdapter(Context context, ArrayList<NewsItem> videoList) {
        this.context = context;
        this.videoList = videoList;
        this.activity = (Activity) context;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_row, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindVideoHolder(VideoViewHolder holder, int i) {

        NewsItem nextItem = videoList.get(i);
        // The trailing newline leaves a blank line under the title.
        holder.titleView.setText(nextItem.getTitle() + "\n");
        String date = Utils.formatDate(nextItem.getPublishedOn());
        holder.dateView.setText(date);
        // htmlEncode keeps the URL inside the quoted src attribute, String.valueOf turns a null
        // field into "null", and "?rel=0" is appended to the URL.
        String link = "<iframe width=\"100%\" height=\"100%\" src=\"" +
                TextUtils.htmlEncode(String.valueOf(nextItem.getFeaturedImage())) +
                "?rel=0\" frameborder=\"0\"  encrypted-media\" allowfullscreen=\"allowfullscreen\">";

        holder.webView.loadData(link, "text/html", "utf-8");

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createVideoHolder(viewGroup, viewType);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        AbTextView titleView;
        AbTextView dateView;
        WebView webView;

        /**
         * JavaScript and a plain WebChromeClient are set once per holder, and bindVideoHolder
         * relies on them for every recycled row.
         */
        @SuppressLint("SetJavaScriptEnabled")
        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (AbTextView) itemView.findViewById(R.id.txt_title);
            dateView = (AbTextView) itemView.findViewById(R.id.txt_published_on);
            webView = (WebView) itemView.findViewById(R.id.vd_featured);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebChromeClient(new WebChromeClient() {
            });

        }
    }
}
