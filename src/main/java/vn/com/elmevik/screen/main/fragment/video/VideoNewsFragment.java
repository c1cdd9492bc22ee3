/*
 * Builds a scrolling feed of video news. A background task fetches one page of hot videos and one
 * page of newest videos, appends them to the group held in mGroupData, and flattens that group
 * into feed items: the videos, a load-more marker, an error text when the video group fails its
 * check, the hot tag group, and copies of the categories. onActivityCreated starts the first load.
 * onRefresh and onInternetRecovered replace mGroupData and reset mPage to 0 before loading again,
 * and each new load cancels the one before. Follow changes reach the hot tags by rechecking each
 * tag against the topic database on a pool thread, then asking the adapter to rebind the hot tag
 * row.
 */
package vn.com.elmevik.screen.main.fragment.video;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.helper.follow.FollowResolveHelper;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.FilteredVideoData;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewestVideoData;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.VideoItem;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.parser.DisplayableItem;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;

public class VideoNewsFragment extends BaseFragmentWithNewsGroup implements SwipeRefreshLayout.OnRefreshListener {

    private static final String STATE_DATA = "state_data";
    public static final String TAG = VideoNewsFragment.class.getSimpleName();
    /**
     * Collects every loaded page of videos plus the latest hot tag group; each refresh replaces it
     * with an empty instance, so pages from before the refresh are dropped.
     */
    private NewsGroupData mGroupData;

    /**
     * The one load task in flight; starting a new load or detaching cancels it.
     */
    private AsyncTask<Void, Void, List<INewsItem>> mLoader;
    /**
     * Pages already requested since the last refresh; at 0 the next requests ask for page 1.
     */
    private int mPage;

    public static final String TAG_TITLE = "Tin video";

    SwipeRefreshLayout mRefreshLayout;
    View mRootView;
    /**
     * Holds the last value passed to setUserVisibleHint; onFollowChanged rechecks hot tags only
     * while it is false.
     */
    boolean isVisibleToUser = false;

    @Override
    protected String getScreenName() {
        return TAG_TITLE;
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // view type 8 is the hot tag group
        if (FollowResolveHelper.getInstance().checkChanged(FollowResolveHelper.K_VIDEO_NEWS)) {
            if (mAdapter != null) {
                mAdapter.requestRebindViewType(ViewType.HORIZONTAL_RECYCLER_DOUBLE);
                mAdapter.requestRebindViewType(ViewType.HORIZONTAL_RECYCLER_SINGLE);
            }
        }
    }

