/*
 * Shows one tab of a tag profile: a list of the tag's news of one content type, followed by the
 * related groups held by the parent NewsProfileFragment. The tag and content type come from the
 * fragment arguments. onActivityCreated either shows saved items or starts an AsyncTask that loads
 * a TagNewsItem off the main thread, then fills the news list and appends the parent's related
 * data on the main thread. Pull-to-refresh and reconnects ask the parent to refresh, and related
 * data that arrives later comes in through onRelatedDataLoaded. Scroll deltas are summed and
 * reported to the parent together with this tab's page index.
 */
package vn.com.elmevik.screen.newsgroup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.newsgroup.TagNewsItem;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;
import vn.com.elmevik.util.Util;

public class NewsProfileContentFragment extends BaseFragmentWithNewsGroup
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key under which the item list is saved; it is written only when Util.isListValid accepts the
     * list.
     */
    private static final String STATE_DATA = "state_data";

    private static final String TAG = NewsProfileContentFragment.class.getSimpleName();
    /**
     * Key for the summed vertical scroll offset, restored in onCreate so the running sum survives
     * recreation.
     */
    private static final String STATE_SCROLL_Y = "scroll_y";

    /**
     * Set from the "content_type" argument in onCreateView, defaulting to
     * Constant.NEWS_TYPE_NORMAL, and passed to TagNewsItem.load.
     */
    int mContentType;
    /**
     * Read from the "news_group" argument; when it is null, onCreateView returns the bare layout
     * and startLoadingData does nothing.
     */
    HotTag mHotTag;
    View mRootView;
    /**
     * Feeds getScreenId and the adapter's log title, together with SCREEN_TITLE for getScreenName.
     */
    private String SCREEN_ID = "";
    @Override
    protected String getScreenName() {
        return SCREEN_TITLE;
    }

    private String SCREEN_TITLE = "";

    @Override
    protected String getScreenId() {
        return SCREEN_ID;
    }

    /**
     * At most one load is kept: a new startLoadingData cancels the previous task, and onDetach
     * cancels it as well.
     */
    private AsyncTask<Void, NewsGroupData, NewsGroupData> mLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mHotTag = getArguments().getParcelable("news_group");
            if (mHotTag != null) {
                // These are filled before super.onCreate runs and only when the arguments carry a
                // tag. Without one they stay empty.
                SCREEN_ID = TAG + "_" + mHotTag.getId();
                SCREEN_TITLE = String.format("Chu de profile [%s]", mHotTag.getName());
            }
        }
        super.onCreate(savedInstanceState);

        // Restoring the offset before the view exists lets onScrolled continue from the saved sum
        // instead of from zero.
        if (savedInstanceState != null) {
            mScrollY = savedInstanceState.getInt(STATE_SCROLL_Y);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_news_group_tag_profile_content, container, false);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return mRootView;
        }

        mHotTag = bundle.getParcelable("news_group");
        if (mHotTag == null) {
            return mRootView;
        }

        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);

        // Show the refresh indicator below the profile header
        int start = (int) getResources().getDimension(R.dimen.news_profile_height);
        int swipeOffset = (int) Util.dpToPx(getActivity(), 50);
        // With news_profile_height of 200px and 50dp at 3x density (150px), the spinner starts at
        // 200 and comes to rest at 350.
        int end = (int) getResources().getDimension(R.dimen.news_profile_height) + swipeOffset;
        mRefreshLayout.setProgressViewOffset(false, start, end);
        mContentType = bundle.getInt("content_type", Constant.NEWS_TYPE_NORMAL);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clearing first ensures this listener is the only one registered on the list.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The offset is a running sum of dy rather than a value read from the view:
                // scrolling down 30 and then up 10 leaves 20.
                mScrollY += dy;
                Fragment parent = getParentFragment();
                // Only a NewsProfileFragment parent is told; mPageIndex identifies this tab to it.
                if (parent instanceof NewsProfileFragment) {
                    ((NewsProfileFragment) parent).onVividStart(mPageIndex, mScrollY, dy);
                }
            }
        });
        return mRootView;


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty or invalid list is not saved, so onActivityCreated reads null and loads again.
        if (Util.isListValid(mItems)) {
            outState.putParcelableArrayList(STATE_DATA, (ArrayList<? extends Parcelable>) mItems);
        }
        outState.putInt(STATE_SCROLL_Y, mScrollY);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // When the state holds no list this yields null, which the next check handles.
            mItems = savedInstanceState.getParcelableArrayList(STATE_DATA);
        }

        // With no items a fresh load starts. Otherwise the saved news is shown at once and the
        // related data comes from the parent, which is asked to load it if it has none yet.
        if (mItems == null || mItems.size() < 1) {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }

            startLoadingData();
        } else {
            fillListNewsData(mItems);
            NewsProfileFragment parent = (NewsProfileFragment)getParentFragment();
            if (parent != null) {
                NewsGroupData related = parent.getRelatedData();
                if (related != null) {
                    fillData(related);
                } else {
                    parent.requestLoadRelatedData();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NewsProfileFragment parent = (NewsProfileFragment)getParentFragment();
        // For each hot tag in the parent's related data, checkFollowHotTag redraws the list, so
        // follow states shown by the adapter are refreshed on return.
        NewsGroupData related = parent.getRelatedData();
        if (related != null && related.category_hot_tags != null) {
            for (HotTag hotTag : related.category_hot_tags.hotTags) {
                checkFollowHotTag(hotTag);
            }
        }
    }

    @Override
    public void onFollowChanged() {
        // Runs the same redraw pass as onResume whenever the follow state changes.
        super.onFollowChanged();
        NewsProfileFragment parent = (NewsProfileFragment)getParentFragment();
        NewsGroupData related = parent.getRelatedData();
        if (related != null && related.category_hot_tags != null) {
            for (HotTag hotTag : related.category_hot_tags.hotTags) {
                checkFollowHotTag(hotTag);
            }
        }
    }

    /**
     * The background step only hands the tag back. The effect is the main-thread
     * notifyDataSetChanged in onPostExecute, which runs once for each non-null tag passed in.
     */
    private void checkFollowHotTag(final HotTag hotTag) {
        if (hotTag != null) {
            new AsyncTask<Void, Void, HotTag>() {
                @Override
                protected HotTag doInBackground(Void... params) {
                    return hotTag;
                }

                @Override
                protected void onPostExecute(HotTag result) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onInternetRecovered() {
        // A reconnect goes through the same path as a pull, so it is skipped while a refresh is
        // already under way.
        onRefresh();
    }

    @Override
    protected void startLoadingData() {
        // Without a tag there is nothing to load, and the list stays as it is.
        if (mHotTag == null) {
            return;
        }

        if (mLoader != null) {
            mLoader.cancel(true);
        }
        mLoader = new AsyncTask<Void, NewsGroupData, NewsGroupData>() {
            private String mShareLink;

            @Override
            protected NewsGroupData doInBackground(Void... params) {
                // Any TagNewsItem already in the list has its share link pushed on the main thread
                // via post, because updateShareLink touches the parent and the adapter.
                List<INewsItem> items = mItems;
                if (items != null) {
                    for (INewsItem item : items) {
                        if (item instanceof TagNewsItem) {
                            final TagNewsItem newsItem = (TagNewsItem) item;
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateShareLink(newsItem.getShareLink());
                                }
                            });
                        }
                    }
                }
                // The tag's news of this tab's content type
                TagNewsItem response = TagNewsItem.load(getContext(), mHotTag, mContentType);
                // A failed load returns null, so onPostExecute only stops the spinner and keeps
                // the current list.
                if (response == null) {
                    return null;
                }
                // Kept in a field so that onPostExecute can hand it to the parent on the main
                // thread.
                mShareLink = response.getShareLink();
                return response.toGroupData(mHotTag);
            }

            @Override
            protected void onPostExecute(NewsGroupData groupData) {
                // The flag and the spinner are reset for a null result too, so onRefresh accepts
                // the next pull.
                mRefresh = false;
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                // The news replaces the list, so the parent's related groups go below it again.
                if (groupData != null) {
                    updateShareLink(mShareLink);
                    fillListNewsData(groupData.toListNewsOnly(null));
                    NewsGroupData related = ((NewsProfileFragment) getParentFragment()).getRelatedData();
                    if (related != null) {
                        fillData(related);
                    }
                }
            }

            // A null link changes nothing; otherwise the parent receives the link and the list is
            // redrawn.
            void updateShareLink(String shareLink) {
                if (shareLink != null && getParentFragment() instanceof NewsProfileFragment) {
                    ((NewsProfileFragment) getParentFragment()).updateShareLink(shareLink);
                }
                if (shareLink != null && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cacheData(NewsGroupData groupData) {
    }

    /**
     * The adapter is created on first use, so whichever of fillListNewsData or fillData runs first
     * sets it up. Both mItems and the adapter's news list are then replaced by items.
     */
    final void fillListNewsData(List<INewsItem> items) {
        long time = System.currentTimeMillis();
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setFragmentManager(getChildFragmentManager());
            mAdapter.enableMenuBarFooter();
            mAdapter.setLogTitle(SCREEN_ID, SCREEN_TITLE);
            mRecyclerView.setAdapter(mAdapter);
        }

        mItems = items;
        mAdapter.setListNewsData(items);
        // The time from entry to this point is written to the log file.
        long cost = System.currentTimeMillis() - time;
        Logger.logFile(TAG, "[Content]" + "Pre-Render time for tag profile " + mHotTag.getTitle() + ": " + cost + " ms");
    }

    final void fillData(NewsGroupData groupData) {
        long time = System.currentTimeMillis();
        // Marks related data as shown, so a later onRelatedDataLoaded is ignored.
        mHasRelatedData = true;
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setFragmentManager(getChildFragmentManager());
            mAdapter.enableMenuBarFooter();
            mAdapter.setLogTitle(SCREEN_ID, SCREEN_TITLE);
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.setData(resolveGroupData(groupData), true);
        long cost = System.currentTimeMillis() - time;
        Logger.logFile(TAG, "[Tag_Related]" + "Pre-Render time for tag profile " + mHotTag.getTitle() + ": " + cost + " ms");
    }

    /**
     * Flattens the related groups in a fixed order: hot tags with an open-tag row, most read,
     * video, same category, same parent category, cross category, others, then other categories. A
     * group that fails checkGroupItem is left out, and a null groupData gives an empty list.
     */
    private List<INewsItem> resolveGroupData(NewsGroupData groupData) {
        List<INewsItem> items = new ArrayList<>();
        if (groupData != null) {
            if (groupData.checkGroupItem(groupData.category_hot_tags)) {
                // The hot-tag group is added as one row, followed by a LoadMoreItem of
                // TYPE_OPEN_TAG that points at the same group.
                items.add(groupData.category_hot_tags);

                LoadMoreItem i = new LoadMoreItem();
                i.append = false;
                i.groupItem = groupData.category_hot_tags;
                i.setType(LoadMoreItem.TYPE_OPEN_TAG);
                items.add(i);
            }

            if (groupData.checkGroupItem(groupData.most_read_news)) {
                items.addAll(groupData.most_read_news.getItems());
            }

            if (groupData.checkGroupItem(groupData.list_video)) {
                items.add(groupData.list_video);
            }

            if (groupData.checkGroupItem(groupData.same_category_news)) {
                // The same-category news is expanded into separate rows, then closed by a
                // LoadMoreItem pointing back at its group with append false; the two groups below
                // follow the same pattern.
                items.addAll(groupData.same_category_news.getItems());
                LoadMoreItem i = new LoadMoreItem();
                i.groupItem = groupData.same_category_news;
                i.append = false;
                items.add(i);
            }

            if (groupData.checkGroupItem(groupData.same_parent_category_news)) {
                items.addAll(groupData.same_parent_category_news.getItems());
                LoadMoreItem i = new LoadMoreItem();
                i.groupItem = groupData.same_parent_category_news;
                i.append = false;
                items.add(i);
            }

            if (groupData.checkGroupItem(groupData.cross_category_news)) {
                items.addAll(groupData.cross_category_news.getItems());
                LoadMoreItem i = new LoadMoreItem();
                i.groupItem = groupData.cross_category_news;
                i.append = false;
                items.add(i);
            }

            if (groupData.checkGroupItem(groupData.others_news)) {
                // The video and others groups stay as single rows rather than being expanded.
                items.add(groupData.others_news);
            }

            //other category
            if (groupData.checkGroupItem(groupData.other_category)) {
                if (Util.isListValid(groupData.other_category.category_list)) {
                    for (Category item : groupData.other_category.category_list) {
                        // Each category is switched to the small category view before the group's
                        // items are added.
                        item.setViewType(ViewType.SMALL_CATEGORY);
                    }
                }
                items.addAll(groupData.other_category.getItems());
            }
        }
        return items;
    }

    @Override
    public void onRefresh() {
        // While a refresh is in progress a new pull is ignored; otherwise the parent is asked to
        // refresh, not this tab directly.
        if (!mRefresh) {
            NewsProfileFragment parent = (NewsProfileFragment) getParentFragment();
            if (parent != null) {
                parent.requestRefresh();
            }
        }
    }

    @Override
    public void doRefresh() {
        // The flag is set before loading, and the loader's onPostExecute clears it.
        mRefresh = true;
        startLoadingData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cancelled AsyncTask does not run onPostExecute, so a load that finishes after detach
        // does not fill the list.
        if (mLoader != null) {
            mLoader.cancel(true);
        }
    }

    @Override
    public void onRelatedDataLoaded(NewsGroupData data) {
        // Related data that is already shown is not replaced.
        if (mHasRelatedData) {
            Log.e("xxx", "onRelatedDataLoaded ignored");
            return;
        }
        // With no adapter yet, nothing is filled here; onActivityCreated or the loader's
        // onPostExecute add the parent's related data after the news instead.
        if (data != null && mAdapter != null) {
            cacheData(data);
            fillData(data);
        }
    }
}
