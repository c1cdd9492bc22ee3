/*
 * Shows a horizontal strip of topics for a category: optionally the parent group first, then its
 * hot tags, or the TTCB list from CategoryManager. After filling the adapter it scrolls to a
 * position the caller supplies, such as one read earlier through getCurrentScrollPosition, so a
 * rebound row keeps its place. The include-parent and click-as-status flags are forwarded to the
 * adapter; setIncludeParent must run before setData to decide whether the parent is placed first
 * here.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.subadapter.TopicsByCategoryRecyclerAdapter;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.view.follow.OnFollowChangedListener;

public class TopicsByCategoryHolder extends RecyclerView.ViewHolder {

    private RecyclerView mRecyclerView;
    private TopicsByCategoryRecyclerAdapter mAdapter;
    private TextView mTvTitle;
    private ProgressBar mProgressBar;

    private NewsGroupItem itemData;
    private boolean mShowHeader;
    private boolean mIncludeParent;

    public TopicsByCategoryHolder(View itemView) {
        super(itemView);

        mTvTitle = (TextView) itemView.findViewById(R.id.tv_group_title);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_tag_by_cat);

        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new TopicsByCategoryRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setData(NewsGroupItem item, HotTagGroupItem hotTagGroupItem, int scrollPos) {
        this.itemData = item;
        if(this.itemData != null) {
            // The title view may be absent from the layout, so it is checked before use.
            if (mTvTitle != null) {
                mTvTitle.setText(this.itemData.getName());
            }

            // With the parent included and three hot tags the list has four entries, the parent at
            // index 0.
            List<NewsGroupItem> items = new ArrayList<>();
            if(mIncludeParent) {
                items.add(this.itemData);
            }

            // Without hot tags the list holds only the parent or nothing, and the scroll position
            // is not restored.
            if (hotTagGroupItem != null) {
                items.addAll(hotTagGroupItem.hotTags);
                mAdapter.setData(items);

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Offset 0 puts the saved item flush with the start edge of the strip.
                layoutManager.scrollToPositionWithOffset(scrollPos, 0);

            } else {
                mAdapter.setData(items);
            }
        }
    }

    public void setFollowChangedListener(OnFollowChangedListener event) {
        if(mAdapter != null) {
            mAdapter.setFollowChangedListener(event);
        }
    }

    /**
     * Hides the progress bar, then shows the TTCB list; when CategoryManager has no TTCB data the
     * adapter keeps its previous entries.
     */
    public void setTTCBItem(int scrollPos) {
        showProgressBar(false);
        CategoryManager cat = CategoryManager.getInstance();
        if(cat.hasTTCBData()) {
            mAdapter.setData(cat.getTTCBData());
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(scrollPos, 0);
        }
    }


    public void showProgressBar(boolean show) {
        if(show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the bar's space, so the row layout does not shift when loading ends.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public int getCurrentScrollPosition() {
        // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible.
        return mRecyclerView != null ? ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() : 0;
    }

    public void setIncludeParent(boolean flag) {
        mIncludeParent = flag;
        if(mAdapter != null) {
            mAdapter.setIncludeParent(mIncludeParent);
        }
    }

    public void setShowHeader(boolean flag) {
        this.mShowHeader = flag;
    }

    public void setClickAsStatus(boolean clickAsStatus) {
        if(mAdapter != null) {
            mAdapter.setClickAsStatus(clickAsStatus);
        }
    }
}
