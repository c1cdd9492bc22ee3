/*
 * Shows the match schedule or the results of the activity's competition for one day, with mTagId
 * choosing which, followed by news groups taken from FootballActivity. onActivityCreated restores
 * saved rows or calls startLoadingData, which fetches tournaments through LTDKQRequest on a pool
 * thread. resolveData then flattens every tournament's matches into mItems, falls back to an
 * EmptyDataItem, appends the news groups through resolveGroupData and hands the list to one shared
 * NewsGroupAdapter in fillData. Each onResume schedules one reload five seconds later and checks
 * the follow state of every hot tag; onPause drops the pending reload.
 */
package vn.com.elmevik.screen.football.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.adapter.holder.MatchHolder;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.helper.FragmentHelper;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.CheckTagResponse;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.item.football.Tournament;
import vn.com.elmevik.item.football.TournamentResponse;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.loader.request.CheckTagMsgHandler;
import vn.com.elmevik.loader.request.CheckTagRequest;
import vn.com.elmevik.loader.request.LTDKQRequest;
import vn.com.elmevik.log.ErrorReporter;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.util.Util;

public class LTDKQFragment extends FBFragment implements NewsGroupAdapter.OnNewsGroupItemClickListener {

    private RecyclerView mRecyclerView;

    View mRootView;
    private List<INewsItem> mItems;

    private AsyncTask<Void, Void, List<Tournament>> mLoader;

    private static final String TAG = LTDKQFragment.class.getSimpleName();
    private static final String STATE_DATA = "state_data";

    public String SCREEN_ID = "";
    public String SCREEN_NAME = "";

    @Override
    protected String getScreenName() {
        int compId = 0;
        if (isAdded()) {
            compId = ((FootballActivity) getActivity()).getCompetitionId();
        }
        // FB_LTD_ID selects the schedule label and any other tag id selects the results label;
        // competition 7 in schedule mode gives "Lich thi dau 7_" followed by the date.
        return (mTagId == CategoryManager.FB_LTD_ID ? "Lich thi dau " : "Ket qua") + compId + "_" + Formatter.formatDate(mDate, "yyyy-MM-dd");
    }

    @Override
    protected String getScreenId() {
        int compId = 0;
        if (isAdded()) {
            compId = ((FootballActivity) getActivity()).getCompetitionId();
        }
        return TAG + "_" + compId + "_" + Formatter.formatDate(mDate, "yyyy-MM-dd");
    }


    @Override
    public String getTitle() {
        // The title tests FB_KQ_ID while the screen name tests FB_LTD_ID, so a tag id matching
        // neither is titled as a schedule but named as results.
        return mTagId == CategoryManager.FB_KQ_ID ?
                getString(R.string.ket_qua) : getString(R.string.lich_thi_dau);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fb_ltd, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mItems = savedInstanceState.getParcelableArrayList(STATE_DATA);
        }

        // Unlike the standings tab, this tab starts a load even when the competition id is not
        // positive.
        if (mItems != null && mItems.size() >= 1) {
            fillData();
        } else {
            startLoadingData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only lists under 50 rows are saved; longer ones are fetched again after recreation.
        // mItems is an ArrayList here, because resolveData creates it that way and the Bundle
        // returns one.
        if (mItems != null && mItems.size() < 50) {
            outState.putParcelableArrayList(STATE_DATA, (ArrayList<? extends Parcelable>) mItems);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoader != null) {
            mLoader.cancel(true);
        }
    }

