/*
 * Holds one news article as Gson reads it from a response, plus display state that the app sets
 * afterwards: category name, view type and header. Helper methods fill or clean fields in place.
 * resolveCategoryName reads the local category table, resolveEvent copies the category id onto
 * events, and resolveEncodeTextIssue strips HTML. Parcelling writes every field in a fixed order
 * that the constructor reads back, but keeps only the first event.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.CategoryDB;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.util.Formatter;

public class NewsItem implements INewsItem {
    @SerializedName("id")
    protected int mId;
    @SerializedName("summary_img_small")
    protected String mSummarySmallThumb;
    @SerializedName("summary_img_big")
    protected String mSummaryBigThumb;
    @SerializedName("summary_img_tip")
    protected String mSummaryThumbTip;
    @SerializedName("title")
    protected String mTitle;
    @SerializedName("sapo")
    protected String mSapo;
    @SerializedName("category_id")
    protected int mCategoryId;
    @SerializedName("published_date")
    protected long mPublishedDate;
    @SerializedName("breaking_news_image")
    private String mBreakingNewsThumb;
    @SerializedName("breaking_news_summary")
    private String mBreakingNewsSummary;
    @SerializedName("content_type")
    protected int mContentType;
    @SerializedName("tag_name")
    private String mTagName;
    @SerializedName("tag_id")
    private String mTagId;
    @SerializedName("tag_type")
    private String mTagType;

    @SerializedName("view_number")
    protected int mViewNumber;
    @SerializedName("duration_time")
    protected int mDurationTime;
    @SerializedName("breaking_news_type")
    private int mBreakingNewsType;
    @SerializedName("content_type_detail")
    private int mContentTypeDetail;
    /**
     * Only the first element is used by getEventItem and survives parcelling.
     */
    @SerializedName("event")
    private EventItem[] mEvent;

    /**
     * Not in the response; set later from the local category table or by the owning group.
     */
    protected String mCategoryName;
    /**
     * Defaults to ViewType.SMALL; cloneBasic does not copy it, so a clone starts from this
     * default.
     */
    protected int mViewType = ViewType.SMALL;
    protected boolean mIsHeader = false;
    protected String mHeaderTitle;

    @SerializedName("share_link")
    protected String mShareLink;

    public NewsItem() {
    }

    /**
     * Reads in the same order writeToParcel writes; any added field must go at the same position
     * on both sides.
     */
    protected NewsItem(Parcel in) {
        mId = in.readInt();
        mSummarySmallThumb = in.readString();
        mSummaryBigThumb = in.readString();
        mSummaryThumbTip = in.readString();
        mTitle = in.readString();
        mSapo = in.readString();
        mCategoryId = in.readInt();
        mPublishedDate = in.readLong();
        mBreakingNewsThumb = in.readString();
        mBreakingNewsSummary = in.readString();
        mContentType = in.readInt();
        mTagName = in.readString();
        mTagId = in.readString();
        mTagType = in.readString();
        mViewNumber = in.readInt();
        mDurationTime = in.readInt();
        mBreakingNewsType = in.readInt();
        mContentTypeDetail = in.readInt();
        mCategoryName = in.readString();
        mViewType = in.readInt();
        mIsHeader = in.readByte() == 1;
        mHeaderTitle = in.readString();
        // A null event means the source had none, and mEvent then stays null rather than becoming
        // an empty array.
        EventItem item = in.readParcelable(EventItem.class.getClassLoader());
        // only the first event is written to the parcel
        if (item != null) {
            mEvent = new EventItem[]{item};
        }
        mShareLink = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mSummarySmallThumb);
        dest.writeString(mSummaryBigThumb);
        dest.writeString(mSummaryThumbTip);
        dest.writeString(mTitle);
        dest.writeString(mSapo);
        dest.writeInt(mCategoryId);
        dest.writeLong(mPublishedDate);
        dest.writeString(mBreakingNewsThumb);
        dest.writeString(mBreakingNewsSummary);
        dest.writeInt(mContentType);
        dest.writeString(mTagName);
        dest.writeString(mTagId);
        dest.writeString(mTagType);
        dest.writeInt(mViewNumber);
        dest.writeInt(mDurationTime);
        dest.writeInt(mBreakingNewsType);
        dest.writeInt(mContentTypeDetail);
        dest.writeString(mCategoryName);
        dest.writeInt(mViewType);
        dest.writeByte((byte) (mIsHeader ? 1 : 0));
        dest.writeString(mHeaderTitle);
        // Null for a null or empty array; Parcel stores a null marker that reads back as null.
        dest.writeParcelable(getEventItem(), flags);
        dest.writeString(mShareLink);
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Decodes HTML on every call. The stored title itself is unchanged. Null gives null.
     */
    @Override
    public String getTitle() {
        return mTitle == null ? null : Html.fromHtml(mTitle).toString();
    }

    @Override
    public String getSapo() {
        return mSapo;
    }

    @Override
    public String getBigImageThumb() {
        return mSummaryBigThumb;
    }

    @Override
    public String getSmallImageThumb() {
        return mSummarySmallThumb;
    }

    @Override
    public long getPublishedData() {
        return mPublishedDate;
    }

    @Override
    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryName(String name) {
        mCategoryName = name;
    }

    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    @Override
    public int getDuration() {
        return mDurationTime;
    }


    /**
     * The first event or null; a null first element is returned as is.
     */
    public EventItem getEventItem() {
        return mEvent != null && mEvent.length > 0 ? mEvent[0] : null;
    }

    public void setHeader(String title) {
        mIsHeader = true;
        mHeaderTitle = title;
    }

    public boolean isHeader() {
        return mIsHeader;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    public int getViewType() {
        return mViewType;
    }

    public int getContentType() {
        return mContentType;
    }

    public String getSummaryThumbTip() {
        return mSummaryThumbTip;
    }

    public int getContentTypeDetail() {
        return mContentTypeDetail;
    }

    public String getBreakingNewsThumb() {
        return mBreakingNewsThumb;
    }

    public int getBreakingNewsType() {
        return mBreakingNewsType;
    }

    public String getBreakingNewsSummary() {
        return mBreakingNewsSummary;
    }

    public int getViewNumber() {
        return mViewNumber;
    }

    public String getTagId() {
        return mTagId;
    }

    public String getTagName() {
        return mTagName;
    }

    public String getTagType() {
        return mTagType;
    }

    /**
     * Returns the array itself, so callers see and change the stored events.
     */
    public EventItem[] getEvent() {
        return mEvent;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public void setEvent(EventItem[] event) {
        mEvent = event;
    }

    /**
     * Copies identity, text, images, category, content type, date, header state, breaking-news
     * text and share link. Tag fields, view count, duration, thumb tip, breaking-news type and
     * content-type detail stay at their defaults, and the view type resets to SMALL. The event
     * array is shared with the source rather than copied, so changes to its events show in both.
     */
    public NewsItem cloneBasic() {
        NewsItem item = new NewsItem();
        item.mEvent = mEvent;
        item.mHeaderTitle = mHeaderTitle;
        item.mIsHeader = mIsHeader;
        item.mBreakingNewsSummary = mBreakingNewsSummary;
        item.mBreakingNewsThumb = mBreakingNewsThumb;
        item.mCategoryId = mCategoryId;
        item.mCategoryName = mCategoryName;
        item.mContentType = mContentType;
        item.mSapo = mSapo;
        item.mPublishedDate = mPublishedDate;
        item.mTitle = mTitle;
        item.mId = mId;
        item.mSummaryBigThumb = mSummaryBigThumb;
        item.mSummarySmallThumb = mSummarySmallThumb;
        item.mShareLink = mShareLink;
        return item;
    }

    /**
     * Gives every event this item's category id; each array element must be non-null.
     */
    public void resolveEvent() {
        if (mEvent != null && mEvent.length > 0) {
            for (EventItem item : mEvent) {
                item.setCategoryId(mCategoryId);
            }
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSapo(String sapo) {
        mSapo = sapo;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String link) {
        mShareLink = link;
    }

    /**
     * Looks up mCategoryId locally; the name stays as it was when the database or the record is
     * missing.
     */
    public void resolveCategoryName() {
        CategoryDB db = DBAccess.getInstance().getCategoryDb();
        if (db != null) {
            Category local = db.getCategory(mCategoryId);
            if (local != null) {
                mCategoryName = local.getName();
            }
        }
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    /**
     * Strips HTML from the stored title and summary in place; getTitle still decodes the cleaned
     * title on each call.
     */
    public void resolveEncodeTextIssue() {
        if (mTitle != null) {
            mTitle = Formatter.stripHtml(mTitle);
        }
        if (mSapo != null) {
            mSapo = Formatter.stripHtml(mSapo);
        }
    }
}
