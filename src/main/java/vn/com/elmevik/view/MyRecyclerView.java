/*
 * RecyclerView that scrolls only horizontally and hands drags to its parent at either end.
 * canScrollHorizontally sets mAllowScroll from the layout manager's completely visible positions.
 * onTouchEvent consumes move events while that flag is false and resets it when the finger lifts.
 */
package vn.com.elmevik.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {
    private boolean mAllowScroll;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Without a layout manager nothing scrolls. Otherwise the flag starts true, only the end
        // checks can clear it, and other layout manager types keep it true.
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager != null) {
            mAllowScroll = true;
            // GridLayoutManager extends LinearLayoutManager, so grids must be tested first to
            // reach this branch.
            if (manager instanceof GridLayoutManager) {
                if (direction < 0) {
                    int first = ((GridLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                    // Blocked only when item 0 is completely visible, so a partly visible item 0
                    // still scrolls.
                    if (first == 0) {
                        mAllowScroll = false;
                    }
                } else {
                    // Blocked when the last item is completely visible: with 10 items, position 9
                    // gives false. An empty adapter has count 0, and with no position reported
                    // (-1) it is blocked too.
                    int last = ((GridLayoutManager) manager).findLastCompletelyVisibleItemPosition();
                    Adapter adapter = getAdapter();
                    if (adapter != null) {
                        mAllowScroll = last != adapter.getItemCount() - 1;
                    }
                }
            } else if (manager instanceof LinearLayoutManager) {
                return canScrollLinearLayout((LinearLayoutManager) manager, direction);
            }

            return mAllowScroll;
        }

        return false;
    }

    private boolean canScrollVerticalLinearLayout(LinearLayoutManager manager, int direction) {
        if (direction < 0) {
            int first = manager.findFirstCompletelyVisibleItemPosition();
            if (first == 0) {
                mAllowScroll = false;
            }
        } else {
            int last = manager.findLastCompletelyVisibleItemPosition();
            Adapter adapter = getAdapter();
            if (adapter != null) {
                mAllowScroll = last != adapter.getItemCount() - 1;
            }
        }

        return mAllowScroll;
    }

    /**
     * Uses the same end rule as the grid branch and relies on the caller having set the flag to
     * true first.
     */
    private boolean canScrollLinearLayout(LinearLayoutManager manager, int direction) {
        if (direction < 0) {
            int first = manager.findFirstCompletelyVisibleItemPosition();
            if (first == 0) {
                mAllowScroll = false;
            }
        } else {
            int last = manager.findLastCompletelyVisibleItemPosition();
            Adapter adapter = getAdapter();
            if (adapter != null) {
                mAllowScroll = last != adapter.getItemCount() - 1;
            }
        }

        return mAllowScroll;
    }

    @Override
    public boolean canScrollVertically(int direct) {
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
            this.getParent().requestDisallowInterceptTouchEvent(true);
            mAllowScroll = true;
        }

        return super.onTouchEvent(event);
    }
}
