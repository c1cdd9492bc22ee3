/*
 * Shows a menu of news categories, each row holding that category's hot tags, with a search box
 * that filters the locally stored hot tags. onCreateView fills mParentItems from CategoryManager
 * (a trailing null marks the TTCB row) and builds a list-mode MyAdapter. Each category row loads
 * its tags from the server the first time it is bound and caches them in a CategoryInfo keyed by
 * adapter position. A search runs an AsyncTask over TopicDB and replaces the adapter with
 * per-category result rows or, when nothing matches, with a three-column grid of fallback topics.
 * resetSearch and follow changes rebuild or re-run the list.
 */
package vn.com.elmevik.screen.main.fragment.menu;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.SearchHolder;
import vn.com.elmevik.adapter.holder.TopicHolder;
import vn.com.elmevik.adapter.holder.TopicsByCategoryHolder;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.db.CategoryDB;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.helper.follow.FollowResolveHelper;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.MySearchView;

public class TagFragment extends BaseFragment implements MySearchView.OnStartSearchingListener {
    /**
     * TAG_TITLE serves both as the screen name and as the prefix of the render-time log line in
     * onBindViewHolder.
     */
    public static final String TAG_TITLE = "Menu Chu de";
    public static final String TAG = TagFragment.class.getSimpleName();
    /**
     * Argument keys read in onCreate; when CF_CHILD_CLICKABLE is absent, mClickAsStatus falls back
     * to true.
     */
    public static final String CF_INCLUDE_CAT = "config_include_cat";
    public static final String CF_INCLUDE_TTCB = "config_include_ttcb";
    public static final String CF_CHILD_CLICKABLE = "config_child_clickable";
    /**
     * Count passed to searchRandom when a search groups no tags under any category.
     */
    private final int MAX_NO_RESULT = 30;
    /**
     * The running search, if any; it is cleared in onPostExecute and cancelled by a newer search
     * or by onDestroy.
     */
    AsyncTask<Void, Void, Object[]> mSearchTask;
    View mRootView;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private boolean mClickAsStatus = true;
    private MySearchView mSearchView;
    private boolean mIncludeCategory;
    private boolean mIncludeTTCB;
    /**
     * Rows of the default list, where a null element is the TTCB row; setupAdapter() hands this
     * same list instance to the adapter.
     */
    List<NewsGroupItem> mParentItems = new ArrayList<>();
    /**
     * Set once a search has been submitted, so that onResetSearch knows the list was replaced and
     * must be rebuilt.
     */
    private boolean mClickSearch = false;
    private AsyncTask mLoader;

    @Override
    protected String getScreenName() {
        return TAG_TITLE;
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments are present they overwrite any values given earlier through the setters.
        Bundle args = getArguments();
        if (args != null) {
            mIncludeCategory = args.getBoolean(CF_INCLUDE_CAT);
            mIncludeTTCB = args.getBoolean(CF_INCLUDE_TTCB);
            mClickAsStatus = args.getBoolean(CF_CHILD_CLICKABLE, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_menu_tag, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSearchView = (MySearchView) mRootView.findViewById(R.id.search_view);
        mSearchView.setOnStartSearchingListener(this);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll of the list notifies the search view.
                mSearchView.preSearch();
            }
        });


        // fillData must run before setupAdapter, because fillData may replace mParentItems with a
        // new list and the adapter takes whichever list is current.
        fillData();
        setupAdapter();
        Bundle args = getArguments();
        if (args != null) {
            // A missing cat_id gives 0, and with alwaysScroll false an index of 0 leaves the list
            // unscrolled.
            int catId = args.getInt("cat_id", 0);
            scrollToCategory(catId, false);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Khi Follow chủ đề thay đổi
        if (FollowResolveHelper.getInstance().checkChanged(FollowResolveHelper.K_CHU_DE)) {
            // This rebuilds the default list even when search results were on screen.
            resetSearch();
        }
    }

