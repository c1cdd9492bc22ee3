/*
 * Shows one news article as a RecyclerView list, with a pull-to-refresh gesture at the top of the
 * list, a drop-down settings menu for font type and text size, and like/share actions. onCreate
 * reads the "news_item" argument to build the screen id and title, onCreateView wires the views
 * only when that argument is present, and onActivityCreated attaches the adapter. Menu actions are
 * not run on tap: they are stored in mCmd and run by handleNextMenuCommand once hideMenu's
 * animation ends. Font changes are written to the Setting singleton and sent through the parent
 * NewsContentFragment, and rebindHolder redraws the text rows and the menu controls.
 */
package vn.com.elmevik.screen.reading;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.helper.LayoutHelper;
import vn.com.elmevik.helper.SocialHelper;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LikeShareItem;
import vn.com.elmevik.item.NoDataItem;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.parser.DisplayableItem;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.user.FbHelper;

public class NewsReadingFragment extends BaseReadingFragment implements NewsGroupAdapter.OnNewsGroupItemClickListener {
    /**
     * Used as the prefix of SCREEN_ID, so the ids of different screens don't collide.
     */
    public static String TAG = NewsReadingFragment.class.getSimpleName();
    /**
     * SCREEN_TITLE and SCREEN_ID are filled in onCreate and stay empty when there is no news item
     * in the arguments.
     */
    public String SCREEN_TITLE = "";
    public String SCREEN_ID = "";

    /**
     * Menu commands deferred until the hide animation completes; 0 in mCmd means no pending
     * command.
     */
    private static final int CMD_OPEN_JRN = 1;
    private static final int CMD_SEND_FB = 2;
    private static final int CMD_CHANGE_FONT = 3;

    protected LinearLayout mLayoutSetting;
    protected LinearLayout mLayoutSettingContent;
    protected ImageButton mIbSetting;
    /**
     * True while showMenu or hideMenu is animating; taps on the setting button and the overlay are
     * ignored until it clears.
     */
    protected boolean mIsShowing = false;
    protected RecyclerView mRecyclerView;
    protected NewsGroupAdapter mAdapter;
    /**
     * Flips to true at the animation's halfway point (180 degrees) to swap the icon and reverse
     * the fade, and is reset at 360 degrees.
     */
    protected boolean mReversed;
    protected int mCmd;

    private int mBaseColor;
    /**
     * Downward drag distance in raw pixels at which the refresh indicator reaches full scale and
     * releasing triggers a refresh.
     */
    private static final int REFRESH_THRESHOLD = 400;
    /**
     * Current drag distance in pixels since ACTION_DOWN, or 0 once the list is scrolled away from
     * the top.
     */
    private int mRefreshThreshold;
    private TextView mTvRefreshStatus;
    private int mInitY;
    /**
     * True from onRefresh until onNewsLoaded; while set, the list's touch listener passes every
     * event through untouched.
     */
    protected boolean mRefresh;

    /**
     * Button order must match the selId indexes in updateFontSettingUI.
     */
    protected List<ImageButton> mFontBtnList;
    protected int mLikeShareIndex;
    protected LikeShareItem mLikeShareItem;
    protected TextView mTvLike;
    protected TextView mTvShare;

