/*
 * Holds app-wide constants in one place: the base address, item limits, numeric codes for news
 * view types, group types and news types, keys for intent extras and shared preferences, and a
 * broadcast action name. Both topic adapters read intent keys from here, and MAX_ITEMS_VIA_INTENT
 * caps the group list that TopicsByCategoryRecyclerAdapter puts in an intent.
 */
package vn.com.elmevik.common;

public class Constant {
    public static final String BASE_URI = "http://m.newsportal.example";
    public static final String HOT_TAG_TITLE = "Chủ đề đang hot";
    public static final int MAX_NEWS_MEM_CACHE_SIZE = 50;

    public static final int MAX_BOX_SAME_CAT_ITEM = 5;
    public static final int MAX_FILTERED_NEWS = 36;
    public static final int MAX_OFFLINE_LOADING = 10;

    /**
     * TopicsByCategoryRecyclerAdapter takes exactly this many items from the start of a long list
     * when the tapped item is near its start.
     */
    public static final int MAX_ITEMS_VIA_INTENT = 20;

    public static final int MIN_ITEM_FOR_1_ROW = 4;

    public static final int MIN_ITEM_FOR_2_ROW = 6;

    public static final int MAX_MOST_READ = 4;

    // News view types
    public static final int NEWS_VIEW_TYPE_SMALL = 1;
    public static final int NEWS_VIEW_TYPE_BIG = 2;
    public static final int NEWS_VIEW_TYPE_HOT = 3;
    public static final int NEWS_VIEW_TYPE_FOOTER = 4;
    public static final int NEWS_VIEW_TYPE_HOT_CAT = 5;
    
    // Group types
    public static final int GROUP_TYPE_NORMAL = 1;
    /**
     * Group types and news types share codes 1 to 3 for normal, video and image; news types also
     * use 4 to 6.
     */
    public static final int GROUP_TYPE_VIDEO = 2;
    public static final int GROUP_TYPE_IMAGE = 3;

    // News types
    public static final int NEWS_TYPE_NORMAL = 1;
    public static final int NEWS_TYPE_VIDEO = 2;
    public static final int NEWS_TYPE_IMAGE = 3;
    public static final int NEWS_TYPE_FOOTBALL = 4;
    public static final int NEWS_TYPE_HAS_TABLE = 5;
    public static final int NEWS_TYPE_PR = 6;

    // Intent data
    public static final String INTENT_DATA_NEWS_ID = "news_id";
    public static final String INTENT_DATA_CONTENT_TYPE = "content_type";
    public static final String INTENT_DATA_CAT_ID = "cat_id";
    /**
     * PAGE_INDEX and INTENT_DATA_PAGE_INDEX hold the same key string, so either name reads and
     * writes the same extra.
     */
    public static final String PAGE_INDEX = "page_index";
    public static final String INTENT_DATA_NEWS_ITEM = "news_item";
    public static final String INTENT_DATA_NEWS_ITEMS = "news_items";
    public static final String INTENT_DATA_NEWS_GROUP =  "news_group";
    /**
     * Both adapters put the tapped group's id under INTENT_DATA_NEWS_GROUP_ID and the group list
     * under this key when opening NewsGroupActivity.
     */
    public static final String INTENT_DATA_NEWS_GROUPS =  "news_groups";
    public static final String INTENT_DATA_NEWS_GROUP_ID =  "news_group_id";
    public static final String INTENT_DATA_IMAGE_ITEM =  "img_item";
    public static final String INTENT_DATA_IMAGE_ITEMS =  "img_items";
    public static final String INTENT_DATA_IMAGE_ID =  "img_id";
    public static final String INTENT_DATA_IMAGE_INDEX =  "img_index";
    public static final String INTENT_DATA_PAGE_INDEX = "page_index";
    public static final String INTENT_DATA_PUSH_ITEM = "push_item";
    public static final String INTENT_DATA_TOURNAMENT = "tournament";

    // Temp SharedPreferences name
    public static final String SP_TEMP = "temp";

    // Shared preferences names
    public static final String SP_GUIDE = "guide";
    /**
     * Keys for guide flags and the topic management guide, stored under the SP_GUIDE preference
     * name.
     */
    public static final String SP_GUIDE_TOPIC_MNG = "topic_mng";

    public static final String SP_GCM_TOKEN = "token";
    public static final String SP_GCM_APP_VER = "aver";
    public static final String SP_GCM_STS = "sts";

    /**
     * The action string is qualified with the app's package name.
     */
    public static final String INTENT_ACTION_GCM_REGISTRATION_COMPLETED = "vn.com.elmevik.ACTION_REG_GCM_COMPLETED";

    /**
     * Unlike the other fields it is not final, so it can be changed at run time; it starts as
     * true.
     */
    public static boolean IS_TEST = true;
}
