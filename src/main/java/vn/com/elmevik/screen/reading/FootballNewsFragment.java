/*
 * Shows a football match news page: a header with teams, score and time sits above a tab strip and
 * a ViewPager, and the pager's ContentFragment pages depend on the match state. A background
 * AsyncTask does the loading. It takes the article (either already held, or fetched by match id
 * for a notification), splits it into detail content and common items, then fetches the match
 * detail. Back on the main thread, it fills the header and rebuilds the pager. resolveMatchStatus
 * sets TAB_DATA before each adapter is built, and the adapter reads it for page count, titles and
 * page classes. While resumed, a Handler can post one delayed reload, and header collapse follows
 * child page scroll through translation and an alpha cross-fade.
 */
package vn.com.elmevik.screen.reading;

import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.CheckTagResponse;
import vn.com.elmevik.item.NewsDetailAPIItem;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.ImageGallery;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.item.football.MatchDetailGroupItem;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.reading.football.BinhLuanFragment;
import vn.com.elmevik.screen.reading.football.ChiSoFragment;
import vn.com.elmevik.screen.reading.football.ContentFragment;
import vn.com.elmevik.screen.reading.football.DoiDauFragment;
import vn.com.elmevik.screen.reading.football.DoiHinhFragment;
import vn.com.elmevik.screen.reading.football.DuDoanFragment;
import vn.com.elmevik.screen.reading.football.TomTatFragment;
import vn.com.elmevik.screen.reading.football.TuongThuatFragment;
import vn.com.elmevik.user.FbHelper;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.util.Util;

public class FootballNewsFragment extends NewsReadingFragment {
    /**
     * Response wrapper for the match detail endpoint; loadMatchDetail reads the response as an
     * array of these and keeps only the first element's data.
     */
    class MatchAPIItem extends APIItem {
        MatchDetailGroupItem data;

        @Override
        public void resolveEncodeTextIssue() {
            // Passes the fix on to the nested match data only when it is present, so a response
            // without data does not throw here.
            if (data != null) {
                data.resolveEncodeTextIssue();
            }
        }
    }

