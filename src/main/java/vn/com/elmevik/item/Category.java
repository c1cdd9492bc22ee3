/*
 * A news group whose Gson-mapped fields hold the related object, parent id, order and image, plus
 * a local home-category flag. Parcelling writes the parent fields first and then its own in a
 * fixed order that the Parcel constructor mirrors. basicClone copies a chosen set of fields into a
 * new object, and resolveEncodeTextIssue strips HTML from the name.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.util.Formatter;

public class Category extends NewsGroupItem {
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    @SerializedName("related_object_id")
    protected String mRelatedObjectId;
    @SerializedName("related_object_type")
    protected int mRelatedObjectType;
    @SerializedName("parent_id")
    protected int mParentId;
    @SerializedName("order")
    protected int mOrder;
    @SerializedName("category_image")
    protected String mCategoryImage;
    /**
     * Has no SerializedName, so Gson would match it by its field name; it is the last byte in the
     * parcel and basicClone does not copy it.
     */
    private boolean mHomeCategory;

    /**
     * Whether a hot tag is followed in the local store.
     */
    public enum HOT_TAG_STATUS {
        /**
         * value() gives the stored code, 0 for NONE and 1 for FOLLOWED.
         */
        NONE(0), FOLLOWED(1);

        private final int mValue;

        HOT_TAG_STATUS(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    public Category() {
    }

    @Override
    public int getObjectType() {
        return TYPE_CAT;
    }

    /**
     * Reads the parent fields, then a string, three ints, a string and a byte, in exactly the
     * order writeToParcel writes them.
     */
    protected Category(Parcel in) {
        super(in);
        mRelatedObjectId = in.readString();
        mRelatedObjectType = in.readInt();
        mParentId = in.readInt();
        mOrder = in.readInt();
        mCategoryImage = in.readString();
        // Only a byte of 1 means true, which matches the 1 or 0 written.
        mHomeCategory = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent is written first so its fields lead the parcel, as the Parcel constructor
        // expects.
        super.writeToParcel(dest, flags);
        dest.writeString(mRelatedObjectId);
        dest.writeInt(mRelatedObjectType);
        dest.writeInt(mParentId);
        dest.writeInt(mOrder);
        dest.writeString(mCategoryImage);
        dest.writeByte((byte) (mHomeCategory ? 1 : 0));
    }

    @Override
    public String getSmallImageThumb() {
        return mCategoryImage;
    }

    /**
     * View type 0 counts as unset and falls back to SMALL_CATEGORY_FLAT, so setViewType(0) still
     * yields that default.
     */
    @Override
    public int getViewType() {
        return mViewType == 0 ? ViewType.SMALL_CATEGORY_FLAT : mViewType;
    }

    /**
     * A category's own id also serves as its category id.
     */
    @Override
    public int getCategoryId() {
        return mId;
    }

    public String getRelatedObjectId() {
        return mRelatedObjectId;
    }

    public int getRelatedObjectType() {
        return mRelatedObjectType;
    }

    public int getParentId() {
        return mParentId;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getCategoryImage() {
        return mCategoryImage;
    }

    public void setRelatedObjectId(String relatedObjectId) {
        mRelatedObjectId = relatedObjectId;
    }

    public void setRelatedObjectType(int relatedObjectType) {
        mRelatedObjectType = relatedObjectType;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setCategoryImage(String categoryImage) {
        mCategoryImage = categoryImage;
    }

    /**
     * Builds a fresh Category and copies references, so strings and the icon are shared with the
     * original. mHomeCategory is left false.
     */
    public Category basicClone() {
        Category item = new Category();
        item.mId = mId;
        item.mCategoryImage = mCategoryImage;
        item.mOrder = mOrder;
        item.mParentId = mParentId;
        item.mRelatedObjectId = mRelatedObjectId;
        item.mRelatedObjectType = mRelatedObjectType;
        item.mDrawableIcon = mDrawableIcon;
        item.mFollowedId = mFollowedId;
        item.mName = mName;
        item.mObjectType = mObjectType;
        item.mViewType = mViewType;
        return item;
    }

    public boolean isHomeCategory() {
        return mHomeCategory;
    }

    public void setHomeCategory(boolean homeCategory) {
        mHomeCategory = homeCategory;
    }

    /**
     * Only a non-empty name goes through stripHtml; a null or empty name is left unchanged.
     */
    @Override
    public void resolveEncodeTextIssue() {
        if (mName != null && mName.length() > 0) {
           mName = Formatter.stripHtml(mName);
        }
    }
}
