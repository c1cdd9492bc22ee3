/*
 * Shows the user's followed topics as one scrolling list. Each topic is a header row whose news is
 * fetched from the server when the header is bound. Once that news arrives, the header is followed
 * by up to five news rows and a load-more row, and the list ends with hot tags and the category
 * list. A background task reads the followed topics from the local topic database into
 * mParentItems, and MyAdapter flattens that list into rows; each finished header fetch makes
 * resetAdapter rebuild every row from mParentItems. Pull to refresh, network recovery and an OK
 * result from the add or reorder screens reread the topics, and the topic list is kept in saved
 * state as parcelables so it need not be reread.
 */
package vn.com.elmevik.screen.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.DoubleRecyclerHolder;
import vn.com.elmevik.adapter.holder.LoadMoreHolder;
import vn.com.elmevik.adapter.holder.NewsSmallHolder;
import vn.com.elmevik.adapter.holder.SingleRecyclerHolder;
import vn.com.elmevik.adapter.holder.SmallCategoryHolder;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.item.BaseNewsItem;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.ContentDetail;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.item.newsgroup.TagNewsItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.NewsLoader;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;
import vn.com.elmevik.util.SharePrefUtil;
import vn.com.elmevik.util.Util;

/**
 * Implements the refresh listener itself, so the swipe gesture calls onRefresh directly.
 */
