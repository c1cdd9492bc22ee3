/*
 * Integer codes for kinds of list rows and screen states. Values 0 to 32 cover content rows, 100
 * and 101 the ad banners, and 1000 and 1001 the error and empty states. Every value is distinct,
 * so each code identifies one kind.
 */
package vn.com.elmevik.common;

public class ViewType {
    public static final int UNDEFINED = 0;
    public static final int BIG = 1;
    public static final int SMALL = 2;
    public static final int LOAD_MORE = 3;
    public static final int TEXT_LIST = 4;
    public static final int PAGER_SINGLE = 5;
    public static final int PAGER_DOUBLE = 6;
    public static final int HORIZONTAL_RECYCLER_SINGLE = 7;
    public static final int HORIZONTAL_RECYCLER_DOUBLE = 8;
    public static final int FOOTER = 9;
    public static final int DETAIL = 10;
    public static final int DETAIL_HEADER = 11;
    public static final int DETAIL_HEADER_NO_IMG = 12;
    public static final int TEXT_LIST_TRANS = 13;
    public static final int IMAGE_GALLERY = 14;
    public static final int SMALL_CATEGORY = 15;
    public static final int MENU_BAR_FOOTER = 16;
    public static final int PARSED_DETAIL_TEXT = 17;
    public static final int PARSED_DETAIL_IMAGE = 18;
    public static final int LIKE_SHARE = 19;
    public static final int SMALL_CATEGORY_FLAT = 20;
    public static final int SEARCH = 21;
    public static final int MATCH = 22;
    public static final int LINE_UP = 23;
    public static final int MATCH_EVENT = 24;
    public static final int MATCH_GUESS_BEFORE = 25;
    public static final int MATCH_GUESS_AFTER = 26;
    public static final int MATCH_INFO = 27;
    public static final int MATCH_STATISTIC = 28;
    /**
     * Codes 29 to 32 are declared out of order. Check all existing values before adding a code,
     * since two equal codes could not be told apart.
     */
    public static final int TOPICS_BY_CATEGORY = 32;
    public static final int FB_REPORT_TEXT = 30;
    public static final int FB_REPORT_VIDEO = 31;
    public static final int PARSED_DETAIL_VIDEO = 29;



    /**
     * Error and empty states sit at 1000 and above, apart from the content and ad ranges.
     */
    public static final int ERROR_NO_DATA = 1000;
    public static final int EMPTY_DATA = 1001;

    public static final int ADS_BANNER_1 = 100;
    public static final int ADS_BANNER_2 = 101;
}
