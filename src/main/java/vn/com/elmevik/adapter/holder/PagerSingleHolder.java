/*
 * Shows a news group as a ViewPager whose pages leave part of a neighbour visible, with dots
 * tracking the current page. The pager starts with 8dp left and 50dp right padding, so the next
 * page peeks in on the right. When a swipe settles, the listener animates the paddings to swap
 * sides at the ends. Binding takes one of three routes: setData with a FragmentManager builds a
 * new adapter, setData with an adapter reuses that adapter, and setupPager followed by
 * setData(NewsGroupItem) keeps one adapter and only swaps its items.
 */
package vn.com.elmevik.adapter.holder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.subadapter.PagerSingleAdapter;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.DotStatusView;

public class PagerSingleHolder extends RecyclerView.ViewHolder {
    private PagerSingleAdapter mAdapter;
    public TextView tvGroupName;
    public ViewPager pager;
    public DotStatusView dotView;
    /**
     * mFlagSetup marks that the current swipe's direction has been recorded; mFromLeft holds that
     * direction until the pager goes idle.
     */
    private boolean mFlagSetup;
    private boolean mFromLeft;

    public PagerSingleHolder(View itemView) {
        super(itemView);

        tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_title);
        tvGroupName.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));

        dotView = (DotStatusView) itemView.findViewById(R.id.dot_view);
        dotView.setSelectedDotColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
        dotView.setDotColor(ContextCompat.getColor(itemView.getContext(), R.color.blurColorPrimary));

        pager = (ViewPager) itemView.findViewById(R.id.pager);
        pager.clearOnPageChangeListeners();
        final int pagePadding = (int) Util.dpToPx(itemView.getContext(), 50);
        final int defPadding = (int) Util.dpToPx(itemView.getContext(), 8);
        pager.setPageMargin((int) Util.dpToPx(itemView.getContext(), 8));
        pager.setPadding(defPadding, 0, pagePadding, 0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the first scroll callback of a gesture records the direction, and an offset
                // at or below 0.5 counts as from the left. The flag is cleared on idle, so the
                // next gesture records afresh.
                if (!mFlagSetup) {
                    mFlagSetup = true;
                    mFromLeft = positionOffset <= 0.5F;
                }
            }

            @Override
            public void onPageSelected(int position) {
                dotView.setSelectedPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Coming from the left, the last page moves the wide padding to the left and any
                // other page puts it back on the right. Otherwise page 0 gets the wide padding on
                // the right and any other page gets it on the left. The padding checks stop the
                // animation from rerunning when the paddings are already in place. These checks
                // read the adapter's count, so an adapter must be set before any swipe.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mFromLeft) {
                        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && pager.getPaddingRight() != defPadding) {
                            alignPagePadding(true, defPadding, pagePadding);
                        } else if (pager.getCurrentItem() != pager.getAdapter().getCount() - 1 && pager.getPaddingRight() != pagePadding) {
                            alignPagePadding(false, defPadding, pagePadding);
                        }
                    } else {
                        if (pager.getCurrentItem() == 0 && pager.getPaddingLeft() != defPadding) {
                            alignPagePadding(false, defPadding, pagePadding);
                        } else if (pager.getCurrentItem() != 0 && pager.getPaddingLeft() != pagePadding) {
                            alignPagePadding(true, defPadding, pagePadding);
                        }
                    }
                    mFlagSetup = false;
                }
            }
        });
    }

    public void setupPager(FragmentManager fManager) {
        // The adapter starts empty. setData(NewsGroupItem) fills it by calling mAdapter directly,
        // so this must run first.
        mAdapter = new PagerSingleAdapter(fManager, null);
        pager.setAdapter(mAdapter);
    }

    /**
     * Over 250ms with deceleration, the side that starts small grows by big minus small and the
     * other side shrinks by the same amount. bigLeft true ends with big on the left; false ends
     * with big on the right. For example, with small 16px and big 100px, the halfway value 0.5
     * gives both sides 16 + 84 * 0.5 = 58px. Values are truncated to int.
     */
    private void alignPagePadding(final boolean bigLeft, final int small, final int big) {
        final int offset = big - small;
        ValueAnimator anim = ObjectAnimator.ofFloat(new float[] {0f, 1f});
        anim.setDuration(250);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int smallValue = (int) (small + offset * value);
                int bigValue = (int) (big - offset * value);
                if (bigLeft) {
                    pager.setPadding(smallValue, 0, bigValue, 0);
                } else {
                    pager.setPadding(bigValue, 0, smallValue, 0);
                }
            }
        });
        anim.start();
    }

    public void setData(FragmentManager fManager, NewsGroupItem item, PagerSingleAdapter adapter) {
        // A given adapter is attached as is, and the paddings are left as they were.
        if (adapter == null) {
            setData(fManager, item);
        }
        else {
            tvGroupName.setText(item.getName());
            pager.setAdapter(adapter);
            if (item.hasNewsData()) {
                dotView.setMaxPoint(pager.getAdapter().getCount());
                dotView.setSelectedPoint(0);
            }
        }
    }

    public void setData(FragmentManager fManager, NewsGroupItem item) {
        tvGroupName.setText(item.getName());
        if (item.hasNewsData()) {
            pager.setAdapter(new PagerSingleAdapter(fManager, item.getItems()));
            // A single item has no neighbour to peek at, so both sides get 8dp.
            if (item.getItems().size() == 1) { // fix default one item
                int defPadding = (int) Util.dpToPx(itemView.getContext(), 8);
                pager.setPadding(defPadding, 0, defPadding, 0);;
            }
            dotView.setMaxPoint(pager.getAdapter().getCount());
            dotView.setSelectedPoint(0);
        }
    }

    /**
     * Reuses the adapter from setupPager and jumps back to the first page for the new items, with
     * the paddings of page 0.
     */
    public void setData(NewsGroupItem item) {
        tvGroupName.setText(item.getName());
        if (item.hasNewsData()) {
            mAdapter.setItems(item.getItems());
            pager.setCurrentItem(0);
            if (item.getItems().size() == 1) { // fix default one item
                int defPadding = (int) Util.dpToPx(itemView.getContext(), 8);
                pager.setPadding(defPadding, 0, defPadding, 0);;
            } else {
                // Restores the starting 8dp left and 50dp right, which an earlier swipe may have
                // swapped.
                pager.setPadding((int) Util.dpToPx(itemView.getContext(), 8), 0, (int) Util.dpToPx(itemView.getContext(), 50), 0);
            }
            dotView.setMaxPoint(pager.getAdapter().getCount());
            dotView.setSelectedPoint(0);
        }
    }

    public void setExistPager(ViewPager pager) {
        this.pager = pager;
        // Passing true scrolls back to page 0 with animation.
        this.pager.setCurrentItem(0, true);
        if (pager.getAdapter() != null) {
            dotView.setMaxPoint(pager.getAdapter().getCount());
            dotView.setSelectedPoint(0);
        }

    }
}
