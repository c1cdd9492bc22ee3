/*
 * Shows CategoryManager's categories, plus the gold-price category appended at the end, as a
 * vertical list drawn by NewsGroupAdapter. The list is built once in onActivityCreated from data
 * already held by CategoryManager, with no request of its own. MenuFragment calls scrollToTop when
 * the user reselects this fragment's tab.
 */
package vn.com.elmevik.screen.main.fragment.menu;

import android.os.AsyncTask;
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
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.newsgroup.CategoryGroupItem;
import vn.com.elmevik.screen.BaseFragment;

public class CategoryFragment extends BaseFragment {
    public static final String TAG_TITLE = "Menu Danh muc";
    @SuppressWarnings("WeakerAccess")
    public static final String TAG = CategoryFragment.class.getSimpleName();

    private View mRootView;
    private RecyclerView mRecyclerView;
    private NewsGroupAdapter mAdapter;

    private AsyncTask mLoader;

    @Override
    protected String getScreenName() {
        return TAG_TITLE;
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_menu_category, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillData();
    }

    private void startLoadingData() {
        if (mLoader != null) {
            mLoader.cancel(true);
        }
    }

    /**
     * Scrolls only when a layout manager is attached, and that only happens after onCreateView.
     */
    public void scrollToTop() {
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void fillData() {
        List<INewsItem> items = new ArrayList<>();
        // Without category data, items stays empty and fillListNewsData is skipped, so no adapter
        // is created and the list stays blank.
        if (CategoryManager.getInstance().hasCategoryData()) {
            items.addAll(CategoryManager.getInstance().getCategories());
            // the gold-price row, which opens TTCBActivity
            Category gold = CategoryManager.getInstance().findCategory(CategoryManager.TTCB_GOLD_PRICE);
            // When findCategory returns null, the list holds only the categories.
            if (gold != null) {
                items.add(gold);
            }
        }
        if (items.size() > 0) {
            fillListNewsData(items);
        }
    }

    private void fillListNewsData(List<INewsItem> items) {
        // The adapter is created and attached once; later calls only pass new rows to setData. The
        // category group item gets the plain category list, without the gold row.
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setFragmentManager(getChildFragmentManager());
            CategoryGroupItem categoryItems = new CategoryGroupItem();
            categoryItems.category_list = CategoryManager.getInstance().getCategories();
            mAdapter.setCategoryGroupItem(categoryItems);

            mAdapter.setLogTitle(TAG, TAG_TITLE);
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.setData(items, false);
    }

}
