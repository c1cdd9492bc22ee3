/*
 * Wraps an article detail screen's data: the ContentDetail body plus related, under-sapo and
 * same-event news groups and a match id, all parceled after the parent's fields.
 * parseFromDetailItem fills it from a NewsDetailItem response and builds each NewsGroupItem with a
 * view type and a box name. The INewsItem getters pass through to content when it is present, or
 * return null or 0. isNeedToParseData and parseDetailData then split the body into display rows.
 */
package vn.com.elmevik.item.detail;

import android.app.Activity;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.ListBoxName;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.newsgroup.BaseGroupData;
import vn.com.elmevik.util.Util;

public class NewsDetailData extends BaseGroupData implements INewsItem {
    public ContentDetail content;
    public NewsGroupItem related_news;
    public NewsGroupItem under_sapo_related_news;
    public NewsGroupItem same_event_news;

    @SerializedName("match_id")
    private int mMatchId;

    public NewsDetailData() {
        super();
    }

    /**
     * The order here is the three groups, then the match id, then content. It must mirror
     * writeToParcel after super(in).
     */
    protected NewsDetailData(Parcel in) {
        super(in);
        related_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
        under_sapo_related_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
        same_event_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
        mMatchId = in.readInt();
        content = in.readParcelable(ContentDetail.class.getClassLoader());
    }

    /**
     * Only content is checked; the news groups may be null or empty.
     */
    public boolean isValid() {
        return content != null;
    }

    public static final Creator<NewsDetailData> CREATOR = new Creator<NewsDetailData>() {
        @Override
        public NewsDetailData createFromParcel(Parcel in) {
            return new NewsDetailData(in);
        }

        @Override
        public NewsDetailData[] newArray(int size) {
            return new NewsDetailData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(related_news, flags);
        dest.writeParcelable(under_sapo_related_news, flags);
        dest.writeParcelable(same_event_news, flags);
        dest.writeInt(mMatchId);
        dest.writeParcelable(content, flags);
    }

    /**
     * Does nothing when the item is null or has no new_detail. The related and under-sapo groups
     * are always rebuilt, with an empty item list when their source is missing. The same-event
     * group is replaced only when its list is valid, otherwise it keeps its earlier value. Group
     * names come from the first ListBoxName when one exists.
     */
    public void parseFromDetailItem(NewsDetailItem item) {
        if (item != null && item.isValid()) {
            super.parseBoxData(item.data.new_detail);
            mMatchId = item.data.new_detail.match_id;
            content = item.data.new_detail.content;
            if (content != null) {
                content.setViewType(ViewType.DETAIL);
                content.resolveCategoryName();
            }
            ListBoxName boxName = getListBoxName();
            NewsGroupItem groupItem = new NewsGroupItem();
            groupItem.setViewType(ViewType.TEXT_LIST);
            //same with newsItem
            groupItem.setItems(item.data.toListNews(item.data.new_detail.related_news));
            if (boxName != null) {
                groupItem.setName(boxName.related_news);
            }
            related_news = groupItem;
            resolveHeader(related_news);
            groupItem = new NewsGroupItem();
            // The under-sapo group uses TEXT_LIST_TRANS, and unlike the other two groups it does
            // not go through resolveHeader.
            groupItem.setViewType(ViewType.TEXT_LIST_TRANS);
            //same with newsItem
            groupItem.setItems(item.data.toListNews(item.data.new_detail.under_sapo_related_news));
            if (boxName != null) {
                groupItem.setName(boxName.under_sapo_related_news);
            }
            under_sapo_related_news = groupItem;
            if (Util.isListValid(item.data.new_detail.same_event_news)) {
                groupItem = new NewsGroupItem();
                groupItem.setViewType(ViewType.TEXT_LIST);
                //same with newsItem
                groupItem.setItems(item.data.new_detail.same_event_news);
                if (boxName != null) {
                    groupItem.setName(boxName.same_event_news);
                }
                same_event_news = groupItem;
                resolveHeader(same_event_news);
            }
        }
    }

    /**
     * True when the article has a body to split into text, image and video rows.
     */
    public boolean isNeedToParseData() {
        return content != null && content.content_detail != null && content.content_detail.length() > 0;
    }

    /**
     * Splits the body into rows. Null when nothing could be split, so the caller shows the raw
     * body instead.
     */
    public List<ParsedChildNewsDetailItem> parseDetailData(Activity activity) {
        List<ParsedChildNewsDetailItem> items = content != null ? content.parsedChildNewsDetailItems() : null;
        // An empty result is turned into null, so callers only need to check for null.
        return items != null && items.size() > 0 ? items : null;
    }

    public int getMatchId() {
        return mMatchId;
    }

    /**
     * Returns 0 when content is absent; the category getters below likewise return 0 or null.
     */
    @Override
    public int getId() {
        return content == null ? 0 : content.getId();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSapo() {
        return null;
    }

    @Override
    public String getBigImageThumb() {
        return null;
    }

    @Override
    public String getSmallImageThumb() {
        return null;
    }

    @Override
    public long getPublishedData() {
        return 0;
    }

    @Override
    public int getCategoryId() {
        return content == null ? 0 : content.getCategoryId();
    }

    @Override
    public String getCategoryName() {
        return content == null ? null : content.getCategoryName();
    }

    @Override
    public int getDuration() {
        return 0;
    }

    public String getShareLink() {
        return content != null ? content.getShareLink() : null;
    }
}