    /**
     * Pager adapter driven by TAB_DATA; it also records which page fragments currently exist, so
     * the outer fragment can reach them by position for header syncing, follow state and
     * rebinding.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * Filled by instantiateItem and emptied by destroyItem, so it holds only the pages the
         * state adapter keeps alive; positions never created or already destroyed read as null.
         */
        private SparseArray<ContentFragment> mActiveFragments = new SparseArray<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ContentFragment f;
            // When getCount reports a single page (an article with no match id), that page is a
            // BinhLuanFragment whatever TAB_DATA holds.
            if (getCount() == 1) {
                f = BinhLuanFragment.newInstance(position);
            } else {
                // Otherwise the page class comes from the tab id at this position, so each id maps
                // to the same page type in every tab set, only in another order; for example
                // position 1 of TAB_DATA_PRE_PLAY is TAB_DOI_HINH and yields a DoiHinhFragment.
                switch (TAB_DATA[position].id) {
                    case TAB_BINH_LUAN:
                        f = BinhLuanFragment.newInstance(position);
                        break;
                    case TAB_TOM_TAT:
                        f = TomTatFragment.newInstance(position);
                        break;
                    case TAB_CHI_SO:
                        f = ChiSoFragment.newInstance(position);
                        break;
                    case TAB_DOI_HINH:
                        f = DoiHinhFragment.newInstance(position);
                        break;
                    case TAB_DU_DOAN:
                        f = DuDoanFragment.newInstance(position);
                        break;
                    case TAB_DOI_DAU:
                        f = DoiDauFragment.newInstance(position);
                        break;
                    case TAB_CHI_TIET:
                        f = TuongThuatFragment.newInstance(position);
                        break;
                    default:
                        f = null;
                        break;
                }
            }
            return f;
        }

        @Override
        public int getCount() {
            // The count is 1 only for a NewsDetailData whose match id is zero or negative; a
            // NotificationItem or a positive match id uses the whole tab set, which is 6 entries
            // for each of the three match sets.
            return mNewsItem instanceof NewsDetailData
                    && ((NewsDetailData) mNewsItem).getMatchId() <= 0 ? 1
                    : TAB_DATA.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The TabLayout reads these titles when setupWithViewPager links it to the pager.
            return TAB_DATA[position].name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns either a fresh fragment from getItem or one the
            // FragmentManager restored; recording the result here covers both cases, which getItem
            // alone would miss.
            ContentFragment f = (ContentFragment) super.instantiateItem(
                    container, position);
            mActiveFragments.put(position, f);
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry keeps the map from pointing at a fragment the adapter has
            // released.
            mActiveFragments.remove(position);
        }

        public ContentFragment getActiveFragment(int index) {
            // Null for a position whose page is not currently instantiated, so callers check
            // before use.
            return mActiveFragments.get(index);
        }

        public SparseArray<ContentFragment> getActiveFragments() {
            // Returns the live map itself, so callers see later additions and removals.
            return mActiveFragments;
        }
    }

    private static final String STATE_GROUP_DATA = "state_group_data";
    private static final String STATE_DETAIL = "state_detail";
    /**
     * Tab ids shared by the tab sets and the switch in getItem; the values only need to be
     * distinct from one another.
     */
    private static final int TAB_BINH_LUAN = 1;
    private static final int TAB_CHI_SO = 3;
    private static final int TAB_CHI_TIET = 7;
    private static final int TAB_DOI_DAU = 6;
    private static final int TAB_DOI_HINH = 4;
    private static final int TAB_DU_DOAN = 5;
    private static final int TAB_TOM_TAT = 2;
    /**
     * Pixel distance the expanded header can slide up. It is set in onCreate from a dimension
     * resource and used to clamp translations and to compute header alpha. Because it is static,
     * every instance shares it.
     */
    public static int SCROLLABLE_RANGE;
    /**
     * Single-tab set used when no match info is available.
     */
    static final TabItem[] TAB_DATA_INVALID = { new TabItem(TAB_BINH_LUAN,
            "Bình luận"), };
    /* ***********************************************************************************************
     * Tab definitions
     * ***********************************************************************************************/
    static final TabItem[] TAB_DATA_PLAYING = {
            new TabItem(TAB_TOM_TAT, "Tóm Tắt"),
            new TabItem(TAB_CHI_TIET, "Chi tiết"),
            new TabItem(TAB_CHI_SO, "Chỉ Số"),
            new TabItem(TAB_DOI_HINH, "Đội Hình"),
            new TabItem(TAB_DU_DOAN, "Dự Đoán"),
            new TabItem(TAB_DOI_DAU, "Đối Đầu") };
    /**
     * After-play set. Like TAB_DATA_PRE_PLAY it starts with TAB_BINH_LUAN, while the playing set
     * starts with TAB_TOM_TAT, and refreshMatchData tells the sets apart by that first id alone.
     */
    static final TabItem[] TAB_DATA_AFTER_PLAY = { new TabItem(TAB_BINH_LUAN,
            "Bình luận"), new TabItem(TAB_TOM_TAT, "Tóm Tắt"), new TabItem(
            TAB_CHI_SO, "Chỉ Số"), new TabItem(TAB_DOI_HINH, "Đội Hình"),
            new TabItem(TAB_DU_DOAN, "Dự Đoán"), new TabItem(TAB_DOI_DAU,
            "Đối Đầu") };
    /**
     * Pre-play set: the same six pages as the after-play set, in a different order and with some
     * titles in lower case.
     */
    static final TabItem[] TAB_DATA_PRE_PLAY = { new TabItem(TAB_BINH_LUAN,
            "Bình luận"),

    new TabItem(TAB_DOI_HINH, "Đội hình"), new TabItem(TAB_DOI_DAU,
            "Đối đầu"),

    new TabItem(TAB_DU_DOAN, "Dự đoán"), new TabItem(TAB_TOM_TAT, "Tóm Tắt"),
            new TabItem(TAB_CHI_SO, "Chỉ số"), };
    /**
     * Delay in milliseconds before a posted reload runs.
     */
    private final int AUTO_REFRESH_INTERVAL = 5000;
    /**
     * Trailing article blocks built by extractData on the loader thread; getCommonItems hands out
     * copies.
     */
    List<INewsItem> mCommonItems;
    /**
     * Latest match detail. It is null until a load ends, and null again after a load that found no
     * match; only onPostExecute assigns it.
     */
    MatchDetailGroupItem mMatchGroupItem;
    /**
     * Current tab set, null until setupPager runs resolveMatchStatus; the adapter and
     * refreshMatchData both read it.
     */
    TabItem[] TAB_DATA = null;
    /**
     * The running load task, or null when idle. Both start methods do nothing while it is set, so
     * one load runs at a time.
     */
    AsyncTask<Void, Void, MatchDetailGroupItem> mLoader;
    /**
     * Notified at the end of every load's onPostExecute.
     */
    DetailRequestCallback mDetailRequestCallback;

    /** Told when a detail request has ended. */
    interface DetailRequestCallback {
        void onApiCompleted();
    }
    View mLoadingView;
    MyAdapter mPagerAdapter;
    /**
     * True while a reload has been posted by startAutoRefresh; stopAutoRefresh and
     * refreshMatchData clear it so another can be posted.
     */
    boolean mRealtime;
    /**
     * Last article passed to extractData; onResume reads its hot tags.
     */
    private NewsDetailData mData;
    /**
     * Page the pager shows after every rebuild, taken from the "page_index" argument and 0 by
     * default.
     */
    private int mInitPageIndex;
    private LinearLayout mLayoutHeaderExpand;
    private RelativeLayout mLayoutHeaderMini;
    private TextView mTvTime, mTvTimeMini, mTvTitle;
    private ViewPager mPager;
    private TabLayout mTabLayout;
    private AsyncTask mRealtimeLoader;
    /**
     * Used only for the delayed reload, so removeCallbacksAndMessages(null) is enough to cancel
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts a load but does not post the next reload itself.
     */
    private Runnable mRealtimeRunnable = new Runnable() {
        @Override
        public void run() {
            startLoadingData();
        }
    };
    /**
     * Header clone, under-sapo related news and parsed child items from the latest extractData
     * call; getDetailItems returns this list itself.
     */
    private List<INewsItem> mDetailContent;
    private FbHelper.LikeInfo mLikeInfo;

    public FootballNewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDimension gives pixels as a float, truncated here to an int.
        SCROLLABLE_RANGE = (int) getResources().getDimension(
                R.dimen.football_news_header_expand_height);
        Bundle b = getArguments();
        if (b != null) {
            // A missing bundle or key leaves the start page at 0.
            mInitPageIndex = b.getInt("page_index", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_football_news,
                container, false);
        mPager = (ViewPager) mRootView.findViewById(R.id.pager);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout);
        mLayoutHeaderMini = (RelativeLayout) mRootView.findViewById(R.id.layout_header_mini);
        mLayoutHeaderExpand = (LinearLayout) mRootView.findViewById(R.id.layout_header_expand);
        mLoadingView = mRootView.findViewById(R.id.layout_loading);
        mTvTime = (TextView) mRootView.findViewById(R.id.tv_time);
        mTvTimeMini = (TextView) mRootView.findViewById(R.id.tv_time_mini);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);

        initLayoutSetting();
        setupQuickEvents();
        // Views are bound above, before the load is started, because its onPostExecute writes to
        // them; the like info for the share link is requested alongside.
        startLoadingData();
        requestLikeInfo(getShareLink());
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending reload while paused; a load already running is left to finish.
        stopAutoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Schedule only when no load is running, since the posted runnable would find mLoader set
        // and do nothing.
        if (mLoader == null) {
            startAutoRefresh();
        }
        // Follow state of every hot tag is checked again on each resume, as it may have changed
        // while the page was hidden.
        if (mData != null && mData.category_hot_tags != null) {
            List<HotTag> hotTags = mData.category_hot_tags.hotTags;
            for (HotTag hotTag : hotTags) {
                checkFollowHotTag(hotTag);
            }
        }
    }

    /**
     * Asks the server on the thread pool whether the user follows the tag; a yes marks the tag
     * followed and sets follow on each live page, while a no or a failed request changes nothing,
     * so this never unmarks a tag.
     */
    private void checkFollowHotTag(final HotTag hotTag) {
        if (hotTag != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("tag_id", String.valueOf(hotTag.getId()));
                    String url = new UrlBuilder().build(getActivity(), R.string.base_url, R.string.api_user_check_follow_tag, values);
                    // An empty url means no request is made.
                    if (!url.isEmpty()) {
                        CheckTagResponse result = DataLoader.loadData(url,
                                CheckTagResponse.class);
                        if (result != null && result.data != null && result.data.isFollowed()) {
                            hotTag.setFollowed(true);
                            if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
                                // Positions run from 0 to getCount() - 1; positions without a live
                                // page return null and are skipped.
                                for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                                    ContentFragment fragment = mPagerAdapter.getActiveFragment(i);
                                    if (fragment != null) {
                                        fragment.setFollow(true);
                                    }
                                }
                            }
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cancelled AsyncTask does not reach onPostExecute, so the result is not applied to a
        // detached fragment; clearing the field lets a later start begin a new load.
        if (mLoader != null) {
            mLoader.cancel(true);
            mLoader = null;
        }
    }

    @Override
    protected void initAdapter() {
        /* nothing */
    }

    @Override
    protected void startLoadingData() {
        // A NewsDetailData already holds the article, while a NotificationItem first needs the
        // article fetched by its match id; any other item type loads nothing.
        if (mNewsItem instanceof NewsDetailData) {
            startLoadingFootballDetail((NewsDetailData) mNewsItem);
        } else if (mNewsItem instanceof NotificationItem) {
            startLoadingFootballDetail((NotificationItem) mNewsItem);
        }
    }

    /**
     * Builds the lists from the held article and then fetches match detail, both off the main
     * thread; onPostExecute applies the result on the main thread.
     */
    private void startLoadingFootballDetail(final NewsDetailData item) {
        if (mLoader == null) {
            mLoader = new AsyncTask<Void, Void, MatchDetailGroupItem>() {
                @Override
                protected MatchDetailGroupItem doInBackground(Void... params) {
                    List<ParsedChildNewsDetailItem> parsedChildNews = null;
                    // Children are parsed only when the item asks for it; otherwise extractData
                    // gets null and treats the content as one block.
                    if (item.isNeedToParseData()) {
                        parsedChildNews = item
                                .parseDetailData(getActivity());
                    }
                    List<INewsItem> commonItems = extractData(item,
                            parsedChildNews);
                    // An empty result leaves mCommonItems as it was from an earlier load.
                    if (commonItems != null && !commonItems.isEmpty()) {
                        mCommonItems = new ArrayList<>(commonItems);
                    }
                    // A match id of zero or less returns null with no request, which leads to the
                    // single-tab pager.
                    return loadMatchDetail(item.getMatchId());
                }

                @Override
                protected void onPostExecute(MatchDetailGroupItem data) {
                    // data may be null, in which case handleMatchData leaves the header untouched
                    // and builds the TAB_DATA_INVALID pager.
                    mMatchGroupItem = data;
                    handleMatchData();
                    // Cleared after the views are updated so a new load can start, and before the
                    // callback so the callback itself may start one.
                    mLoader = null;
                    if (mDetailRequestCallback != null) {
                        mDetailRequestCallback.onApiCompleted();
                    }
                }
            };
            mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void startLoadingFootballDetail(final NotificationItem item) {
        if (mLoader == null) {
            mLoader = new AsyncTask<Void, Void, MatchDetailGroupItem>() {
                @Override
                protected MatchDetailGroupItem doInBackground(Void... params) {
                    // get data detail
                    HashMap<String, String> values = new HashMap<>();
                    // The notification's match id goes to the article endpoint as "id"; the match
                    // detail is later loaded with the id the returned article carries.
                    values.put("id", String.valueOf(item.getMatchId()));
                    String url = new UrlBuilder().build(getActivity(),
                            R.string.base_url, R.string.api_soccer_detail,
                            values);
                    NewsDetailAPIItem detailItem = null;
                    if (!url.isEmpty()) {
                        detailItem = DataLoader.loadData(url,
                                NewsDetailAPIItem.class);
                        if (detailItem != null) {
                            detailItem.resolveEncodeTextIssue();
                        }
                        if (detailItem != null
                                && detailItem.data != null) {
                            List<ParsedChildNewsDetailItem> parsedChildNews = null;
                            // check need to cut data
                            if (detailItem.data.isNeedToParseData()) {
                                parsedChildNews = detailItem.data.parseDetailData(getActivity());
                            }
                            List<INewsItem> commonItems = extractData(detailItem.data, parsedChildNews);
                            if (commonItems != null && !commonItems.isEmpty()) {
                                mCommonItems = new ArrayList<>(commonItems);
                            }
                        }
                    }
                    // Without an article there is no match id to load with, so the load ends with
                    // null.
                    if (detailItem == null || detailItem.data == null) {
                        return null;
                    }
                    return loadMatchDetail(detailItem.data.getMatchId());
                }

                @Override
                protected void onPostExecute(MatchDetailGroupItem data) {
                    mMatchGroupItem = data;
                    handleMatchData();
                    mLoader = null;
                    if (mDetailRequestCallback != null) {
                        mDetailRequestCallback.onApiCompleted();
                    }
                }
            };
            mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs synchronously and performs a network request, so it is called from the loader's
     * doInBackground. A match id of 0 gives null with no request; a response of two entries uses
     * only the first entry's data; an empty or failed response gives null.
     */
    final MatchDetailGroupItem loadMatchDetail(int matchId) {
        MatchDetailGroupItem data = null;
        if (matchId > 0) {
            HashMap<String, String> values = new HashMap<>();
            values.put("match_id", String.valueOf(matchId));
            String url = new UrlBuilder().build(getActivity(),
                    R.string.base_url, R.string.api_soccer_match_detail, values);
            MatchAPIItem[] result = DataLoader.loadData(url,
                    MatchAPIItem[].class);
            if (result != null && result.length > 0) {
                data = result[0].data;
            }
        }
        return data;
    }

    /**
     * Header first, then the pager; setupPager also picks TAB_DATA and sets the title.
     */
    final void handleMatchData() {
        fillHeaderView();
        setupPager();
    }

    /**
     * Applies new match data without always recreating pages. While playing, a set starting with
     * TAB_BINH_LUAN (pre-play, after-play or invalid) is swapped by a pager rebuild, and the
     * playing set instead pushes the data into existing pages. When not playing, only the playing
     * set, which starts with TAB_TOM_TAT, triggers a rebuild.
     */
    final void refreshMatchData() {
        // Clears the flag so the next startAutoRefresh can post again.
        mRealtime = false;

        if (mMatchGroupItem != null) {
            MatchInfo info = mMatchGroupItem.getMatchInfo();
            if (info != null) {
                if (info.isPlaying()) {
                    updateRealtimeHeaderView();

                    // TAB_DATA must already be set, which happens in setupPager after the first
                    // load.
                    if (TAB_DATA[0].id == TAB_BINH_LUAN) {
                        setupPager();
                    } else {
                        // Reaches every ContentFragment child of the manager, not only those in
                        // the adapter's map.
                        List<Fragment> fragments = getChildFragmentManager()
                                .getFragments();
                        if (Util.isListValid(fragments)) {
                            for (Fragment f : fragments) {
                                if (f instanceof ContentFragment) {
                                    ((ContentFragment) f)
                                            .onMatchUpdated(mMatchGroupItem);
                                }
                            }
                        }
                    }
                } else {
                    // The playing tabs start with Tóm tắt: a match that is no longer playing
                    // gets its own tabs.
                    if (TAB_DATA[0].id == TAB_TOM_TAT) {
                        setupPager();
                    }
                }
            }
        }
    }

    /**
     * Splits the article into mDetailContent (header clone, under-sapo related news, parsed
     * children) and a returned list of trailing blocks in fixed order: whole content when
     * unparsed, gallery, related, same-event, videos, three flattened news groups each followed by
     * a LoadMoreItem, other news, hot tags, then other categories. It runs on the loader thread
     * and also stores the article in mData.
     */
    final List<INewsItem> extractData(NewsDetailData mData,
                                      List<ParsedChildNewsDetailItem> parsedChildNewsDetailItemList) {
        // The parameter shadows the field, so this assignment is what sets the field.
        this.mData = mData;
        List<INewsItem> items = new ArrayList<>();

        // A new list each call, so a reload replaces the detail content rather than appending to
        // it.
        mDetailContent = new ArrayList<>();
        if (mData.isValid()) {
            // A basic clone marked DETAIL_HEADER renders as the header, apart from the content
            // item itself; the event is copied onto it explicitly.
            NewsItem item = mData.content.cloneBasic();
            item.setViewType(ViewType.DETAIL_HEADER);
            item.setEvent(mData.content.getEvent());
            mDetailContent.add(item);
        }

        if (mData.checkGroupItem(mData.under_sapo_related_news)) {
            mDetailContent.add(mData.under_sapo_related_news);
        }

        if (parsedChildNewsDetailItemList != null) {
            mDetailContent.addAll(parsedChildNewsDetailItemList);
        } else {
            // With no parsed children, the whole content object goes into the returned list only
            // when its detail text has more than one character; content_detail must not be null
            // here.
            if (mData.content.content_detail.length() > 1) {
                items.add(mData.content);
            }
        }

        // append album list if exist
        if (mData.content.getContentType() == Constant.NEWS_TYPE_IMAGE) {
            ImageGallery gallery = mData.content.album_image;
            if (gallery != null) {
                gallery.setViewType(ViewType.IMAGE_GALLERY);
                items.add(gallery);
            }
        }

        if (mData.checkGroupItem(mData.related_news)) {
            items.add(mData.related_news);
        }

        if (mData.checkGroupItem(mData.same_event_news)) {
            items.add(mData.same_event_news);
        }

        if (mData.checkGroupItem(mData.list_video)) {
            items.add(mData.list_video);
        }

        if (mData.checkGroupItem(mData.same_category_news)) { // tin cung cum
            // The group's items are flattened into the list, followed by a LoadMoreItem bound to
            // that group with append set to false.
            items.addAll(mData.same_category_news.getItems());

            LoadMoreItem more = new LoadMoreItem();
            more.groupItem = mData.same_category_news;
            more.append = false;
            items.add(more);
        }

        if (mData.checkGroupItem(mData.same_parent_category_news)) { // tin cung
            // chuyen muc
            items.addAll(mData.same_parent_category_news.getItems());

            LoadMoreItem more = new LoadMoreItem();
            items.add(more);
        }

        if (mData.checkGroupItem(mData.cross_category_news)) { // tin chuyen muc
            // khac
            items.addAll(mData.cross_category_news.getItems());

            LoadMoreItem more = new LoadMoreItem();
            more.groupItem = mData.cross_category_news;
            more.append = false;
            items.add(more);
        }

        if (mData.checkGroupItem(mData.others_news)) {
            items.add(mData.others_news);
        }

        if (mData.checkGroupItem(mData.category_hot_tags)) {
            items.add(mData.category_hot_tags);
        }

        if (mData.checkGroupItem(mData.other_category)) {
            // The group name becomes the header of the first category so it shows above the
            // flattened items; category_list must not be empty here.
            mData.other_category.category_list.get(0).setHeader(mData.other_category.getName());
            items.addAll(mData.other_category.getItems());
        }
        return items;
    }

    /**
     * Sets team names, score and the four logos in the full and mini headers, then the time; it
     * does nothing when the match or its info is missing.
     */
    final void fillHeaderView() {
        if (mMatchGroupItem != null) {
            MatchInfo info = mMatchGroupItem.getMatchInfo();
            if (info != null) {
                ((TextView) mRootView.findViewById(R.id.tv_team_a_name))
                        .setText(info.getTeamAName());
                ((TextView) mRootView.findViewById(R.id.tv_team_b_name))
                        .setText(info.getTeamBName());

                ((TextView) mRootView.findViewById(R.id.tv_score))
                        .setText(String.format("%1$s : %2$s", info.getFSA(),
                                info.getFSB()));

                ImageLoader.getInstance().startLoadingImage(
                        (ImageView) mRootView.findViewById(R.id.iv_team_a_logo),
                        info.getTeamALogo());
                ImageLoader.getInstance().startLoadingImage(
                        (ImageView) mRootView.findViewById(R.id.iv_team_b_logo),
                        info.getTeamBLogo());
                ImageLoader.getInstance()
                        .startLoadingImage(
                                (ImageView) mRootView
                                        .findViewById(R.id.iv_team_a_logo_mini),
                                info.getTeamALogo());
                ImageLoader.getInstance()
                        .startLoadingImage(
                                (ImageView) mRootView
                                        .findViewById(R.id.iv_team_b_logo_mini),
                                info.getTeamBLogo());

                updateRealtimeHeaderView();
            }
        }
    }

    /**
     * Updates score and time. While playing, both time views show the minute with a red live icon,
     * using match_live_extra when extras are above zero (45 and 2) and match_live_short otherwise
     * (45). When not playing, they show the start time as hh:mm with icon and padding removed.
     */
    private void updateRealtimeHeaderView() {
        if (mMatchGroupItem != null) {
            MatchInfo info = mMatchGroupItem.getMatchInfo();
            if (info != null) {
                ((TextView) mRootView.findViewById(R.id.tv_score))
                        .setText(String.format("%1$s : %2$s", info.getFSA(),
                                info.getFSB()));

                if (info.isPlaying()) {
                    String timeLive;
                    if (info.getMinuteExtras() > 0) {
                        timeLive = String.format(
                                getContext().getString(R.string.match_live_extra),
                                info.getMinute(), info.getMinuteExtras());
                    } else {
                        timeLive = String.format(
                                getContext().getString(R.string.match_live_short),
                                info.getMinute());
                    }
                    // 4 dp converted to pixels as the gap between the live icon and the text.
                    int padding = (int) Util.dpToPx(getActivity(), 4);
                    mTvTime.setText(timeLive);
                    mTvTime.setCompoundDrawablePadding(padding);
                    mTvTime.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.match_live_red, 0, 0, 0);
                    mTvTimeMini.setText(timeLive);
                    mTvTimeMini.setCompoundDrawablePadding(padding);
                    mTvTimeMini.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.match_live_red, 0, 0, 0);
                } else {
                    String time = Formatter.hhmmOnly(info.getStartTime());
                    mTvTime.setText(time);
                    mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvTimeMini.setText(time);
                    mTvTimeMini.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            0, 0);
                    mTvTime.setCompoundDrawablePadding(0);
                    mTvTimeMini.setCompoundDrawablePadding(0);
                }
            }
        }
    }

    /**
     * A new adapter on each call makes count, titles and pages follow the TAB_DATA chosen just
     * before; the pager returns to mInitPageIndex on every rebuild, not to the page the user was
     * viewing.
     */
    final void setupPager() {
        resolveMatchStatus();

        mPagerAdapter = new MyAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mInitPageIndex);
        // The previous build's listeners go; the tab strip adds its own again just below.
        mPager.clearOnPageChangeListeners();
        mTabLayout.setupWithViewPager(mPager);
        // On a page change the header moves to the new page's scroll offset, so it matches that
        // page's position; for example a page scrolled 120 px gives applyFixedPosition(-120),
        // clamped to the range. DoiHinhFragment also repositions its segment layout with the same
        // offset.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPagerAdapter != null) {
                    ContentFragment contentFragment = mPagerAdapter
                            .getActiveFragment(position);
                    if (contentFragment != null) {
                        FootballNewsFragment.this
                                .applyFixedPosition(-contentFragment
                                        .getCurrentScrollY());
                        if (contentFragment instanceof DoiHinhFragment) {
                            ((DoiHinhFragment) contentFragment)
                                    .resolveSegmentLayoutPosition(-contentFragment
                                            .getCurrentScrollY());
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int extra) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * No match or info gives TAB_DATA_INVALID and leaves the title as it was; otherwise isPlaying
     * is checked before isPlayed, and neither means the match has not started yet.
     */
    private void resolveMatchStatus() {
        TAB_DATA = TAB_DATA_INVALID;
        if (mMatchGroupItem != null) {
            MatchInfo info = mMatchGroupItem.getMatchInfo();
            if (info != null) {
                if (info.isPlaying()) {
                    TAB_DATA = TAB_DATA_PLAYING;
                    mTvTitle.setText(getString(R.string.trong_tran_dau));
                } else if (info.isPlayed()) {
                    TAB_DATA = TAB_DATA_AFTER_PLAY;
                    mTvTitle.setText(getString(R.string.sau_tran_dau));
                } else {
                    TAB_DATA = TAB_DATA_PRE_PLAY;
                    mTvTitle.setText(getString(R.string.truoc_tran_dau));
                }
            }
        }
    }

    public List<INewsItem> getDetailItems() {
        // Returns the field itself, null until the first extractData call.
        return mDetailContent;
    }

    public FbHelper.LikeInfo getLikeInfo() {
        return mLikeInfo;
    }

    /**
     * Returns a fresh copy, or null when there are no common items, so callers can change the list
     * without touching mCommonItems.
     */
    public List<INewsItem> getCommonItems() {
        List<INewsItem> items = null;
        if (Util.isListValid(mCommonItems)) {
            items = new ArrayList<>();
            items.addAll(mCommonItems);
        }
        return items;
    }

    /* ***********************************************************************************************
     * Public APIs
     * ***********************************************************************************************/
    public MatchDetailGroupItem getMatchDetailGroupItem() {
        return mMatchGroupItem;
    }

    public INewsItem getNewsItem() {
        return mNewsItem;
    }

    /**
     * Acts only for the page currently shown. A zero duration animates the header to the clamped
     * position, and any other duration sets it at once. The offset is negated so the header moves
     * up as content scrolls.
     */
    public void onVividStart(int pagerIndex, int trans, int enterAnimDuration) {
        if (isCurrentActive(pagerIndex)) {
            if (enterAnimDuration == 0) {
                applyFixedPosition(-trans);
            } else {
                applyPositionFromRecyclerView(-trans);
            }
        }
    }

    private boolean isCurrentActive(int pagerIndex) {
        return pagerIndex == mPager.getCurrentItem();
    }

    /**
     * Clamps cur to [-SCROLLABLE_RANGE, 0] and animates the expanded header and tab strip from
     * their current translation over 150 ms. With a range of 200, -350 becomes -200, 30 becomes 0,
     * and -80 stays -80.
     */
    private void applyFixedPosition(float cur) {
        float dst;
        if (cur < -SCROLLABLE_RANGE) {
            dst = -SCROLLABLE_RANGE;
        } else if (cur > 0) {
            dst = 0;
        } else {
            dst = cur;
        }
        float start = mLayoutHeaderExpand.getTranslationY();
        final float offset = Math.abs(dst - start);
        ValueAnimator anim = ValueAnimator.ofFloat(start, dst);
        Log.e("kkk", "apply fix pos:" + start + ", " + dst);
        anim.setDuration(150);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                // Alpha changes only when the header actually moves. At -80 of 200, t is 0.4, so
                // the expanded header shows at 0.6 alpha and the mini header at 0.4.
                if (offset != 0) {
                    float t = val / -SCROLLABLE_RANGE;
                    mLayoutHeaderExpand.setAlpha(1 - t);
                    mLayoutHeaderMini.setAlpha(t);
                }
                mLayoutHeaderExpand.setTranslationY(val);
                mTabLayout.setTranslationY(val);
            }
        });
        anim.start();
    }

    private void applyPositionFromRecyclerView(int dst) {
        // Only the lower bound is clamped on this path.
        if (dst < -SCROLLABLE_RANGE) {
            dst = -SCROLLABLE_RANGE;
        }
        startVividAnim(dst);
    }

    /**
     * Animation for Football Match page
     */
    private void startVividAnim(int dst) {
        // t is the fraction of the range travelled: dst -100 with a range of 200 gives 0.5, so
        // both headers are half visible.
        float t = Math.abs(dst * 1.0f / SCROLLABLE_RANGE);
        mLayoutHeaderMini.setAlpha(t);
        mLayoutHeaderExpand.setAlpha(1 - t);

        mLayoutHeaderExpand.setTranslationY(dst);
        mTabLayout.setTranslationY(dst);
    }

    /**
     * Posts one reload AUTO_REFRESH_INTERVAL ms later. When the match is already played, any
     * pending reload is cancelled instead. With no match data yet, it still posts.
     */
    final void startAutoRefresh() {
        // if match is not null
        // if is playing
        // start refresh
        if (mMatchGroupItem != null && mMatchGroupItem.getMatchInfo() != null) {
            MatchInfo info = mMatchGroupItem.getMatchInfo();
            if (info.isPlayed()) {
                Log.e("xxx",
                        "FBNewsFragment: startAutoRefresh. ignored. match played");
                stopAutoRefresh();
                return;
            }
        }

        Log.e("xxx", "FBNewsFragment: startAutoRefresh. Can refresh?"
                + !mRealtime);
        if (!mRealtime) {
            mRealtime = true;
            // Removes any older post so at most one reload is queued.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRealtimeRunnable, AUTO_REFRESH_INTERVAL);
        }
    }

    private void stopAutoRefresh() {
        Log.e("xxx", "FBNewsFragment: stopAutoRefresh");
        mRealtime = false;
        // mHandler holds only the reload, so clearing everything posted to it cancels just that.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFontChanged() {
        // A font change rebinds parsed detail text in every live page and scrolls each page to the
        // top.
        requestRebindHolder(ViewType.PARSED_DETAIL_TEXT, true);
    }

    final void requestRebindHolder(int viewType, boolean scrollToTop) {
        if (mPagerAdapter != null) {
            SparseArray<ContentFragment> activeFragments = mPagerAdapter
                    .getActiveFragments();
            if (activeFragments != null && activeFragments.size() >= 1) {
                // Keys are page positions and may have gaps, so the loop walks by index through
                // keyAt; pages not currently added are skipped.
                for (int i = 0; i < activeFragments.size(); i++) {
                    ContentFragment fragment = activeFragments
                            .get(activeFragments.keyAt(i));
                    if (fragment != null && fragment.isAdded()) {
                        fragment.rebindHolder(viewType, scrollToTop);
                    }
                }
            }
        }
    }

    @Override
    public void onFbLikeChanged(FbHelper.LikeInfo likeInfo) {
        // Stored so that getLikeInfo can serve it later, and pushed at once to the existing
        // ContentFragment children.
        mLikeInfo = likeInfo;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment f : fragments) {
                if (f instanceof ContentFragment) {
                    ((ContentFragment) f).updateLikeStatus(likeInfo);
                }
            }
        }
    }

    @Override
    protected void onNewsDetailUpdated(NewsDetailData data) {
        // The parent updates first, then each ContentFragment child receives the new article.
        super.onNewsDetailUpdated(data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment f : fragments) {
                if (f instanceof ContentFragment) {
                    ((ContentFragment) f).onNewsDetailUpdated(data);
                }
            }
        }
    }

    public void requestRefreshNewsDetail() {
        Fragment parentFragment = getParentFragment();
        // Nothing happens when the parent is absent or of another type.
        if (parentFragment instanceof NewsContentFragment) {
            ((NewsContentFragment) parentFragment).requestRefresh();
        }
    }

    /**
     * Pairs a tab id, which picks the page class in getItem, with the title shown on its tab.
     */
    static class TabItem {
        int id;
        String name;

        TabItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return id + " : " + name;
        }
    }
}
