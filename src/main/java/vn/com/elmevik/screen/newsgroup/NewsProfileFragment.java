/*
 * Shows a tabbed profile screen for one hot tag passed in the arguments, with a collapsing header
 * whose position follows the scroll of the active page. onCreateView picks the tab set from the
 * tag, then wires the pager, the follow buttons and the like/share controls. onActivityCreated
 * restores saved data or starts background loads for group data and, for football profiles,
 * tournaments. Loaded results are kept here and pushed to every BaseFragmentWithNewsGroup child
 * page. Child pages report their scroll through onVividStart, which moves the header within the
 * static ranges that onAttach must fill first.
 */
package vn.com.elmevik.screen.newsgroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.helper.LayoutHelper;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.item.football.Tournament;
import vn.com.elmevik.item.newsgroup.ProfileInfo;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;
import vn.com.elmevik.user.FbHelper;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.follow.FollowView;
import vn.com.elmevik.view.follow.OnFollowChangedListener;

/**
 * Both follow views report to this fragment, which refreshes both so the large and the mini button
 * always show the same state.
 */
public class NewsProfileFragment extends BaseFragment implements OnFollowChangedListener {
    /**
     * Bundle keys written by onSaveInstanceState and read back in onActivityCreated; the hot tag
     * is not saved because onCreateView reads it again from the arguments.
     */
    private static final String STATE_DATA = "state_data";
    private static final String STATE_TOURNAMENT = "state_tournament";
    private static final String STATE_PROFILE_INFO = "state_profile";
    private static final String STATE_TEAM_ID = "state_team_id";
    /**
     * Distance in pixels the header may move up: profile height minus header and tab heights, so
     * the title bar and tabs stay on screen at full collapse. Being static, it is recomputed on
     * each attach and shared by all instances; e.g. 300 - (56 + 48) = 196.
     */
    public static int SCROLLABLE_RANGE;
    /**
     * Smaller than SCROLLABLE_RANGE by the like/share row height; past it the compact title bar
     * shows and the header background is fully opaque. With a 40 px row the example above gives
     * 156.
     */
    public static int ALPHA_RANGE;
    /**
     * Pairs a tab id, which MyAdapter.getItem maps to a page type, with the title shown on the
     * tab.
     */
    static class TabItem {
        public int id;
        public String name;
        public TabItem(int id, String name) {
            this.id  = id;
            this.name = name;
        }
    }
    /**
     * Array order is tab order, so ids need not match positions: ids 1, 3 and 2 give the normal
     * news, image and video content pages.
     */
    private static final TabItem[] TAB_DATA_PROFILE = {new TabItem(1, "TIN T\u1ee8C"),
            new TabItem(3, "\u1ea2NH"),
            new TabItem(2, "VIDEO")};
    /**
     * Football tabs: id 1 news, 4 MatchFragment, 2 video, 5 BXHFragment.
     */
    private static final TabItem[] TAB_DATA_FOOTBALL = {new TabItem(1, "TIN T\u1ee8C"),
            new TabItem(4, "TR\u1eacN \u0110\u1ea4U"),
            new TabItem(2, "VIDEO"),
            new TabItem(5, "BXH")};
    /**
     * Set by buildProfileType; it stays null when there is no hot tag, and in that case no adapter
     * is ever created to read it.
     */
    private TabItem[] TAB_DATA;
    public static int FLOAT_HEADER_HEIGHT;
    public static int FLOAT_BG_HEIGHT;
    public static int FLOAT_BODY_HEIGHT;
    public static int TAB_LAYOUT_HEIGHT;
    /**
     * Each loader is non-null only while its task is in flight; the start methods ignore new
     * requests while it is set and onPostExecute clears it.
     */
    AsyncTask<Void, Void, List<Tournament>> mTournamentLoader;
    AsyncTask<Void, Void, NewsGroupData> mLoader;
    /**
     * Null before loading, while a load runs, and after a load returns nothing;
     * onMatchScheduleLoaded can also set it from outside.
     */
    List<Tournament> mTournaments;
    int mTeamId;
    private View mRootView;
    private ViewPager mPager;
    private MyAdapter mAdapter;
    private TabLayout mTabLayout;
    private RelativeLayout mLayoutHeaderBase;
    private RelativeLayout mLayoutTitle;
    /**
     * Null means not loaded yet; onResume and onSaveInstanceState both key off this.
     */
    NewsGroupData mGroupData;
    HotTag mHotTag;
    private RelativeLayout mLayoutLikeShare;
    private TextView mTvTitle;
    private TextView mTvBigTitle;
    private ImageButton mIbInfo;
    private TextView mTvLike;
    private TextView mTvShare;
    FollowView mFollowView;
    FollowView mFollowViewMini;
    private ScrollView mScrollView;
    TextView mTvTieuSu;
    /**
     * Primary color read in onAttach; animHeaderBase keeps its RGB and replaces only the alpha
     * byte.
     */
    private int mMainColor;
    private ImageButton mIbLikeMini;
    private ImageButton mIbShareMini;
    /**
     * Set once by updateShareLink; the like and share clicks do nothing while it is null or empty.
     */
    private String mShareLink;
    private ViewSwitcher mViewSwitcher;
    /**
     * Taken from the loaded group data or the saved state; showTieuSu shows its biography.
     */
    ProfileInfo mProfileInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Dimensions are read here rather than in onCreateView so the ranges exist before any page
        // can report a scroll.
        int profileHeight = getResources().getDimensionPixelSize(R.dimen.news_profile_height);
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.sub_header_height);
        int likeShareHeight = getResources().getDimensionPixelSize(R.dimen.like_share_height);
        SCROLLABLE_RANGE = profileHeight - (headerHeight + tabHeight);
        ALPHA_RANGE = profileHeight - (headerHeight + tabHeight + likeShareHeight);
        mMainColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_news_group_tag_profile, container, false);
        Bundle args = getArguments();
        // With no arguments or no hot tag the bare layout is returned with no views bound; the
        // lifecycle methods below check mHotTag before using it.
        if (args == null) {
            return mRootView;
        }
        mHotTag = args.getParcelable("news_group");
        if (mHotTag == null) {
            return mRootView;
        }
        // choose the tabs for this profile type
        buildProfileType();

        mLayoutHeaderBase = (RelativeLayout) mRootView.findViewById(R.id.layout_header_base);

        // sub header control
        mLayoutTitle = (RelativeLayout) mRootView.findViewById(R.id.layout_title);
        mViewSwitcher = (ViewSwitcher) mRootView.findViewById(R.id.view_switcher);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout);
        mIbInfo = (ImageButton) mRootView.findViewById(R.id.ib_info);
        mLayoutLikeShare = (RelativeLayout) mRootView.findViewById(R.id.layout_like_share);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        // The small title starts hidden; setReachVividAlpha swaps it with the big title once the
        // header passes ALPHA_RANGE.
        mTvTitle.setVisibility(View.INVISIBLE);
        mTvBigTitle = (TextView) mRootView.findViewById(R.id.tv_big_title);
        mFollowView = (FollowView) mRootView.findViewById(R.id.tv_follow);
        mFollowViewMini = (FollowView) mRootView.findViewById(R.id.follow_view_mini);
        // The large view shows an icon with the follow label; the mini view shows icons only, with
        // empty text.
        mFollowView.setFollowStyle(R.drawable.bookmark, 0, getString(R.string.follow));
        mFollowView.setFollowedStyle(R.drawable.vote_40, 0, getString(R.string.follow));
        mFollowViewMini.setFollowStyle(R.drawable.bookmark_white, 0, "");
        mFollowViewMini.setFollowedStyle(R.drawable.vote_40, 0, "");
        mFollowView.setOnFollowChangedListener(this);
        mFollowViewMini.setOnFollowChangedListener(this);
        mFollowView.setFollowItem(mHotTag);
        mFollowViewMini.setFollowItem(mHotTag);

        mTvLike = (TextView) mRootView.findViewById(R.id.tv_like);
        mTvShare = (TextView) mRootView.findViewById(R.id.tv_share);
        mIbLikeMini = (ImageButton) mRootView.findViewById(R.id.ib_like_mini);
        mIbShareMini = (ImageButton) mRootView.findViewById(R.id.ib_share_mini);
        // setupLikeShare leaves the like controls disabled until updateShareLink supplies a link.
        setupLikeShare();

        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_tieu_su);
        mTvTieuSu = (TextView) mRootView.findViewById(R.id.tv_tieu_su);

        mPager = (ViewPager) mRootView.findViewById(R.id.pager);
        mPager.clearOnPageChangeListeners();
        // The child fragment manager nests the pages in this fragment, which lets the broadcast
        // loops below reach them through getChildFragmentManager().getFragments().
        mAdapter = new MyAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);

        // The tabs are built from the adapter's page titles, so the adapter has to be set on the
        // pager first.
        mTabLayout.setupWithViewPager(mPager);

        preFillData();

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a page switch the header animates to the new page's own scroll offset,
                // negated because scrolling down moves the header up; if that page is not
                // instantiated yet, the header stays where it is.
                BaseFragmentWithNewsGroup fragment = mAdapter.getContentFragment(position);
                if (fragment != null) {
                    applyFixedPosition(-fragment.getCurrentScrollY());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupQuickEvents();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the profile's own follow state on each resume once the group data has loaded;
        // the related hot tags are checked by the pages that show them.
        if (mGroupData != null) {
            checkFollow(mHotTag);
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    @Override
    public void onFollowed(boolean follow, int id, FollowedTopic object) {
        mFollowView.updateStatus();
        mFollowViewMini.updateStatus();
    }

    @Override
    public void onUnFollowed(boolean result, int fid) {
        mFollowView.updateStatus();
        mFollowViewMini.updateStatus();
    }

    @Override
    public void onFollowChanged() {
        super.onFollowChanged();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragmentWithNewsGroup) {
                    ((BaseFragmentWithNewsGroup) fragment).onFollowChanged();
                }
            }
        }
    }

    @Override
    public void onFollowError(boolean follow, int errCode) {
        mFollowView.updateStatus();
        mFollowViewMini.updateStatus();
    }

    /**
     * Looks up a followed topic by the tag id on a pool thread, yielding 1 if found and 0 if not,
     * then sets and redraws both follow views on the main thread. Every caller passes mHotTag.
     */
    private void checkFollow(final HotTag hotTag) {
        if (mHotTag != null) {
            AsyncTask<Void, Void, Integer> followTask = new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... voids) {
                    return DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(hotTag.getId()) != null ? 1 : 0;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    mFollowView.setFollow(result == 1);
                    mFollowView.updateStatus();
                    mFollowViewMini.setFollow(result == 1);
                    mFollowViewMini.updateStatus();
                }
            };
            // THREAD_POOL_EXECUTOR lets this run alongside the two loaders instead of queuing
            // behind them on AsyncTask's default serial executor.
            followTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Group data, profile info and team id are saved together only once loaded; tournaments
        // are saved separately and only when non-empty, so a restore without them triggers a new
        // load.
        if (mGroupData != null) {
            outState.putParcelable(STATE_DATA, mGroupData);
            if (mProfileInfo != null) {
                outState.putParcelable(STATE_PROFILE_INFO, mProfileInfo);
            }
            outState.putInt(STATE_TEAM_ID, mTeamId);
        }
        if (Util.isListValid(mTournaments)) {
            outState.putParcelableArrayList(STATE_TOURNAMENT, (ArrayList<? extends Parcelable>) mTournaments);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is restored before the load checks below, so restored data avoids a refetch.
        if (savedInstanceState != null) {
            mGroupData = savedInstanceState.getParcelable(STATE_DATA);
            mTournaments = savedInstanceState.getParcelableArrayList(STATE_TOURNAMENT);
            mProfileInfo = savedInstanceState.getParcelable(STATE_PROFILE_INFO);
            mTeamId = savedInstanceState.getInt(STATE_TEAM_ID);
        }
        // Match data is needed only for football profiles, and is loaded again when the restore
        // gave no tournaments.
        if (mHotTag != null && mHotTag.isFootballProfile() && !Util.isListValid(mTournaments)) {
            startLoadingMatchData();
        }
        if (mGroupData == null) {
            startLoadingData();
        }
        // The follow state is checked on every activity creation, whether or not data was
        // restored.
        checkFollow(mHotTag);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A load ending after detach would reach the child fragment manager, which is gone then.
        if (mLoader != null) {
            mLoader.cancel(true);
        }
        if (mTournamentLoader != null) {
            mTournamentLoader.cancel(true);
        }
    }

    /**
     * Shows the title and cover image from the tag itself, so the header is filled before the
     * group data arrives.
     */
    private void preFillData() {
        if (mHotTag != null) {
            mTvTitle.setText(mHotTag.getTitle());
            mTvBigTitle.setText(mHotTag.getTitle());
            ImageView imgView = (ImageView) mRootView.findViewById(R.id.iv_thumb);
            ImageLoader.getInstance().startLoadingImage(imgView, mHotTag.getTagCoverImage());
        }
    }

    private void setupQuickEvents() {
        mRootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mRootView.findViewById(R.id.card_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card's back control closes the biography panel without touching the header.
                mScrollView.setVisibility(View.GONE);
            }
        });
        mIbInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info button toggles the biography panel.
                if (mScrollView.getVisibility() != View.VISIBLE) {
                    showTieuSu();
                } else {
                    hideTieuSu();
                }
            }
        });
    }

    /**
     * Called by child pages with their index, scroll offset and a flag. A zero newScroll animates
     * the header to the offset through applyFixedPosition; any other value moves it directly. For
     * example, scrollY 50 becomes a translation of -50.
     */
    public void onVividStart(int pageIndex, int scrollY, int newScroll) {
        // only handle the event if it comes from current page
        if (isCurrentActive(pageIndex)) {
            if (newScroll == 0) {
                applyFixedPosition(-scrollY);
            } else {
                applyPositionFromRecyclerView(-scrollY);
            }
        }
    }

    /**
     * Only the collapse limit is clamped here, e.g. -250 becomes -196 with SCROLLABLE_RANGE 196;
     * positive values pass through and animHeaderBase clamps them to 0.
     */
    private void applyPositionFromRecyclerView(int scrollY) {
        int trans = scrollY;
        if (scrollY < -SCROLLABLE_RANGE) {
            trans = -SCROLLABLE_RANGE;
        }
        startVividAnim(trans);
    }

    private void startVividAnim(int targetY) {
        animHeaderBase(targetY);
    }

    /**
     * Clamps the target to the range from -SCROLLABLE_RANGE to 0, then animates for 150 ms from
     * the current translation, feeding each frame to animHeaderBase so the alpha and title swap
     * follow the motion.
     */
    private void applyFixedPosition(float trans) {
        if (trans < -SCROLLABLE_RANGE) {
            trans = -SCROLLABLE_RANGE;
        } else if (trans > 0) {
            trans = 0;
        }
        float delta = Math.abs(trans - mLayoutHeaderBase.getTranslationY());
        ValueAnimator anim = ValueAnimator.ofFloat(mLayoutHeaderBase.getTranslationY(), trans);
        anim.setDuration(150);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newTrans = (float) animation.getAnimatedValue();
                animHeaderBase(newTrans);
            }
        });
        anim.start();
    }

    // moves the header and fades in its background as it scrolls up
    private void animHeaderBase(float trans) {
        // Returning early when already at a limit avoids repeating the background and visibility
        // updates while a list keeps scrolling past that limit.
        if (trans <= -SCROLLABLE_RANGE) {
            if (mLayoutHeaderBase.getTranslationY() == -SCROLLABLE_RANGE) {
                return;
            }
            trans = -SCROLLABLE_RANGE;
        } else if (trans > 0) {
            if (mLayoutHeaderBase.getTranslationY() == 0) {
                return;
            }
            trans = 0;
        }
        // Crossing ALPHA_RANGE switches between the compact bar and the full header layout.
        if (trans <= -ALPHA_RANGE) {
            setReachVividAlpha(true);
        } else {
            setReachVividAlpha(false);
        }
        mLayoutHeaderBase.setTranslationY(trans);
        // The translation is 0 or negative here, so abs gives the collapsed fraction; e.g. -78
        // over 156 is 0.5, giving alpha 127. Past ALPHA_RANGE the fraction is capped at 1, giving
        // 255.
        float alphaVal = Math.abs((trans * 1.f) / ALPHA_RANGE);
        if (alphaVal > 1.f) alphaVal = 1f;
        int alpha = (int) (255 * alphaVal);
        // Because & binds tighter than |, this keeps the primary color's RGB and puts the computed
        // alpha in the top byte.
        int color = mMainColor & 0x00ffffff | (alpha << 24);
        mLayoutHeaderBase.setBackgroundColor(color);
    }

    /**
     * When reached, the title bar becomes opaque with the small title; otherwise it is transparent
     * (color 0) with the big title.
     */
    private void setReachVividAlpha(boolean reached) {
        changeLikeShareUI(reached);
        if (reached) {
            mLayoutTitle.setBackgroundColor(mMainColor);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvBigTitle.setVisibility(View.INVISIBLE);
        } else {
            mLayoutTitle.setBackgroundColor(0);
            mTvTitle.setVisibility(View.INVISIBLE);
            mTvBigTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Child 0 of the switcher is the full like/share row and child 1 the mini buttons.
     */
    private void changeLikeShareUI(boolean mini) {
        if (mini) {
            mViewSwitcher.setDisplayedChild(1);
        } else {
            mViewSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * Lets child pages check whether they are the visible tab before reporting scrolls.
     */
    public boolean isCurrentActive(int pageIndex) {
        return mPager.getCurrentItem() == pageIndex;
    }

    private void showTieuSu() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
        // The panel's top margin is 260 dp in pixels plus the header translation, which is 0 or
        // negative, so it moves up with the header; e.g. 520 px at density 2 with translation -100
        // gives 420.
        params.topMargin = (int) (Util.dpToPx(getActivity(), 260) + mLayoutHeaderBase.getTranslationY());
        // Shows empty text when the profile info has not loaded.
        mTvTieuSu.setText(mProfileInfo != null ? mProfileInfo.biography : null);
        mScrollView.setLayoutParams(params);
        mScrollView.setVisibility(View.VISIBLE);
    }

    private void hideTieuSu() {
        mScrollView.setVisibility(View.GONE);
    }

    private void startLoadingData() {
        // Guards against overlapping loads while one is in flight.
        if (mLoader != null) {
            Log.e("xxx", "Loading related data is in progress. ignored new request");
            return;
        }
        mLoader = new AsyncTask<Void, Void, NewsGroupData>() {
            @Override
            protected NewsGroupData doInBackground(Void... voids) {
                // The hot tag's own data fetch runs off the main thread.
                return mHotTag != null ? mHotTag.getData(getActivity()) : null;
            }

            @Override
            protected void onPostExecute(NewsGroupData newsGroupData) {
                if (!isCancelled()) {
                    // The loader is cleared first so later requests can start a new load.
                    mLoader = null;
                    mGroupData = newsGroupData;
                    mTeamId = getTeamId();
                    // On a null result the loading view stays and no page is notified; mGroupData
                    // stays null, so the next activity creation starts another load.
                    if (mGroupData != null) {
                        mProfileInfo = mGroupData.profile_info;
                        hideLoading();
                        List<Fragment> fragments = getChildFragmentManager().getFragments();
                        if (Util.isListValid(fragments)) {
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof BaseFragmentWithNewsGroup) {
                                    ((BaseFragmentWithNewsGroup) fragment).onRelatedDataLoaded();
                                }
                            }
                        }
                    }
                }
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startLoadingMatchData() {
        if (mTournamentLoader != null) {
            Log.e("xxx", "Loading match data is in progress. ignored new request");
            return;
        }
        // Tournaments read as null while loading. They are stored only when the result is
        // non-empty, and the match and table pages are told about them.
        mTournaments = null;
        mTournamentLoader = new AsyncTask<Void, Void, List<Tournament>>() {
            @Override
            protected List<Tournament> doInBackground(Void... voids) {
                Context context = getContext();
                // Without a context, once detached, the result is null and treated like an empty
                // list.
                return context != null ? Tournament.getData(context) : null;
            }

            @Override
            protected void onPostExecute(List<Tournament> tournaments) {
                if (!isCancelled()) {
                    mTournamentLoader = null;
                    // A null or empty result leaves mTournaments null. Pages are notified before
                    // the field is set, so during their callback getTournaments still returns the
                    // old value and they should use the argument.
                    if (Util.isListValid(tournaments)) {
                        List<Fragment> fragments = getChildFragmentManager().getFragments();
                        if (Util.isListValid(fragments)) {
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof BaseFragmentWithNewsGroup) {
                                    ((BaseFragmentWithNewsGroup) fragment).onTournamentsLoaded(tournaments);
                                }
                            }
                        }
                        mTournaments = tournaments;
                    }
                }
            }
        };
        mTournamentLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears the data before loading, so onResume and onSaveInstanceState treat it as absent; if a
     * load is in flight the request is ignored, but the data stays cleared.
     */
    public void requestLoadRelatedData() {
        mGroupData = null;
        startLoadingData();
    }

    /**
     * Clears tournaments the same way; startLoadingMatchData clears them again before starting.
     */
    public void requestLoadMatchData() {
        mTournaments = null;
        startLoadingMatchData();
    }

    /**
     * Takes the same steps as requestLoadRelatedData.
     */
    public void requestRefresh() {
        mGroupData = null;
        startLoadingData();
    }

    public NewsGroupData getRelatedData() {
        return mGroupData;
    }

    public int getTeamId() {
        return 1000;
    }

    public void updateShareLink(String shareLink) {
        // Only the first non-empty link is taken: once mShareLink holds text, later calls are
        // ignored. E.g. "a" then "b" keeps "a". Taking a link enables the like and share controls
        // and requests the like info for it.
        if (shareLink != null && (mShareLink == null || mShareLink.length() <= 0)) {
            if (!shareLink.equalsIgnoreCase(mShareLink)) {
                mTvShare.setEnabled(true);
                mTvLike.setEnabled(true);
                mShareLink = shareLink;
                requestLikeInfo(shareLink);
            }
        }
    }

    public String getShareLink() {
        return mShareLink;
    }

    /**
     * Returns true when it used the back press to close the biography panel, and false to let the
     * caller handle it.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (mScrollView.getVisibility() == View.VISIBLE) {
            result = true;
            hideTieuSu();
        }
        return result;
    }

    @Override
    public void onFbLikeChanged(FbHelper.LikeInfo likeInfo) {
        LayoutHelper.updateLikeStatus(mTvLike, likeInfo);
        LayoutHelper.updateLikeStatus(mIbLikeMini, likeInfo);
    }

    private void buildProfileType() {
        if (mHotTag != null) {
            if (mHotTag.isFootballProfile()) {
                TAB_DATA = TAB_DATA_FOOTBALL;
            } else {
                TAB_DATA = TAB_DATA_PROFILE;
            }
        }
    }

    /**
     * The share controls are not disabled, but their clicks do nothing until a link is set.
     */
    private void setupLikeShare() {
        if (mTvLike != null) {
            mTvLike.setEnabled(false);
            mTvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mShareLink != null && mShareLink.length() > 0) {
                        likeFb(mShareLink);
                    }
                }
            });
        }
        if (mIbLikeMini != null) {
            mIbLikeMini.setEnabled(false);
            mIbLikeMini.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mShareLink != null && mShareLink.length() > 0) {
                        likeFb(mShareLink);
                    }
                }
            });
        }
        if (mTvShare != null) {
            mTvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mShareLink != null && mShareLink.length() > 0) {
                        shareFb(mShareLink);
                    }
                }
            });
        }
        if (mIbShareMini != null) {
            mIbShareMini.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mShareLink != null && mShareLink.length() > 0) {
                        shareFb(mShareLink);
                    }
                }
            });
        }
    }

    /**
     * Stores the list as given, even null or empty, and notifies every child page unconditionally,
     * unlike the loader, which skips empty results.
     */
    public void onMatchScheduleLoaded(List<Tournament> tournaments) {
        mTournaments = tournaments;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragmentWithNewsGroup) {
                    ((BaseFragmentWithNewsGroup) fragment).onTournamentsLoaded(tournaments);
                }
            }
        }
    }

    public List<Tournament> getTournaments() {
        return mTournaments;
    }

    /**
     * FragmentStatePagerAdapter drops off-screen page fragments, keeping only their saved state,
     * so the sparse array tracks the live content pages by position.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private SparseArray<BaseFragmentWithNewsGroup> mContentFragments = new SparseArray<>();
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Each page gets the hot tag, a content type and its own position as page_index, which
            // pages pass back to onVividStart. The match and table pages keep the default normal
            // type.
            int contentType = Constant.NEWS_TYPE_NORMAL;
            Bundle args = new Bundle();
            args.putParcelable("news_group", mHotTag);
            int type = TAB_DATA[position].id;
            switch (type) {
                case 1:
                    contentType = Constant.NEWS_TYPE_NORMAL;
                    fragment = new NewsProfileContentFragment();
                    break;
                case 2:
                    contentType = Constant.NEWS_TYPE_VIDEO;
                    fragment = new NewsProfileContentFragment();
                    break;
                case 3:
                    contentType = Constant.NEWS_TYPE_IMAGE;
                    fragment = new NewsProfileContentFragment();
                    break;
                case 4:
                    fragment = new MatchFragment();
                    break;
                case 5:
                    fragment = new BXHFragment();
                    break;
                default:
                    fragment = new NewsProfileContentFragment();
            }
            args.putInt("content_type", contentType);
            args.putInt("page_index", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_DATA.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_DATA[position].name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            // Only pages that are BaseFragmentWithNewsGroup are tracked, including fragments that
            // super.instantiateItem returns from restored state.
            if (obj instanceof BaseFragmentWithNewsGroup) {
                mContentFragments.put(position, (BaseFragmentWithNewsGroup) obj);
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (object instanceof BaseFragmentWithNewsGroup) {
                // The entry is dropped when the page is destroyed, so getContentFragment returns
                // null for pages that are not live.
                mContentFragments.remove(position);
            }
        }

        public BaseFragmentWithNewsGroup getContentFragment(int position) {
            return mContentFragments.get(position);
        }
    }
}
