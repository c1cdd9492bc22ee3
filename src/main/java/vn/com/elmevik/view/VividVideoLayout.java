/*
 * Handles the gestures of a floating video root. onInterceptTouchEvent records each down point and
 * whether it fell on the header, and decides when a gesture is taken from the children.
 * onTouchEvent judges the lift against distance thresholds and calls minimize, maximize or swipe,
 * which animate scale, translation and alpha and then report to the listener. mMaximized is the
 * state both touch methods branch on.
 */
package vn.com.elmevik.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import vn.com.elmevik.R;

/**
 * Root of the floating video. Maximized it fills its parent; a drag down that starts on the video
 * area (header_view) shrinks it into the bottom-right corner. Minimized, a tap maximizes it again
 * and a sideways swipe moves it off the screen and reports onSwiped.
 */
public class VividVideoLayout extends FrameLayout {

    public interface OnVividLayoutChanged {
        void onMinimized();

        void onMaximized();

        void onSwiped(boolean isLeft);
    }

    /**
     * With the pivot at the bottom-right corner, the minimized view keeps that corner and shrinks
     * to 40% of its width and height.
     */
    private static final float MIN_SCALE = 0.4f;
    private static final int DURATION = 250;

    private OnVividLayoutChanged mEvent;
    /**
     * Changed before each animation starts, so touch handling switches at once, not when the
     * animation ends.
     */
    private boolean mMaximized = true;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDownInHeader;

    public VividVideoLayout(Context context) {
        super(context);
        init();
    }

    public VividVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VividVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnVividLayoutChanged(OnVividLayoutChanged event) {
        mEvent = event;
    }

    public boolean isMaximized() {
        return mMaximized;
    }

    public void minimize(boolean animate) {
        mMaximized = false;
        setPivotX(getWidth());
        setPivotY(getHeight());
        if (animate) {
            animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE).setDuration(DURATION);
        } else {
            setScaleX(MIN_SCALE);
            setScaleY(MIN_SCALE);
        }
        if (mEvent != null) {
            mEvent.onMinimized();
        }
    }

    public void maximize() {
        mMaximized = true;
        animate().scaleX(1f).scaleY(1f).translationX(0f).alpha(1f).setDuration(DURATION);
        if (mEvent != null) {
            mEvent.onMaximized();
        }
    }

    private void swipe(final boolean isLeft) {
        // Slides a full width out while fading; onSwiped fires only once the animation ends, and
        // the state stays minimized.
        animate().translationX(isLeft ? -getWidth() : getWidth()).alpha(0f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mEvent != null) {
                            mEvent.onSwiped(isLeft);
                        }
                    }
                });
    }

    /**
     * Minimized, every touch is kept here. Maximized, only a drag down from the video area is
     * taken from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            View header = findViewById(R.id.header_view);
            mDownInHeader = false;
            if (header != null) {
                Rect rect = new Rect();
                header.getDrawingRect(rect);
                // Brings the header's rectangle into this layout's coordinates so it can be tested
                // against the event's local x and y.
                offsetDescendantRectToMyCoords(header, rect);
                mDownInHeader = rect.contains((int) ev.getX(), (int) ev.getY());
            }
        } else if (mMaximized && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getRawX() - mDownX;
            float dy = ev.getRawY() - mDownY;
            // E.g. with a slop of 24 px, dx 10 and dy 30 is taken, but dx 40 and dy 30 is not,
            // being more sideways than down.
            return mDownInHeader && dy > mTouchSlop && dy > Math.abs(dx);
        }
        return !mMaximized;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getRawX() - mDownX;
            float dy = ev.getRawY() - mDownY;
            if (mMaximized) {
                // On a 1200 px tall layout the finger must lift more than 200 px below the down
                // point.
                if (mDownInHeader && dy > getHeight() / 6f) {
                    minimize(true);
                }
            } else if (Math.abs(dx) > getWidth() * MIN_SCALE / 3f && Math.abs(dx) > Math.abs(dy)) {
                swipe(dx < 0);
            } else if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                // A lift within the slop on both axes is a tap; other moves change nothing.
                maximize();
            }
        }
        // The layout covers the screen behind it, so touches on its empty parts stop here.
        return true;
    }
}
