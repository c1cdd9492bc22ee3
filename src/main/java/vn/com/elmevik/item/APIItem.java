package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every API response: the header fields each response carries, parcelled before the
 * fields of a subclass. mRawData is the whole response text, kept only for requests that parse it
 * again into their own type (getData()); it is neither read by Gson nor parcelled.
 */
public class APIItem implements Parcelable {
    @SerializedName("status")
    public int status;
    @SerializedName("begin_time")
    public String begin_time;
    @SerializedName("end_time")
    public String end_time;
    @SerializedName("security_type")
    public String security_type;
    @SerializedName("security_key")
    public String security_key;

    protected transient String mRawData;

    public APIItem() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected APIItem(Parcel in) {
        status = in.readInt();
        begin_time = in.readString();
        end_time = in.readString();
        security_type = in.readString();
        security_key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(begin_time);
        dest.writeString(end_time);
        dest.writeString(security_type);
        dest.writeString(security_key);
    }

    /**
     * The raw JSON text of the response, for Gson to read into the caller's own type.
     */
    public String getData() {
        return mRawData;
    }

    public void setData(String rawData) {
        mRawData = rawData;
    }

    /**
     * Subclasses strip HTML from the texts they hold. The header has none.
     */
    public void resolveEncodeTextIssue() {
    }
}
