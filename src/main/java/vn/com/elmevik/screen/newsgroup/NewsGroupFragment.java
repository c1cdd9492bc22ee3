/*
 * Shows one news category screen: a title bar with a follow control, a pull-to-refresh list of the
 * group's news followed by its related groups, and, for the football category only, a horizontal
 * tag strip that slides in under a toggle button. The group comes from the fragment arguments,
 * read in onCreate and again in onCreateView. onActivityCreated either renders saved data or
 * starts the background loader. The loader publishes the news list first and the related groups
 * last, and cacheData merges each part into the shared mData as it arrives. Follow state is read
 * from the topic database on pool threads and applied on the main thread only while the view still
 * exists.
 */
package vn.com.elmevik.screen.newsgroup;

import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.FootballTagAdapter;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.newsgroup.FootballGroupTag;
import vn.com.elmevik.item.newsgroup.TagNewsItem;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.follow.FollowView;

/**
 * mRecyclerView, mAdapter and mRefresh come from the base class; mRefresh stays true from a
 * pull-to-refresh until the load reaches onPostExecute, and the cache and fill methods here check
 * it to decide whether to start over.
 */
public class NewsGroupFragment extends BaseFragmentWithNewsGroup implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = NewsGroupFragment.class.getSimpleName();
    /**
     * Bundle key for mData; it is written only when mData has content and read back in
     * onActivityCreated.
     */
    private static final String STATE_DATA = "state_news_group_data";
    private static final String STATE_FB_DATA = "state_fb_group_data";
    /**
     * Both are set from the group argument in onCreate and stay empty when no group is passed.
     */
    private String SCREEN_ID = "";
    private String SCREEN_TITLE = "";
    NewsGroupItem mGroupItem;
    SwipeRefreshLayout mRefreshLayout;
    FollowView mTvFollow;
    NewsGroupData mData;
    View mRootView;
    RecyclerView mRecyclerViewFootball;
    private RelativeLayout mLayoutHeader;
    /**
     * Loader for the football tag strip, kept so that a new load can cancel the one still running.
     */
    private AsyncTask<Void, Void, FootballGroupTag> mCatLoader;
    /**
     * Loader for the screen content; startLoadingData cancels the previous one before starting,
     * and onDetach cancels it as well.
     */
    private AsyncTask<Void, NewsGroupData, NewsGroupData> mLoader;
    private ImageButton mIbHideShow;
    /**
     * Set once a running animation passes its halfway point and cleared on its last frame.
     */
    private boolean mReversed;
    /**
     * True while a show or hide animation runs, so a second tap on the toggle during the 350 ms is
     * ignored.
     */
    private boolean mAnim;

    @Override
    protected String getScreenName() {
        return SCREEN_TITLE;
    }

    @Override
    protected String getScreenId() {
        return SCREEN_ID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the screen id and title are already set when the base
        // class's onCreate runs. For example, a group with id 48 gives the id
        // "NewsGroupFragment_48".
        Bundle arguments = getArguments();
        if (arguments !=null){
            mGroupItem = arguments.getParcelable("news_group");
            if (mGroupItem !=null){
                SCREEN_ID = TAG + "_" + mGroupItem.getId();
                SCREEN_TITLE = String.format("Danh muc [%s]", mGroupItem.getName());
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_news_group, container, false);
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mTvFollow = mRootView.findViewById(R.id.tv_follow);
        mTvFollow.setFollowStyle(R.drawable.book_mark_white_48, R.drawable.tv_follow_bg, getString(R.string.follow));
        mTvFollow.setFollowedStyle(R.drawable.vote, R.drawable.tv_follow_bg, getString(R.string.follow));

        // Without arguments there is no group to show, so the hosting activity is closed and no
        // view is returned.
        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
            return null;
        } else {
            mGroupItem = bundle.getParcelable("news_group");
            if (mGroupItem != null) {
                // 48 is the football category
                if (mGroupItem.getId() == CategoryManager.FOOTBALL_ID) {
                    setupExtrasFootballUI();
                }
            }
            preFillData();
            setupQuickEvents();
            return mRootView;
        }
    }

    /**
     * The strip starts 60 dp above its place and invisible; showExtrasFootballMenu later slides it
     * down by its own height. It has no adapter until startLoadingFollowedTag finishes.
     */
    private void setupExtrasFootballUI() {
        mRecyclerViewFootball = mRootView.findViewById(R.id.recycler_view_tag);
        mRecyclerViewFootball.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewFootball.setTranslationY(-Util.dpToPx(getContext(), 60));
        mRecyclerViewFootball.setVisibility(View.INVISIBLE);
        addHideShowButton();
    }

    private void addHideShowButton() {
        // The button needs an id because the follow view is placed by a LEFT_OF rule that refers
        // to it.
        mIbHideShow = new ImageButton(getContext());
        mIbHideShow.setId(Util.genViewId());
        int size = (int) Util.dpToPx(getContext(), 48);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mIbHideShow.setLayoutParams(params);
        mIbHideShow.setImageResource(R.drawable.show_bong_da);
        Util.setSelectableItemBackground(getContext(), mIbHideShow);
        mIbHideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the current visibility: a visible strip is hidden, while an invisible
                // or gone one is shown.
                if (mRecyclerViewFootball != null) {
                    if (mRecyclerViewFootball.getVisibility() == View.VISIBLE) {
                        hideExtrasFootballMenu();
                    } else {
                        showExtrasFootballMenu();
                    }
                }
            }
        });
        // The follow view is resized to 32 dp tall, placed left of the 48 dp button and centred
        // vertically.
        int fHeight = (int) Util.dpToPx(getContext(), 32);
        RelativeLayout.LayoutParams followParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, fHeight);
        followParams.addRule(RelativeLayout.LEFT_OF, mIbHideShow.getId());
        followParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTvFollow.setLayoutParams(followParams);

        // The follow view's parent is cast to RelativeLayout, so the layout must keep the follow
        // view directly inside one for these rules to apply.
        RelativeLayout layout = ((RelativeLayout) mTvFollow.getParent());
        layout.addView(mIbHideShow);
    }

    private void preFillData() {
        if (mGroupItem != null) {
            ((TextView) mRootView.findViewById(R.id.tv_title)).setText(mGroupItem.getName());
            mTvFollow.setFollowItem(mGroupItem);
        }
    }

    private void setupQuickEvents() {
        mRootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty data is saved, so restoring a screen that had loaded nothing falls back
        // to a fresh load.
        if (mData != null && mData.hasData()) {
            outState.putParcelable(STATE_DATA, mData);
        }
        if (mRecyclerViewFootball != null) {
            RecyclerView.Adapter adapter = mRecyclerViewFootball.getAdapter();
            if (adapter != null) {
                FootballGroupTag data = ((FootballTagAdapter) adapter).getData();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the restore or the load below, both of which render through mAdapter.
        initAdapter();
        NewsGroupData data = null;
        boolean loadBasic = true;
        FootballGroupTag fbData = null;
        if (savedInstanceState != null) {
            data = savedInstanceState.getParcelable(STATE_DATA);
        }
        // Restored data is drawn at once, in the same order a load uses: parents set, news list,
        // then related groups. Otherwise an empty mData is created for cacheData to merge into,
        // and a load starts.
        if (data != null && data.hasData()) {
            mData = data;
            long start = System.currentTimeMillis();
            resolveInformation(mData, mGroupItem);
            fillListNewsData(mData);
            fillData(mData);
            Logger.logFile(TAG, mGroupItem.getName() + " Pre-render time: " + (System.currentTimeMillis() - start) + " ms");
        } else {
            mData = new NewsGroupData();
            startLoadingData();
        }

        // For the football group the tag strip is filled by a fresh database read.
        if (mGroupItem != null) {
            if (mGroupItem.getId() == CategoryManager.FOOTBALL_ID) {
                if (loadBasic) {
                    startLoadingFollowedTag();
                } else {
                    FootballTagAdapter adapter = new FootballTagAdapter(fbData);
                    adapter.setGroupData(mData);
                    mRecyclerViewFootball.setAdapter(adapter);
                }
            }
        }

        // Follow state is not saved with the data; it is read from the database again each time.
        checkFollow();
    }

    /**
     * Looks the hot tag's id up among followed topics off the main thread. The result is applied
     * only while the fragment still has a view, so a result that comes back after the view is gone
     * is dropped.
     */
    private void checkFollowHotTag(final HotTag hotTag) {
        if (hotTag != null) {
            AsyncTask<Void, Void, Void> loader = new AsyncTask<Void, Void, Void>() {
                private boolean isFollowed;

                @Override
                protected Void doInBackground(Void... params) {
                    isFollowed = DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(hotTag.getId()) != null;
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (getView() != null) {
                        hotTag.setFollowed(isFollowed, true);
                    }
                }
            };
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same lookup as checkFollowHotTag, but for the group itself, with the result shown on
     * mTvFollow.
     */
    private void checkFollow() {
        if (mGroupItem != null) {
            AsyncTask<Void, Void, Void> loader = new AsyncTask<Void, Void, Void>() {
                private boolean isFollowed;

                @Override
                protected Void doInBackground(Void... params) {
                    isFollowed = DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(mGroupItem.getId()) != null;
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (getView() != null) {
                        mTvFollow.setFollow(isFollowed, true);
                    }
                }
            };
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the follow state of every hot tag in mData. mData is never null
        // here, because onActivityCreated sets it on both paths before the first resume.
        if (mData.category_hot_tags != null && Util.isListValid(mData.category_hot_tags.hotTags)) {
            for (HotTag hotTag : mData.category_hot_tags.hotTags) {
                checkFollowHotTag(hotTag);
            }
        }
    }

    @Override
    public void onFollowChanged() {
        // The football strip lists followed tags, so it is reloaded; the two horizontal list view
        // types are then rebound to pick up the change.
        if (isFootballFragment()) {
            startLoadingFollowedTag();
        }
        checkFollow();
        mAdapter.requestRebindViewType(ViewType.HORIZONTAL_RECYCLER_DOUBLE);
        mAdapter.requestRebindViewType(ViewType.HORIZONTAL_RECYCLER_SINGLE);
    }

    @Override
    public void onRefresh() {
        // mRefresh blocks a second refresh until the running load reaches onPostExecute, which
        // clears it. The data on screen stays until the new data arrives (cacheData).
        if (!mRefresh) {
            mRefresh = true;
            startLoadingData();
        }
    }

    @Override
    public void onInternetRecovered() {
        onRefresh();
    }

    /**
     * Links the category hot tags to the group that owns them; nothing happens when the data, the
     * parent or the tag list is missing.
     */
    final void resolveInformation(NewsGroupData data, NewsGroupItem parent) {
        if (data != null && parent != null) {
            if (data.category_hot_tags != null) {
                data.category_hot_tags.setParent(parent);
            }
        }
    }

    @Override
    protected void startLoadingData() {
        if (mGroupItem != null) {
            if (mLoader != null) {
                mLoader.cancel(true);
            }
            mLoader = new AsyncTask<Void, NewsGroupData, NewsGroupData>() {
                @Override
                protected NewsGroupData doInBackground(Void... params) {
                    // The group's news first, shown as soon as it arrives, then its related groups.
                    TagNewsItem news = TagNewsItem.load(getContext(), mGroupItem, 0);
                    // Without the news part the load counts as failed and onPostExecute gets null.
                    // A missing related part only yields an empty NewsGroupData, so the news
                    // already shown stays.
                    if (news == null) {
                        return null;
                    }
                    publishProgress(news.toGroupData(mGroupItem));
                    NewsGroupData related = mGroupItem.getData(getContext());
                    return related != null ? related : new NewsGroupData();
                }

                @Override
                protected void onProgressUpdate(NewsGroupData... values) {
                    if (values != null) {
                        NewsGroupData data = values[0];
                        if (data != null) {
                            // Caching comes before rendering because fillListNewsData draws from
                            // mData, not from the published value.
                            cacheData(data);
                            fillListNewsData(data);
                        }
                    }
                }

                @Override
                protected void onPostExecute(NewsGroupData data) {
                    // The fragment may already be detached when the load ends; in that case
                    // nothing is touched.
                    if (getActivity() == null)
                        return;
                    mRefreshLayout.setRefreshing(false);
                    // mRefresh is cleared before fillData and cacheData run. So during a refresh
                    // only the published news part resets mData and clears the adapter, and the
                    // related groups are then added on top. Trace: refresh on, then progress makes
                    // a new mData, clears the adapter and draws the news; then post turns refresh
                    // off, appends the related groups and merges them into mData.
                    mRefresh = false;
                    if (data == null) {
                        fillError();
                    } else {
                        resolveInformation(data, mGroupItem);
                        fillData(data);
                        cacheData(data);
                    }
                }
            };
            mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void fillError() {
        // An error replaces the screen only when it is empty; if earlier data is shown, it stays.
        if (mData != null && mData.hasData()) {
            return;
        }
        super.fillError();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // cancel(true) interrupts the background work, and a cancelled AsyncTask does not call
        // onPostExecute, so no fill runs after detach.
        if (mLoader != null) {
            mLoader.cancel(true);
        }
    }

    final void cacheData(NewsGroupData data) {
        if (data != null) {
            // Data is merged into mData, not swapped in, so mData must already exist;
            // onActivityCreated creates it before any load starts, and a refresh's first data
            // starts it anew.
            if (mRefresh) {
                mData = new NewsGroupData();
            }
            mData.addDataFrom(data);
        }
    }

    final void fillListNewsData(NewsGroupData data) {
        long start = System.currentTimeMillis();
        if (mRefresh) {
            // The adapter is cleared only during a refresh, so the new news list replaces the old
            // content instead of stacking on it.
            clearAdapter();
        }
        // Renders mData, the merged cache, rather than the data parameter.
        mAdapter.setListNewsData(mData);
        Logger.logFile(TAG, "[Content]Pre-Render time for category " + mGroupItem.getName() + ": " + (System.currentTimeMillis() - start) + " ms");
    }

    final void fillData(NewsGroupData data) {
        long start = System.currentTimeMillis();
        if (mRefresh) {
            clearAdapter();
        }
        // Related groups are added after the news list, with the menu bar footer enabled. The
        // football adapter, if one is set, gets the same data.
        mAdapter.enableMenuBarFooter();
        mAdapter.setData(data, true);
        if (mRecyclerViewFootball != null) {
            FootballTagAdapter adapter = ((FootballTagAdapter) mRecyclerViewFootball.getAdapter());
            if (adapter != null) {
                adapter.setGroupData(data);
            }
        }
        Logger.logFile(TAG, "[Tag_Related]Pre-Render time for category " + mGroupItem.getName() + ": " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * True only when a group was passed and its id equals CategoryManager.FOOTBALL_ID.
     */
    public boolean isFootballFragment() {
        boolean result = false;
        if (mGroupItem != null) {
            if (mGroupItem.getId() == CategoryManager.FOOTBALL_ID) {
                result = true;
            }
        }
        return result;
    }

    public void startLoadingFollowedTag() {
        if (mCatLoader != null) {
            mCatLoader.cancel(true);
        }
        mCatLoader = new AsyncTask<Void, Void, FootballGroupTag>() {
            @Override
            protected FootballGroupTag doInBackground(Void... params) {
                FootballGroupTag response = new FootballGroupTag();
                // The fixtures, results and table tags, then the tags followed under category 48,
                // in their follow order.
                response.setFootballTags(new ArrayList<NewsGroupItem>(CategoryManager.getInstance().createDefaultFootballTags(getContext())));
                List<HotTag> tags = DBAccess.getInstance().getTopicDb().getFollowedTopicsByParentId(CategoryManager.FOOTBALL_ID);
                if (tags != null && tags.size() > 0) {
                    // Followed tags are appended after the default tags, so the default ones
                    // always come first in the strip.
                    response.getItems().addAll(tags);
                }
                return response;
            }

            @Override
            protected void onPostExecute(FootballGroupTag tags) {
                // Each load sets a new adapter; showExtrasFootballMenu does nothing until the
                // first one is set.
                if (getView() != null) {
                    if (tags != null) {
                        FootballTagAdapter adapter = new FootballTagAdapter(tags);
                        adapter.setGroupData(mData);
                        mRecyclerViewFootball.setAdapter(adapter);
                    }
                }
            }
        };
        mCatLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void showExtrasFootballMenu() {
        if (mRecyclerViewFootball != null && mRecyclerViewFootball.getAdapter() != null) {
            // A GONE strip, as left by a hide, counts as hidden too, so it can be shown again.
            if (mRecyclerViewFootball.getVisibility() != View.VISIBLE && !mAnim) {
                mAnim = true;
                final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(350);
                animator.setInterpolator(new DecelerateInterpolator());
                // The start values are captured once. Example: if the strip is 180 px tall and
                // starts at -180 px, then at value 0.5 the translation is -90, the list padding
                // grows by 90 and the button turns 90°. At value 1 these reach 0, +180 and 180°.
                final float curY = mRecyclerViewFootball.getTranslationY();
                final float transRange = mRecyclerViewFootball.getHeight();
                final float mainCurPadding = mRefreshLayout.getPaddingTop();
                // The strip is made visible before the first frame, so the whole slide can be
                // seen.
                mRecyclerViewFootball.setVisibility(View.VISIBLE);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        mRecyclerViewFootball.setTranslationY(curY + transRange * value);
                        mRefreshLayout.setPadding(0, (int) (mainCurPadding + (transRange * value)), 0, 0);
                        mIbHideShow.setRotation(180f * value);
                        if (value >= 0.5f && !mReversed) {
                            mReversed = true;
                        }
                        // Interpolators end at exactly 1, so the final frame always clears the
                        // flags and allows the next toggle.
                        if (value >= 1f) {
                            mAnim = false;
                            mReversed = false;
                        }
                    }
                });
                animator.start();
            }
        }
    }

    private void hideExtrasFootballMenu() {
        if (!mAnim) {
            mAnim = true;
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(350);
            animator.setInterpolator(new DecelerateInterpolator());
            // Moves back by the same height. The button keeps turning another 180° from its
            // current angle, for example from 180° to 360°, which looks the same as the start.
            final float curY = mRecyclerViewFootball.getTranslationY();
            final float transRange = mRecyclerViewFootball.getHeight();
            final float mainCurPadding = mRefreshLayout.getPaddingTop();
            final float curRotation = mIbHideShow.getRotation();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mRecyclerViewFootball.setTranslationY(curY - transRange * value);
                    mRefreshLayout.setPadding(0, (int) (mainCurPadding - (transRange * value)), 0, 0);
                    mIbHideShow.setRotation(curRotation + (180f * value));
                    if (value >= 0.5f && !mReversed) {
                        mReversed = true;
                    }
                    if (value >= 1f) {
                        mAnim = false;
                        mReversed = false;
                        // The strip becomes GONE only on the last frame, so it can be seen sliding
                        // away first.
                        mRecyclerViewFootball.setVisibility(View.GONE);
                    }
                }
            });
            animator.start();
        }
    }

    public NewsGroupData extractBasicData() {
        // data is mData itself, so trimming here also shortens mData's own list. For example, 25
        // items are cut to the first 10, while exactly 10 items are left as they are.
        NewsGroupData data = mData;
        if (data != null && data.hasListNewsData() && data.list_news.getCount() > 10) {
            final int end = 10;
            data.list_news.setItems((List<NewsItem>) data.list_news.getItems().subList(0, end));
        }
        return data;
    }
}
