/*
 * Shows the match statistics page of a football article. It reads the MatchStatistic list from the
 * parent FootballNewsFragment's match detail, appends the like/share row and then the parent's
 * common items, and shows a placeholder when there are no statistics. The page runs in order
 * newInstance, onCreate, onCreateView, then onActivityCreated, which first fills the list.
 * onMatchUpdated rebuilds the whole list each time the parent reports new match data.
 */
package vn.com.elmevik.screen.reading.football;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.football.MatchDetailGroupItem;
import vn.com.elmevik.item.football.MatchStatistic;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

/**
 * The chi so fragment.
 */
public class ChiSoFragment extends ContentFragment {
    /**
     * The constant TAG.
     */
    private static final String TAG = ChiSoFragment.class.getSimpleName();

    /**
     * The M page index.
     */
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

    /**
     * New instance chi so fragment.
     *
     * @param pageIndex the page index
     * @return the chi so fragment
     */
    public static ChiSoFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        // The "page_index" key must match the one read in onCreate.
        args.putInt("page_index", pageIndex);
        ChiSoFragment fragment = new ChiSoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments, mPageIndex stays 0.
        if (getArguments() != null) {
            mPageIndex = getArguments().getInt("page_index");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view must exist before setupLikeShareView searches it for the like/share bar.
        mRootView = inflater.inflate(R.layout.layout_football_detail_item, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        // The scroll listener casts this layout manager to LinearLayoutManager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        enableHeaderAnimation();
        setupLikeShareView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The list is built only once the parent fragment is reachable.
        resolveItems();
    }

    @Override
    protected void resolveItems() {

        List<INewsItem> items = new ArrayList<INewsItem>();
        // The parent must be a FootballNewsFragment.
        FootballNewsFragment fragment = (FootballNewsFragment) getParentFragment();
        MatchDetailGroupItem matchDetailGroupItem = fragment.getMatchDetailGroupItem();
        // A missing match group, a null statistics list or an empty statistics list all leave
        // items empty. The placeholder below covers all three cases.
        if (matchDetailGroupItem != null) {
            List<MatchStatistic> matchStatisticList = matchDetailGroupItem.getMatchStatistic();
            if (matchStatisticList != null && matchStatisticList.size() > 0) {
                items.addAll(matchStatisticList);
                // The like/share row follows the statistics, so with 8 statistics it sits at index
                // 8.
                addLikeShare(items, fragment);
            }
        }
        // This check covers every case above where no statistics were added.
        if (items.size() < 1) {
            items.add(createEmptyItem());
        }

        List<INewsItem> commonItems = fragment.getCommonItems();
        if (commonItems != null && commonItems.size() > 0) {
            items.addAll(commonItems);
        }
        // items holds at least the placeholder, so fillData always runs.
        if (items.size() > 0) {
            fillData(items);
        }
    }

    @Override
    public void onMatchUpdated(MatchDetailGroupItem data) {
        Log.e("xxx", "Chi so updated");
        // Each update builds a fresh list. fillData reuses the existing adapter and replaces its
        // data, and addLikeShare records the like/share row's new index.
        resolveItems();
    }

}
