/*
 * Fills a page with one placeholder row followed by the parent FootballNewsFragment's common
 * items. It reads no page-specific data. The page runs in order newInstance, onCreate,
 * onCreateView, then onActivityCreated, which fills the list.
 */
package vn.com.elmevik.screen.reading.football;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

/**
 * The doi dau fragment.
 */
public class DoiDauFragment extends ContentFragment {
    /**
     * The constant TAG.
     */
    private static final String TAG = DoiDauFragment.class.getSimpleName();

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
     * New instance doi dau fragment.
     *
     * @param pageIndex the page index
     * @return the doi dau fragment
     */
    public static DoiDauFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        // The "page_index" key must match the one read in onCreate.
        args.putInt("page_index", pageIndex);
        DoiDauFragment fragment = new DoiDauFragment();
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

        // The root view must be set before setupLikeShareView searches it.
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
        // The list is built once the parent fragment is reachable.
        resolveItems();
    }


    @Override
    protected void resolveItems() {

        List<INewsItem> items = new ArrayList<INewsItem>();
        // The parent must be a FootballNewsFragment, since its common items are read below.
        FootballNewsFragment fragment = (FootballNewsFragment) getParentFragment();
        // items was just created and is empty, so the placeholder is always added at index 0. No
        // like/share row is added, so mLikeShareIndex keeps its default of 0.
        if (items.size() < 1) {
            items.add(createEmptyItem());
        }

        List<INewsItem> commonItems = fragment.getCommonItems();
        if (commonItems != null && commonItems.size() > 0) {
            items.addAll(commonItems);
        }
        // The placeholder makes this check always true.
        if (items.size() > 0) {
            fillData(items);
        }
    }
}
