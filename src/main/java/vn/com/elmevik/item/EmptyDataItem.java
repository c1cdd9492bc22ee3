package vn.com.elmevik.item;

import android.os.Parcel;

import vn.com.elmevik.common.ViewType;

/**
 * The row shown in place of a list that came back empty (view type 1001).
 */
public class EmptyDataItem extends BaseNewsItem {
    public EmptyDataItem() {
        mViewType = ViewType.EMPTY_DATA;
    }

    protected EmptyDataItem(Parcel in) {
        super(in);
        mViewType = ViewType.EMPTY_DATA;
    }

    public static final Creator<EmptyDataItem> CREATOR = new Creator<EmptyDataItem>() {
        @Override
        public EmptyDataItem createFromParcel(Parcel in) {
            return new EmptyDataItem(in);
        }

        @Override
        public EmptyDataItem[] newArray(int size) {
            return new EmptyDataItem[size];
        }
    };
}
