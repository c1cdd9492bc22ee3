/*
 * A TextView that toggles whether an IFollowable item is followed. A click calls follow or
 * unfollow, which pass the request to a FollowHelper and disable the view while it is pending. The
 * helper's callbacks update the item, redraw through updateStatus, re-enable the view and forward
 * the result to an optional OnFollowChangedListener. Two FollowStyle records hold the icon,
 * background and text for the unfollowed and followed states, and updateStatus picks one from the
 * item's isFollowing. Set the styles before setFollowItem, because the style setters store values
 * without redrawing.
 */
package vn.com.elmevik.view.follow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.helper.follow.FollowHelper;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.util.Util;

public class FollowView extends TextView implements View.OnClickListener, FollowHelper.OnFollowChanged {

    /**
     * Indices into the four-element array from getCompoundDrawables, in the same left, top, right,
     * bottom order that setCompoundDrawablesWithIntrinsicBounds takes.
     */
    public static final int DRAWABLE_LEFT = 0;
    public static final int DRAWABLE_TOP = 1;
    public static final int DRAWABLE_RIGHT = 2;
    public static final int DRAWABLE_BOTTOM = 3;
    private FollowStyle mFollowStyle;
    private FollowStyle mFollowedStyle;
    private FollowHelper mFollowHelper;
    private IFollowable mFollowItem;
    /**
     * Optional listener that receives each helper result after this view has applied it.
     */
    private OnFollowChangedListener mEvent;

    public void setOnFollowChangedListener(OnFollowChangedListener event) {
        mEvent = event;
    }

