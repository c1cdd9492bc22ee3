/*
 * Shows a news group's article titles as a vertical inner list of 50dp TextViews built in code,
 * each with an icon on the left, without a header. setData sets the inner list's height to the
 * item count times 50dp so all rows fit, then passes the articles to MyAdapter. Tapping a row
 * opens the reading screen with that article's id, its category id and the group's full article
 * list. A null group leaves the earlier rows in place.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.util.Util;

public class TransTextListHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    /**
     * Read by InnerHolder on tap to pass the group's full article list.
     */
    public NewsGroupItem itemsData;

    private MyAdapter mAdapter;

    public TransTextListHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // The inner list's size does not follow adapter changes; setData sets its height directly.
        recyclerView.setHasFixedSize(true);
        mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public void setData(NewsGroupItem item, int iconId) {
        this.itemsData = item;
        // Only a null group is skipped; a group with an empty list sets the height to 0 and clears
        // the rows.
        if (item != null) {

            // Height matches the fixed row height: e.g. 3 articles give 150dp, converted to
            // pixels.
            int height = (int) (item.getItems().size() * Util.dpToPx(itemView.getContext(), 50));

            recyclerView.getLayoutParams().height = height;
            mAdapter.setItems((List) item.getItems(), iconId);
        }
    }

    /**
     * Only replaces the field; the adapter and layout manager stay on the list found in the
     * constructor.
     */
    public void setExistRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Builds one row: full width, 50dp tall, 16dp side margins, text centred vertically, at most
     * two lines ending in an ellipsis.
     */
    private View createItemHolderView(int iconId) {
        TextView tv = new TextView(itemView.getContext());

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Util.dpToPx(itemView.getContext(), 50));
        param.leftMargin = (int) Util.dpToPx(itemView.getContext(), 16);
        param.rightMargin = param.leftMargin;
        tv.setLayoutParams(param);

        tv.setTextSize(16);
        tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_normal));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        tv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        tv.setCompoundDrawablePadding((int) Util.dpToPx(itemView.getContext(), 12));

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable background for pressed feedback; true follows references
        // to the final resource id.
        itemView.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        tv.setBackgroundResource(outValue.resourceId);

        return tv;
    }

    /**
     * Holds its own copy of the articles plus the icon chosen by the outer setData.
     */
    class MyAdapter extends RecyclerView.Adapter<InnerHolder> {
        private List<NewsItem> mItems;
        private int iconId;

        public MyAdapter() {
            mItems = new ArrayList<>();
        }

        /**
         * This constructor keeps the caller's list, which a later setItems would clear and refill.
         */
        public MyAdapter(List<NewsItem> items, int iconId) {
            this.mItems = items;
            this.iconId = iconId;
        }

        /**
         * Replaces the adapter's articles with a copy of the given list; a list Util.isListValid
         * rejects leaves it empty.
         */
        public void setItems(List<NewsItem> items, int iconId) {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            mItems.clear();
            if (Util.isListValid(items)) {
                mItems.addAll(items);
            }
            this.iconId = iconId;
            notifyDataSetChanged();
        }

        @Override
        public InnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The icon applies at creation and is reapplied on each bind, because iconId can
            // change after rows exist.
            return new InnerHolder(createItemHolderView(iconId));
        }

        @Override
        public void onBindViewHolder(InnerHolder holder, int position) {
            // Stores the article on the holder so its click listener can read it.
            holder.itemData = mItems.get(position);
            holder.setData(mItems.get(position));
            ((TextView) holder.itemView).setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }

        @Override
        public int getItemCount() {
            return (mItems == null) ? 0 : mItems.size();
        }

    }

    class InnerHolder extends RecyclerView.ViewHolder {
        private NewsItem itemData;

        public InnerHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped before binding, or with no group set, does nothing.
                    if (itemData != null && itemsData != null) {
                        Intent intent = new Intent(itemView.getContext(), ReadingActivity.class);
                        intent.putExtra("news_id", itemData.getId());
                        intent.putExtra("cat_id", itemData.getCategoryId());
                        intent.putParcelableArrayListExtra("news_items", (ArrayList) itemsData.getItems());
                        itemView.getContext().startActivity(intent);
                    }

                }
            });
        }

        public void setData(NewsItem item) {
            ((TextView) itemView).setText(item.getTitle());
        }
    }
}
