package vn.com.elmevik.screen.reading.football;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.helper.LayoutHelper;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LikeShareItem;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.item.football.MatchDetailGroupItem;
import vn.com.elmevik.parser.DisplayableItem;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.screen.reading.FootballNewsFragment;
import vn.com.elmevik.user.FbHelper;
import vn.com.elmevik.util.Util;

/**
 * The type Content fragment.
 */
public abstract class ContentFragment extends BaseFragment {
    /**
     * The constant STATE_SCROLL_Y.
     */
    private static final String STATE_SCROLL_Y = "state_scroll_y";

    /**
     * The M root view.
     */
    protected View mRootView;

    /**
     * The M recycler view.
     */
    protected RecyclerView mRecyclerView;
    /**
     * The M layout like share.
     */
    protected RelativeLayout mLayoutLikeShare;

    /**
     * The M adapter.
     */
    protected NewsGroupAdapter mAdapter;

    /**
     * The M tv like.
     */
    protected TextView mTvLike;

    /**
     * The M tv share.
     */
    protected TextView mTvShare;

    /**
     * The M refresh.
     */
    protected boolean mRefresh;

    /**
     * The M scroll y.
     */
    protected int mScrollY;
    /**
     * The M like share item.
     */
    protected LikeShareItem mLikeShareItem;

    /**
     * The M like share index.
     */
    protected int mLikeShareIndex;

    /**
     * The M from rebind.
     */
    private boolean mFromRebind;

    /**
     * Gets page index.
     *
     * @return the page index
     */
    protected abstract int getPageIndex();