    @Override
    public void onFollowChanged() {
        super.onFollowChanged();
        // Follow changes that arrive while the screen is hidden re-read each hot tag's followed
        // flag; while the screen is visible, nothing is rechecked here.
        if (!isVisibleToUser)
            requestRebindHotTag();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Starts one background check per hot tag, and does nothing until a load has produced a hot
     * tag group.
     */
    void requestRebindHotTag() {
        if (mGroupData != null && mGroupData.category_hot_tags != null) {
            for (HotTag tag : mGroupData.category_hot_tags.hotTags) {
                checkFollowHotTag(tag);
            }
        }
    }

    private void checkFollowHotTag(final HotTag hotTag) {
        if (hotTag == null)
            return;
        // A tag counts as followed when the topic table has a row for its id. The flag is written
        // on a pool thread and the rebind runs on the main thread, so with several tags the row
        // can be rebound once per tag.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                hotTag.setFollowed(DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(hotTag.getId()) != null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The tag sits in the hot tag group's row. The group may no longer be listed if a
                // refresh replaced the items meanwhile, so the rebind only happens when it is.
                int indexOf = mItems.indexOf(mGroupData.category_hot_tags);
                if (indexOf != -1) {
                    mAdapter.requestRebindViewType(mGroupData.category_hot_tags.getViewType());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video_news, container, false);
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGroupData != null && mGroupData.hasListNewsData()) {
            if (mGroupData.list_news.getItems().size() < 50) {
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NewsGroupData savedData = null;

        if (savedData == null) {
            Logger.log(TAG, "onActivityCreated. First load");
            // The first load starts from an empty group with mPage still 0, so both requests ask
            // for page 1.
            mGroupData = new NewsGroupData();
            startLoadingData();
        } else {
            Logger.log(TAG, "onActivityCreated exist");
            mGroupData = savedData;
            notifyDataLoaded(resolveListNewsItems());
        }
    }

    @Override
    public void onRefresh() {
        // mRefresh makes a second pull during a running refresh do nothing. Resetting mGroupData
        // and mPage makes the next load ask for page 1 and rebuild the list from scratch.
        if (!mRefresh) {
            mRefresh = true;
            mGroupData = new NewsGroupData();
            mPage = 0;
            startLoadingData();
        }
    }

    @Override
    public void onInternetRecovered() {
        if (mAdapter != null) {
            // Both the item list and the adapter are emptied so the refresh fills an empty list.
            mItems.clear();
            mAdapter.clearData(); // clear data
        }
        onRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cancelled AsyncTask skips onPostExecute, so a load that finishes after detach never
        // reaches notifyDataLoaded.
        if (mLoader != null)
            mLoader.cancel(true);
    }

    @Override
    protected void startLoadingData() {
        // A newer load cancels the older one so that the older results can't arrive after it.
        if (mLoader != null) {
            mLoader.cancel(true);
        }

        mLoader = new AsyncTask<Void, Void, List<INewsItem>>() {

            @Override
            protected void onPreExecute() {
                // mAdapter must already exist here. The loading row is shown only for a
                // non-refresh load into an empty list.
                if (!mRefresh && mAdapter.getItemCount() == 0) {
                    mAdapter.showLoadingMore(true, false);
                }
            }

            @Override
            protected List<INewsItem> doInBackground(Void... voids) {
                // Load từ 2 API: hot videos + video mới nhất
                List<? extends NewsItem> loadedNewsItems = loadMoreVideoNews();
                // A failed or empty load returns null and leaves mGroupData unchanged, as does a
                // load cancelled by a refresh, whose group is no longer this one's.
                if (isCancelled() || loadedNewsItems == null || loadedNewsItems.size() < 1)
                    return null;
                // Pages are appended to the shared mGroupData on the worker thread before the flat
                // list is built, so the returned list also holds every earlier page.
                resolveGroupData(loadedNewsItems);
                return resolveListNewsItems();
            }

            @Override
            protected void onPostExecute(List<INewsItem> loadedItems) {
                // loadedItems is null after a failed, empty or cancelled load.
                notifyDataLoaded(loadedItems);
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hot videos come first, then the newest ones. Example: with mPage at 0 both requests ask for
     * page 1; afterwards mPage is 1 whether or not anything came back, so the next load asks for
     * page 2. An empty combined list becomes null.
     */
    final List<? extends NewsItem> loadMoreVideoNews() {
        List<NewsItem> items = new ArrayList<>();
        FilteredVideoData filteredVideoData = loadFilteredVideoData();
        if (filteredVideoData != null && filteredVideoData.hasData()) {
            items.addAll(filteredVideoData.data.hot_videos);
        }

        NewestVideoData newestVideoData = loadNewestVideoData();
        if (newestVideoData != null && newestVideoData.hasData())
            items.addAll(newestVideoData.data.new_videos);

        // increase mPage.
        mPage++;
        return items.size() > 0 ? items : null;
    }

    private NewestVideoData loadNewestVideoData() {
        // Asks for the page after mPage; the response is an array whose first element holds that
        // page.
        int nextPageRequest = mPage + 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(nextPageRequest));

        String url = new UrlBuilder().build(getActivity(), R.string.base_url, R.string.api_new_videos, params);

        // An empty URL is treated like a failed request.
        if (url.length() < 1)
            return null;

        NewestVideoData data;

        NewestVideoData[] albums = DataLoader.loadData(url, NewestVideoData[].class);

        // A null array, an empty array and a null first element all count as no data.
        if (albums == null || albums.length < 1 || albums[0] == null) {
            return null;
        }

        data = albums[0];
        data.page = nextPageRequest;

        if (data.data.new_videos == null || data.data.new_videos.size() <= 0)
            return null;

        // Only the first newest video carries the section header, so the title appears once, above
        // this block.
        data.data.new_videos.get(0).setHeader(getActivity().getString(R.string.newest_videos));

        for (VideoItem item : data.data.new_videos) {
            item.video_type = 2;    // 2 : mới nhất
            item.setViewType(ViewType.SMALL);
        }
        return data;
    }

    private FilteredVideoData loadFilteredVideoData() {
        FilteredVideoData data;

        int nextPageRequest = mPage + 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(nextPageRequest));


        String url = new UrlBuilder().build(getActivity(), R.string.base_url, R.string.api_hot_videos, params);

        if (url.length() < 1)
            return null;

        FilteredVideoData[] items = DataLoader.loadData(url, FilteredVideoData[].class);

        if (items == null || items.length < 1 || items[0] == null) {
            return null;
        }

        data = items[0];
        data.page = nextPageRequest;

        // Only the first hot video gets first_item; the rest are only retyped and relaid out.
        if (data.data.hot_videos != null && data.data.hot_videos.size() > 0) {
            // Đặt top video đầu tiên làm video chính.
            data.data.hot_videos.get(0).first_item = true;
            for (VideoItem item : data.data.hot_videos) {
                item.video_type = 1;        // 1 : filter
                item.setViewType(ViewType.SMALL);
            }
            // This must come after the loop, which sets every hot video to SMALL; done before the
            // loop, BIG would be overwritten.
            data.data.hot_videos.get(0).setViewType(ViewType.BIG);
        }

        // Unlike loadNewestVideoData, a page with no hot videos is still returned; the caller's
        // hasData check decides whether anything is added.
        return data;
    }

    @Override
    protected List<INewsItem> resolveListNewsItems() {
        // Null while there is no group; otherwise a list built afresh on each call.
        return mGroupData == null ? null : groupDataToItems();
    }

    /**
     * The video group is created on the first page, and later pages are appended to it. The hot
     * tag group is rebuilt from CategoryManager on every page, so category_hot_tags is a new
     * object after each load, and checkFollowHotTag looks up that current object.
     */
    final void resolveGroupData(List<? extends NewsItem> data) {
        if (mGroupData == null)
            return;
        if (mGroupData.list_news == null) {
            mGroupData.list_news = new NewsGroupItem();
            mGroupData.list_news.setType(NewsGroupItem.TYPE_VIDEO_NEWS);
        }
        mGroupData.list_news.addListNews(data);

        if (CategoryManager.getInstance().hasHotTagsData()) {
            HotTagGroupItem hotTagGroupItem = new HotTagGroupItem();
            hotTagGroupItem.setViewType(ViewType.HORIZONTAL_RECYCLER_DOUBLE);
            hotTagGroupItem.hotTags = CategoryManager.getInstance().getHotTags();
            hotTagGroupItem.setName(getString(R.string.hot_cat_title));
            mGroupData.category_hot_tags = hotTagGroupItem;
        }
    }

    /**
     * The items come in a fixed order: videos, a marker that appends to the video group, an error
     * row if needed, the hot tag group with an open-tag marker, then the categories. Example: with
     * 20 videos the marker's currentIndex is 20, the position right after the last video.
     */
    private List<INewsItem> groupDataToItems() {
        List<INewsItem> items = new ArrayList<>();
        if (mGroupData.hasListNewsData()) {
            items.addAll(mGroupData.list_news.getItems());
            LoadMoreItem loadMoreItem = new LoadMoreItem();
            loadMoreItem.groupItem = mGroupData.list_news;
            loadMoreItem.append = true;
            loadMoreItem.currentIndex = items.size();
            items.add(loadMoreItem);
        }

        // The error row is added only when the video group fails checkGroupItem.
        if (!mGroupData.checkGroupItem(mGroupData.list_news)) {
            DisplayableItem item = new DisplayableItem(DisplayableItem.TYPE_TEXT, getString(R.string.msg_load_error));
            ParsedChildNewsDetailItem errorItem = new ParsedChildNewsDetailItem(item);
            items.add(errorItem);
        }

        if (mGroupData.checkGroupItem(mGroupData.category_hot_tags)) {
            items.add(mGroupData.category_hot_tags);
            LoadMoreItem loadMoreItem = new LoadMoreItem();
            loadMoreItem.append = false;
            loadMoreItem.groupItem = mGroupData.category_hot_tags;
            loadMoreItem.setType(LoadMoreItem.TYPE_OPEN_TAG);
            items.add(loadMoreItem);
        }

        if (CategoryManager.getInstance().hasCategoryData()) {
            int index = 0;
            for (Category category : CategoryManager.getInstance().getCategories()) {
                // Copies are used so the header and view type set below go on the copies rather
                // than on CategoryManager's own entries; only the first copy gets the header and
                // its text color.
                Category item = category.basicClone();
                if (index == 0) {
                    item.setHeader(getString(R.string.other_cat_title));
                    StyleItem headerStyle = new StyleItem();
                    headerStyle.setColor(ContextCompat.getColor(getActivity(), R.color.text_normal));
                    item.setHeaderStyleItem(headerStyle);
                }

                item.setViewType(ViewType.SMALL_CATEGORY);
                items.add(item);
                index++;
            }
        }

        return items;
    }

    private void clearData() {
        mAdapter.clearData();
        mRefresh = false;
    }
}
