package vn.com.elmevik.adapter.subadapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.NewsBigHolder;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.screen.BaseActivity;

/**
 * Pages through a group's news, one big card a page. Tapping a card opens it in the reader with
 * the group's news; tapping its category opens the category. The pages are plain views rather
 * than fragments: these pagers sit in recycled list rows that share one view id, where fragments
 * could not find their container again, so the FragmentManager is not used.
 */
public class PagerSingleAdapter extends PagerAdapter {
    protected List<INewsItem> mItems = new ArrayList<>();

    public PagerSingleAdapter(FragmentManager fm, List<? extends INewsItem> items) {
        setItems(items);
    }

    /**
     * A null list leaves no pages. Every page is rebuilt.
     */
    public void setItems(List<? extends INewsItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    protected int getPageSize() {
        return 1;
    }

    @Override
    public int getCount() {
        return (mItems.size() + getPageSize() - 1) / getPageSize();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        int start = position * getPageSize();
        for (int i = start; i < start + getPageSize() && i < mItems.size(); i++) {
            if (mItems.get(i) instanceof NewsItem) {
                page.addView(createCard(page, (NewsItem) mItems.get(i)));
            }
        }
        container.addView(page);
        return page;
    }

    protected View createCard(ViewGroup parent, NewsItem item) {
        NewsBigHolder holder = new NewsBigHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_news_view_type_big, parent, false));
        holder.setData(item);
        holder.setOnClickListener(new CardClickListener(item));
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    protected class CardClickListener implements View.OnClickListener {
        private NewsItem mItem;

        CardClickListener(NewsItem item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_content:
                    ((BaseActivity) v.getContext()).openReading(mItem, mItems);
                    break;
                case R.id.tv_cat_name:
                    ((BaseActivity) v.getContext()).openNewsGroup(mItem);
                    break;
            }
        }
    }
}
