/*
 * Wraps another RecyclerView adapter and inserts header rows at chosen positions, translating
 * every position between the combined list and the wrapped one. setSections sorts the sections by
 * wrapped position and stores each under its shifted, virtual position in a SparseArray, which
 * isSection, positionInWrapped, getItemId and binding all query. View type 0 is kept for headers,
 * and wrapped types are shifted up by one. A grid span lookup makes headers fill a whole row, and
 * an observer empties the combined list while the wrapped adapter has no items.
 */
package cybelio.pktech.com.cybelio.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * False while the wrapped adapter is empty, which makes getItemCount return 0 so headers never
     * show alone; starts true.
     */
    private boolean enabled = true;
    private SparseArray<Section> sections = new SparseArray<Section>();
    private LayoutInflater inflater;
    private int headerLayoutId;
    private int headerTextId;
    private RecyclerView.Adapter wrappedAdapter;
    private final Context context;
    private RecyclerView recyclerView;


    public SectionedAdapter(Context context, int headerLayoutId, int headerTextId,
                            RecyclerView recyclerView, RecyclerView.Adapter wrappedAdapter) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        this.recyclerView = recyclerView;

        // Only onChanged is overridden, so only full dataset-change notifications from the wrapped
        // adapter update enabled.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerViewDataObserver());

        // The RecyclerView must already have a GridLayoutManager set, or this cast throws.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (isSection(position)) ? layoutManager.getSpanCount() : 1;
            }
        });
    }


    @Override
    public int getItemCount() {
        return enabled ? wrappedAdapter.getItemCount() + sections.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSection(position))
            return 0;

        // view type 0 is reserved for section headers
        int itemViewType = wrappedAdapter.getItemViewType(positionInWrapped(position));
        // Wrapped types shift up by one so they never collide with the header type;
        // onCreateViewHolder subtracts the one again.
        itemViewType++;

        return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSection(position)) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.titleView.setText(sections.get(position).title);
        } else {
            wrappedAdapter.onBindViewHolder(holder, positionInWrapped(position));
        }
    }

    public void setSections(Section[] sections) {
        this.sections.clear();

        // Sorting is needed because virtual positions are given out in array order and
        // positionInWrapped stops at the first section past the position; the caller's array is
        // sorted in place.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        // Each earlier header pushes the later ones down by one; sections at wrapped positions 0
        // and 3 get virtual positions 0 and 4, and two sections with equal first positions land on
        // consecutive rows.
        int offset = 0; // offset positions for the headers we're adding 
        for (Section section : sections) {
            section.virtualPosition = section.firstPosition + offset;
            this.sections.append(section.virtualPosition, section);
            offset++;
        }

        notifyDataSetChanged();
    }

    public int positionInWrapped(int sectionedPosition) {
        // Header positions return -1 because they have no wrapped item.
        if (isSection(sectionedPosition))
            return -1;

        // Subtracts one for every header at or before this position; with headers at 0 and 4,
        // position 5 maps to wrapped 3 and position 2 maps to wrapped 1.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).virtualPosition <= sectionedPosition)
                offset--;
            else break;
        }
        return sectionedPosition + offset;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(headerLayoutId, viewGroup, false);
            return new HeaderViewHolder(view, headerTextId);
        }
        return wrappedAdapter.onCreateViewHolder(viewGroup, viewType - 1);
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView, int headerTextId) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(headerTextId);
        }
    }

    public static class Section {
        int firstPosition;
        int virtualPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public boolean isSection(int position) {
        return sections.get(position) != null;
    }


    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by their index in the SparseArray, so each
        // header gets its own id; other rows use the wrapped adapter's id.
        return isSection(position) ? Integer.MAX_VALUE - sections.indexOfKey(position) :
                wrappedAdapter.getItemId(positionInWrapped(position));
    }


    private class RecyclerViewDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            enabled = wrappedAdapter.getItemCount() > 0;
            notifyDataSetChanged();
        }

    }
}
