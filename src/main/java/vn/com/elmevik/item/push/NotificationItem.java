/*
 * Holds one push notification: date, title, description, picture, and a raw JSON extras string,
 * plus the Extra object parsed from that string. Callers fill the fields with setters and then
 * call parseExtra, which turns mExtras into mExtra. The id, category, match and push-type getters
 * all read through mExtra and return 0 or null until it is set. Both this item and its nested
 * Extra can be passed as Parcelables, and the INewsItem methods let a notification sit among news
 * items, with the fields it lacks reported as null or 0.
 */
package vn.com.elmevik.item.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import vn.com.elmevik.item.INewsItem;

public class NotificationItem implements INewsItem {

    /**
     * Public string codes; this class never compares getPushType or any other field against them.
     */
    public static final String TYPE_MATCH_ALARM = "AL";
    public static final String TYPE_MATCH_PM = "PM";
    public static final String TYPE_MATCH_AS = "AS";
    public static final String TYPE_MATCH_1H = "1H";
    public static final String TYPE_MATCH_2H = "2H";
    public static final String TYPE_MATCH_FT = "FT";
    public static final String TYPE_MATCH_HT = "HT";
    public static final String TYPE_MATCH_YC = "YC";
    public static final String TYPE_MATCH_SI = "SI";
    public static final String TYPE_MATCH_G = "G";
    public static final String TYPE_MATCH_OG = "OG";
    public static final String TYPE_MATCH_RC = "RC";
    public static final String TYPE_MATCH_DH = "DH";
    public static final String TYPE_MATCH_SO = "SO";
    public static final String TYPE_MATCH_Y2C = "Y2C";
    public static final String TYPE_MATCH_PS = "PS";
    public static final String TYPE_MATCH_PG = "PG";
    public static final String TYPE_MATCH_PSG = "PSG";
    public static final String TYPE_MATCH_PSM = "PSM";

    private long mDate;

    private String mTitle;
    private String mDesc;
    private String mPicture;
    /**
     * mExtras is the unparsed JSON text and mExtra is its parsed form; mExtra changes only through
     * parseExtra or setExtra, so calling setExtras alone leaves mExtra stale.
     */
    private String mExtras;
    private Extra mExtra;

    public NotificationItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (date, title, desc, picture,
     * extras string, then Extra); reordering either side would shift every later value.
     */
    protected NotificationItem(Parcel in) {
        this.mDate = in.readLong();
        this.mTitle = in.readString();
        this.mDesc = in.readString();
        this.mPicture = in.readString();
        this.mExtras = in.readString();
        // Passes Extra's class loader so the nested Parcelable can be rebuilt; an Extra written as
        // null comes back as null.
        this.mExtra = in.readParcelable(Extra.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mDate);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDesc);
        dest.writeString(this.mPicture);
        dest.writeString(this.mExtras);
        dest.writeParcelable(this.mExtra, flags);
    }

    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel source) {
            return new NotificationItem(source);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    /**
     * The item id is the news id from the parsed extras, so it is 0 when mExtra is absent or the
     * JSON had no newsId.
     */
    @Override
    public int getId() {
        return getNewsId();
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * A notification carries no summary, thumbnails, published time, category name or duration, so
     * these INewsItem methods return null or 0.
     */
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

    /**
     * Each Extra-backed getter checks mExtra for null, so calling it before parseExtra gives 0
     * (null for the push type) instead of throwing.
     */
    @Override
    public int getCategoryId() {
        return mExtra != null ? mExtra.getCategoryId() : 0;
    }

    public int getNewsId() {
        return mExtra != null ? mExtra.getNewsId() : 0;
    }

    public int getMatchId() {
        return mExtra != null ? mExtra.getMatchId() : 0;
    }

    public String getPushType() {
        return mExtra != null ? mExtra.getPushType() : null;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }



    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getPicture() {
        return mPicture;
    }

    public void setPicture(String mPicture) {
        this.mPicture = mPicture;
    }

    public String getExtras() {
        return mExtras;
    }

    public void setExtras(String mExtras) {
        this.mExtras = mExtras;
    }

    public void setExtra(Extra mExtra) {
        this.mExtra = mExtra;
    }

    /**
     * A null or empty mExtras skips parsing and keeps whatever mExtra already holds, for example
     * an Extra given earlier to setExtra.
     */
    public void parseExtra() {
        if (mExtras != null && mExtras.length() > 0) {
            // A new Gson is built on each call and used through the New Relic wrapper; Extra's
            // @SerializedName keys decide which JSON fields are read.
            Gson gson = new Gson();
            mExtra = GsonInstrumentation.fromJson(gson, mExtras, Extra.class);
        }
    }

    @Override
    public String toString() {
        // mExtra is not printed; its content still shows through the raw mExtras string.
        return "mDate: " + mDate +
                ", mTitle: " + mTitle +
                ", mDesc: " + mDesc +
                ", mPicture: " + mPicture +
                ", mExtras: " + mExtras;
    }

    /**
     * Parsed form of the extras JSON. Keys missing from the JSON leave the ids at 0 and pushType
     * at null, the same values the outer getters return when there is no Extra.
     */
    public static class Extra implements Parcelable {

        /**
         * matchId: ID trận đấu
         * newsId: ID Bản tin
         * categoryId: ID chuyên mục
         * pushType: thông tin đẩy
         */

        @SerializedName("matchId")
        private int mMatchId;

        @SerializedName("newsId")
        private int mNewsId;

        @SerializedName("categoryId")
        private int mCategoryId;

        @SerializedName("pushType")
        private String mPushType;

        public int getMatchId() {
            return mMatchId;
        }

        public void setMatchId(int matchId) {
            this.mMatchId = matchId;
        }

        public int getNewsId() {
            return mNewsId;
        }

        public void setNewsId(int newsId) {
            this.mNewsId = newsId;
        }

        public int getCategoryId() {
            return mCategoryId;
        }

        public void setCategoryId(int categoryId) {
            this.mCategoryId = categoryId;
        }

        public String getPushType() {
            return mPushType;
        }

        public void setPushType(String pushType) {
            this.mPushType = pushType;
        }

        public Extra() {
        }

        /**
         * Reads the three ints and then the push type, in the same order writeToParcel writes
         * them.
         */
        protected Extra(Parcel in) {
            this.mMatchId = in.readInt();
            this.mNewsId = in.readInt();
            this.mCategoryId = in.readInt();
            this.mPushType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mMatchId);
            dest.writeInt(this.mNewsId);
            dest.writeInt(this.mCategoryId);
            dest.writeString(this.mPushType);
        }

        public static final Parcelable.Creator<Extra> CREATOR = new Parcelable.Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel source) {
                return new Extra(source);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };
    }
}
