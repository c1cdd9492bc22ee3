package vn.com.elmevik.item;

import android.os.Parcel;

import vn.com.elmevik.common.ViewType;

/**
 * The error row shown when an article could not be loaded, with its retry (view type 1000).
 */
public class NoDataItem extends BaseNewsItem {
    public NoDataItem() {
        mViewType = ViewType.ERROR_NO_DATA;
    }

    protected NoDataItem(Parcel in) {
        super(in);
        mViewType = ViewType.ERROR_NO_DATA;
    }

    public static final Creator<NoDataItem> CREATOR = new Creator<NoDataItem>() {
        @Override
        public NoDataItem createFromParcel(Parcel in) {
            return new NoDataItem(in);
        }

        @Override
        public NoDataItem[] newArray(int size) {
            return new NoDataItem[size];
        }
    };
}
