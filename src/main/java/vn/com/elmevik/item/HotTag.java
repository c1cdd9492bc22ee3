/*
 * A followable tag as the server sends it (Gson maps the JSON key tag_name to mTagName), shown in
 * news lists through NewsGroupItem. Several accessors return the same tag_id or the same name
 * under different names, and the id and name setters keep the inherited mId and mName equal to
 * tag_id and mTagName. The image getters choose between avatar and cover, depending on whether the
 * parent reports a profile. Parceling appends the tag fields after the parent's state in one fixed
 * order.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.util.Formatter;

public class HotTag extends NewsGroupItem {
    public static final String STAR_PROFILE = "star_profile";
    public static final String FB_PROFILE = "soccer_profile";

    public int tag_id;

    @SerializedName("tag_name")
    public String mTagName;
    public int tag_order;
    public String tag_slug;
    public int tag_category_id;
    public String tag_avatar_image;
    public String tag_cover_image;
    /**
     * The transient modifier keeps this out of Gson and Java serialization, and writeToParcel does
     * not write it either, so it exists only in memory.
     */
    private transient int mStatus;

    public HotTag() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag fields follow the parent's data in exactly this order, with tag_category_id
        // last; the Parcel constructor must read them in the same order, or each later value lands
        // in the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.tag_id);
        dest.writeString(this.mTagName);
        dest.writeInt(this.tag_order);
        dest.writeString(this.tag_slug);
        dest.writeString(this.tag_avatar_image);
        dest.writeString(this.tag_cover_image);
        dest.writeInt(this.tag_category_id);
    }

    protected HotTag(Parcel in) {
        super(in);
        this.tag_id = in.readInt();
        this.mTagName = in.readString();
        this.tag_order = in.readInt();
        this.tag_slug = in.readString();
        this.tag_avatar_image = in.readString();
        this.tag_cover_image = in.readString();
        this.tag_category_id = in.readInt();
    }

    public static final Creator<HotTag> CREATOR = new Creator<HotTag>() {
        @Override
        public HotTag createFromParcel(Parcel source) {
            return new HotTag(source);
        }

        @Override
        public HotTag[] newArray(int size) {
            return new HotTag[size];
        }
    };

    public int getId() {
        return tag_id;
    }

    public int getTagId() {
        return tag_id;
    }

    /**
     * The id a followed topic keeps for this tag (its rid).
     */
    public int getTitleId() {
        return tag_id;
    }

    /**
     * The tag's place among the tags of its list, as the server orders them.
     */
    public int getIndex() {
        return tag_order;
    }

    /**
     * The follow status read from the local store (3000 + a Category.HOT_TAG_STATUS value).
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    public void toggleFollow() {
        // Flips the inherited following state through isFollowing and setFollowing.
        setFollowing(!isFollowing());
    }

    public void setFollowed(boolean followed) {
        setFollowing(followed);
    }

    /**
     * With clearId, an unfollow also forgets the followed id, as setUnFollowed does.
     */
    public void setFollowed(boolean followed, boolean clearId) {
        setFollowing(followed);
        // A follow, or an unfollow made without clearId, leaves mFollowedId as it was.
        if (!followed && clearId) {
            mFollowedId = 0;
        }
    }

    public boolean isHot() {
        return false;
    }

    @Override
    public boolean isFootballProfile() {
        // The && binds tighter than ||, so this is true for tag id 621 whatever its type, and also
        // for any TYPE_TAG object whose detail type equals FB_PROFILE.
        return tag_id == 621
                || mObjectType == TYPE_TAG && FB_PROFILE.equals(mObjTypeDetail);
    }

    @Override
    public String getTitle() {
        return mTagName;
    }

    @Override
    public String getName() {
        return mTagName;
    }

    @Override
    public String getBigImageThumb() {
        // A profile prefers its avatar and any other tag prefers its cover. The other image is
        // used when the preferred one is null or empty, and that fallback is not checked, so it
        // may be null. For example, a profile with avatar "" and a cover set returns the cover.
        if (isProfile()) {
            if (tag_avatar_image != null && tag_avatar_image.length() > 0) {
                return tag_avatar_image;
            } else {
                return tag_cover_image;
            }
        } else {
            if (tag_cover_image != null && tag_cover_image.length() > 0) {
                return tag_cover_image;
            } else {
                return tag_avatar_image;
            }
        }
    }

    @Override
    public String getSmallImageThumb() {
        // Makes the same choice as getBigImageThumb, so both sizes resolve to the same image.
        if (isProfile()) {
            if (tag_avatar_image != null && tag_avatar_image.length() > 0) {
                return tag_avatar_image;
            } else {
                return tag_cover_image;
            }
        } else {
            if (tag_cover_image != null && tag_cover_image.length() > 0) {
                return tag_cover_image;
            } else {
                return tag_avatar_image;
            }
        }
    }

    @Override
    public int getCategoryId() {
        return tag_category_id;
    }

    public String getTagAvatar() {
        return tag_avatar_image;
    }

    public void setTagAvatar(String mImage) {
        this.tag_avatar_image = mImage;
    }

    public String getTagCoverImage() {
        return tag_cover_image;
    }

    public void setTagCoverImage(String aCoverImage) {
        this.tag_cover_image = aCoverImage;
    }

    /**
     * Writes both the tag name and the inherited mName, so getTitle, getName and parent code that
     * reads mName all agree.
     */
    public void setTagName(String aTagName) {
        this.mTagName = aTagName;
        this.mName = aTagName;
    }

    public void setTagId(int aTagId) {
        this.tag_id = aTagId;
    }

    public String getTagName() {
        return mTagName;
    }

    public int getTagOrder() {
        return tag_order;
    }

    public void setTagOrder(int aTagOrder) {
        this.tag_order = aTagOrder;
    }

    public String getTagSlug() {
        return tag_slug;
    }

    public void setTagSlug(String aTagSlug) {
        this.tag_slug = aTagSlug;
    }

    public int getTagCategoryId() {
        return tag_category_id;
    }

    public void setTagCategoryId(int aTagCategoryId) {
        this.tag_category_id = aTagCategoryId;
    }

    @Override
    public void setId(int aId) {
        // Keeps the parent's id and tag_id equal, just as setName does for the two name fields.
        super.setId(aId);
        this.tag_id = aId;
    }

    @Override
    public void setName(String aName) {
        super.setName(aName);
        this.mTagName = aName;
    }

    @Override
    public void resolveEncodeTextIssue() {
        // HTML is stripped only from a non-empty name; mName is then copied from mTagName in every
        // case, including null.
        if (mTagName != null && mTagName.length() > 0) {
            this.mTagName = Formatter.stripHtml(mTagName);
        }
        mName = mTagName;
    }
}
