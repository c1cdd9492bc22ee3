/*
 * A hot tag whose kind is recorded in `mObjectType`. It is either a football tag or, through the
 * boolean constructor, an empty placeholder marked with `EMPTY_TAG`. The class adds no fields, so
 * parceling is left to `HotTag`. Callers tell placeholders apart with `isEmptyTag`.
 */
package vn.com.elmevik.item.newsgroup;

import android.os.Parcel;
import android.os.Parcelable;

import vn.com.elmevik.item.HotTag;

public class FootballTag extends HotTag {

    public FootballTag() {
        super();
        mObjectType = TYPE_FOOTBALL_TAG;
    }

    /**
     * Passing true makes a placeholder. False gives the same result as the no-argument
     * constructor.
     */
    public FootballTag(boolean emptyTag) {
        super();
        if (emptyTag) {
            mObjectType = EMPTY_TAG;
        } else {
            mObjectType = TYPE_FOOTBALL_TAG;
        }
    }

    protected FootballTag(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<FootballTag> CREATOR = new Parcelable.Creator<FootballTag>() {
        @Override
        public FootballTag createFromParcel(Parcel in) {
            return new FootballTag(in);
        }

        @Override
        public FootballTag[] newArray(int size) {
            return new FootballTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * True only when the object type is the placeholder marker set by the boolean constructor.
     */
    public boolean isEmptyTag(){
        return mObjectType==EMPTY_TAG;
    }

    public final static int EMPTY_TAG = 4899;

}