public class FollowedNewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public final static String TAG = FollowedNewsFragment.class.getSimpleName();
    /**
     * Request codes for the reorder and add screens; onActivityResult matches on these same
     * values, so they must stay distinct.
     */
    final static private int RQC_UPDATE_ORDER = 79;
    final static private int RQC_ADD = 69;
    /**
     * Bundle key under which the topic list is saved and restored.
     */
    final static private String STATE_DATA = "state_data";
    private final static int TYPE_TOPIC_NEWS = 1;

    /**
     * Read once when the fragment object is built; onCreateView decides the login prompt from this
     * value.
     */
    User user = UserManager.getInstance().getUser();

    private View mRootView;

    SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Set while a reload started by onRefresh runs and cleared in the task's onPostExecute, so
     * repeated swipes do not start parallel database reads.
     */
    boolean mRefresh;

    /**
     * Replaced by a new adapter on each setupAdapter or setupAdapterWithData call; HeaderHolder
     * reaches the current adapter through this field.
     */
    private MyAdapter mAdapter;

    LinearLayout mLayoutContainerLoginFb;
    ImageButton mIbClose;
    LinearLayout mBtnLoginFb;
    TextView mTvContent;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_followed_news, container, false);

        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both buttons start their screens from the parent fragment with this fragment's request
        // codes; onActivityResult below rereads the topics when either returns RESULT_OK.
        mRootView.findViewById(R.id.tv_add_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start add activity
                getParentFragment().startActivityForResult(new Intent(getActivity(), SelectTopicActivity.class),
                        RQC_ADD);
            }
        });

        mRootView.findViewById(R.id.tv_topic_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start topic manager
                getParentFragment().startActivityForResult(new Intent(getActivity(), TopicManagerActivity.class),
                        RQC_UPDATE_ORDER);
            }
        });

        mTvContent = (TextView) mRootView.findViewById(R.id.tv_content_dialog);
        mIbClose = (ImageButton) mRootView.findViewById(R.id.ib_close);
        mBtnLoginFb = (LinearLayout) mRootView.findViewById(R.id.btn_Login_fb_dialog);
        mLayoutContainerLoginFb = (LinearLayout) mRootView.findViewById(R.id.layout_request_login_fb);

        // The flag stored under view_request_login_fb becomes true only when the user closes the
        // prompt.
        boolean checkViewRequestLogin = SharePrefUtil.readBooleanPref(getActivity(),
                "view_request_login_fb", false);
        // The condition reduces to hiding the prompt when a user exists or the prompt was
        // dismissed; it shows only when there is no user and the flag is unset.
        if (user != null || (user == null && checkViewRequestLogin)) {
            mLayoutContainerLoginFb.setVisibility(View.GONE);
        } else {
            mLayoutContainerLoginFb.setVisibility(View.VISIBLE);
            mBtnLoginFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getActivity()).loginFb(null);
                }
            });

            mIbClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving the flag before hiding keeps the prompt hidden on later visits too,
                    // not just for this view.
                    SharePrefUtil.saveBooleanPref(getActivity(), "view_request_login_fb", true);
                    mLayoutContainerLoginFb.setVisibility(View.GONE);
                }
            });


        }

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty list is saved; an empty or null list leaves the key out, so
        // onActivityCreated reads the database again.
        if (Util.isListValid(mParentItems)) {
            // The cast relies on mParentItems being an ArrayList, as built in checkFollowedTopic
            // or returned by getParcelableArrayList.
            outState.putParcelableArrayList(STATE_DATA, (ArrayList<? extends Parcelable>) mParentItems);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored topics keep their fetched news and loaded flags from the parcel, so headers
        // with news show them at once; headers restored without news fetch again because the
        // loader task is not parcelled.
        if (savedInstanceState != null) {
            mParentItems = savedInstanceState.getParcelableArrayList(STATE_DATA);
        }

        if (Util.isListValid(mParentItems)) {
            // restored data, no need to reload
            setupAdapter();
        } else {
            checkFollowedTopic();
        }
    }

    @Override
    public void onRefresh() {
        // The guard drops swipes that arrive while a reload is still running.
        if (!mRefresh) {
            mRefresh = true;
            checkFollowedTopic();
        }
    }

    @Override
    public void onInternetRecovered() {
        // Network recovery goes through the same guarded reload as a swipe.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes take the same path: clear the visible rows at once, then reread the
        // topics, which builds a fresh adapter.
        switch (requestCode) {
            case RQC_ADD: {
                if (resultCode == Activity.RESULT_OK) {
                    // perform update
                    if (mAdapter != null) {
                        // Emptying the rows first keeps the old topics from staying on screen
                        // while the database read runs.
                        mAdapter.clearAdapter();
                    }

                    checkFollowedTopic();
                }
                break;
            }

            case RQC_UPDATE_ORDER: {
                if (resultCode == Activity.RESULT_OK) {
                    // perform update
                    if (mAdapter != null) {
                        mAdapter.clearAdapter();
                    }

                    checkFollowedTopic();
                }
                break;
            }
        }
    }

    /**
     * The followed topics in database order, shared by the adapter, the header holders and saved
     * state; resetAdapter rebuilds rows from this list, and each TopicInfo caches its own fetched
     * news and load state.
     */
    List<TopicInfo> mParentItems;

    private void checkFollowedTopic() {
        new AsyncTask<Void, Void, List<TopicInfo>>() {
            @Override
            protected List<TopicInfo> doInBackground(Void... params) {
                // the followed categories and topics kept locally, in their order; their news
                // loads as each header shows
                TopicDB db = DBAccess.getInstance().getTopicDb();
                // A missing database or a null query result returns null, which onPostExecute
                // handles like an empty list.
                List<FollowedTopic> topics = db != null ? db.getFollowedTopics(FollowedTopic.FOLLOW_TYPE_GROUP) : null;
                if (topics == null) {
                    return null;
                }
                List<TopicInfo> infos = new ArrayList<>();
                // Each new TopicInfo has no news, loaded false and no loader, so every header
                // starts its own fetch when first bound.
                for (FollowedTopic topic : topics) {
                    TopicInfo info = new TopicInfo();
                    info.itemData = topic;
                    infos.add(info);
                }
                return infos;
            }

            @Override
            protected void onPostExecute(List<TopicInfo> parentItems) {
                // The spinner and the refresh guard are reset even when the fragment is detached,
                // so a later refresh is not blocked.
                mRefreshLayout.setRefreshing(false);
                mRefresh = false;

                // Views are only rebuilt while attached, since the adapter setup calls
                // getResources and getString, which need an attached fragment.
                if (isAdded() && !isRemoving()) {

                    // mParentItems takes the new result even when it is empty. Without topics the
                    // list shows only the footer (hot tags and categories).
                    mParentItems = parentItems;

                    if (Util.isListValid(parentItems)) {
                        setupAdapter();
                    } else {
                        // Passing null gives an adapter holding only footer rows, because setItems
                        // always appends resolveFooterItems.
                        setupAdapterWithData(null);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void setupAdapter() {
        // The new adapter is attached first, then resetAdapter rebuilds its rows from mParentItems
        // and notifies the view.
        mAdapter = new MyAdapter(mParentItems);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.resetAdapter();


        // Names are HTML-escaped because the formatted string is parsed by Html.fromHtml; a name
        // containing < or & stays literal text.
        String topicNames = TextUtils.htmlEncode(getTopicName(mParentItems));
        String htmlString = String.format(getResources().getString(R.string.request_login_dialog), topicNames);
        CharSequence sequence = Html.fromHtml(htmlString);
        mTvContent.setText(sequence);
    }

    /**
     * Joins the names of at most the first two topics, each followed by a comma and a space:
     * topics A, B, C give "A, B, "; an empty or null list gives an empty string.
     */
    private String getTopicName(List<TopicInfo> data) {
        String re = "";
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i < 2) {
                    re += data.get(i).itemData.getName() + ", ";
                }
            }
        }

        return re;
    }

    /**
     * Builds an adapter from plain rows instead of topics; setItems runs before the adapter is
     * attached, so no notify is needed.
     */
    private void setupAdapterWithData(List<INewsItem> items) {
        mAdapter = new MyAdapter(null);
        mAdapter.setItems(items);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onFbLogOut() {
        super.onFbLogOut();
    }

    @Override
    public void onFollowChanged() {
        super.onFollowChanged();
    }

    /**
     * Turns the topics into a flat row list: per topic a header, then its news and a load-more row
     * once fetched, then the footer rows.
     */
    class MyAdapter extends RecyclerView.Adapter {
        /**
         * Row types for headers, news rows and load-more rows; other rows use the view type their
         * NewsGroupItem or NewsItem reports, matched against ViewType constants in
         * onCreateViewHolder.
         */
        final int VT_HEADER = 1;
        final int VT_ITEM = 2;
        final int VT_LOAD_MORE = 3;

        private List<INewsItem> mItems = new ArrayList<>();

        /**
         * Null or empty parents give an empty row list, which setupAdapterWithData then fills
         * through setItems.
         */
        public MyAdapter(List<TopicInfo> parents) {
            if (Util.isListValid(parents)) {
                mItems.addAll(extractParents(parents));
            }
        }

        /**
         * Calls notifyItemChanged for each position whose current view type equals viewType, so
         * those rows are bound again in place.
         */
        public void requestRebindViewType(int viewType) {
            if (mItems != null && mItems.size() > 0) {
                for (int i = 0; i < mItems.size(); i++) {
                    int vt = getItemViewType(i);
                    if (vt == viewType) {
                        notifyItemChanged(i);
                    }
                }
            }
        }


        /**
         * Replaces all rows with items followed by the footer rows; it does not notify, so it
         * suits an adapter not yet attached.
         */
        public void setItems(List<INewsItem> items) {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }

            mItems.clear();
            if (Util.isListValid(items)) {
                mItems.addAll(items);
            }

            mItems.addAll(resolveFooterItems());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case VT_HEADER:
                    holder = new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_header, parent, false));
                    break;

                case VT_LOAD_MORE:
                    holder = new LoadMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_load_more, parent, false));
                    break;

                case VT_ITEM:
                    final NewsSmallHolder smallHolder = new NewsSmallHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_small, parent, false));
                    holder = smallHolder;
                    // One listener serves the row, and the clicked view's id picks reading for the
                    // content area or the category screen for the category name; itemData is read
                    // at click time, so it is the item bound last.
                    smallHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.layout_content:
                                    // go to reading
                                    openReading(parent.getContext(), (NewsItem) smallHolder.itemData);
                                    break;

                                case R.id.tv_cat_name:
                                    // open news group
                                    openNewsGroup(parent.getContext(), (NewsItem) smallHolder.itemData);
                                    break;
                            }
                        }
                    });
                    break;

                case ViewType.HORIZONTAL_RECYCLER_SINGLE:
                    holder = new SingleRecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_recycler_single, parent, false));
                    break;

                case ViewType.HORIZONTAL_RECYCLER_DOUBLE:
                    holder = new DoubleRecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_recycler_double, parent, false));
                    break;

                case ViewType.SMALL_CATEGORY:
                    holder = new SmallCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_small_category, parent, false));
                    break;

            }

            return holder;
        }

        /**
         * Builds a Category from only the news item's category id and name and sends it both alone
         * and as a one-element list.
         */
        private void openNewsGroup(Context context, NewsItem item) {
            Intent intent = new Intent(context, NewsGroupActivity.class);

            Category cat = new Category();
            cat.setId(item.getCategoryId());
            cat.setName(item.getCategoryName());

            intent.putExtra("news_group", cat);

            List<Category> cats = new ArrayList<>();
            cats.add(cat);

            intent.putParcelableArrayListExtra("news_groups", (ArrayList<? extends Parcelable>) cats);

            context.startActivity(intent);
        }

        /**
         * Sends the clicked item's ids plus every news row in the list, so the reading screen gets
         * all news rows shown; nothing starts when there are no news rows.
         */
        public void openReading(Context context, NewsItem selItem) {
            List<NewsItem> items = getNewsItemOnly();
            if (items == null || items.size() < 1) {
                return;
            }

            Intent intent = new Intent(context, ReadingActivity.class);
            // An id of -1 sends no news_id or cat_id, only the list.
            if (selItem.getId() != -1) {
                intent.putExtra("news_id", selItem.getId());
                intent.putExtra("cat_id", selItem.getCategoryId());
            }

            intent.putParcelableArrayListExtra("news_items", (ArrayList<? extends Parcelable>) items);
            context.startActivity(intent);
        }

        /**
         * Collects, in row order, every row that is a NewsItem but not a ContentDetail; returns
         * null when there are no rows, and an empty list when rows exist but none qualify.
         */
        private List<NewsItem> getNewsItemOnly() {

            List<NewsItem> list = null;

            if (mItems != null && mItems.size() > 0) {
                list = new ArrayList<>();

                for (INewsItem item : mItems) {
                    if (item instanceof NewsItem && !(item instanceof ContentDetail)) {
                        list.add((NewsItem) item);
                    }
                }
            }

            return list;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            INewsItem item = mItems.get(position);
            switch (viewType) {
                case VT_HEADER:
                    ((HeaderHolder) holder).setData((TopicInfo) item);
                    break;

                case VT_ITEM:
                    ((NewsSmallHolder) holder).setData((NewsItem) item);
                    break;

                // preload is called on every bind of a load-more row, not only the first.
                case VT_LOAD_MORE:
                    LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
                    loadMoreHolder.setData((LoadMoreItem) item);
                    loadMoreHolder.preload();
                    break;

                case ViewType.HORIZONTAL_RECYCLER_SINGLE:
                    ((SingleRecyclerHolder) holder).setData((NewsGroupItem) item);
                    break;

                case ViewType.HORIZONTAL_RECYCLER_DOUBLE:
                    ((DoubleRecyclerHolder) holder).setData((NewsGroupItem) item);
                    break;

                // Besides its own category, the holder gets the full category list from
                // CategoryManager.
                case ViewType.SMALL_CATEGORY:
                    ((SmallCategoryHolder) holder).setData((Category) item);
                    ((SmallCategoryHolder) holder).setItemGroup(CategoryManager.getInstance().getCategories());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Check order matters: TopicInfo and LoadMoreItem are tested first, then NewsGroupItem
         * before NewsItem, so an item matching several types takes the first match; anything else
         * is a plain news row.
         */
        @Override
        public int getItemViewType(int position) {
            final INewsItem item = mItems.get(position);
            return item instanceof TopicInfo ? VT_HEADER :
                    item instanceof LoadMoreItem ? VT_LOAD_MORE :
                            item instanceof NewsGroupItem ? ((NewsGroupItem) item).getViewType() :
                                    item instanceof NewsItem ? ((NewsItem) item).getViewType() :
                                            VT_ITEM;
        }

        /**
         * Rebuilds every row from the fragment's mParentItems, not from the list given to the
         * constructor, and redraws the whole list; it runs after each header's news arrives, so
         * finished topics gain their rows.
         */
        public void resetAdapter() {
            mItems.clear();
            mItems.addAll(extractParents(mParentItems));
            notifyDataSetChanged();
        }

        /**
         * Produces, per topic, the header and, once news is cached, up to five news rows and a
         * load-more row, then the footer; also marks such topics loaded and trims their cached
         * news.
         */
        public List<INewsItem> extractParents(List<TopicInfo> topicInfos) {

            List<INewsItem> items = new ArrayList<>();

            if (Util.isListValid(topicInfos)) {
                for (TopicInfo info : topicInfos) {
                    items.add(info);

                    // A topic adds news rows and a load-more row only once its news is present;
                    // until then only its header appears.
                    if (Util.isListValid(info.items)) {
                        info.loaded = true;

                        // Trims the cached list itself to its first five entries through subList,
                        // so a topic with eight news keeps five both in the rows and in saved
                        // state.
                        if (info.items.size() > 5) {
                            info.items = info.items.subList(0, 5);
                        }

                        items.addAll(info.items);

                        FollowedTopic topic = info.itemData;

                        if (topic != null) {
                            final LoadMoreItem item = new LoadMoreItem();

                            NewsGroupItem groupItem;

                            // Tag topics get a HotTag carrying the topic's small and big
                            // thumbnails, other topics a plain NewsGroupItem; both take id, name
                            // and object types from the followed topic.
                            if (topic.getObjectType() == NewsGroupItem.TYPE_TAG) {
                                groupItem = new HotTag();
                                ((HotTag) groupItem).setTagAvatar(topic.getSmallThumb());
                                ((HotTag) groupItem).setTagCoverImage(topic.getBigThumb());
                            } else {

                                groupItem = new NewsGroupItem();
                            }

                            groupItem.setId(topic.getRid());
                            groupItem.setName(topic.getName());
                            groupItem.setObjectType(topic.getObjectType());
                            groupItem.setObjTypeDetail(topic.getObjectTypeDetail());

                            // Each load-more row points at the group built for its own topic.
                            item.append = false;
                            item.groupItem = groupItem;

                            items.add(item);
                        }
                    }
                }

                // prepare footer items
                items.addAll(resolveFooterItems());
            }

            return items;
        }

        /**
         * Builds the rows that end the list: the hot tag group and its load-more row when hot tag
         * data exists, then one row per category when category data exists; either part may be
         * missing.
         */
        private List<INewsItem> resolveFooterItems() {

            List<INewsItem> items = new ArrayList<>();

            if (CategoryManager.getInstance().hasHotTagsData()) {
                HotTagGroupItem hotTagGroupItem = new HotTagGroupItem();
                hotTagGroupItem.hotTags = CategoryManager.getInstance().getHotTags();
                // At or above Constant.MIN_ITEM_FOR_2_ROW hot tags the group uses the two-row
                // horizontal layout, below it the single-row one.
                if (hotTagGroupItem.hotTags.size() >= Constant.MIN_ITEM_FOR_2_ROW) {
                    hotTagGroupItem.setViewType(ViewType.HORIZONTAL_RECYCLER_DOUBLE);
                } else {
                    hotTagGroupItem.setViewType(ViewType.HORIZONTAL_RECYCLER_SINGLE);
                }
                hotTagGroupItem.setName(getString(R.string.hot_cat_title));
                items.add(hotTagGroupItem);

                // The load-more row after the hot tags is of TYPE_OPEN_TAG and points at the same
                // group.
                LoadMoreItem item = new LoadMoreItem();
                item.append = false;
                item.groupItem = hotTagGroupItem;
                item.setType(LoadMoreItem.TYPE_OPEN_TAG);
                items.add(item);
            }

            if (CategoryManager.getInstance().hasCategoryData()) {
                int index = 0;
                for (Category item : CategoryManager.getInstance().getCategories()) {
                    // Each category goes in through basicClone(), and the header and view type
                    // below are set on what it returns.
                    Category itemData = item.basicClone();

                    // Only the first category carries the section header, coloured text_normal.
                    if (index == 0) {
                        itemData.setHeader(getString(R.string.other_cat_title));

                        StyleItem style = new StyleItem();
                        style.setColor(ContextCompat.getColor(getActivity(), R.color.text_normal));

                        itemData.setHeaderStyleItem(style);
                    }

                    itemData.setViewType(ViewType.SMALL_CATEGORY);
                    items.add(itemData);

                    index++;
                }
            }

            return items;
        }

        /**
         * Empties the rows and redraws at once, leaving mParentItems and the cached news
         * untouched.
         */
        public void clearAdapter() {
            if (mItems != null) {
                mItems.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds one followed topic with its fetched news and load state; extending BaseNewsItem lets
     * it sit among the adapter's rows and travel in the saved-state bundle.
     */
    static class TopicInfo extends BaseNewsItem {

        /**
         * Lets getParcelableArrayList rebuild TopicInfo objects when state is restored.
         */
        public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {
            @Override
            public TopicInfo createFromParcel(Parcel in) {
                return new TopicInfo(in);
            }

            @Override
            public TopicInfo[] newArray(int size) {
                return new TopicInfo[size];
            }
        };
        /**
         * True once the header's fetch finished or cached news was flattened into rows; it decides
         * whether the header shows its progress bar.
         */
        boolean loaded;
        FollowedTopic itemData;
        List<NewsItem> items;
        /**
         * The fetch task started for this topic; while it is set, setData starts no other. It is
         * not written to the parcel, so restored topics have none.
         */
        AsyncTask<Void, Void, List<NewsItem>> loader;

        public TopicInfo() {

        }

        /**
         * Reads fields after the superclass fields in exactly the order writeToParcel writes them;
         * changing one side without the other corrupts restored state.
         */
        protected TopicInfo(Parcel in) {
            super(in);
            itemData = in.readParcelable(FollowedTopic.class.getClassLoader());
            items = in.createTypedArrayList(NewsItem.CREATOR);
            loaded = in.readByte() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(itemData, flags);
            dest.writeTypedList(items);
            dest.writeByte((byte) (loaded ? 1 : 0));
        }
    }

    /**
     * Header row of a topic; binding it is what starts the topic's news fetch.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ProgressBar progressBar;
        TopicInfo itemData;

        public HeaderHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

        /**
         * Shows the topic name and a progress bar until loaded, and starts the fetch if needed.
         */
        public void setData(TopicInfo data) {
            itemData = data;

            tvTitle.setText(data.itemData.getName());

            if (itemData.loaded) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Fetches only when no task was started and no news is cached; a fetch that returned
            // nothing leaves the loader set, so rebinding does not retry it.
            if (itemData.loader == null && !Util.isListValid(itemData.items)) {
                startLoadingData();
            }
        }

        /**
         * Marks the topic loaded even when the fetch returned null; extractParents then adds no
         * rows for it and its header shows no spinner.
         */
        public void notifyDataLoaded(TopicInfo parentItem) {
            progressBar.setVisibility(View.INVISIBLE);
            parentItem.loaded = true;
            mAdapter.resetAdapter();
        }

        /**
         * The task captures the TopicInfo bound now, so a recycled holder later bound to another
         * topic does not redirect the result.
         */
        public void startLoadingData() {
            if (itemData != null) {
                final TopicInfo info = itemData;
                info.loader = (new AsyncTask<Void, Void, List<NewsItem>>() {
                    @Override
                    protected List<NewsItem> doInBackground(Void... params) {
                        // the topic's newest news: the first page of api_tag_news
                        HashMap<String, String> prs = new HashMap<>();
                        prs.put(Params.OBJ_TYPE, String.valueOf(info.itemData.getObjectType()));
                        prs.put(Params.ID, String.valueOf(info.itemData.getRid()));
                        prs.put(Params.PAGE, String.valueOf(1));
                        prs.put(Params.ROWS_PER_PAGE, String.valueOf(Params.FAV_NEWS_PER_PAGE));
                        String link = new UrlBuilder().build(itemView.getContext(), R.string.base_url, R.string.api_tag_news, prs);
                        TagNewsItem[] data = DataLoader.loadData(link, TagNewsItem[].class);
                        // A null or empty response, or a first element without data, yields null.
                        if (data == null || data.length < 1 || data[0] == null || data[0].data == null) {
                            return null;
                        }
                        // processCategoryName runs on the fetched list while still on the
                        // background thread, before the list is handed back.
                        NewsLoader.getInstance().processCategoryName(data[0].data.tag_news, false);
                        return data[0].data.tag_news;
                    }

                    @Override
                    protected void onPostExecute(List<NewsItem> items) {
                        // Stored on the shared TopicInfo first, so the rebuild from mParentItems
                        // finds it.
                        info.items = items;
                        // Once the screen is left the list is not rebuilt; the rows are kept.
                        if (isAdded()) {
                            notifyDataLoaded(info);
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

}
