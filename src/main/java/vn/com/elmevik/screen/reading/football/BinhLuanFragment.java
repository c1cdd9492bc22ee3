/*
 * Builds one page of a football article's tabbed detail as a single list and opens a tapped
 * video's first link in an outside player. The page merges the parent FootballNewsFragment's
 * detail items and common items into that list. newInstance stores the page index in the
 * arguments, and onCreate reads it back. onCreateView builds the list and the floating like/share
 * bar, then onActivityCreated fills the list, so the parent must be attached by then.
 * ContentFragment supplies scroll tracking, the like/share row and the adapter.
 */
package vn.com.elmevik.screen.reading.football;

import android.content.Intent;
import android.net.Uri;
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
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.adapter.holder.ParsedDetailVideoHolder;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.parser.VideoDisplayableItem;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

/**
 * The binh luan fragment.
 */
public class BinhLuanFragment extends ContentFragment implements NewsGroupAdapter.OnNewsGroupItemClickListener {
    /**
     * The constant TAG.
     */
    private static final String TAG = BinhLuanFragment.class.getSimpleName();

    /**
     * The M page index.
     */
    private int mPageIndex;

    @Override
    protected String getScreenName() {
        // fillData passes these null values to the adapter's log title.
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
     * New instance binh luan fragment.
     *
     * @param pageIndex the page index
     * @return the binh luan fragment
     */
    public static BinhLuanFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        // The "page_index" key must match the one read in onCreate.
        args.putInt("page_index", pageIndex);
        BinhLuanFragment fragment = new BinhLuanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments, mPageIndex keeps its default of 0.
        if (getArguments() != null) {
            mPageIndex = getArguments().getInt("page_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setupLikeShareView looks up layout_like_share inside mRootView, so the root view must be
        // set before it runs.
        mRootView = inflater.inflate(R.layout.layout_football_detail_item, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        // The layout manager must be a LinearLayoutManager, because the scroll listener and
        // rebindHolder cast to it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        enableHeaderAnimation();
        setupLikeShareView();
        return mRootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The list is filled here, not in onCreateView, so the parent fragment is reachable
        // through getParentFragment.
        resolveItems();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    protected void resolveItems() {

        List<INewsItem> items = new ArrayList<INewsItem>();
        // The parent must be a FootballNewsFragment for this cast and the calls below.
        FootballNewsFragment fragment = (FootballNewsFragment) getParentFragment();
        List<INewsItem> detailItems = fragment.getDetailItems();
        // With 5 detail items, the like/share row lands at index 5 and the common items start at
        // 6. With no detail items, a placeholder is shown and no like/share row is added.
        if (detailItems != null && detailItems.size() > 0) {
            items.addAll(detailItems);
            addLikeShare(items, fragment);
        } else {
            items.add(createEmptyItem());
        }
        List<INewsItem> commonItems = fragment.getCommonItems();
        if (commonItems != null && commonItems.size() > 0) {
            items.addAll(commonItems);
        }
        // Either the detail items or the placeholder were added, so this check always passes here.
        if (items.size() > 0) {
            fillData(items);
        }


        // fillData creates the adapter on its first call, so the click listener can only be
        // attached after it.
        if (mAdapter != null) {
            mAdapter.setOnNewsGroupItemClickListener(this);
        }

    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, View view) {
         // Only video rows react; taps on other rows are ignored.
         if (viewHolder instanceof ParsedDetailVideoHolder) {
             ParsedChildNewsDetailItem videoItem = ((ParsedDetailVideoHolder) viewHolder).itemData;
             if (videoItem == null)
                 return;
             // The video holder's item is taken to carry a VideoDisplayableItem.
             VideoDisplayableItem videoDisplayableItem = (VideoDisplayableItem) videoItem.getDisplayableItem();
             String url = videoDisplayableItem.getFirstLink();
             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
             intent.setDataAndType(Uri.parse(url), "video/*");
             getActivity().startActivity(intent);
         }
    }

    /**
     * Child-row clicks are not handled on this page.
     */
    @Override
    public void onChildClick(RecyclerView.ViewHolder parentHolder, View parentView, RecyclerView.ViewHolder childHolder, View childView) {

    }
}
