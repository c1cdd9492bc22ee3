/*
 * Holds a page of grouped news and flattens it into the row list a screen shows: a list of news
 * items, plus whatever group data the base class parses. extractRelatedData builds one from a
 * related-tag response, and addDataFrom merges a later load into it. toList and toListNewsOnly
 * turn it into rows with load-more and empty-data markers. Parcelling writes the base fields and
 * then the news group, and the constructor reads them back in that order.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.item.newsgroup.BaseGroupData;
import vn.com.elmevik.item.newsgroup.ProfileInfo;
import vn.com.elmevik.item.newsgroup.TagRelatedData;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.parser.DisplayableItem;

public class NewsGroupData extends BaseGroupData {
    /**
     * The news group shown first; it may be null or empty, and both cases count as having no news.
     */
    public NewsGroupItem list_news;
    // a profile's biography; the profile page saves it in its own state, so it is not parcelled
    public ProfileInfo profile_info;

    public NewsGroupData() {
    }

    protected NewsGroupData(Parcel in) {
        super(in);
        // Read after the base fields because writeToParcel writes them in that order.
        list_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
    }

    public boolean hasListNewsData() {
        return list_news != null && list_news.hasNewsData();
    }

    @Override
    public boolean checkGroupItem(NewsGroupItem item) {
        return item != null && item.hasNewsData();
    }

    public static NewsGroupData extractRelatedData(TagRelatedData data) {
        NewsGroupData re = new NewsGroupData();
        re.parseBoxData(data);
        re.profile_info = data.getProfileInfo();

        return re;
    }

    /**
     * Merges a newer load. A null source is ignored. The news group is replaced by the source's
     * own object only when that object holds news, so an empty reload keeps the current list.
     */
    public void addDataFrom(NewsGroupData src) {
        if (src == null) {
            return;
        }
        super.addDataFrom(src);
        if (src.hasListNewsData()) {
            list_news = src.list_news;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(list_news, flags);
    }

    public static final Creator<NewsGroupData> CREATOR = new Creator<NewsGroupData>() {
        @Override
        public NewsGroupData createFromParcel(Parcel in) {
            return new NewsGroupData(in);
        }

        @Override
        public NewsGroupData[] newArray(int size) {
            return new NewsGroupData[size];
        }
    };

    /**
     * Row order is: the news items; a load-more marker when at least Params.ROW_PER_PAGE_DEF news
     * came back; an empty-data text row if there were no news; then the hot tags group followed by
     * an open-tag marker. For example, a full page gives its news rows plus one append marker
     * whose currentIndex equals the number of news rows before it.
     */
    public List<INewsItem> toList(String noDataMsg) {
        List<INewsItem> items = new ArrayList<INewsItem>();

        if (hasListNewsData()) {
            items.addAll(list_news.getItems());
            if (list_news.getCount() >= Params.ROW_PER_PAGE_DEF) {
                LoadMoreItem item = new LoadMoreItem();
                item.groupItem = list_news;
                item.append = true;
                // items.size() taken before the add is the marker's own index in the list.
                item.currentIndex = items.size();
                items.add(item);
            }
        }

        // Same test as hasListNewsData, so this row appears exactly when no news rows were added
        // above.
        if (!checkGroupItem(list_news)) {
            // put ra case empty data
            DisplayableItem displayableItem = new DisplayableItem(DisplayableItem.TYPE_TEXT, noDataMsg);
            ParsedChildNewsDetailItem parsedChildNewsDetailItem = new ParsedChildNewsDetailItem(displayableItem);
            items.add(parsedChildNewsDetailItem);
        }
        if (checkGroupItem(category_hot_tags)) {
            items.add(category_hot_tags);
            LoadMoreItem item = new LoadMoreItem();
            item.append = false;
            item.groupItem = category_hot_tags;
            item.setType(LoadMoreItem.TYPE_OPEN_TAG);
            items.add(item);
        }

        return items;
    }

    /**
     * Like toList but without the hot tags, and the empty case adds an EmptyDataItem rather than a
     * text row.
     */
    public List<INewsItem> toListNewsOnly(String noDataMsg) {
        List<INewsItem> items = new ArrayList<INewsItem>();

        if (hasListNewsData()) {
            items.addAll(list_news.getItems());
            if (list_news.getCount() >= Params.ROW_PER_PAGE_DEF) {
                LoadMoreItem item = new LoadMoreItem();
                item.groupItem = list_news;
                item.append = true;
                item.currentIndex = items.size();
                items.add(item);
            }
        }

        if (!checkGroupItem(list_news)) {
            // put ra case empty data
            items.add(new EmptyDataItem());
        }
        return items;
    }


    @Override
    public boolean hasData() {
        // A non-null news group counts even when it is empty, while hasRelatedData looks only at
        // the base data.
        return super.hasData() || list_news != null;
    }

    public boolean hasRelatedData(){
        return super.hasData();
    }
}
