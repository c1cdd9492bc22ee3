/*
 * Query parameter names and fixed values used when building API requests; NewsLoader uses NEWS_ID
 * and CAT_ID for the article detail URL.
 */
package vn.com.elmevik.loader.data;

public class Params {
    public static final int ROW_PER_PAGE_DEF = 10;
    public static final int MAX_ROWS_PER_PAGE = 600;
    public static final int FAV_NEWS_PER_PAGE = 5;

    public static final String UID = "uid";

    public static final String CAT_ID = "category_id";
    public static final String NEWS_ID = "news_id";

    public static final String MATCH_ID = "match_id";
    public static final String TEAM_ID = "team_id";
    public static final String COMPETITION_ID = "competition_id";
    public static final String GUESS_RESULT = "guess_result";

    public static final String ID = "id";
    public static final String F_ID = "fid";
    public static final String TYPE = "type";
    public static final String DATE = "date";
    public static final String DEVICE_INFO = "device_info";
    public static final String DEVICE_ID = "device_id";
    public static final String CONTENT_TYPE = "content_type";
    public static final String RANK_TYPE = "rank_type";

    /**
     * Allowed values for the RANK_TYPE parameter.
     */
    public static final String RANK_TYPE_HOME = "home";
    public static final String RANK_TYPE_AWAY = "away";
    public static final String RANK_TYPE_TOTAL = "total";

    public static final String OBJ_TYPE = "object_type";
    /**
     * Allowed values for the OBJ_TYPE parameter.
     */
    public static final int OBJ_TYPE_CAT = 1;
    public static final int OBJ_TYPE_TAG = 2;
    public static final int OBJ_TYPE_EVENT = 3;

    public static final String PAGE = "page";
    public static final String ROWS_PER_PAGE = "rows_per_page";

    public static final String SORT_TYPE = "type_sort";
    /**
     * Allowed values for the SORT_TYPE parameter.
     */
    public static final int SORT_RANDOM = 1;
    public static final int SORT_ALPHABET = 2;

    public static final String RAW_IDS = "rids";
    public static final String ALL_CATS = "all_cats";
    /**
     * Value sent with ALL_CATS.
     */
    public static final String ALL_CATS_YES = "yes";
}
