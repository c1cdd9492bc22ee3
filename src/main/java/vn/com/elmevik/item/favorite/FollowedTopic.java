/*
 * Models one followed item that Gson fills from JSON keys and that travels between components by
 * Parcel or Java serialization. Its numeric identity (mRId, mObjectType, mFollowType) has a text
 * form, the raw id "<rid>_<objectType>_<followType>". parseRawId splits that text into the three
 * fields and resolveRawId rebuilds it from them. setUseAnonymousId then derives mId from two of
 * those fields. mStatus is a transient in-progress flag that is kept only in memory.
 */
package vn.com.elmevik.item.favorite;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FollowedTopic implements Parcelable, Serializable {
    /**
     * Fields without SerializedName, such as mOrder, are still handled by Gson under their field
     * names, because Gson includes every non-transient field by default.
     */
    @SerializedName("dateTime")
    private long mDateTime;

    @SerializedName("fName")
    private String mName;

    @SerializedName("fImage")
    private String mImage;

    @SerializedName("fColor")
    private String mColor;

    @SerializedName("fUrl")
    private String mUrl;

    @SerializedName("uid")
    private int mUserId;

    @SerializedName("id")
    private int mId;

    /**
     * Not written to the parcel, so after a round trip it is null until resolveRawId rebuilds it
     * from the parsed fields.
     */
    @SerializedName("rid")
    private String mRawId;

    @SerializedName("type")
    private int mType;

    private int mOrder;

    /**
     * Values for mStatus, set through setFollowStatus.
     */
    public static final int STATUS_F_NORMAL = 0;
    public static final int STATUS_F_IN_PROGRESS = 1;
    /**
     * Transient, so Java serialization and Gson skip it. It is not parceled either, so a rebuilt
     * instance reads STATUS_F_NORMAL (0).
     */
    private transient int mStatus;

    /**
     * Follow types start at 1, matching resolveRawId's rule that the follow type must be at least
     * 1.
     */
    public static final int FOLLOW_TYPE_GROUP = 1;
    public static final int FOLLOW_TYPE_MATCH = 2;

    /**
     * Filled by parseRawId or the setters; resolveRawId builds the raw id from these three fields.
     */
    private int mRId;
    private int mFollowType;
    private int mObjectType;
    private String mObjectTypeDetail;
    private String mSmallThumb;
    private String mBigThumb;

    public FollowedTopic() {

    }

    /**
     * Reads must follow writeToParcel's order exactly; mRawId and mStatus are not carried.
     */
    protected FollowedTopic(Parcel in) {
        mImage = in.readString();
        mName = in.readString();
        mUrl = in.readString();
        mColor = in.readString();
        mId = in.readInt();
        mType = in.readInt();
        mUserId = in.readInt();
        mRId = in.readInt();
        mDateTime = in.readLong();
        mOrder = in.readInt();
        mFollowType = in.readInt();
        mObjectType = in.readInt();
        mObjectTypeDetail = in.readString();
        mSmallThumb = in.readString();
        mBigThumb = in.readString();
    }

    public static final Creator<FollowedTopic> CREATOR = new Creator<FollowedTopic>() {
        @Override
        public FollowedTopic createFromParcel(Parcel in) {
            return new FollowedTopic(in);
        }

        @Override
        public FollowedTopic[] newArray(int size) {
            return new FollowedTopic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mImage);
        parcel.writeString(mName);
        parcel.writeString(mUrl);
        parcel.writeString(mColor);
        parcel.writeInt(mId);
        parcel.writeInt(mType);
        parcel.writeInt(mUserId);
        parcel.writeInt(mRId);
        parcel.writeLong(mDateTime);
        parcel.writeInt(mOrder);
        parcel.writeInt(mFollowType);
        parcel.writeInt(mObjectType);
        parcel.writeString(mObjectTypeDetail);
        parcel.writeString(mSmallThumb);
        parcel.writeString(mBigThumb);
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int memberId) {
        mUserId = memberId;
    }

    public void setRid(int rid) {
        this.mRId = rid;
    }

    public int getRid() {
        return mRId;
    }

    public String getRawId() {
        return mRawId;
    }

    public void setRawId(String rawId) {
        this.mRawId = rawId;
    }

    public long getDateTime() {
        return mDateTime;
    }

    public void setDateTime(long dateTime) {
        mDateTime = dateTime;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setFollowStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getFollowType() {
        return mFollowType;
    }

    public void setFollowType(int type) {
        this.mFollowType = type;
    }

    public void setObjectType(int objectType) {
        this.mObjectType = objectType;
    }

    public int getObjectType() {
        return mObjectType;
    }

    public void setObjectTypeDetail(String objectTypeDetail) {
        this.mObjectTypeDetail = objectTypeDetail;
    }

    public String getObjectTypeDetail() {
        return mObjectTypeDetail;
    }

    public String getSmallThumb() {
        return mSmallThumb;
    }

    public void setSmallThumb(String smallThumb) {
        mSmallThumb = smallThumb;
    }

    public String getBigThumb() {
        return mBigThumb;
    }

    public void setBigThumb(String bigThumb) {
        mBigThumb = bigThumb;
    }

    // Raw id format: "<rid>_<objectType>_<followType>".
    public boolean parseRawId() {
        // A null raw id returns false and leaves every field unchanged.
        if (mRawId == null) {
            Log.e("xxx", "parseRawId: Failed. Rawid is null");
            return false;
        }
        Log.e("xxx", "parseRawId: " + mRawId);
        // "12_3_1" sets mRId 12, mObjectType 3 and mFollowType 1 and returns true. "12_3" fails
        // the length check and changes nothing.
        String[] params = mRawId.split("_");
        if (params.length != 3) {
            return false;
        }
        // Fields are assigned one by one, so "12_x_1" sets mRId to 12 before the second part
        // fails, then returns false with the other two fields unchanged.
        try {
            mRId = Integer.parseInt(params[0]);
            mObjectType = Integer.parseInt(params[1]);
            mFollowType = Integer.parseInt(params[2]);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String resolveRawId() {
        // Returns "" and keeps the old mRawId when mRId is below 1, the object type is negative or
        // the follow type is below 1. Object type 0 is allowed, so 12, 0 and 1 give "12_0_1".
        if (mRId < 1 || mObjectType < 0 || mFollowType < 1) {
            return "";
        }
        this.mRawId = String.format("%d_%d_%d", mRId, mObjectType, mFollowType);
        return mRawId;
    }

    public void setUseAnonymousId() {
        // Joins the decimal digits, so mRId 12 and mObjectType 3 give "123" and mId 123.
        String uniqueId = String.format("%d%d", mRId, mObjectType);
        // When the joined digits do not parse as an int, mId falls back to mRId. This happens when
        // they overflow, as with mRId 2000000000 and type 5 giving "20000000005", or when a
        // negative object type yields "12-3".
        try {
            mId = Integer.parseInt(uniqueId);
        } catch (Exception e) {
            mId = mRId;
        }
    }

    /**
     * Counts as resolved only once a non-empty name is present.
     */
    public boolean hasResolved() {
        return mName != null && mName.length() > 0;
    }

}