    /**
     * Resolve items.
     */
    protected abstract void resolveItems();

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the summed scroll distance; a fresh fragment starts at 0, and the value is
        // saved again in onSaveInstanceState.
        if (savedInstanceState != null) {
            mScrollY = savedInstanceState.getInt(STATE_SCROLL_Y);
        }
    }

    /**
     * Setup like share view.
     */
    protected void setupLikeShareView() {
        mLayoutLikeShare = (RelativeLayout) mRootView.findViewById(R.id.layout_like_share);
        mTvLike = (TextView) mLayoutLikeShare.findViewById(R.id.tv_like);
        mTvShare = (TextView) mLayoutLikeShare.findViewById(R.id.tv_share);
        setupLikeShare();
        // On first creation no adapter exists yet, so only the floating bar's like text is set
        // here.
        updateLikeStatus();
    }

    /**
     * Add like share.
     *
     * @param items  the items
     * @param parent the parent
     */
    protected void addLikeShare(List<INewsItem> items, FootballNewsFragment parent) {
        if (Util.isListValid(items)) {
            mLikeShareItem = new LikeShareItem();
            mLikeShareItem.setLink(getShareLink());
            mLikeShareItem.setLikeInfo(parent.getLikeInfo(), getFBFbLikeInfoCallback());
            items.add(mLikeShareItem);
            // Remembers where the inline like/share row sits so the scroll listener can compare
            // visible positions against it; with three items before it the index is 3.
            mLikeShareIndex = items.size() - 1;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SCROLL_Y, mScrollY);
    }

    /**
     * Enable header animation.
     */
    protected void enableHeaderAnimation() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // mScrollY sums the dy deltas rather than reading the offset; back at the top the
                // sum is forced to 0 so drift cannot build up, e.g. +30, +20, -45 at offset 0
                // gives 0 instead of 5.
                mScrollY = mScrollY + dy;
                int offset = recyclerView.computeVerticalScrollOffset();
                if (offset == 0 && mScrollY != 0) {
                    mScrollY = 0;
                }
                FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
                // The parent is told on every scroll event, with this page's index, the summed
                // distance and the latest delta.
                parent.onVividStart(getPageIndex(), mScrollY, dy);
                // Show the floating like/share bar while the inline like/share item is not fully on screen
                if (dy != 0 && recyclerView.computeVerticalScrollOffset() > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Both are last-visible positions; findLastCompletelyVisibleItemPosition
                    // returns -1 when no row fits fully on screen, e.g. one tall row.
                    int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    // With the like/share item at 5: last fully visible 3 shows the bar, 5 hides
                    // it; at -1 the bar shows only while the last partly visible row is at most 5.
                    if (lastCompletelyVisible < mLikeShareIndex && (lastCompletelyVisible != RecyclerView.NO_POSITION || lastVisible - 1 < mLikeShareIndex)) {
                        // Visibility is compared first so repeated scroll frames do not set the
                        // same state again.
                        if (mLayoutLikeShare.getVisibility() != View.VISIBLE) {
                            mLayoutLikeShare.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mLayoutLikeShare.getVisibility() != View.INVISIBLE) {
                            mLayoutLikeShare.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // At the top of the list, or with no vertical movement, the floating bar
                    // always hides.
                    mLayoutLikeShare.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fill data.
     *
     * @param items the items
     */
    protected void fillData(List<INewsItem> items) {
        // Does nothing before the recycler view exists or when the list fails Util.isListValid.
        if (mRecyclerView != null && Util.isListValid(items)) {
            // The adapter is built and attached once; later calls only replace its data.
            if (mAdapter == null) {
                mAdapter = new NewsGroupAdapter();
                mAdapter.setFragmentManager(getChildFragmentManager());
                mAdapter.enableMenuBarFooter();
                mAdapter.setLogTitle(getScreenId(), getScreenName());
                mRecyclerView.setAdapter(mAdapter);
            }
            resolveAdapter();
            if (mAdapter != null) {
            }
            boolean needScroll = false;
            if (mAdapter.getItemCount() != items.size()) {
                needScroll = true;
            }
            mAdapter.setData(items, false);
        }
    }

    /**
     * Resolve adapter.
     */
    protected void resolveAdapter() {

    }

    /**
     * Clear adapter.
     */
    protected void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.clearData();
        }
    }

    /**
     * Gets current scroll y.
     *
     * @return the current scroll y
     */
    public int getCurrentScrollY() {
        return mScrollY;
    }

    /**
     * Create empty item.
     *
     * @return the inews item
     */
    protected INewsItem createEmptyItem() {
        return new EmptyDataItem();
    }

    /**
     * Create header item.
     *
     * @param headerDesc the header desc
     * @return the inews item
     */
    protected INewsItem createHeaderItem(String headerDesc) {
        DisplayableItem item = new DisplayableItem(DisplayableItem.TYPE_TEXT, headerDesc);
        StyleItem style = new StyleItem();
        return new ParsedChildNewsDetailItem(item);
    }

    /**
     * Rebind holder.
     *
     * @param viewType the view type
     * @param vivid    the vivid
     */
    public void rebindHolder(int viewType, boolean vivid) {
        if (mAdapter != null) {
            mFromRebind = true;
            mAdapter.requestRebindViewType(viewType);
            if (vivid) {
                FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
                // mScrollY is zeroed and reported before the jump to the top so the parent sees
                // the same value the list is about to show.
                mScrollY = 0;
                parent.onVividStart(getPageIndex(), mScrollY, 0);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }
    }

    /**
     * Redraws the rows after a hot tag's follow state was set. Called from a background task, so
     * the redraw is posted to the list's thread.
     */
    public void setFollow(boolean follow) {
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Setup like share.
     */
    private void setupLikeShare() {
        if (mTvLike != null) {
            mTvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read at click time, so it follows the parent's current item and
                    // is null when that item is not NewsDetailData.
                    likeFb(getShareLink());
                }
            });
        }
        if (mTvShare != null) {
            mTvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareFb(getShareLink());
                }
            });
        }

    }

    /**
     * Gets share link.
     *
     * @return the share link
     */
    protected String getShareLink() {
        FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
        INewsItem item = parent.getNewsItem();
        if (item instanceof NewsDetailData) {
            NewsDetailData detailData = (NewsDetailData) item;
            return detailData.getShareLink();
        }
        return null;
    }

    /**
     * Update like status.
     */
    public void updateLikeStatus() {
        FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
        FbHelper.LikeInfo likeInfo = parent.getLikeInfo();
        updateLikeStatus(likeInfo);
    }

    /**
     * Update like status.
     *
     * @param likeInfo the like info
     */
    public void updateLikeStatus(FbHelper.LikeInfo likeInfo) {
        if (mAdapter != null && mLikeShareItem != null) {
            mLikeShareItem.setLikeInfo(likeInfo, getFBFbLikeInfoCallback());
            // 19: view type of the like/share item
            mAdapter.requestRebindViewType(ViewType.LIKE_SHARE);
        }
        // The floating bar's like text is updated even when no inline like/share item was built.
        LayoutHelper.updateLikeStatus(mTvLike, likeInfo);
    }

    /**
     * Do refresh.
     */
    public void doRefresh() {
        Log.e("xxx", "request refresh news detail data. Can refresh?" + (!mRefresh));
        // Only one refresh request is outstanding at a time; the flag stays set until
        // onNewsDetailUpdated clears it, even when the parent is not a FootballNewsFragment.
        if (!mRefresh) {
            mRefresh = true;
            Fragment parent = getParentFragment();
            if (parent instanceof FootballNewsFragment) {
                ((FootballNewsFragment) parent).requestRefreshNewsDetail();
            }
        }
    }

    /**
     * On news detail updated.
     *
     * @param detailData the detail data
     */
    public void onNewsDetailUpdated(NewsDetailData detailData) {
        mRefresh = false;
    }

    /**
     * On match updated.
     *
     * @param groupItem the group item
     */
    public void onMatchUpdated(MatchDetailGroupItem groupItem) {

    }

}
