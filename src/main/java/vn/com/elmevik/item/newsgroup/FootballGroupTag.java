/*
 * A group whose items are themselves groups. The list starts empty, but `setFootballTags` may
 * store null, and then `getItems` returns null while `getCount` returns 0.
 */
package vn.com.elmevik.item.newsgroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.item.NewsGroupItem;

public class FootballGroupTag extends NewsGroupItem {
    protected List<NewsGroupItem> mFootballTags = new ArrayList<>();

    @Override
    public List<NewsGroupItem> getItems() {
        return mFootballTags;
    }

    public void setFootballTags(List<NewsGroupItem> footballTags) {
        mFootballTags = footballTags;
    }

    @Override
    public int getCount(){
        return mFootballTags!=null?mFootballTags.size():0;
    }
}
