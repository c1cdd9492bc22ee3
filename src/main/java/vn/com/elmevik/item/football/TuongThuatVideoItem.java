/*
 * Shows a match-report entry as a news item with its own view type. It keeps RawTuongThuat's
 * fields and parcel layout and answers the INewsItem getters with empty values, so a list reads
 * its text from getDescription and its layout from getViewType.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.INewsItem;

/**
 * A video entry of a match report (view type 31). Its description is the action of the entry it
 * was made from.
 */
public class TuongThuatVideoItem extends RawTuongThuat implements INewsItem {

    public TuongThuatVideoItem() {
        super();
    }

    /**
     * Adds no fields, so the parcel layout is exactly RawTuongThuat's.
     */
    protected TuongThuatVideoItem(Parcel in) {
        super(in);
    }

    public static final Creator<TuongThuatVideoItem> CREATOR = new Creator<TuongThuatVideoItem>() {
        @Override
        public TuongThuatVideoItem createFromParcel(Parcel in) {
            return new TuongThuatVideoItem(in);
        }

        @Override
        public TuongThuatVideoItem[] newArray(int size) {
            return new TuongThuatVideoItem[size];
        }
    };

    /**
     * This getter and the ones after it return 0 or null, because the entry has no id, title,
     * images, date, category or duration of its own.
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

    /**
     * Returns the inherited action text as it stands, unchanged.
     */
    public String getDescription() {
        return mAction;
    }

    @Override
    public int getViewType() {
        return ViewType.FB_REPORT_VIDEO;
    }
}
