/*
 * Shows the title of each NewsItem in a RecyclerView row inflated from the item layout; the
 * standard create and bind callbacks forward to createTitleHolder and bindTitleHolder.
 */
package cybelio.pktech.com.cybelio.adapters;

import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.Models.NewsItem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class TitleAdapter extends RecyclerView.Adapter {

    private int selectedIndex = 0;
    private final Context context;
    private ArrayList<NewsItem> titles;

    /**
     * The list is kept by reference, so the caller changes it and then notifies the adapter.
     */
    public TitleAdapter(Context context, ArrayList<NewsItem> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public TitleViewHolder createTitleHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item, parent, false);
        return new TitleViewHolder(view);
    }

    /**
     * Only the title is read; the other NewsItem fields are ignored.
     */
    public void bindTitleHolder(TitleViewHolder holder, int position) {
        holder.titleView.setText(titles.get(position).getTitle());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitleHolder((TitleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTitleHolder(viewGroup, viewType);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public TitleViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title);
        }

    }

}
