/*
 * HorizontalScrollView that remembers whether it could scroll in the last direction it was asked
 * about. During a drag it lets the parent take the gesture when it cannot scroll.
 */
package vn.com.elmevik.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MyHorScrollView extends HorizontalScrollView {
    private boolean mAllowScroll;

    public MyHorScrollView(Context context) {
        super(context);
    }

    public MyHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyHorScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Leftward queries always set the flag and defer to the base class. Rightward queries store
     * canScroll's answer for onTouchEvent.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (direction < 0) {
            mAllowScroll = true;
            return super.canScrollHorizontally(direction);
        }

        mAllowScroll = canScroll();

        return mAllowScroll;
    }

    /**
     * True while the viewport's right edge is short of the first child's width: width 300, scrollX
     * 200 and child 500 give 500 < 500, which is false.
     */
    public boolean canScroll() {
        View child = getChildAt(0);
        if (child != null) {
            int childWidth = child.getWidth();
            return getWidth() + getScrollX() < childWidth;
        }
        return false;
    }

    /**
     * While blocked, each move is consumed without scrolling and the parent may intercept. Lifting
     * the finger blocks parent interception again and resets the flag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!mAllowScroll) {
                this.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            mAllowScroll = true;
        }

        return super.onTouchEvent(event);
    }
}
