/*
 * Shows a team's matches in one RecyclerView inside a parent NewsProfileFragment, with the
 * parent's related news sections listed below them. Match rows come from the parent's tournament
 * list, either at once in onActivityCreated or later through onTournamentsLoaded. Related sections
 * come from the parent's getRelatedData, either in resolveData or later through
 * onRelatedDataLoaded. The inherited flags mHasNewsData and mHasRelatedData stop each part from
 * being added twice until a pull-to-refresh clears them. Scroll deltas are passed up to the
 * parent, hot-tag follow state is re-read from the topic database, and match clicks open the
 * reading or football schedule screens.
 */
package vn.com.elmevik.screen.newsgroup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import vn.com.elmevik.adapter.holder.MatchHolder;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.item.football.Tournament;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.util.Util;

public class MatchFragment extends BaseFragmentWithNewsGroup implements SwipeRefreshLayout.OnRefreshListener, NewsGroupAdapter.OnNewsGroupItemClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = MatchFragment.class.getSimpleName();
    private static final String STATE_DATA = "state_data";
    private View mRootView;
    private RecyclerView mRecyclerView;
    NewsGroupAdapter mAdapter;
    /**
     * Match rows and placeholders in display order; rows are only appended here and are cleared
     * only by the refresh branch of onTournamentsLoaded.
     */
    List<INewsItem> mItems = new ArrayList<>();
    /**
     * Last related data resolved by resolveGroupData; sent to the football screen when the
     * full-schedule button is clicked.
     */
    private NewsGroupData mGroupData;
    /**
     * Pending tournament task; it is cancelled before a new load starts and on detach, so at most
     * one task delivers.
     */
    private AsyncTask<Void, Void, List<Tournament>> mLoader;
    private View mLoadingView;
    /**
     * Assigned only in resolveData; the other methods look up the parent into locals instead.
     */
    NewsProfileFragment parent;
    /**
     * Passed to the adapter through setLogTitle only when the adapter is created, so later changes
     * do not reach an existing adapter.
     */
    public String SCREEN_ID = "";
    public String SCREEN_NAME = "";

    @Override
    protected String getScreenName() {
        // Stays 0 when the fragment is not added, giving a name ending "team_0"; once added it
        // becomes getTeamId, e.g. "team_1000".
        int teamId = 0;
        if (isAdded()) {
            teamId = getTeamId();
        }
        return "Tran dau team_" + teamId;
    }

    @Override
    protected String getScreenId() {
        int teamId = 0;
        if (isAdded()) {
            teamId = getTeamId();
        }
        return "Tran_dau_team_" + teamId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_profile_match, container, false);
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);

        mLoadingView = mRootView.findViewById(R.id.layout_loading);

        // The refresh spinner starts just below the profile header and travels 50dp further, e.g.
        // a 200px header at density 2 gives offsets 200 to 300.
        int start = (int) getResources().getDimension(R.dimen.news_profile_height);
        int swipeOffset = (int) Util.dpToPx(getActivity(), 50);
        int stop = (int) getResources().getDimension(R.dimen.news_profile_height) + swipeOffset;
        mRefreshLayout.setProgressViewOffset(false, start, stop);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Leaves the listener added below as the only scroll listener on the list.
        mRecyclerView.clearOnScrollListeners();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // mScrollY is a running sum of vertical deltas, so it tracks the list's total
                // offset, not just the last step.
                mScrollY += dy;
                Fragment fragment = getParentFragment();
                // Forwarded only when the parent is a NewsProfileFragment, together with this
                // page's index, the accumulated offset and the latest delta.
                if(fragment instanceof NewsProfileFragment) {
                    ((NewsProfileFragment) fragment).onVividStart(mPageIndex, mScrollY, dy);
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires a NewsProfileFragment parent. If it already holds tournaments the list is built
        // now; otherwise the loading view stays up until onTournamentsLoaded hides it.
        NewsProfileFragment parent = (NewsProfileFragment) getParentFragment();
        if (Util.isListValid(parent.getTournaments())) {
            resolveData(parent.getTournaments());
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFollowChanged() {
        super.onFollowChanged();
        Log.v("xxxxxs", "onFollowChanged match");
        // Re-checks every hot tag in the parent's related data after a follow or unfollow
        // elsewhere; onResume repeats this.
        NewsProfileFragment parent = (NewsProfileFragment) getParentFragment();
        NewsGroupData data = parent.getRelatedData();
        if (data != null && data.category_hot_tags != null) {
            for (HotTag hotTag : data.category_hot_tags.hotTags) {
                checkFollowHotTag(hotTag);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NewsProfileFragment parent = (NewsProfileFragment) getParentFragment();
        NewsGroupData data = parent.getRelatedData();
        if (data != null && data.category_hot_tags != null) {
            for (HotTag hotTag : data.category_hot_tags.hotTags) {
                checkFollowHotTag(hotTag);
            }
        }
    }

    /**
     * Looks up the topic table on the thread pool, then updates the tag on the main thread. Only a
     * followed result changes the tag and notifies the list; a tag that is no longer followed
     * keeps its earlier status here.
     */
    private void checkFollowHotTag(final HotTag hotTag) {
        if (hotTag != null) {
            new AsyncTask<Void, Void, Category.HOT_TAG_STATUS>() {

                @Override
                protected Category.HOT_TAG_STATUS doInBackground(Void... params) {
                    return DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(hotTag.getId()) != null
                            ? Category.HOT_TAG_STATUS.FOLLOWED : Category.HOT_TAG_STATUS.NONE;
                }

                @Override
                protected void onPostExecute(Category.HOT_TAG_STATUS result) {
                    if (result != Category.HOT_TAG_STATUS.NONE) {
                        hotTag.setStatus(result.value() + 3 * 1000);
                        onHotTagFollowStateChanged(hotTag.getIndex(), result);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mItems != null && mItems.size() < 50) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoader != null) {
            // A cancelled AsyncTask skips onPostExecute, so no results reach the views after the
            // fragment detaches.
            mLoader.cancel(true);
        }
    }

    final int getTeamId() {
        return 1000;
    }

    @Override
    protected void startLoadingData() {
        // Cancels any older task so a stale result cannot arrive after a newer one.
        if (mLoader != null) {
            mLoader.cancel(true);
        }
        mLoader = new AsyncTask<Void, Void, List<Tournament>>() {

            @Override
            protected List<Tournament> doInBackground(Void... params) {
                // Runs on a worker thread and only reads the parent's current tournament list.
                NewsProfileFragment parent = (NewsProfileFragment) getParentFragment();
                return parent.getTournaments();
            }

            @Override
            protected void onPostExecute(List<Tournament> result) {
                onTournamentsLoaded(result);
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onTournamentsLoaded(List<Tournament> data) {
        mLoadingView.setVisibility(View.GONE);
        if (mRefresh) {
            mItems.clear();
            mHasRelatedData = false;
            mHasNewsData = false;
            mRefresh = false;
            mRefreshLayout.setRefreshing(false);
        }

        // Without a refresh, a delivery that arrives after matches are already shown is ignored,
        // which avoids duplicate rows.
        if (!mHasNewsData) {
            resolveData(data);
        }
    }

    /**
     * Appends every tournament's matches in order, e.g. tournaments with 3 and 2 matches add 5
     * rows; a null or empty list adds one EmptyDataItem. It never clears, so the caller must clear
     * before a rebuild. After the matches it appends the parent's related data if that is already
     * present.
     */
    final void resolveData(List<Tournament> data) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        if (data != null && data.size() > 0) {
            for (Tournament tournament : data) {
                mItems.addAll(tournament.getMatches());
            }
        } else {
            mItems.add(new EmptyDataItem());
        }

        fillMatches();

        parent = (NewsProfileFragment) getParentFragment();
        NewsGroupData groupData = parent.getRelatedData();
        if (groupData != null && groupData.hasData()) {
            List<INewsItem> items = resolveGroupData(groupData);
            fillData(items);
        }
    }

    /**
     * Builds the related sections in a fixed order: hot tags with an open-tag footer, most read,
     * video, same category, same parent category and cross category each followed by a load-more
     * row, others, then other category. Each section appears only if checkGroupItem accepts it.
     */
    private List<INewsItem> resolveGroupData(NewsGroupData groupData) {
        List<INewsItem> items = new ArrayList<>();
        if (groupData != null) {
            if (groupData.checkGroupItem(groupData.category_hot_tags)) {
                items.add(groupData.category_hot_tags);
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.append = false;
                loadMoreItem.groupItem = groupData.category_hot_tags;
                loadMoreItem.setType(LoadMoreItem.TYPE_OPEN_TAG);
                items.add(loadMoreItem);
            }
            if (groupData.checkGroupItem(groupData.most_read_news)) {
                items.addAll(groupData.most_read_news.getItems());
            }
            if (groupData.checkGroupItem(groupData.list_video)) {
                items.add(groupData.list_video);
            }
            if (groupData.checkGroupItem(groupData.same_category_news)) {
                items.addAll(groupData.same_category_news.getItems());
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.groupItem = groupData.same_category_news;
                loadMoreItem.append = false;
                items.add(loadMoreItem);
            }
            if (groupData.checkGroupItem(groupData.same_parent_category_news)) {
                items.addAll(groupData.same_parent_category_news.getItems());
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.groupItem = groupData.same_parent_category_news;
                loadMoreItem.append = false;
                items.add(loadMoreItem);
            }
            if (groupData.checkGroupItem(groupData.cross_category_news)) {
                items.addAll(groupData.cross_category_news.getItems());
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.groupItem = groupData.cross_category_news;
                loadMoreItem.append = false;
                items.add(loadMoreItem);
            }

            if (groupData.checkGroupItem(groupData.others_news)) {
                items.add(groupData.others_news);
            }

            if (groupData.checkGroupItem(groupData.other_category)) {
                items.addAll(groupData.other_category.getItems());
            }
            mGroupData =groupData;
        }
        return items;
    }

    /**
     * Creates the adapter on first use, with the match holder type and this fragment as click
     * listener, then hands it the match rows and marks the news part as shown.
     */
    private void fillMatches() {
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setTypeMatchHolder(1000);
            mAdapter.setFragmentManager(getChildFragmentManager());
            mAdapter.enableMenuBarFooter();
            mAdapter.setLogTitle(SCREEN_ID, SCREEN_NAME);
            mAdapter.setOnNewsGroupItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }
        if (mItems != null) {
            mHasNewsData = true;
            mAdapter.setListNewsData(mItems);
        }
    }

    /**
     * Its fallback adapter has no match type or click listener; resolveData always calls
     * fillMatches first, so the adapter normally exists already. The related flag is set only for
     * a non-empty list, so an empty result leaves room for a later onRelatedDataLoaded.
     */
    private void fillData(List<INewsItem> data) {
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setFragmentManager(getChildFragmentManager());
            mAdapter.enableMenuBarFooter();
            mAdapter.setLogTitle(SCREEN_ID, SCREEN_NAME);
            mRecyclerView.setAdapter(mAdapter);
        }
        if (Util.isListValid(data)) {
            mHasRelatedData = true;
            mAdapter.setData(data, true);
        }
    }

    @Override
    public void onRelatedDataLoaded(NewsGroupData groupData) {
        // Once related sections are shown, later deliveries are dropped until a refresh clears the
        // flag.
        if (mHasRelatedData) {
            Log.e("xxx", "onRelatedDataLoaded ignored");
            return;
        }
        // Needs the adapter, which exists only after matches are filled; if it is missing,
        // resolveData picks up the parent's related data later.
        if (groupData != null && mAdapter != null) {
            List<INewsItem> items = resolveGroupData(groupData);
            fillData(items);
        }
    }

    @Override
    public void onRefresh() {
        // Repeated swipes send only one request; onTournamentsLoaded clears the flag, and while it
        // is set the next delivery replaces the rows instead of appending to them.
        if (!mRefresh) {
            mRefresh = true;
            NewsProfileFragment parent = (NewsProfileFragment) getParentFragment();
            parent.requestLoadMatchData();
        }
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder parentHolder, View parent, RecyclerView.ViewHolder childHolder, View child) {

    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, View v) {
        // Assumes the clicked holder is a MatchHolder; clicks with no match bound do nothing.
        Match match = ((MatchHolder) holder).getItemDataHolder();
        if (match != null) {
            switch (v.getId()) {
                case R.id.item:
                    // Opens the reading screen with a notification item whose extra carries only
                    // the match id.
                    NotificationItem item = new NotificationItem();
                    NotificationItem.Extra extra = new NotificationItem.Extra();
                    extra.setMatchId(match.getId());
                    item.setExtra(extra);
                    Intent readingIntent = new Intent(getActivity(), ReadingActivity.class);
                    readingIntent.putExtra("push_item", item);
                    startActivity(readingIntent);
                    break;
                case R.id.lnr_Lich_day_du:
                    // Opens the football schedule with the match's tournament, its name when
                    // present, and the related group data when it has been resolved.
                    Intent intent = new Intent(getActivity(), FootballActivity.class);
                    intent.putExtra("fb_frag_type", CategoryManager.FB_LTD_ID);
                    if(match.getTournament() != null){
                        intent.putExtra("position_LTDFragment", match.getTournament().getName());
                    }
                    intent.putExtra("tournament", match.getTournament());
                    Log.v("groupdata", "" + mGroupData);
                    if (mGroupData != null) {
                        intent.putExtra("news_group", mGroupData);
                    }
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
