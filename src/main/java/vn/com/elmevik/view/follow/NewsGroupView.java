/*
 * A FrameLayout row that shows a NewsGroupItem's icon, name and a status button for following it.
 * setGroup binds the item: it first applies any follow state FollowHelper has cached for it and
 * reports that to the listener, then fills the views. Clicking the status button follows at once
 * or, if the item is already followed, asks for confirmation before unfollowing. While a request
 * is pending a progress bar replaces the status button, and the FollowHelper callbacks swap them
 * back, update the item and forward the result. The bound item is kept in the saved instance state
 * and rebound through setGroup on restore.
 */
package vn.com.elmevik.view.follow;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.helper.follow.FollowHelper;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.util.Util;

public class NewsGroupView extends FrameLayout implements View.OnClickListener, FollowHelper.OnFollowChanged {


    /**
     * The constructor's context. onClick casts it to BaseActivity to show the unfollow
     * confirmation, so the view must be created with such a context.
     */
    Context mContext;
    private NewsGroupItem mNewsGroupItem;
    /**
     * True while the status flip animation runs; follow and unfollow do nothing until it ends.
     */
    private boolean mIsAnim;
    private boolean mIsInProgress;
    private ProgressBar mProgressBar;
    /**
     * Set once the flip passes halfway, which switches the alpha from fading out to fading in;
     * cleared when the flip ends.
     */
    private boolean mReverseTime;
    private TextView mTvName;
    private ImageView mIvIcon;
    private FollowHelper mFollowHelper;
    private TextView mTvStatus;
    private AsyncTask mLoader;
    private OnFollowChangedListener mEvent;

    public NewsGroupItem getNewsGroupItem() {
        if (mNewsGroupItem != null) {
            return mNewsGroupItem;
        }
        return null;
    }

    /**
     * The progress bar is swapped back for the status button whatever the outcome. Only a success
     * for this item's id marks the item followed, with the returned topic id as its follow id.
     */
    @Override
    public void onFollowed(boolean success, int itemId, FollowedTopic data) {
        mProgressBar.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);