    @Override
    public void onFollowChanged() {
        // Re-running the current search text refreshes the followed state shown in the results;
        // with no text the default list is rebuilt instead.
        if (FollowResolveHelper.getInstance().checkChanged(FollowResolveHelper.K_CHU_DE)) {
            String content = null;
            if (mSearchView != null && mSearchView.getContent() != null) {
                content = mSearchView.getContent().toString();
            }

            if (content != null) {
                startSearching(content);
            } else {
                resetSearch();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSearchTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so the search cannot touch this
            // fragment's views after it is destroyed.
            mSearchTask.cancel(true);
        }
    }

    public void setIncludeParent(boolean val) {
        // Read by MyAdapter when it creates row holders, so a change only affects holders created
        // afterwards.
        mIncludeCategory = val;
    }

    public void setIncludeTTCB(boolean val) {
        mIncludeTTCB = val;
    }

    public void setChildClickable(boolean val) {
        mClickAsStatus = val;
    }

    /**
     * Builds the search-result list: the infos already carry their childData, so bindTagByCat
     * shows those tags directly and starts no server load.
     */
    private void setupAdapter(List<CategoryInfo> infoList) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MyAdapter();
        mAdapter.setCategoryInfoList(infoList);
        mAdapter.setUseGridLayout(false);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupAdapterWithData(List<NewsGroupItem> topics) {
        // Grid mode for the fallback topics; this adapter never gets a category map, which is fine
        // because it only creates TopicHolder rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        int padding = (int) getResources().getDimension(R.dimen.item_icon_margin);
        mRecyclerView.setPadding(padding, 0, 0, 0);
        mAdapter = new MyAdapter();
        mAdapter.setItems(topics);
        mAdapter.setUseGridLayout(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MyAdapter(mParentItems);
        mAdapter.setUseGridLayout(false);
        // Resets the left padding that grid mode adds.
        mRecyclerView.setPadding(0, 0, 0, 0);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Without category data the current list is kept, so resetSearch clears it first to avoid
     * stacking TTCB null rows.
     */
    private void fillData() {
        if (CategoryManager.getInstance().hasCategoryData()) {
            mParentItems = new ArrayList<>();
            mParentItems.addAll(CategoryManager.getInstance().getCategories());
            for (NewsGroupItem item : mParentItems) {
                // Followed state is resolved again on every fill, so a rebuild picks up follow
                // changes.
                item.resolveFollowed();
            }
        }
        // a null entry stands for the TTCB row
        if (mIncludeTTCB) {
            mParentItems.add(null);
        }
    }

    /**
     * Linear scan over CategoryManager's order, which matches adapter positions in the default
     * list because the TTCB row is appended last. For example, with ids [5, 9, 12], catId 12
     * returns 2, and catId 7 returns 0, the same as the first category.
     */
    private int findSelectedCategoryIndex(int catId) {
        int index = 0;
        if (CategoryManager.getInstance().hasCategoryData()) {
            for (Category category : CategoryManager.getInstance().getCategories()) {
                if (catId == category.getId()) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    public void scrollToTop() {
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    public void scrollToCategory(int catId, boolean alwaysScroll) {
        // The cast also holds in grid mode, since GridLayoutManager extends LinearLayoutManager,
        // but the index only matches rows in the default list.
        int index = findSelectedCategoryIndex(catId);
        // Without alwaysScroll, index 0 (first or unknown category) leaves the list where it is.
        if (alwaysScroll) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        } else if (index > 0) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        }
    }

    @Override
    public void onSearch(String content) {

        startSearching(content);
        // The flag is set after the task has been started, so a reset that follows knows to
        // restore the default list.
        mClickSearch = true;
    }

    @Override
    public void onResetSearch() {
        if (mClickSearch) {
            resetSearch();
            mClickSearch = false;
        } else {
            // No search was submitted, so the list is untouched and only the search view's text is
            // restored.
            mSearchView.setDeFaultTextSearch();
        }
    }

    private void resetSearch() {
        // Clearing also empties the list held by the old adapter before the new one replaces it.
        mParentItems.clear();
        fillData();
        setupAdapter();
        mRootView.findViewById(R.id.lo_no_result).setVisibility(View.GONE);
    }

    private void startSearching(String content) {
        // A newer query takes the place of one still running.
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
        if (mSearchTask == null) {
            // Runs on the thread pool, so it does not queue behind other AsyncTasks on the serial
            // executor.
            mSearchTask = new AsyncTask<Void, Void, Object[]>() {
                // Filled on the background thread and also returned in the result array, which is
                // what onPostExecute actually reads.
                List<CategoryInfo> data;
                List<NewsGroupItem> topics;

                @Override
                protected Object[] doInBackground(Void... params) {
                    data = new ArrayList<>();

                    // The topics stored locally (every hot tag is kept at the start), by name
                    // without marks, in one row per category, a sub category's under its parent.
                    TopicDB db = DBAccess.getInstance().getTopicDb();
                    CategoryDB catDb = DBAccess.getInstance().getCategoryDb();
                    // Matches are read from the local topic database, not from the server.
                    List<HotTag> found = db.searchHotTags(content);
                    if (Util.isListValid(found) && CategoryManager.getInstance().hasCategoryData()) {
                        // A tag joins the group of the category equal to its own category or to
                        // that category's direct parent. For example, a tag in category 7 whose
                        // parent is 2 lands in category 2's row; grandparents are not checked. The
                        // catDb lookup is repeated for each tag in each category, so 10 categories
                        // and 20 tags make 200 lookups.
                        for (Category category : CategoryManager.getInstance().getCategories()) {
                            HotTagGroupItem group = new HotTagGroupItem();
                            for (HotTag tag : found) {
                                Category tagCat = catDb.getCategory(tag.getTagCategoryId());
                                if (tag.getTagCategoryId() == category.getId()
                                        || tagCat != null && tagCat.getParentId() == category.getId()) {
                                    group.hotTags.add(tag);
                                }
                            }
                            // Categories with no matching tags get no row, and rows keep
                            // CategoryManager's order.
                            if (group.hasNewsData()) {
                                group.setParent(category);
                                group.resolveFollowed();
                                CategoryInfo info = new CategoryInfo();
                                info.childData = group;
                                data.add(info);
                            }
                        }
                    }
                    // topics stays null whenever at least one category matched.
                    if (data.isEmpty()) {
                        // nothing found: some other topics to pick from
                        topics = new ArrayList<>();
                        List<HotTag> others = db.searchRandom(MAX_NO_RESULT);
                        if (others != null) {
                            topics.addAll(others);
                        }
                    }
                    return new Object[]{data, topics};
                }

                @Override
                protected void onPostExecute(Object[] ret) {
                    // Cleared first so that the next search does not cancel a task that has
                    // already finished.
                    mSearchTask = null;

                    // The casts follow the order {data, topics} built in doInBackground.
                    List<CategoryInfo> data = (List<CategoryInfo>) ret[0];
                    List<NewsGroupItem> topics = (List<NewsGroupItem>) ret[1];
                    if (Util.isListValid(data)) {
                        fillData(data);
                    } else {
                        // With null or empty fallback topics, fillNoResult does nothing, leaving
                        // the previous list and no-result state on screen.
                        fillNoResult(topics);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Does nothing for an empty list; otherwise it hides the no-result layout and shows the result
     * rows.
     */
    final void fillData(List<CategoryInfo> infoList) {
        if (Util.isListValid(infoList)) {
            mRootView.findViewById(R.id.lo_no_result).setVisibility(View.GONE);
            setupAdapter(infoList);
        }
    }

    /**
     * Shows the no-result layout above the grid only when there are fallback topics to offer.
     */
    final void fillNoResult(List<NewsGroupItem> topics) {
        if (Util.isListValid(topics)) {
            mRootView.findViewById(R.id.lo_no_result).setVisibility(View.VISIBLE);
            setupAdapterWithData(topics);
        }
    }

    /**
     * Works in two modes: list mode, with one TopicsByCategoryHolder row per category (or TTCB),
     * and grid mode, with one TopicHolder per topic; mUseGridLayout picks the mode.
     */
    class MyAdapter extends RecyclerView.Adapter {
        static final int VT_SEARCH = 1;
        static final int VT_TAG_BY_CAT = 2;
        static final int VT_TOPIC = 3;
        private boolean mUseGridLayout;
        private List<NewsGroupItem> mItems;
        /**
         * Per-row state keyed by adapter position: cached tags, saved scroll index and load
         * marker.
         */
        private SparseArray<CategoryInfo> mCategoryInfoMap;

        /**
         * Shares the caller's list, and starts with an empty map so each category row loads its
         * tags on first bind.
         */
        public MyAdapter(List<NewsGroupItem> item) {
            mItems = item;
            mCategoryInfoMap = new SparseArray<>();
        }

        public MyAdapter() {
            // The map is left unset here; setCategoryInfoList creates it when given a non-empty
            // list.
            mItems = new ArrayList<>();
        }

        /**
         * Appends to mItems and skips infos without childData, keeping keys contiguous with
         * positions. For example, infos [X, empty, Y] give rows [X's parent, Y's parent] with keys
         * 0 and 1.
         */
        public void setCategoryInfoList(List<CategoryInfo> list) {
            if (Util.isListValid(list)) {
                mCategoryInfoMap = new SparseArray<>();
                int newIndex = 0;
                for (CategoryInfo info : list) {
                    if (info.childData != null) {
                        mItems.add(info.childData.getParent());
                        mCategoryInfoMap.put(newIndex, info);
                        newIndex++;
                    }
                }
            }
        }

        public void requestRebindCategories() {

        }

        public void setItems(List<NewsGroupItem> items) {
            mItems = items;
        }

        public void setUseGridLayout(boolean val) {
            mUseGridLayout = val;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View layout;

            switch (viewType) {
                case VT_TAG_BY_CAT:
                    if (mIncludeCategory) {
                        // With mIncludeCategory the row uses the layout without a title.
                        layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_by_cat_holder_no_title, parent, false);
                        holder = new TopicsByCategoryHolder(layout);
                    } else {
                        layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_by_cat_holder, parent, false);
                        holder = new TopicsByCategoryHolder(layout);
                    }
                    ((TopicsByCategoryHolder) holder).setClickAsStatus(mClickAsStatus);
                    ((TopicsByCategoryHolder) holder).setIncludeParent(mIncludeCategory);
                    break;
                case VT_TOPIC:
                    layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_holder, parent, false);
                    holder = new TopicHolder(layout);
                    ((TopicHolder)holder).setClickAsStatus(true);
                    break;
                case VT_SEARCH:
                    layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_search, parent, false);
                    holder = new SearchHolder(layout);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind's duration is written to the log file.
            long t = System.currentTimeMillis();
            int type = getItemViewType(position);
            switch (type) {
                case VT_SEARCH:
                    bindSearch();
                    break;
                case VT_TAG_BY_CAT:
                    bindTagByCat((TopicsByCategoryHolder) holder, position);
                    break;
                case VT_TOPIC:
                    NewsGroupItem item = mItems.get(position);
                    TopicHolder topicHolder = (TopicHolder) holder;
                    // The holder receives the whole topic list along with its own item.
                    topicHolder.setData(item, mItems);
                    break;
            }
            Logger.logFile(TAG, TAG_TITLE + " Render time: " + (System.currentTimeMillis() - t) + " ms");
            Logger.getInstance().endLogDuration(TAG, System.currentTimeMillis());
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof TopicsByCategoryHolder) {
                // Saves the row's scroll position so that the next bind of this position restores
                // it through setData or setTTCBItem.
                CategoryInfo info = mCategoryInfoMap.get(holder.getAdapterPosition());
                if (info != null) {
                    info.currentIndex = ((TopicsByCategoryHolder) holder).getCurrentScrollPosition();
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on the mode, never on the position.
            if (mUseGridLayout) {
                return VT_TOPIC;
            } else {
                return VT_TAG_BY_CAT;
            }
        }

        private void bindSearch() {

        }

        private void bindTagByCat(TopicsByCategoryHolder holder, int position) {
            NewsGroupItem item = mItems.get(position);
            CategoryInfo info = mCategoryInfoMap.get(position);
            // A null item is the TTCB row; its info only remembers the scroll index.
            if (item == null) {
                if (info == null) {
                    info = new CategoryInfo();
                    mCategoryInfoMap.put(position, info);
                }
                holder.setTTCBItem(info.currentIndex);
            } else {
                // The first bind of a category creates its info, which marks the load as started,
                // then shows a progress bar and fetches the tags. If that load yields nothing,
                // childData stays null and later binds show the row without tags and without
                // loading again.
                if (info == null) {
                    info = new CategoryInfo();
                    mCategoryInfoMap.put(position, info);
                    holder.setData(item, null, 0);
                    holder.showProgressBar(true);
                    startLoadingData(item, position);
                } else {
                    holder.showProgressBar(false);
                    holder.setData(item, info.childData, info.currentIndex);
                }

            }
        }

        /**
         * Fetches the category's hot tags from the server off the main thread, stores them in the
         * row's info and rebinds the row when tags arrive.
         */
        private void startLoadingData(final NewsGroupItem parent, final int position) {
            CategoryInfo info = mCategoryInfoMap.get(position);
            if (info.loader != null) {
                Logger.log(TAG, "startLoadingData ignored for " + parent.getName());
            } else {
                new AsyncTask<Void, Void, HotTagGroupItem>() {
                    CategoryInfo info;
                    // Taken when the task is created on the main thread; the application context
                    // outlives the fragment while the request runs.
                    Context context = getActivity().getApplicationContext();

                    @Override
                    protected HotTagGroupItem doInBackground(Void... params) {
                        HotTagGroupItem data = null;
                        // Only the parent category id varies between calls; the other arguments
                        // are always 0.
                        List<HotTag> tags = CategoryManager.getInstance().loadHotTagsFromServer(context, 0, 0, 0, parent.getId());
                        if (tags != null) {
                            data = new HotTagGroupItem();
                            data.setHotTagItems(tags);
                            data.resolveFollowed();
                        }
                        return data;
                    }

                    @Override
                    protected void onPostExecute(HotTagGroupItem data) {
                        info = mCategoryInfoMap.get(position);
                        // An empty tag list counts as no data, the same as a failed load.
                        if (data == null || data.getStories().size() == 0) {
                            info.childData = null;
                            Logger.logWarning(TAG, "startLoadingData: NO PARENT DATA for " + parent.getName());
                        } else {
                            info.childData = data;
                        }
                        if (info.childData != null) {
                            // A rebind happens only when tags arrived, and bindTagByCat then finds
                            // the cached childData and hides the progress bar.
                            notifyItemChanged(position);
                        } else {
                            Logger.logWarning(TAG, "startLoadingData: have no data for " + parent.getName());
                        }
                        info.loader = null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Row state kept by MyAdapter: the loaded or searched tags, the saved scroll index, and the
     * loader slot checked before loading.
     */
    class CategoryInfo {
        HotTagGroupItem childData;
        int currentIndex;
        AsyncTask<Void, Void, HotTagGroupItem> loader;
    }
}
