/*
 * Adds a gold_info section to a NewsGroupItem and builds a one-line text from the first row of
 * that section's getToday part.
 */
package vn.com.elmevik.item.ttcb;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.item.NewsGroupItem;

public class GoldNewsGroupItem extends NewsGroupItem {

    @SerializedName("gold_info")
    private GiaVangInfo mGoldInfo;

    public GiaVangInfo getGoldInfo() {
        return mGoldInfo;
    }

    /**
     * Returns the first row's toString, such as "A, 100", or an empty string when gold_info, its
     * getToday section, the first box or that box's rows are missing.
     */
    public String getDisplayShortGiaVang() {

        GiaVang giaVang = findFirstGiaVangItem();
        return giaVang != null ? giaVang.toString() : "";
    }

    private GiaVang findFirstGiaVangItem() {
        if (mGoldInfo != null) {
            GiaVangInfoItem giaVangInfoItem = mGoldInfo.getToday();
            if (giaVangInfoItem != null) {
                return giaVangInfoItem.getFirstGiaVangItem();
            }
        }
        return null;
    }
}