        if (success && mNewsGroupItem.getId() == itemId) {
            mNewsGroupItem.setFollowing(data.getId());
            changeTextStatus();
        }
        if (mEvent != null) {
            mEvent.onFollowed(success, itemId, data);
        }
    }

    @Override
    public void onUnFollowed(boolean success, int itemId, IFollowable data) {
        mProgressBar.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);

        // Compared with the follow id, because unfollow sends getFollowedId to the helper.
        if (success && (mNewsGroupItem.getFollowedId()) == (itemId)) {
            mNewsGroupItem.setUnFollowed();
            changeTextStatus();
        }
        if (mEvent != null) {
            mEvent.onUnFollowed(success, itemId);
        }
    }

    /**
     * Redraws the status from the item's state, which the failed request left unchanged.
     */
    @Override
    public void onFollowError(boolean follow, int errorCode) {
        mProgressBar.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);

        changeTextStatus();
        if (mEvent != null) {
            mEvent.onFollowError(follow, errorCode);
        }

    }

    public void setOnFollowChangedListener(OnFollowChangedListener event) {
        mEvent = event;
    }

    public NewsGroupView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // init has to run first. It inflates the row into this empty frame, so the layout's root
        // LinearLayout becomes child 0 for the cast below.
        init();
        // A holder layout may stack the row with android:orientation="vertical", as the topic grid's
        // narrow cell (layout_topic_holder) does.
        ((LinearLayout) getChildAt(0)).setOrientation(attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "orientation", LinearLayout.HORIZONTAL));
    }

    public NewsGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Gives the view a generated id when it has none, because Android only saves and restores
        // the instance state of views that have an id.
        if (getId() <= 0)
            setId(Util.genViewId());
        // With this view as the root, the inflated children are attached to it and inflate returns
        // this view, so the lookups search the whole row.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.layout_news_group_view, this);
        mTvName = (TextView) parent.findViewById(R.id.tv_name);
        mIvIcon = (ImageView) parent.findViewById(R.id.iv_icon);
        mTvStatus = (TextView) parent.findViewById(R.id.tv_status);
        mProgressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        // Only the status button starts a follow change; clicks on the name are wired separately
        // through setOnClickEvent.
        mTvStatus.setOnClickListener(this);
        mFollowHelper = new FollowHelper(getContext());
        mFollowHelper.setOnFollowedChangedListener(this);
        applyDesign();
    }

    private void applyDesign() {
        mTvName.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
    }

    /**
     * Cancels the pending loader, then stores the item next to the framework's state so
     * onRestoreInstanceState can rebind it.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        if (mLoader != null) {
            mLoader.cancel(true);
        }

        Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, mNewsGroupItem);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setGroup(savedState.mGroupItem);
    }

    /**
     * The item must not be null, since its id is read at once. The view first resets to showing
     * the status button, then applies the cache, then fills the layout.
     */
    public void setGroup(NewsGroupItem item) {
        mNewsGroupItem = item;
        mTvStatus.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        String cache = mFollowHelper.readCache(getContext(), item.getId());

        // cached state is "<following>,<followId>"
        if (cache != null) {
            String[] data = cache.split(",");
            // For example "true,42" marks the item followed with follow id 42 and reports
            // onFollowed with null data, while "false,42" unfollows it and reports onUnFollowed
            // with 42. An entry without exactly two fields, or with a non-numeric id, is ignored
            // and the item keeps its own state.
            if (data.length == 2) {
                try {
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                    // other first field counts as not following.
                    boolean following = Boolean.parseBoolean(data[0]);
                    int followId = Integer.parseInt(data[1]);
                    Log.e("Xxx", "reading frm cache: " + following + "," + followId);
                    if (following) {
                        mNewsGroupItem.setFollowing(followId);
                    } else {
                        mNewsGroupItem.setUnFollowed();
                    }
                    // The listener hears of cached state only if it was set before setGroup.
                    if (mEvent != null) {

                        if (following) {
                            mEvent.onFollowed(true, mNewsGroupItem.getId(), null);
                        } else {
                            mEvent.onUnFollowed(true, followId);
                        }

                    }
                } catch (NumberFormatException e) {

                }

            }
        }


        fillLayout();

    }

    private void fillLayout() {
        if (mNewsGroupItem != null) {
            if (mTvName != null) {
                mTvName.setText(mNewsGroupItem.getName());
            }
            if (mTvStatus != null) {
                changeTextStatus();
            }

            if (mIvIcon != null) {
                ImageLoader.getInstance().startLoadingImage(mIvIcon, mNewsGroupItem.getSmallImageThumb(), R.drawable.profile_default_ava, R.drawable.profile_default_ava, 0);
            }
        }
    }


    @Override
    public void onClick(View v) {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        if (mNewsGroupItem != null) {
            // Following needs no confirmation. Unfollowing runs only from the confirmation
            // dialog's click listener, with the group name formatted into the dialog's message.
            if (!mNewsGroupItem.isFollowing()) {
                follow();
            } else {
                ((BaseActivity) mContext).showConfirmDialog(String.format(mContext.getResources().getString(R.string.msg_unfollow_remove_dialog), mNewsGroupItem.getName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unfollow();
                    }
                });
            }

            if (!mIsAnim) {
            }
        }
    }

    public void performStatusClick() {
        if (mTvStatus != null) {
            mTvStatus.performClick();
        }

    }

    public void setOnClickEvent(OnClickListener event) {
        mTvName.setOnClickListener(event);
    }

    /**
     * Flips the status button by animating a value v from 0 to 2 over 150 ms. Rotation is v times
     * 180, and alpha runs as 1 - v down to 0, then as v - 1 back up to 1. At v = 0.5 the button is
     * at 90 degrees and half transparent. Once past 180 degrees, where the button is fully
     * transparent, the text is switched, so the change is hidden. At 360 degrees both flags are
     * cleared.
     */
    private void setCheckWithAnim(boolean isChecked) {
        mIsAnim = true;
        ValueAnimator animator = ObjectAnimator.ofFloat(0.0f, 2.0f);
        animator.setDuration(150);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                float alpha = mReverseTime ? v - 1 : 1 - v;
                mTvStatus.setAlpha(alpha);
                float rotation = v * 360 / 2;
                // switch the status text halfway through the flip
                if (rotation > 180 && !mReverseTime) {
                    mReverseTime = true;
                    changeTextStatus();
                }

                mTvStatus.setRotation(rotation);
                if (rotation >= 360) {
                    mReverseTime = false;
                    mIsAnim = false;
                }
            }
        });
        animator.start();
    }

    /**
     * Followed shows only the check icon on a transparent background; unfollowed shows the follow
     * text with no icon on the alpha_text_black_bg colour.
     */
    private void changeTextStatus() {

        if (mNewsGroupItem.isFollowing()) {
            mTvStatus.setText("");
            mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
            mTvStatus.setBackgroundColor(Color.TRANSPARENT);
        } else {

            mTvStatus.setText(getContext().getString(R.string.follow));
            mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.alpha_text_black_bg));

        }
    }

    public ImageView getImageView() {
        return mIvIcon;
    }

    /**
     * Ignored while the flip runs. The progress bar replaces the status button only when the
     * helper accepts the request, since only then will a callback restore it.
     */
    public void follow() {
        if (!mIsAnim) {
            if (mFollowHelper.follow(mNewsGroupItem)) {
                mTvStatus.setVisibility(GONE);
                mProgressBar.setVisibility(VISIBLE);
            } else {
                Log.e("Xxx", "follow ignored");
            }
        }
    }

    public void unfollow() {
        // Requires a nonzero follow id, as that is what the helper removes; the same log line also
        // covers a running animation.
        if (!mIsAnim && mNewsGroupItem.getFollowedId() != 0) {
            mIsInProgress = true;
            int followId = mNewsGroupItem.getFollowedId();
            if (mFollowHelper.unfollow(followId, mNewsGroupItem)) {
                mTvStatus.setVisibility(GONE);
                mProgressBar.setVisibility(VISIBLE);
            }
        } else {
            Log.e("xxx", "can not unfollow: " + mNewsGroupItem.getId() + ": " + mNewsGroupItem.getFollowedId());
        }
    }

    /**
     * Carries the bound item through the saved state. The Parcel constructor reads it in the same
     * order writeToParcel wrote it, after the superclass state.
     */
    static class SavedState extends BaseSavedState {
        private NewsGroupItem mGroupItem;

        public SavedState(Parcelable parcelable, NewsGroupItem data) {
            super(parcelable);
            mGroupItem = data;
        }

        public SavedState(Parcel source) {
            super(source);
            mGroupItem = source.readParcelable(NewsGroupItem.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(mGroupItem, flags);
        }

        /**
         * The framework uses this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
