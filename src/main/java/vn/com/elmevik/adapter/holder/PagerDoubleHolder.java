/*
 * Shows a news group as a titled ViewPager with a row of dots marking the current page. The
 * constructor adds a listener that moves the selected dot whenever a page is selected, so the dots
 * follow swipes without further calls. setData and setExistPager size the dots to the adapter's
 * page count and select the first dot.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.subadapter.PagerDoubleAdapter;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.view.DotStatusView;

public class PagerDoubleHolder extends RecyclerView.ViewHolder {
    public TextView tvGroupName;
    public ViewPager pager;
    public DotStatusView dotView;

    public PagerDoubleHolder(View itemView) {
        super(itemView);

        tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_title);
        tvGroupName.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));

        dotView = (DotStatusView) itemView.findViewById(R.id.dot_view);
        dotView.setSelectedDotColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
        dotView.setDotColor(ContextCompat.getColor(itemView.getContext(), R.color.blurColorPrimary));

        pager = (ViewPager) itemView.findViewById(R.id.pager);
        // Clearing existing listeners first leaves only the dot listener added below on this
        // pager.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dotView.setSelectedPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setData(FragmentManager manager, NewsGroupItem item) {
        tvGroupName.setText(item.getName());
        if (item.hasNewsData()) {
            // A new adapter is built on each binding. The dot count is read back from that
            // adapter, so it matches however the adapter groups the items into pages.
            pager.setAdapter(new PagerDoubleAdapter(manager, item.getItems()));
            dotView.setMaxPoint(pager.getAdapter().getCount());
            dotView.setSelectedPoint(0);
        }
    }

    public void setExistPager(ViewPager pager) {
        this.pager = pager;
        // Returns to page 0 before the dots are sized, so the selected dot and the visible page
        // agree.
        this.pager.setCurrentItem(0);
        if (pager.getAdapter() != null) {
            dotView.setMaxPoint(pager.getAdapter().getCount());
            dotView.setSelectedPoint(0);
        }
    }
}
