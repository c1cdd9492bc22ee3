/*
 * Holds the drawing style of one text block and carries it across a Parcel. writeToParcel and the
 * Parcel constructor handle the four fields in the same order: gravity, font style, colour, text
 * size. Callers read the size through getTextSize, which resolves an unset size when it is read.
 */
package vn.com.elmevik.parser;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import vn.com.elmevik.common.Setting;
import vn.com.elmevik.helper.FontHelper;

/**
 * How a parsed text block or a header is drawn: gravity, font style code (2 bold, 3 bold italic,
 * 4 italic, anything else normal), text colour and text size in sp.
 */
public class StyleItem implements Parcelable {

    private int mGravity = Gravity.START;
    private int mFontStyle;
    /**
     * The colour is an ARGB int, and the FF alpha byte of this default makes it opaque.
     */
    private int mColor = 0xFF212121;
    // 0 means unset: the reader's current font size is used.
    private float mTextSize;

    public StyleItem() {
    }

    /**
     * The reads must keep the order used in writeToParcel. Reordering only one side would hand
     * each field another field's value.
     */
    protected StyleItem(Parcel in) {
        mGravity = in.readInt();
        mFontStyle = in.readInt();
        mColor = in.readInt();
        mTextSize = in.readFloat();
    }

    public static final Creator<StyleItem> CREATOR = new Creator<StyleItem>() {
        @Override
        public StyleItem createFromParcel(Parcel in) {
            return new StyleItem(in);
        }

        @Override
        public StyleItem[] newArray(int size) {
            return new StyleItem[size];
        }
    };

    public int getGravity() {
        return mGravity;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public void setFontStyle(int fontStyle) {
        mFontStyle = fontStyle;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * A positive stored size wins. Zero or any negative value falls back to the reader's current
     * size, or to FontHelper.DEF_FONT_SIZE while Setting is not initialised.
     */
    public float getTextSize() {
        if (mTextSize > 0) {
            return mTextSize;
        }
        return Setting.getInstance() != null ? Setting.getInstance().getCurrentFontSize() : FontHelper.DEF_FONT_SIZE;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGravity);
        dest.writeInt(mFontStyle);
        dest.writeInt(mColor);
        // The raw field is written, not getTextSize(), so an unset size of 0 stays unset after
        // unparcelling and still follows the current setting.
        dest.writeFloat(mTextSize);
    }
}
