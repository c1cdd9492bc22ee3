/*
 * Shows a pull-to-refresh list of the newest news, followed by a hot-tag group and one row per
 * category. startLoadingData runs an AsyncTask that fetches the server content and parses it on a
 * background thread. It merges the result into mGroupData through resolveGroupData, flattens it
 * with extractListNewsItems, and hands the list to notifyDataLoaded on the main thread. mGroupData
 * is shared by the lifecycle callbacks, the background task and saved state, and every reload path
 * first replaces it with a fresh NewsGroupData. Hot-tag follow flags are re-read from the local
 * topic DB on resume and after follow changes.
 */
package vn.com.elmevik.screen.main.fragment.hotnews;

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

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewestNewsData;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.network.ServerResolver;
import vn.com.elmevik.parser.GsonParser;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;

public class NewestNewsFragment extends BaseFragmentWithNewsGroup implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key for the parcelled mGroupData; onSaveInstanceState writes it and onActivityCreated
     * reads it back to skip the network load.
     */
    private static final String STATE_DATA = "state_data";
    public static final String TAG_TITLE = "Tin moi nhat";
    @SuppressWarnings("WeakerAccess")
    public static final String TAG = NewestNewsFragment.class.getSimpleName();

    View mRootView;
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Written on the loader's background thread by resolveGroupData and read on the main thread by
     * display, save and hot-tag code; null until onActivityCreated runs.
     */
    private NewsGroupData mGroupData;
    /**
     * At most one loader is tracked: startLoadingData cancels the previous one before creating a
     * new one, and onDetach cancels the current one.
     */
    private AsyncTask<Void, Void, List<INewsItem>> mLoader;
    /**
     * Copy of the last setUserVisibleHint value, consulted by onFollowChanged.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_hot_news_newest, container, false);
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
        // Luu data
        if (mGroupData != null && mGroupData.hasListNewsData() && mGroupData.list_news.getItems().size() < 50) {
            // Chi luu khi it hon 50 item
            outState.putParcelable(STATE_DATA, mGroupData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume each hot tag's follow flag is re-read from the DB, and tags whose flag
        // differs are toggled and rebound.
        if (mGroupData != null && mGroupData.category_hot_tags != null) {
            for (HotTag hotTag : mGroupData.category_hot_tags.hotTags) {
                checkFollowHotTag(hotTag);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Khoi tao group data
        NewsGroupData savedData = null;
        // With no bundle, or no parcel under STATE_DATA, savedData stays null and the first-load
        // branch runs.
        if (savedInstanceState != null) {
            savedData = savedInstanceState.getParcelable(STATE_DATA);
        }
        if (savedData == null) {
            Logger.log(TAG, "onActivityCreated. First load");
            mGroupData = new NewsGroupData();
            // Bat dau loading du lieu
            startLoadingData();
        } else {
            Logger.log(TAG, "onActivityCreated exist");
            mGroupData = savedData;
            // Restored data is flattened and shown directly, with no network request.
            notifyDataLoaded(resolveListNewsItems());
        }
    }

    @Override
    public void onRefresh() {
        // mRefresh is inherited; while it is true, further swipes are ignored, and this method
        // sets it but never clears it.
        if (!mRefresh) {
            mRefresh = true;
            // A fresh NewsGroupData is needed because resolveGroupData appends to list_news;
            // reusing the old object would duplicate the news already shown.
            mGroupData = new NewsGroupData();
            startLoadingData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling means AsyncTask will not call onPostExecute, so a result is never delivered
        // to a detached fragment.
        if (mLoader != null) mLoader.cancel(true);
    }

    @Override
    public void onInternetRecovered() {
        if (mAdapter != null) {
            // Empties the displayed list before the reload, so stale rows are not kept while the
            // new request runs.
            mItems.clear();
            mAdapter.clearData();
        }
        mGroupData = new NewsGroupData();
        startLoadingData();
    }

    @Override
    protected void startLoadingData() {
        // The cancelled task still finishes doInBackground, but its isCancelled check stops it
        // from merging into mGroupData.
        if (mLoader != null) mLoader.cancel(true);
        mLoader = new AsyncTask<Void, Void, List<INewsItem>>() {

            @Override
            protected List<INewsItem> doInBackground(Void... voids) {
                NewestNewsData newestNewsData = null;
                try {
                    String serverContent = ServerResolver.getHotNewsNewest(getActivity());
                    newestNewsData = GsonParser.parseNewestNewsData(serverContent);
                } catch (Exception e) {
                    Logger.log(TAG, "doInBackground error: " + e.getMessage());
                }
                List<INewsItem> listNewsItems = null;
                // Xy ly newestNewsData
                if (newestNewsData != null && !isCancelled()) {
                    resolveGroupData(newestNewsData);
                    listNewsItems = extractListNewsItems(mGroupData);
                }
                return listNewsItems;
            }

            @Override
            protected void onPostExecute(List<INewsItem> listNewsItems) {
                // Runs on the main thread; a null list means the load failed or the task was
                // cancelled before merging.
                notifyDataLoaded(listNewsItems);
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected List<INewsItem> resolveListNewsItems() {
        // Returns null before onActivityCreated has created or restored mGroupData.
        return mGroupData == null ? null : extractListNewsItems(mGroupData);
    }

    /**
     * Merges one parsed response into mGroupData: cloneHeader is called with the response, the
     * response's news are appended to list_news (created on first use with TYPE_NEWEST_NEWS), and
     * category_hot_tags is replaced by a new group built from CategoryManager's hot tags. It does
     * nothing when mGroupData is null.
     */
    final void resolveGroupData(NewestNewsData newestNewsData) {
        if (mGroupData != null) {
            // Clone header that ra
            mGroupData.cloneHeader(newestNewsData);

            // Add data moi nhat
            if (mGroupData.list_news == null) {
                mGroupData.list_news = new NewsGroupItem();
                mGroupData.list_news.setType(NewsGroupItem.TYPE_NEWEST_NEWS);
            }
            mGroupData.list_news.addListNews(newestNewsData.data.list_news);

            // Bo sung hot tags
            if (CategoryManager.getInstance().hasHotTagsData()) {
                HotTagGroupItem hotTagGroupItem = new HotTagGroupItem();
                hotTagGroupItem.hotTags = CategoryManager.getInstance().getHotTags();
                // Tag lists of at least Constant.MIN_ITEM_FOR_2_ROW items get the two-row
                // horizontal layout; shorter lists get the single-row one.
                if (hotTagGroupItem.hotTags.size() >= Constant.MIN_ITEM_FOR_2_ROW) hotTagGroupItem.setViewType(ViewType.HORIZONTAL_RECYCLER_DOUBLE);
                else hotTagGroupItem.setViewType(ViewType.HORIZONTAL_RECYCLER_SINGLE);
                hotTagGroupItem.setName(getString(R.string.hot_cat_title));

                mGroupData.category_hot_tags = hotTagGroupItem;
            }
        }
    }

    /**
     * Builds the display list: groupDataToItems gives the group rows, then each CategoryManager
     * category is appended as a SMALL_CATEGORY row. Each row is taken from basicClone, so the
     * header and view type are set on the returned objects rather than on CategoryManager's
     * instances. The result is null when mGroupData is null.
     */
    private List<INewsItem> extractListNewsItems(NewsGroupData groupData) {
        List<INewsItem> items = groupDataToItems();
        if (items != null) {
            // add category list
            if (CategoryManager.getInstance().hasCategoryData()) {
                int index = 0;
                List<Category> categoryItems = CategoryManager.getInstance().getCategories();
                for (Category item : categoryItems) {
                    item = item.basicClone();
                    // Only the first category carries the section header. For categories A, B, C,
                    // A gets the other_cat_title header in text_normal color, and B and C get no
                    // header.
                    if (index == 0) {
                        item.setHeader(getString(R.string.other_cat_title));
                        StyleItem styleItem = new StyleItem();
                        styleItem.setColor(ContextCompat.getColor(getActivity(), R.color.text_normal));
                        item.setHeaderStyleItem(styleItem);
                    }

                    item.setViewType(ViewType.SMALL_CATEGORY);
                    items.add(item);
                    index++;
                }
            }
        }
        return items;
    }

    // Convert group data sang dl item
    private List<INewsItem> groupDataToItems() {
        // toList receives the msg_load_error text along with the group data.
        return mGroupData != null ? mGroupData.toList(getString(R.string.msg_load_error)) : null;
    }

    @Override
    public void onFollowChanged() {
        super.onFollowChanged();
        // The hot tags are re-checked in every case except when mFragmentIsVisible and
        // isVisibleToUser are both true; for example, visible with the hint false still triggers a
        // re-check.
        if (mFragmentIsVisible) {
            if (!isVisibleToUser) {
                requestRebindHotTag();
            }
        } else {
            requestRebindHotTag();
        }
    }

    void requestRebindHotTag() {
        if (mGroupData != null && mGroupData.category_hot_tags != null) {
            for (HotTag hotTag : mGroupData.category_hot_tags.hotTags) {
                checkFollowHotTag(hotTag);
            }
        }
    }

    // check follow hot tag
    private void checkFollowHotTag(HotTag hotTag) {
        if (hotTag != null) {
            // The DB lookup runs off the main thread: a non-null followed topic for the tag's id
            // means it is followed. The UI update runs in onPostExecute, which toggles and rebinds
            // only when the stored flag disagrees, so unchanged tags are not redrawn.
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    return DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(hotTag.getId()) != null;
                }

                @Override
                protected void onPostExecute(Object object) {
                    // Unboxes the Boolean returned by doInBackground through the raw AsyncTask
                    // type.
                    boolean isFollowing = (boolean) object;
                    if (hotTag.isFollowing() != isFollowing) {
                        hotTag.toggleFollow();
                        rebindItem(hotTag);
                    }
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