    @Override
    protected void startLoadingData() {
        // Cancelling the previous task means only the newest request can reach onPostExecute, so
        // an older reply cannot overtake a refresh.
        if (mLoader != null) {
            mLoader.cancel(true);
        }

        mLoader = new AsyncTask<Void, Void, List<Tournament>>() {
            @Override
            protected List<Tournament> doInBackground(Void... params) {
                try {
                    int compId = ((FootballActivity) getActivity()).getCompetitionId();

                    // The request takes the tab type, the competition id and mDate formatted as
                    // yyyy-MM-dd; any failure, a missing activity included, is reported and gives
                    // null.
                    APIItem rawData = new LTDKQRequest(mTagId, compId, Formatter.formatDate(mDate, "yyyy-MM-dd")).getData();
                    TournamentResponse result = Util.getGSON().fromJson(rawData.getData(), TournamentResponse.class);
                    return result.getTournamentList();
                } catch (JsonSyntaxException e) {
                    ErrorReporter.getInstance().handleException(e);
                } catch (Exception e) {
                    ErrorReporter.getInstance().handleException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Tournament> result) {
                super.onPostExecute(result);

                // Results that arrive after detaching, and null or empty lists, are dropped,
                // leaving the rows already shown.
                if (FragmentHelper.isAddedFragment(LTDKQFragment.this)) {
                    if (Util.isListValid(result)) {
                        resolveData(result);
                    }
                }
            }

        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The list is reused and cleared, so every reload replaces the matches and news groups instead
     * of adding to them. Tournaments with 3 and 2 matches give 5 match rows in tournament order;
     * if no tournament has matches, a single EmptyDataItem row stands in, and the news groups
     * follow either way.
     */
    final void resolveData(List<Tournament> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        mItems.clear();
        if (Util.isListValid(items)) {
            for (Tournament item : items) {
                mItems.addAll(item.getMatches());
            }
        }

        if (!Util.isListValid(mItems)) {
            mItems.add(new EmptyDataItem());
        }

        // News groups are read from the activity at the moment the data arrives and are placed
        // after the match rows.
        NewsGroupData newGroupData = ((FootballActivity) getActivity()).getNewsGroupData();
        resolveGroupData(newGroupData);
        fillData();
    }


    /**
     * Appends groups in a fixed order. Most-read articles come as single rows and the video group
     * as one row. Same-category, same-parent-category and cross-category articles each come with a
     * non-appending LoadMoreItem after them. The others group is one row, the hot-tag group is one
     * row with a load-more of type TYPE_OPEN_TAG, and the other categories come last. A group is
     * added only if checkGroupItem accepts it; null group data leaves mItems unchanged.
     */
    private void resolveGroupData(NewsGroupData newsGroupData) {
        if (newsGroupData != null) {
            List<INewsItem> items = new ArrayList<>();

            if (newsGroupData.checkGroupItem(newsGroupData.most_read_news)) {
                mItems.addAll(newsGroupData.most_read_news.getItems());
            }

            if (newsGroupData.checkGroupItem(newsGroupData.list_video)) {
                mItems.add(newsGroupData.list_video);
            }

            if (newsGroupData.checkGroupItem(newsGroupData.same_category_news)) {
                mItems.addAll(newsGroupData.same_category_news.getItems());
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.groupItem = newsGroupData.same_category_news;
                loadMoreItem.append = false;
                mItems.add(loadMoreItem);
            }

            if (newsGroupData.checkGroupItem(newsGroupData.same_parent_category_news)) {
                mItems.addAll(newsGroupData.same_parent_category_news.getItems());
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.groupItem = newsGroupData.same_parent_category_news;
                loadMoreItem.append = false;
                mItems.add(loadMoreItem);
            }

            if (newsGroupData.checkGroupItem(newsGroupData.cross_category_news)) {
                mItems.addAll(newsGroupData.cross_category_news.getItems());
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.groupItem = newsGroupData.cross_category_news;
                loadMoreItem.append = false;
                mItems.add(loadMoreItem);
            }


            if (newsGroupData.checkGroupItem(newsGroupData.others_news)) {
                mItems.add(newsGroupData.others_news);
            }

            if (newsGroupData.checkGroupItem(newsGroupData.category_hot_tags)) {
                // The hot-tag group object itself is the row that checkFollowHotTag later finds
                // with indexOf.
                mItems.add(newsGroupData.category_hot_tags);
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.append = false;
                loadMoreItem.groupItem = newsGroupData.category_hot_tags;
                loadMoreItem.setType(LoadMoreItem.TYPE_OPEN_TAG);
                mItems.add(loadMoreItem);
            }

            if (newsGroupData.checkGroupItem(newsGroupData.other_category)) {
                // The view type is changed on the Category objects held in the activity's group
                // data, so the change stays with them after this list is rebuilt.
                for (Category category : newsGroupData.other_category.category_list) {
                    category.setViewType(ViewType.SMALL_CATEGORY);
                }
                mItems.addAll(newsGroupData.other_category.getItems());
            }
        }
    }


    private void fillData() {
        // The adapter is created and attached once, with the child fragment manager, the log title
        // and this click listener; later calls only pass it the rebuilt list.
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setFragmentManager(getChildFragmentManager());
            mAdapter.setLogTitle(SCREEN_ID, SCREEN_NAME);
            mAdapter.setOnNewsGroupItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }

        if (mItems != null) {
            // mRefresh, set by the auto-refresh runnable, is cleared here once the data arrives.
            if (mRefresh) {
                mRefresh = false;
            }
            mAdapter.setData(mItems, false);
        }
    }

    /**
     * Returns the index of the first tournament whose name equals positionItem, or 0 if none does.
     * Names [A, B, C] with "B" give 1; an empty list or a null positionItem gives 0.
     */
    private int findPositionItemInList(List<Tournament> items, String positionItem) {
        int index = 0;

        if (items.size() > 0 && positionItem != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getName().equals(positionItem)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * If scrolling throws, the message is logged and the list falls back to the top.
     */
    public void scrollToPosition(int position) {
        try {
            mRecyclerView.scrollToPosition(position);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDateChanged(long date) {
    }

    @Override
    public void onCompetitionChanged(int compId) {
        Log.e("xxx", "new competition id: " + compId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is scheduled before the hot-tag checks, and each hot tag listed in the
        // activity's group data gets its own background check.
        startAutoRefresh();

        NewsGroupData newsGroupData = ((FootballActivity) getActivity()).getNewsGroupData();
        if (newsGroupData != null) {
            if (newsGroupData.category_hot_tags != null) {
                if (Util.isListValid(newsGroupData.category_hot_tags.hotTags)) {
                    for (HotTag item : newsGroupData.category_hot_tags.hotTags) {
                        checkFollowHotTag(item);
                    }
                }
            }
        }
    }

    private void checkFollowHotTag(final HotTag item) {
        if (item != null) {
            // Each tag gets its own task on the thread pool, so several checks can run at once and
            // finish in any order.
            AsyncTask<Void, Void, Boolean> loader = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        APIItem rawData = new CheckTagRequest(item.getTagId()).getData();
                        CheckTagResponse result = Util.getGSON().fromJson(rawData.getData(), CheckTagResponse.class);
                        // Only IS_FOLLOW counts as followed; any other value or any failure gives
                        // false.
                        return result.getIsFollow() == CheckTagMsgHandler.IS_FOLLOW ? true : false;
                    } catch (Exception e) {
                        ErrorReporter.getInstance().handleException(e);
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // The list holds the hot-tag group, not the tag: the tag takes the state and
                    // the group's row is drawn again. A list not loaded yet has no such row.
                    if (FragmentHelper.isAddedFragment(LTDKQFragment.this) && result != null && mItems != null) {
                        item.setFollowed(result);
                        mAdapter.notifyItemChanged(mItems.indexOf(((FootballActivity) getActivity()).getNewsGroupData().category_hot_tags));
                    }
                }
            };
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoRefresh();
    }

    /**
     * Delay in milliseconds before the single reload that each resume schedules.
     */
    private final int AUTO_REFRESH_INTERVAL = 5000;

    final void startAutoRefresh() {
        // Clearing the handler first leaves at most one pending refresh, so repeated resumes do
        // not stack reloads.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mRefreshRunnable, AUTO_REFRESH_INTERVAL);
    }

    /**
     * onPause calls this, so no reload fires while the fragment is paused.
     */
    private void stopAutoRefresh() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs once per schedule and does not post itself again, so each resume yields a single reload
     * five seconds later unless onPause removes it first.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mRefresh = true;
            startLoadingData();
        }
    };

    @Override
    public void onClick(RecyclerView.ViewHolder holder, View v) {
        // The holder is cast to MatchHolder, so this listener expects clicks from match rows; a
        // null match is ignored.
        Match item = ((MatchHolder) holder).getItemDataHolder();
        if (item != null) {
            switch (v.getId()) {
                case R.id.item:
                    // Only the R.id.item view reacts. The match, news and category ids go into a
                    // NotificationItem, which is passed to ReadingActivity under "push_item".
                    NotificationItem pushItem = new NotificationItem();
                    NotificationItem.Extra extra = new NotificationItem.Extra();
                    extra.setMatchId(item.getId());
                    extra.setNewsId(item.getNewsId());
                    extra.setCategoryId(item.getCategoryId());
                    pushItem.setExtra(extra);
                    Intent intent = new Intent(getActivity(), ReadingActivity.class);
                    intent.putExtra("push_item", pushItem);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Child clicks inside grouped rows are ignored on this screen.
     */
    @Override
    public void onChildClick(RecyclerView.ViewHolder parentHolder, View parentView, RecyclerView.ViewHolder childHolder, View childView) {

    }
}