    public FollowView(Context context) {
        super(context);
        init();
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. The view starts disabled and only becomes clickable once
     * updateStatus sees an item.
     */
    private void init() {
        mFollowStyle = new FollowStyle();
        mFollowedStyle = new FollowStyle();
        mFollowHelper = new FollowHelper(getContext());
        mFollowHelper.setOnFollowedChangedListener(this);
        setOnClickListener(this);
        setEnabled(false);
    }

    /**
     * Only stores the values; the view changes on the next updateStatus. An id of -1 leaves that
     * drawable or background as it is.
     */
    public void setFollowStyle(int drawableId, int backgroundId, String text) {
        if (mFollowStyle == null) {
            mFollowStyle = new FollowStyle();
        }
        mFollowStyle.drawableId = drawableId;
        mFollowStyle.drawableBackgroundId = backgroundId;
        mFollowStyle.text = text;
    }

    public void setFollowedStyle(int drawableId, int backgroundId, String text) {
        if (mFollowedStyle == null) {
            mFollowedStyle = new FollowStyle();
        }
        setStyleFor(mFollowedStyle, drawableId, backgroundId, text);
    }

    private void setStyleFor(FollowStyle follow, int drawableId, int backgroundId, String text) {
        follow.drawableId = drawableId;
        follow.drawableBackgroundId = backgroundId;
        follow.text = text;
    }

    @Override
    public void onClick(View v) {
        if (mFollowItem != null) {
            if (mFollowItem.isFollowing()) {
                unfollow();
            } else {
                follow();
            }
        }
    }

    /**
     * Matches against the item's own id, because a follow request is keyed by it. On success the
     * returned topic id becomes the follow id that unfollow later sends. On failure the item is
     * left as it was, but the view is still re-enabled.
     */
    @Override
    public void onFollowed(boolean success, int itemId, FollowedTopic data) {
        if (success && mFollowItem.getId() == itemId) {
            mFollowItem.setFollowing(data.getId());
            updateStatus();
        }
        if (mEvent != null) {
            mEvent.onFollowed(success, itemId, data);
        }
        setEnabled(true);

    }

    @Override
    public void onUnFollowed(boolean success, int itemId, IFollowable data) {
        // Matches against the follow id rather than the item id, because unfollow passes
        // getFollowedId to the helper. Categories held by CategoryManager with the same follow id
        // are cleared too, so they agree with this item.
        if (success && mFollowItem.getFollowedId() == itemId) {
            mFollowItem.setUnFollowed();
            updateStatus();
            if (Util.isListValid(CategoryManager.getInstance().getCategories())) {

                for (Category category : CategoryManager.getInstance().getCategories()) {
                    if (category.getFollowedId() == itemId) {
                        category.setUnFollowed();
                    }
                }
            }
        }

        if (mEvent != null) {
            mEvent.onUnFollowed(success, itemId);
        }
        setEnabled(true);

    }

    /**
     * Redraws from the item's state, which the failed request left unchanged.
     */
    @Override
    public void onFollowError(boolean follow, int errorCode) {
        updateStatus();
        if (mEvent != null) {
            mEvent.onFollowError(follow, errorCode);
        }
        setEnabled(true);

    }

    /**
     * Passing null disables the view; otherwise the view is enabled and redrawn for the item's
     * current state.
     */
    public void setFollowItem(IFollowable item) {
        mFollowItem = item;
        updateStatus();
    }

    public void setFollow(boolean followed) {
        setFollow(followed, false);
    }

    /**
     * Sets the item's follow state as the local follow store has it, taking the follow id from
     * there, and redraws the view when update is set. Without an item only the redraw happens.
     */
    public void setFollow(boolean followed, boolean update) {
        // The item is not touched when it already has this state. A follow with no stored topic
        // sets follow id 0, which unfollow then refuses.
        if (mFollowItem != null && mFollowItem.isFollowing() != followed) {
            if (followed) {
                FollowedTopic topic = DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(mFollowItem.getId());
                mFollowItem.setFollowing(topic != null ? topic.getId() : 0);
            } else {
                mFollowItem.setUnFollowed();
            }
        }
        if (update) {
            updateStatus();
        }
    }

    public void updateStatus() {
        if (mFollowItem == null) {
            setEnabled(false);
        } else {
            setEnabled(true);

            Drawable[] draws = getCompoundDrawables();
            // Only slots that already hold a drawable are replaced, so the layout decides where
            // the icon sits: with only drawableLeft set, just slot 0 changes. A style id below 0
            // keeps the existing drawable.
            if (draws.length == 4) {
                for (int i = 0; i < draws.length; ++i) {
                    if (draws[i] != null) {
                        if (mFollowItem.isFollowing()) {
                            if (mFollowedStyle.drawableId >= 0) {
                                draws[i] = ContextCompat.getDrawable(getContext(), mFollowedStyle.drawableId);
                            }
                        } else {
                            if (mFollowStyle.drawableId >= 0) {
                                draws[i] = ContextCompat.getDrawable(getContext(), mFollowStyle.drawableId);
                            }
                        }
                    }
                }

                // Reapplied with intrinsic bounds because freshly loaded drawables have no bounds
                // set.
                setCompoundDrawablesWithIntrinsicBounds(draws[DRAWABLE_LEFT], draws[DRAWABLE_TOP], draws[DRAWABLE_RIGHT], draws[DRAWABLE_BOTTOM]);
            }

            // Text is set for either state; the background changes only when the style's id is 0
            // or more.
            if (mFollowItem.isFollowing()) {
                setText(mFollowedStyle.text);
                if (mFollowedStyle.drawableBackgroundId >= 0) {
                    setBackgroundResource(mFollowedStyle.drawableBackgroundId);
                }
            } else {
                setText(mFollowStyle.text);
                if (mFollowStyle.drawableBackgroundId >= 0) {
                    setBackgroundResource(mFollowStyle.drawableBackgroundId);
                }
            }
        }
    }

    /**
     * Hides the keyboard first. The view is disabled only when the helper accepts the request,
     * since only then will a callback re-enable it; a refused request leaves the view clickable.
     */
    public void follow() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (mFollowHelper.follow(mFollowItem)) {
            setEnabled(false);
        } else {
            Log.e("Xxx", "follow ignored");
        }
    }

    public void unfollow() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        // A follow id of 0 means there is no follow record to remove, so no request is sent.
        if (mFollowItem.getFollowedId() == 0) {
            Log.e("xxx", "can not unfollow: " + mFollowItem.getId() + ":" + mFollowItem.getFollowedId());
        } else {
            int followId = mFollowItem.getFollowedId();
            if (mFollowHelper.unfollow(followId, mFollowItem)) {
                setEnabled(false);
            }
        }
    }

    /**
     * Appearance for one follow state. The -1 defaults mean unset, since updateStatus applies only
     * ids of 0 or more.
     */
    static class FollowStyle {
        public int drawableId = -1;
        public int drawableBackgroundId = -1;
        public String text;
    }
}
