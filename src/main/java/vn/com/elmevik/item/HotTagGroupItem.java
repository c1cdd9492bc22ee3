/*
 * A group row that holds a list of HotTag entries and exposes them through NewsGroupItem and
 * INewsItem. Most of its own getters return null or 0 because the group has no image, date or
 * category of its own. Resolving follow state and cleaning HTML are passed on to each tag in the
 * list. The parent link lives only in memory, since parceling writes just the parent's state and
 * the tag list.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.util.Util;

public class HotTagGroupItem extends NewsGroupItem {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HAS_LOAD_MORE = 10;
    public List<HotTag> hotTags;
    private NewsGroupItem mParent;

    public HotTagGroupItem() {
        hotTags = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Pairs with createTypedArrayList(HotTag.CREATOR) in the Parcel constructor; a null list
        // is written as null and comes back null, which hasNewsData and resolveFollowed tolerate.
        dest.writeTypedList(this.hotTags);
    }

    protected HotTagGroupItem(Parcel in) {
        super(in);
        this.hotTags = in.createTypedArrayList(HotTag.CREATOR);
    }

    public static final Creator<HotTagGroupItem> CREATOR = new Creator<HotTagGroupItem>() {
        @Override
        public HotTagGroupItem createFromParcel(Parcel source) {
            return new HotTagGroupItem(source);
        }

        @Override
        public HotTagGroupItem[] newArray(int size) {
            return new HotTagGroupItem[size];
        }
    };

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getSapo() {
        return mDesc;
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

    @Override
    public int getObjectType() {
        return mObjectType;
    }

    @Override
    public boolean hasNewsData() {
        if (hotTags != null) {
            return hotTags.size() > 0;
        }
        return false;
    }

    @Override
    public List<? extends INewsItem> getItems() {
        // Returns the live list rather than a copy, so a caller's changes to it show up in this
        // group.
        return hotTags;
    }

    @Override
    public void setHeaderForFirstItem() {
        //No header for Hot Tag
    }

    public void setHotTagItems(List<? extends HotTag> aHotTagItems) {
        // The unchecked cast stores the caller's list reference as hotTags, so any later changes
        // made through that list are seen here.
        this.hotTags = (List<HotTag>) aHotTagItems;
    }

    public List<HotTag> getStories() {
        return hotTags;
    }

    public void setParent(NewsGroupItem aParent) {
        this.mParent = aParent;
    }

    public NewsGroupItem getParent() {
        return mParent;
    }


    public void resolveFollowed() {
        // A null or empty list leaves nothing to resolve.
        if (hotTags != null && hotTags.size() > 0) {
            for (HotTag item : hotTags) {
                item.resolveFollowed();
            }
        }
    }

    @Override
    public void resolveEncodeTextIssue() {
        // The parent's text is cleaned first and then each tag's name, and the tag loop runs only
        // when Util.isListValid accepts the list.
        super.resolveEncodeTextIssue();
        if (Util.isListValid(hotTags)) {
            for (HotTag tag : hotTags) {
                tag.resolveEncodeTextIssue();
            }
        }
    }
}
