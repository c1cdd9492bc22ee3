/*
 * Turns a raw commentary entry into a text row with the FB_REPORT_TEXT view type, plus a content
 * string that can be built up piece by piece. sameActionWith compares an action against this
 * entry's action, and appendContent adds text to the end of the content. The parcel holds the four
 * base strings first and the content last.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.INewsItem;

public class TuongThuatTextItem extends RawTuongThuat implements INewsItem {
    private String mContent;

    public TuongThuatTextItem() {
        super();
    }

    /**
     * super(in) must run first so that the four base strings are read before the content.
     */
    protected TuongThuatTextItem(Parcel in) {
        super(in);
        mContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mContent);
    }

    public static final Parcelable.Creator<TuongThuatTextItem> CREATOR = new Parcelable.Creator<TuongThuatTextItem>() {
        @Override
        public TuongThuatTextItem createFromParcel(Parcel in) {
            return new TuongThuatTextItem(in);
        }

        @Override
        public TuongThuatTextItem[] newArray(int size) {
            return new TuongThuatTextItem[size];
        }
    };

    /**
     * These INewsItem getters return 0 or null, because this row has no article data.
     */
    @Override
    public int getId() {
        return 0;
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
        return 0;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    @Override
    public int getViewType() {
        return ViewType.FB_REPORT_TEXT;
    }

    /**
     * True only when this entry's action is non-null and equal to the argument; a null action
     * never matches, even against null.
     */
    public boolean sameActionWith(String action) {
        return (mAction != null && mAction.equals(action));
    }

    /**
     * A null current content takes the argument as is; otherwise the argument is concatenated, so
     * "Goal" followed by " 1-0" gives "Goal 1-0".
     */
    public void appendContent(String content) {
        if (mContent == null) {
            mContent = content;
        } else {
            mContent += content;
        }
    }
}
