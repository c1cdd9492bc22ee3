/*
 * Lays out a group's news two small cards a page, stacked in the vertical page that
 * PagerSingleAdapter builds. Paging, page building, view recycling and card clicks all come from
 * that parent; this class changes only the page size and the card layout.
 */
package vn.com.elmevik.adapter.subadapter;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.NewsSmallHolder;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;

/**
 * Pages through a group's news two small cards a page, one above the other.
 */
public class PagerDoubleAdapter extends PagerSingleAdapter {

    public PagerDoubleAdapter(FragmentManager fm, List<? extends INewsItem> items) {
        super(fm, items);
    }

    @Override
    protected int getPageSize() {
        // getCount rounds up with this size, so five items give (5 + 2 - 1) / 2 = 3 pages, and the
        // last page holds a single card.
        return 2;
    }

    @Override
    protected View createCard(ViewGroup parent, NewsItem item) {
        NewsSmallHolder holder = new NewsSmallHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_news_view_type_small, parent, false));
        holder.setData(item);
        holder.setOnClickListener(new CardClickListener(item));
        return holder.itemView;
    }
}
