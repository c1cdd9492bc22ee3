package vn.com.elmevik.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NoDataItem;
import vn.com.elmevik.item.football.Tournament;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.newsgroup.NewsProfileFragment;

/**
 * Base for fragments that show a news list in a RecyclerView through a NewsGroupAdapter. The
 * subclass inflates its layout and sets mRecyclerView (with its LayoutManager); this class gives it
 * the adapter, finds the refresh_layout, and shows loaded items or the error row.
 */
public abstract class BaseFragmentWithNewsGroup extends BaseFragment {
    protected RecyclerView mRecyclerView;
    protected NewsGroupAdapter mAdapter;
    protected List<INewsItem> mItems = new ArrayList<>();
    /**
     * True while a pull-to-refresh load is running.
     */
    protected boolean mRefresh;
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Running total of the list's vertical scroll, kept by subclasses that track it.
     */
    protected int mScrollY;
    /**
     * Position of this page in its parent's pager (argument "page_index").
     */
    protected int mPageIndex;
    protected boolean mHasRelatedData;
    protected boolean mHasNewsData;
    /**
     * True between onResume and onPause.
     */
    protected boolean mFragmentIsVisible;

    protected abstract void startLoadingData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageIndex = getArguments().getInt("page_index");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRefreshLayout == null) {
            View refresh = view.findViewById(R.id.refresh_layout);
            if (refresh instanceof SwipeRefreshLayout) {
                mRefreshLayout = (SwipeRefreshLayout) refresh;
            }
        }
        // Subclasses that listen themselves keep their listener.
        if (mRefreshLayout != null && !(this instanceof SwipeRefreshLayout.OnRefreshListener)) {
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!mRefresh) {
                        doRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // A page created after its parent profile loaded still gets the related data.
        if (!mHasRelatedData) {
            onRelatedDataLoaded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentIsVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragmentIsVisible = false;
    }

    /**
     * Creates the adapter once and puts it on mRecyclerView. Nothing happens without a list view.
     */
    protected void initAdapter() {
        if (mRecyclerView == null) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setFragmentManager(getChildFragmentManager());
            mAdapter.setLogTitle(getScreenId(), getScreenName());
            if (getActivity() instanceof NewsGroupAdapter.OnNewsGroupItemClickListener) {
                // lets the error row's try-again reach BaseActivity
                mAdapter.setOnNewsGroupItemClickListener((NewsGroupAdapter.OnNewsGroupItemClickListener) getActivity());
            }
            // The footer menu opens the main screen's tabs, which the main screen already shows.
            if (!(getActivity() instanceof MainActivity)) {
                mAdapter.enableMenuBarFooter();
            }
        }
        if (mRecyclerView.getAdapter() != mAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    protected void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.clearData();
        }
    }

    /**
     * The rows of the data this fragment holds, or null when it has none.
     */
    protected List<INewsItem> resolveListNewsItems() {
        return mItems;
    }

    /**
     * Shows the result of a load: the rows replace the list, and null (a failed load) shows the
     * error row. Either way a running refresh ends here.
     */
    protected void notifyDataLoaded(List<INewsItem> items) {
        if (!isAdded()) {
            return;
        }
        mRefresh = false;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (items == null) {
            fillError();
            return;
        }
        initAdapter();
        if (items != mItems) {
            mItems.clear();
            mItems.addAll(items);
        }
        mHasNewsData = true;
        if (mAdapter != null) {
            mAdapter.setData(mItems, false);
        }
    }

    /**
     * Replaces the list with the single error row, whose try-again reloads.
     */
    protected void fillError() {
        initAdapter();
        mItems.clear();
        mItems.add(new NoDataItem());
        if (mAdapter != null) {
            mAdapter.setData(mItems, false);
        }
    }

    /**
     * Redraws the row of the given item; a hot tag inside a hot tag group redraws those groups.
     */
    protected void rebindItem(INewsItem item) {
        if (mAdapter == null || item == null) {
            return;
        }
        int index = mAdapter.getItems().indexOf(item);
        if (index >= 0) {
            mAdapter.notifyItemChanged(index);
        } else if (item instanceof HotTag) {
            mAdapter.requestRebindViewType(ViewType.HORIZONTAL_RECYCLER_SINGLE);
            mAdapter.requestRebindViewType(ViewType.HORIZONTAL_RECYCLER_DOUBLE);
        }
    }

    public int getCurrentScrollY() {
        return mScrollY;
    }

    /**
     * Pull-to-refresh without a listener of the subclass's own: loads again.
     */
    public void doRefresh() {
        mRefresh = true;
        startLoadingData();
    }

    /**
     * Takes the related data from the parent profile page, if this page sits in one.
     */
    public void onRelatedDataLoaded() {
        Fragment parent = getParentFragment();
        if (parent instanceof NewsProfileFragment) {
            NewsGroupData data = ((NewsProfileFragment) parent).getRelatedData();
            if (data != null) {
                onRelatedDataLoaded(data);
            }
        }
    }

    public void onRelatedDataLoaded(NewsGroupData data) {
    }

    public void onTournamentsLoaded(List<Tournament> tournaments) {
    }

    /**
     * A hot tag's follow state changed: the hot tag groups (view types 7 and 8) are redrawn.
     */
    protected void onHotTagFollowStateChanged(int index, Category.HOT_TAG_STATUS status) {
        if (mAdapter != null) {
            mAdapter.requestRebindViewType(ViewType.HORIZONTAL_RECYCLER_SINGLE);
            mAdapter.requestRebindViewType(ViewType.HORIZONTAL_RECYCLER_DOUBLE);
        }
    }
}
