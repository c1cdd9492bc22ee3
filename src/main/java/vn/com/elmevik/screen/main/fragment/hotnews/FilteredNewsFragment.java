/*
 * Loads start in onActivityCreated and again when the internet comes back. startLoadingData
 * cancels any running task, replaces mGroupData, fetches page 1 on the thread pool and puts it
 * into a NewsGroupItem. resolveListNewsItems then turns the group into rows, and onPostExecute
 * hands them to notifyDataLoaded on the main thread. mGroupData is shared between the background
 * task and resolveListNewsItems. The base class supplies mRecyclerView, mRefreshLayout,
 * clearAdapter and doRefresh.
 */
package vn.com.elmevik.screen.main.fragment.hotnews;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.FilteredNewsData;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.NewsLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;

/**
 * The filtered hot news (api_hot_news): the first page in one group of object type 4, whose
 * load-more row fetches the next pages. Pull to refresh starts again from page 1.
 */
public class FilteredNewsFragment extends BaseFragmentWithNewsGroup {
    public static final String TAG = FilteredNewsFragment.class.getSimpleName();
    public static final String TAG_TITLE = "Tin noi bat";
    /**
     * Sent as rows_per_page with every request.
     */
    private static final int ROWS_PER_PAGE = 10;

    private NewsGroupData mGroupData;
    /**
     * The one running load; kept so that a new load or onDetach can cancel it.
     */
    private AsyncTask<Void, Void, List<INewsItem>> mLoader;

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
        View rootView = inflater.inflate(R.layout.fragment_hot_news_newest, container, false);
        // Assigned to the inherited field rather than a local, so the base class methods work on
        // this list.
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh layout is colored only when the inherited field is set.
        if (mRefreshLayout != null) {
            mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits for the activity because loadHotNews builds its URL with
        // getActivity().
        startLoadingData();
    }

    @Override
    public void onInternetRecovered() {
        // Drops the old rows before loading again.
        clearAdapter();
        doRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After cancel, AsyncTask does not call onPostExecute, so a result that arrives late never
        // reaches notifyDataLoaded on a detached fragment.
        if (mLoader != null) mLoader.cancel(true);
    }

    @Override
    protected void startLoadingData() {
        // Cancels the previous task first, so only the newest load delivers its rows.
        if (mLoader != null) mLoader.cancel(true);
        // Every load starts a new group from page 1; later pages come through its load-more row.
        mGroupData = new NewsGroupData();
        mLoader = new AsyncTask<Void, Void, List<INewsItem>>() {
            @Override
            protected List<INewsItem> doInBackground(Void... voids) {
                List<NewsItem> news = loadHotNews(1);
                // A failed fetch or a cancel gives null, which is what notifyDataLoaded receives.
                if (news == null || isCancelled()) {
                    return null;
                }
                NewsGroupItem group = new NewsGroupItem();
                group.setType(NewsGroupItem.TYPE_FILTERED_NEWS);
                group.addListNews(news);
                // Must be set before resolveListNewsItems, which reads mGroupData.
                mGroupData.list_news = group;
                return resolveListNewsItems();
            }

            @Override
            protected void onPostExecute(List<INewsItem> items) {
                notifyDataLoaded(items);
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One page of api_hot_news, with category names and view types set; null when it fails.
     */
    private List<NewsItem> loadHotNews(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("rows_per_page", String.valueOf(ROWS_PER_PAGE));
        // For page 1 the params are page=1 and rows_per_page=10, added to base_url plus
        // api_hot_news.
        String url = new UrlBuilder().build(getActivity(), R.string.base_url, R.string.api_hot_news, params);
        FilteredNewsData[] arrData = DataLoader.loadData(url, FilteredNewsData[].class);
        // The response is an array whose first element holds the data; a missing array, element or
        // data each end the load with null.
        if (arrData == null || arrData.length < 1 || arrData[0] == null || arrData[0].data == null) {
            Logger.log(TAG, "Hot news not loaded");
            return null;
        }
        arrData[0].page = page;
        NewsLoader.getInstance().processCategoryNameWith51111ViewType(arrData[0].data.hot_news, false);
        return arrData[0].data.hot_news;
    }

    /**
     * The news, a load-more row when the page was full, or the no-data row.
     */
    @Override
    protected List<INewsItem> resolveListNewsItems() {
        // Null before the first load has created mGroupData; the load-error text goes to toList.
        return mGroupData == null ? null : mGroupData.toList(getString(R.string.msg_load_error));
    }
}
