/*
 * Wraps one parsed DisplayableItem so it can sit in a news list alongside ordinary items. The
 * INewsItem metadata getters return fixed defaults of 0 or null. The view type, content,
 * description and style are read from the wrapped item, and each returns 0 or null when there is
 * none. The parcel form carries no fields: writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so the two stay in step.
 */
package vn.com.elmevik.item.detail;

import android.os.Parcel;
import android.os.Parcelable;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.parser.DisplayableItem;
import vn.com.elmevik.parser.StyleItem;

public class ParsedChildNewsDetailItem implements INewsItem {

    /**
     * Stays null when the no-argument or Parcel constructor is used, which is why every accessor
     * below checks it first.
     */
    private DisplayableItem mDisplayableItem;

    public ParsedChildNewsDetailItem() {

    }

    public ParsedChildNewsDetailItem(DisplayableItem displayableItem) {
        mDisplayableItem = displayableItem;
    }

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

    // Maps the parsed item type to its view type.
    public int getViewType() {
        // Falls through to 0 when there is no wrapped item or its type is none of text, image or
        // video, so callers must handle 0 as an unmatched view type.
        if (mDisplayableItem != null) {
            if (mDisplayableItem.getType() == DisplayableItem.TYPE_TEXT) {
                return ViewType.PARSED_DETAIL_TEXT;
            } else if (mDisplayableItem.getType() == DisplayableItem.TYPE_IMAGE) {
                return ViewType.PARSED_DETAIL_IMAGE;
            } else if (mDisplayableItem.getType() == DisplayableItem.TYPE_VIDEO) {
                return ViewType.PARSED_DETAIL_VIDEO;
            }
        }
        return 0;
    }

    public String getContent() {
        // Returns null rather than throwing when no item is wrapped; the next two accessors follow
        // the same rule.
        return mDisplayableItem != null ? mDisplayableItem.getContent() : null;
    }

    public String getParsedItemDescription() {
        return mDisplayableItem != null ? mDisplayableItem.getDescription() : null;
    }

    public StyleItem getItemStyle() {
        return mDisplayableItem != null ? mDisplayableItem.getStyleItem() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    protected ParsedChildNewsDetailItem(Parcel in) {

    }

    /**
     * Rebuilds through the Parcel constructor, which reads nothing, so a restored instance has a
     * null wrapped item.
     */
    public static final Parcelable.Creator<ParsedChildNewsDetailItem> CREATOR = new Parcelable.Creator<ParsedChildNewsDetailItem>() {
        @Override
        public ParsedChildNewsDetailItem createFromParcel(Parcel in) {
            return new ParsedChildNewsDetailItem(in);
        }

        @Override
        public ParsedChildNewsDetailItem[] newArray(int size) {
            return new ParsedChildNewsDetailItem[size];
        }
    };

    public DisplayableItem getDisplayableItem() {
        return mDisplayableItem;
    }
}
