package vn.com.elmevik.item.newsgroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.item.HotTagList;
import vn.com.elmevik.item.NewsGroupItem;

/**
 * A group whose items are themselves groups, one per football tag, followed by the followed
 * sub-tags in categoryTags.
 */
public class FootballGroupTag extends NewsGroupItem {
    protected List<NewsGroupItem> mFootballTags = new ArrayList<>();
    public HotTagList categoryTags;

    @Override
    public List<NewsGroupItem> getItems() {
        if (categoryTags == null || categoryTags.hotTags == null) {
            return mFootballTags;
        }
        List<NewsGroupItem> items = new ArrayList<>();
        if (mFootballTags != null) {
            items.addAll(mFootballTags);
        }
        items.addAll(categoryTags.hotTags);
        return items;
    }

    public void setFootballTags(List<NewsGroupItem> footballTags) {
        mFootballTags = footballTags;
    }

    /**
     * Returns 0 after setFootballTags(null) instead of throwing.
     */
    @Override
    public int getCount(){
        return getItems()!=null?getItems().size():0;
    }
}
