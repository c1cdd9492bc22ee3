/*
 * Models a compact news entry (id, title, slugs, link, category) and adapts it to the NewsItem
 * contract so it can be listed like a full news item. Parceling writes the parent's fields first
 * and then this class's own fields. resolveNewsItem copies the compact fields into the shared
 * NewsItem fields, and NewsDetailItem.Data.toListNews calls it before handing each entry out as a
 * NewsItem.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

public class ShortNewsItem extends NewsItem {
    public int news_id;
    public String link;
    public String news_tile;
    public String slug_news;
    public String slug_category;

    public ShortNewsItem() {
        super();
    }

    public static final Creator<ShortNewsItem> CREATOR = new Creator<ShortNewsItem>() {
        @Override
        public ShortNewsItem createFromParcel(Parcel in) {
            return new ShortNewsItem(in);
        }

        @Override
        public ShortNewsItem[] newArray(int size) {
            return new ShortNewsItem[size];
        }
    };

    /**
     * This reads super(in) first and then seven fields in exactly the order writeToParcel writes
     * them. Changing the order on one side only shifts every later read onto the wrong value.
     */
    protected ShortNewsItem(Parcel in) {
        super(in);
        news_id = in.readInt();
        mCategoryId = in.readInt();
        news_tile = in.readString();
        slug_news = in.readString();
        slug_category = in.readString();
        link = in.readString();
        mCategoryName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(news_id);
        dest.writeInt(mCategoryId);
        dest.writeString(news_tile);
        dest.writeString(slug_news);
        dest.writeString(slug_category);
        dest.writeString(link);
        dest.writeString(mCategoryName);
    }

    @Override
    public int getId() {
        return news_id;
    }

    @Override
    public String getTitle() {
        return news_tile;
    }

    /**
     * This and the following overrides return fixed null or 0 whatever the instance holds, so a
     * short entry never reports a summary, thumbnails, publish time or duration.
     */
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
        return mCategoryId;
    }

    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * slug_news goes into mSapo and link into mShareLink. getId and getTitle above read news_id
     * and news_tile directly, so they do not depend on this call.
     */
    public void resolveNewsItem() {
        // copy the short fields into the common NewsItem fields
        mId = news_id;
        mTitle = news_tile;
        mSapo = slug_news;
        mShareLink = link;
    }
}