    /**
     * Returns true only when the arguments hold a non-null "news_item", and re-reads it into
     * mNewsItem as a side effect.
     */
    protected boolean validateBundle() {
        boolean retVal = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mNewsItem = bundle.getParcelable("news_item");
            retVal = mNewsItem != null;
        }
        return retVal;
    }

    protected void initLayoutSetting() {
        mLayoutSetting = (LinearLayout) mRootView.findViewById(R.id.layout_setting);
        mLayoutSettingContent = (LinearLayout) mRootView.findViewById(R.id.layout_setting_content);
        mIbSetting = (ImageButton) mRootView.findViewById(R.id.ib_setting);

        mFontBtnList = new ArrayList<>();
        mFontBtnList.add((ImageButton) mRootView.findViewById(R.id.ib_font_size_1));
        mFontBtnList.add((ImageButton) mRootView.findViewById(R.id.ib_font_size_2));
        mFontBtnList.add((ImageButton) mRootView.findViewById(R.id.ib_font_size_3));
        mFontBtnList.add((ImageButton) mRootView.findViewById(R.id.ib_font_size_4));
        mFontBtnList.add((ImageButton) mRootView.findViewById(R.id.ib_font_size_5));
    }

    protected void initCommonViews() {
        mTvLike = (TextView) mRootView.findViewById(R.id.tv_like);
        mTvShare = (TextView) mRootView.findViewById(R.id.tv_share);
        setupLikeShare();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // Pull-to-refresh handling when the list is scrolled to the top
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retVal = false;
                // During a refresh nothing is handled and false is returned, so the list scrolls
                // normally.
                if (!mRefresh) {
                    // When the list is not at its top, the pull is cancelled; a release in that
                    // state animates the indicator away.
                    if (mRecyclerView.computeVerticalScrollOffset() > 0) {
                        mRefreshThreshold = 0;
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            resetRefreshStatus();
                        }
                    } else {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mInitY = (int) event.getRawY();
                                // Consuming ACTION_DOWN keeps the list's own handler from getting
                                // it; MOVE and UP return false and still reach the list.
                                retVal = true;
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                checkRefresh();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Positive when dragging down: starting at rawY 300 and moving to
                                // 500 gives 200, which changeRefreshStatus turns into half scale.
                                mRefreshThreshold = (int) (event.getRawY() - mInitY);
                                changeRefreshStatus();
                                break;
                        }
                    }
                }
                return retVal;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBaseColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mNewsItem = bundle.getParcelable("news_item");
            if (mNewsItem != null) {
                // For example category 5 and id 42 give "NewsReadingFragment_5_42".
                SCREEN_ID = TAG + "_" + mNewsItem.getCategoryId() + "_" + mNewsItem.getId();
                SCREEN_TITLE = String.format("Doc tin [%s]", mNewsItem.getTitle());
            }
        }
        // The id and title are set before super.onCreate runs, so any call it makes to
        // getScreenName or getScreenId already sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getScreenName() {
        return SCREEN_TITLE;
    }

    @Override
    protected String getScreenId() {
        return SCREEN_ID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retVal = null;
        // With no valid news item, null is returned and none of the views or listeners are set up.
        if (validateBundle()) {
            TextView tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
            tvTitle.setText(mNewsItem.getCategoryName());

            mTvRefreshStatus = (TextView) mRootView.findViewById(R.id.tv_refreshing);
            mTvRefreshStatus.setPivotX(getResources().getDisplayMetrics().widthPixels / 2);

            initLayoutSetting();
            initCommonViews();
            setupQuickEvents();
            // Must run after initLayoutSetting, because it reads mFontBtnList and syncs the font
            // highlight and seek bar with Setting.
            updateFontSettingUI();
            retVal = mRootView;
        }

        return retVal;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
    }

    protected void initAdapter() {
        // Guarded so that a repeated onActivityCreated keeps the existing adapter and its data.
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setOnNewsGroupItemClickListener(this);
            mAdapter.setFragmentManager(getChildFragmentManager());
            mAdapter.enableMenuBarFooter();
            mAdapter.setLogTitle(SCREEN_ID, SCREEN_TITLE);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    protected void setupQuickEvents() {
        mRootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mIbSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsShowing) {
                    // The same button opens or closes the menu depending on whether the overlay is
                    // currently visible.
                    if (mLayoutSetting.getVisibility() != View.VISIBLE)
                        showMenu();
                    else
                        hideMenu();
                }
            }
        });
        mLayoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsShowing) {
                    if (mLayoutSetting.getVisibility() == View.VISIBLE)
                        hideMenu();
                }
            }
        });
        // Stops ancestor views from intercepting drags on the overlay; returning false still lets
        // the click listener above receive taps.
        mLayoutSetting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        SeekBar seekBar = (SeekBar) mRootView.findViewById(R.id.seek_text_size);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is bucketed in steps of 25: 0–24 gives 12, 25–49 gives 14, 50–74 gives
                // 16, 75–99 gives 18 and 100 or more gives 20; for example 60 saves size 16.
                int newTextSize = 12;
                if (seekBar.getProgress() < 25) {
                    newTextSize = 12;
                } else if (seekBar.getProgress() < 50) {
                    newTextSize = 14;
                } else if (seekBar.getProgress() < 75) {
                    newTextSize = 16;
                } else if (seekBar.getProgress() < 100) {
                    newTextSize = 18;
                } else {
                    newTextSize = 20;
                }
                Setting.getInstance().setFontSize(newTextSize);
                // The rebind goes through the parent fragment rather than straight to this
                // adapter.
                requestRebindHolder(ViewType.PARSED_DETAIL_TEXT);
            }
        });

        mRootView.findViewById(R.id.tv_send_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records the command; it runs after the menu has finished closing.
                mCmd = CMD_SEND_FB;
                hideMenu();
            }
        });
        mRootView.findViewById(R.id.tv_just_read_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCmd = CMD_OPEN_JRN;
                hideMenu();
            }
        });

        // Despite the size-style ids, these five buttons pick the font type, in the same order as
        // mFontBtnList.
        mRootView.findViewById(R.id.ib_font_size_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(FontHelper.ROBOTO_REGULAR);
            }
        });
        mRootView.findViewById(R.id.ib_font_size_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(FontHelper.NOTICIA_REGULAR);
            }
        });
        mRootView.findViewById(R.id.ib_font_size_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(FontHelper.NOTO_REGULAR);
            }
        });
        mRootView.findViewById(R.id.ib_font_size_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(FontHelper.OPEN_SANS_REGULAR);
            }
        });
        mRootView.findViewById(R.id.ib_font_size_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(FontHelper.TINOS_REGULAR);
            }
        });
    }

    /**
     * Clears every button's highlight, then shades the one at the current font type's index; an
     * unrecognised type falls back to index 0.
     */
    private void updateFontSettingUI() {
        for (ImageButton ib : mFontBtnList) {
            ib.setBackgroundColor(Color.TRANSPARENT);
        }
        int selId = 0;
        switch (Setting.getInstance().getCurrentFontType()) {
            case FontHelper.ROBOTO_REGULAR:
                selId = 0;
                break;
            case FontHelper.NOTICIA_REGULAR:
                selId = 1;
                break;
            case FontHelper.NOTO_REGULAR:
                selId = 2;
                break;
            case FontHelper.OPEN_SANS_REGULAR:
                selId = 3;
                break;
            case FontHelper.TINOS_REGULAR:
                selId = 4;
                break;
        }
        mFontBtnList.get(selId).setBackgroundColor(0x40000000);

        // Inverse of the seek bar buckets: size 16 gives (16 - 12) * 12.5 = 50, which the listener
        // maps back to 16; size 20 gives 100.
        int progress = (int) ((Setting.getInstance().getCurrentFontSize() - 12) * 12.5f);
        SeekBar seekBar = (SeekBar) mRootView.findViewById(R.id.seek_text_size);
        seekBar.setProgress(progress);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mRecyclerView != null)
            mRecyclerView.clearOnScrollListeners();
    }

    /**
     * Shows the updating text and reloads; mRefresh blocks further pull gestures until
     * onNewsLoaded clears it.
     */
    public void onRefresh() {
        mRefresh = true;
        mTvRefreshStatus.setText(getString(R.string.updating));
        forceLoadData();
    }

    private void changeRefreshStatus() {
        // fVal is 1 minus the drag fraction, clamped to 0..1, so scale and alpha equal drag/400
        // clamped: 200 px gives 0.5, 500 px gives 1, an upward drag gives 0.
        float fVal = (1.0f * mRefreshThreshold) / REFRESH_THRESHOLD;
        fVal = 1.0f - fVal;
        if (fVal > 1.0f)
            fVal = 1.0f;
        if (fVal < 0)
            fVal = 0;

        // At full pull (fVal 0) the pull_to_refresh string is shown, and the update string at any
        // partial pull.
        if (fVal <= 0) {
            mTvRefreshStatus.setText(getString(R.string.pull_to_refresh));
        } else {
            mTvRefreshStatus.setText(getString(R.string.update));
        }
        mTvRefreshStatus.setVisibility(View.VISIBLE);
        mTvRefreshStatus.setScaleY(1.0f - fVal);
        mTvRefreshStatus.setAlpha(1.0f - fVal);
    }

    private void checkRefresh() {
        // Refreshes only if the indicator reached full scale, that is a drag of at least 400 px;
        // anything less animates it away.
        if (mTvRefreshStatus.getScaleY() >= 1.0f) {
            onRefresh();
        } else {
            resetRefreshStatus();
        }
    }

    /**
     * Returns the indicator to its hidden state; null-checked because the touch listener can call
     * it, and a drag that already hid it takes the direct path.
     */
    private void resetRefreshStatus() {
        if (mTvRefreshStatus != null) {
            float curScaleY = mTvRefreshStatus.getScaleY();
            // Already collapsed: snap to scale 0 and hide; alpha is reset to 1 so the next pull
            // does not start transparent.
            if (curScaleY <= 0f) {
                mRefreshThreshold = 0;
                mTvRefreshStatus.setScaleY(0f);
                mTvRefreshStatus.setAlpha(1f);
                mTvRefreshStatus.setVisibility(View.INVISIBLE);

            } else {
                // Animates scale and alpha together from the current scale down to 0 over 250 ms.
                ValueAnimator animator = ValueAnimator.ofFloat(curScaleY, 0f);
                animator.setDuration(250);
                // The overshoot carries the value briefly past 0 before it settles, and the view
                // is hidden once the value reaches 0 or goes below it.
                animator.setInterpolator(new OvershootInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        mTvRefreshStatus.setAlpha(value);
                        mTvRefreshStatus.setScaleY(value);
                        if (value <= 0f)
                            mTvRefreshStatus.setVisibility(View.INVISIBLE);
                    }
                });
                animator.start();
            }
        }
    }

    @Override
    protected void startLoadingData() {
        // The loading layout is shown before the base class starts loading.
        mRootView.findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
        super.startLoadingData();
    }

    @Override
    protected void fillData(NewsDetailData data, List<ParsedChildNewsDetailItem> parsedList) {

    }

    @Override
    protected void fillError() {
        // The error state is a one-item list, which fillListNewsData treats as too short for the
        // menu bar footer.
        List<INewsItem> items = new ArrayList<>();
        items.add(new NoDataItem());
        fillListNewsData(items);
    }

    protected void fillListNewsData(List<INewsItem> items) {
        // Lists with fewer than two items hide the menu bar footer; a null list keeps the footer
        // and is still passed to setData.
        if (items != null && items.size() < 2) {
            mAdapter.disableMenuBarFooter();
        } else {
            mAdapter.enableMenuBarFooter();
        }
        mAdapter.setData(items, false);
    }

    protected void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.clearData();
        }
    }

    @Override
    public void onNewsLoaded(NewsDetailData data) {
        // Ends a pull-to-refresh before the base class handles the data, so the indicator animates
        // away and gestures work again.
        if (mRefresh) {
            mRefresh = false;
            resetRefreshStatus();
        }
        super.onNewsLoaded(data);
    }

    private void requestRebindHolder(int holderType) {
        // The parent fragment must be a NewsContentFragment: any other parent throws a
        // ClassCastException, and no parent throws a NullPointerException.
        NewsContentFragment parent = (NewsContentFragment) getParentFragment();
        parent.requestRebindHolder(holderType);
    }

    /**
     * Redraws adapter rows of the given view type and re-syncs the font highlight and seek bar
     * with Setting; does nothing before the adapter exists.
     */
    public void rebindHolder(int holderType) {
        if (mAdapter != null) {
            mAdapter.requestRebindViewType(holderType);
            updateFontSettingUI();
        }
    }

    /**
     * Animates 0 to 2 over 350 ms: the icon turns 360 degrees, fading out and then back in as
     * drop_up, while the content slides down from above and the overlay darkens.
     */
    private void showMenu() {
        mLayoutSetting.setVisibility(View.VISIBLE);
        // Starts the content one full height above its resting place; at value 2 the translation
        // reaches 0.
        mLayoutSettingContent.setTranslationY(-mLayoutSettingContent.getHeight());
        mIsShowing = true;

        ValueAnimator anim = ValueAnimator.ofFloat(0, 2f);
        anim.setDuration(350);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                float rotation = value * 180f;
                // Before the halfway point alpha goes 1 to 0, and after it, with mReversed set, it
                // goes 0 back to 1.
                float alpha = mReversed ? value - 1f : 1f - value;

                mIbSetting.setRotation(rotation);
                mIbSetting.setAlpha(alpha);
                float transY = (2f - value) / 2f * mLayoutSettingContent.getHeight();
                mLayoutSettingContent.setTranslationY(-transY);

                // The overlay's alpha byte is value/4 * 255, reaching 127 at the end, a
                // half-transparent black.
                int colorInt = (int) ((value / 4f) * 255f);
                int color = (colorInt << 24);
                mLayoutSetting.setBackgroundColor(color);

                if (rotation >= 180 && !mReversed) {
                    mReversed = true;
                    mIbSetting.setImageResource(R.drawable.drop_up);
                }

                // Completion depends on the last animated value being exactly 2, which gives a
                // rotation of 360.
                if (rotation >= 360) {
                    mReversed = false;
                    mIsShowing = false;
                }
            }
        });
        anim.start();
    }

    /**
     * Mirrors showMenu: the content slides up out of view, the overlay fades from alpha 127 to 0,
     * and the icon turns back to setting_white.
     */
    private void hideMenu() {
        mLayoutSettingContent.setTranslationY(0);
        mIsShowing = true;

        ValueAnimator anim = ValueAnimator.ofFloat(0, 2f);
        anim.setDuration(350);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                float rotation = value * 180f;
                float alpha = mReversed ? value - 1f : 1f - value;

                mIbSetting.setRotation(rotation);
                mIbSetting.setAlpha(alpha);
                float transY = (value) / 2f * mLayoutSettingContent.getHeight();
                mLayoutSettingContent.setTranslationY(-transY);

                // At value 2 this is 127 - 127.5 = -0.5, which the int cast truncates to 0, a
                // fully transparent overlay.
                int colorInt = (int) (127f - (value / 4f) * 255f);
                int color = (colorInt << 24);
                mLayoutSetting.setBackgroundColor(color);

                if (rotation >= 180 && !mReversed) {
                    mReversed = true;
                    mIbSetting.setImageResource(R.drawable.setting_white);
                }

                // At the end the overlay is hidden and any stored command runs, so the command's
                // effect comes after the menu has closed.
                if (rotation >= 360) {
                    mReversed = false;
                    mIsShowing = false;
                    mLayoutSetting.setVisibility(View.INVISIBLE);
                    handleNextMenuCommand();
                }
            }
        });
        anim.start();
    }

    /**
     * Runs the command stored by a menu tap, then clears it to 0 so a later hide without a new tap
     * does nothing.
     */
    private void handleNextMenuCommand() {
        switch (mCmd) {
            // Requires the activity to be a ReadingActivity; the open-news command only shows an
            // information dialog.
            case CMD_OPEN_JRN:
                ((ReadingActivity) getActivity()).showInfoDialog("Tính năng đang trong giai đoạn phát triển. Hãy quay lại sau nhé");
                break;
            case CMD_SEND_FB:
                SocialHelper socialHelper = new SocialHelper();
                // Requires the activity to be a BaseActivity.
                socialHelper.sendFeedbackViaMail((BaseActivity) getActivity(), null);
                break;
            case CMD_CHANGE_FONT:
                onFontChanged();
                break;
        }
        mCmd = 0;
    }

    protected void onFontChanged() {

        requestRebindHolder(ViewType.PARSED_DETAIL_TEXT);
    }

    private void changeFont(int type) {
        // Picking the font already in use does nothing and leaves the menu open.
        if (Setting.getInstance().getCurrentFontType() != type) {
            Setting.getInstance().setFontType(type);
            updateFontSettingUI();
            // The rebind is deferred via CMD_CHANGE_FONT until hideMenu finishes, and then goes
            // through onFontChanged.
            mCmd = CMD_CHANGE_FONT;
            hideMenu();
        }
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, View view) {

    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder parentHolder, View parentView, RecyclerView.ViewHolder childHolder, View childView) {

    }

    @Override
    public void onFbLikeChanged(FbHelper.LikeInfo likeInfo) {
        updateLikeStatus(likeInfo);
    }

    protected void setupLikeShare() {
        if (mTvLike != null) {
            mTvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like view is disabled as soon as it is tapped, before the like request
                    // starts.
                    v.setEnabled(false);
                    likeFb(getShareLink());
                }
            });
        }
        if (mTvShare != null) {
            mTvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareFb(getShareLink());
                }
            });
        }
    }

    protected void checkLikeInfo() {
        requestLikeInfo(getShareLink());
    }

    protected void updateLikeStatus(FbHelper.LikeInfo likeInfo) {
        // The list's like/share row is updated only when both the adapter and mLikeShareItem
        // exist; the header like view is updated either way.
        if (mAdapter != null && mLikeShareItem != null) {
            mLikeShareItem.setLikeInfo(likeInfo, getFBFbLikeInfoCallback());
            mAdapter.requestRebindViewType(ViewType.LIKE_SHARE);
        }
        LayoutHelper.updateLikeStatus(mTvLike, likeInfo);
    }

    protected void onNewsDetailUpdated(NewsDetailData newsDetailData) {
        // The stored item is replaced only when it is already a NewsDetailData, so other item
        // types keep their original object.
        if (mNewsItem instanceof NewsDetailData) {
            mNewsItem = newsDetailData;
        }
    }

    /**
     * Wraps the message in a text item aligned to the end, with font style 2, opaque color
     * 0xFF212121 and text size 16.
     */
    protected ParsedChildNewsDetailItem createAuthorItem(String message) {
        DisplayableItem displayableItem = new DisplayableItem(DisplayableItem.TYPE_TEXT, message);
        ParsedChildNewsDetailItem retVal = new ParsedChildNewsDetailItem(displayableItem);

        StyleItem styleItem = new StyleItem();
        styleItem.setGravity(Gravity.END);
        styleItem.setFontStyle(2);
        styleItem.setColor(0xFF212121);
        styleItem.setTextSize(16f);
        displayableItem.setStyleItem(styleItem);

        return retVal;
    }
}
