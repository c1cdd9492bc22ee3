/*
 * Vertical counterpart of MyRecyclerView: horizontal scrolling is always refused.
 * canScrollVertically sets the mAllowScroll flag, which onTouchEvent reads to consume moves and
 * let the parent intercept at either end. setDefault switches the downward check to RecyclerView's
 * own answer.
 */
package vn.com.elmevik.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyVerRecyclerView extends RecyclerView {
    private boolean mAllowScroll;
    private boolean mUseDefault;

    public MyVerRecyclerView(Context context) {
        super(context);
    }

    public MyVerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefault(boolean flag) {
        mUseDefault = flag;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direct) {
        // Without a layout manager nothing scrolls, and with a non-linear one the flag stays true
        // in both directions.
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager != null) {
            mAllowScroll = true;
            if (manager instanceof LinearLayoutManager) {
                // Upward, only a fully visible first item blocks, as in MyRecyclerView.
                if (direct < 0) {
                    int first = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                    if (first == 0) {
                        mAllowScroll = false;
                    }
                } else {
                    // The early return still stores the base-class answer in the flag for
                    // onTouchEvent.
                    if (mUseDefault) {
                        mAllowScroll = super.canScrollVertically(direct);
                        return mAllowScroll;
                    }

                    // Downward scrolling is blocked once the last item is completely visible, for
                    // example position 9 of 10 items.
                    int last = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
                    Adapter adapter = getAdapter();
                    if (adapter != null) {
                        mAllowScroll = last != adapter.getItemCount() - 1;
                    }
                }
            }

            return mAllowScroll;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!mAllowScroll) {
                this.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger stops parent interception and unblocks the next gesture until
            // canScrollVertically is asked again.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            mAllowScroll = true;
        }

        return super.onTouchEvent(event);
    }
}
