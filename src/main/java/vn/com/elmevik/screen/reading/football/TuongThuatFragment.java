/*
 * Shows the entries from ContentDetail.parseAllBinhLuan for the parent FootballNewsFragment's news
 * detail, reversed and followed by like/share and common items. startParseItems runs the parse on
 * a pool thread after activity creation and on each news-detail update. onPostExecute stores the
 * result in mItems and hands it to resolveItems. While the fragment is resumed and the match is
 * not yet played, a Handler schedules doRefresh after five seconds. onPause removes any pending
 * refresh, and onDetach cancels a running parse.
 */
package vn.com.elmevik.screen.reading.football;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.detail.ContentDetail;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.football.MatchDetailGroupItem;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

public class TuongThuatFragment extends ContentFragment {

    private static final String TAG = TuongThuatFragment.class.getSimpleName();
    /**
     * The last parse result, written in onPostExecute. It is null before the first parse, or when
     * a parse found no parent.
     */
    List<INewsItem> mItems;
    /**
     * Non-null only while a parse runs, and it serves as the guard in startParseItems.
     */
    AsyncTask<Void, Void, List<INewsItem>> mLoader;
    private int mPageIndex;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    @Override
    protected int getPageIndex() {
        return mPageIndex;
    }

    public static TuongThuatFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page_index", page);
        TuongThuatFragment fragment = new TuongThuatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageIndex = getArguments().getInt("page_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_football_detail_item, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        enableHeaderAnimation();
        setupLikeShareView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startParseItems();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling keeps onPostExecute from running once the fragment is detached.
        if (mLoader != null) {
            mLoader.cancel(true);
            mLoader = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Refresh scheduling follows the resumed state: onResume schedules a refresh and onPause
        // removes any pending one.
        stopAutoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoRefresh();
    }

    private void startParseItems() {
        // A parse starts only while mLoader is null. The field is cleared when a parse ends and in
        // onDetach, so a later call parses again.
        if (mLoader == null) {
            mLoader = new AsyncTask<Void, Void, List<INewsItem>>() {
                @Override
                protected List<INewsItem> doInBackground(Void... params) {
                    return parseItems();
                }

                @Override
                protected void onPostExecute(List<INewsItem> items) {
                    // Runs on the main thread. A null list from a parse that found no parent
                    // leaves the current rows untouched, because resolveItems skips it.
                    mLoader = null;
                    mItems = items;
                    resolveItems();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final List<INewsItem> parseItems() {
        List<INewsItem> items = new ArrayList<>();
        FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
        // Detached while this parse ran on the pool thread: there is no parent to read.
        if (parent == null) {
            return null;
        }
        INewsItem detail = parent.getNewsItem();
        // Only a NewsDetailData with non-null content contributes entries. Any other item, or a
        // parse that returns nothing, leads to the empty item.
        if (detail != null && detail instanceof NewsDetailData) {
            ContentDetail contentDetail = ((NewsDetailData) detail).content;
            if (contentDetail != null) {
                List<INewsItem> binhLuans = contentDetail.parseAllBinhLuan();
                if (binhLuans != null && binhLuans.size() > 0) {
                    items.addAll(binhLuans);

                    // Reverse list order for binh luan
                    Collections.reverse(items);

                    // At this point items holds only the parsed entries, so the reversal covers
                    // just them, and like/share and common items stay at the end. Example: e1, e2,
                    // e3 become e3, e2, e1, then like/share, then the common items.
                    addLikeShare(items, parent);
                }
            }
        }

        if (items.size() < 1) {
            items.add(createEmptyItem());
        }
        List<INewsItem> comms = parent.getCommonItems();
        if (comms != null && comms.size() > 0) {
            items.addAll(comms);
        }

        return items;
    }

    @Override
    protected void resolveItems() {
        // A null or empty result is not filled, so the previous rows stay. A parse that found its
        // parent always returns at least the empty item.
        if (mItems != null && mItems.size() > 0) {
            fillData(mItems);
        }
    }

    /**
     * Delay in milliseconds before a refresh runs, which is five seconds.
     */
    private final int AUTO_REFRESH_INTERVAL = 5 * 1000;
    /**
     * Created together with the fragment, so it is bound to the Looper of the thread that creates
     * the fragment, and the runnable runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Calls doRefresh once per post. It does not post itself again, so another refresh is
     * scheduled only by a later startAutoRefresh.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            doRefresh();
            Log.e("xxx", "Tuong thuat: startAutoRefresh. Can refresh?" + (!mRefresh));
        }
    };

    final void startAutoRefresh() {
        FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
        if (parent != null) {
            MatchDetailGroupItem groupItem = parent.getMatchDetailGroupItem();
            if (groupItem != null) {
                MatchInfo matchInfo = groupItem.getMatchInfo();
                // A played match is not refreshed: any pending refresh is removed and none is
                // scheduled. A missing parent, group item or match info does not block scheduling.
                if (matchInfo != null && matchInfo.isPlayed()) {
                    Log.e("xxx", "Tuong thuat: startAutoRefresh. ignored. match played");
                    stopAutoRefresh();
                    return;
                }
            }
        }

        Log.e("xxx", "Tuong thuat: startAutoRefresh. Can refresh?" + (!mRefresh));
        // When mRefresh is false, all pending callbacks are removed first, so repeated calls leave
        // one refresh, five seconds after the latest call.
        if (!mRefresh) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRefreshRunnable, AUTO_REFRESH_INTERVAL);
        }
    }

    private void stopAutoRefresh() {
        Log.e("xxx", "Tuong thuat: stopAutoRefresh");
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewsDetailUpdated(NewsDetailData data) {
        super.onNewsDetailUpdated(data);
        // While a parse is still running, this call starts no new one.
        startParseItems();
    }
}
