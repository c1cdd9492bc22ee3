/*
 * Keeps category data in one singleton created when the class loads. In memory it holds the parent
 * categories read from the local category database, the hot tags fetched from the server, and four
 * fixed TTCB entries built from string resources. The sync and load methods build links with
 * UrlBuilder, read them with DataLoader, and write the results to the category or topic database;
 * loadLocalCategory then refills the in-memory list from there. Lookups and the follow methods
 * search these in-memory lists and change the matching Category objects in place, so they find
 * nothing until loadLocalCategory or initTTCBData has run.
 */
package vn.com.elmevik.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.db.CategoryDB;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.CategoryData;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagData;
import vn.com.elmevik.item.TTCBItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.item.newsgroup.FootballTag;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.util.Util;

public class CategoryManager {
    /**
     * Fixed ids for the four entries made in initTTCBData; findCategory matches them after the
     * server categories.
     */
    public static final int TTCB_KQXS = 20000;
    public static final int TTCB_WEATHER = 30000;
    public static final int TTCB_GOLD_PRICE = 40000;
    public static final int TTCB_EXCHANGE_RATE = 50000;

    public static final int FOOTBALL_ID = 48; // Id for football tab

    /**
     * Ids given to the football tags; createDefaultFootballTags uses the first three.
     */
    public static final int FB_LTD_ID = 4800; // Id for football tab LTD
    public static final int FB_KQ_ID = 4810; // Id for football tab KQ
    public static final int FB_BXH_ID = 4820; // Id for football tab BXH
    public static final int FB_THEM_ID = 4830; // Id for football tab More

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static CategoryManager sInstance = new CategoryManager();

    /**
     * Null until loadLocalCategory runs with a database available; the has...Data checks treat
     * null and empty the same way.
     */
    private List<Category> mCategories;
    private List<Category> mHotCatEvents;
    private List<HotTag> mHotTags;
    private List<TTCBItem> mTTCBData;

    public static CategoryManager getInstance() {
        return sInstance;
    }

    /**
     * These getters return the stored lists themselves, so callers share them with the manager.
     */
    public List<Category> getCategories() {
        return mCategories;
    }

    public List<Category> getHotCatEvents() {
        return mHotCatEvents;
    }

    public List<HotTag> getHotTags() {
        return mHotTags;
    }

    public List<TTCBItem> getTTCBData() {
        return mTTCBData;
    }

    public void loadLocalCategory() {
        // With no category database, the previous in-memory list is kept.
        CategoryDB db = DBAccess.getInstance().getCategoryDb();
        if (db != null) {
            mCategories = db.getParentCategories();
        }
    }

    public void syncCategoryData(Context context) {
        HashMap<String, String> prs = new HashMap<>();
        // Asks for the full category list; the same endpoint with no parameters is used below as
        // the home list.
        prs.put("all_cats", "yes");
        String link = new UrlBuilder().build(context, R.string.base_url, R.string.api_list_category, prs);
        // An empty link means no URL could be built, so nothing is fetched.
        if (link.length() < 1) return;

        CategoryData data = DataLoader.loadData(link, CategoryData.class);
        if (data != null && Util.isListValid(data.getCategories())) {
            // Both the full list and the home list must load, or nothing is stored.
            link = new UrlBuilder().build(context, R.string.base_url, R.string.api_list_category, null);
            CategoryData homeData = DataLoader.loadData(link, CategoryData.class);
            if(homeData != null && Util.isListValid(homeData.getCategories())) {
                List<Category> homeCats = homeData.getCategories();
                List<Category> cats = data.getCategories();
                // Flag every category that also appears in the home category list
                for (Category homeCat : homeCats) {
                    if (homeCat == null) continue;
                    for (Category cat : cats) {
                        if (cat == null) continue;
                        if (homeCat.getId() == cat.getId()) {
                            cat.setHomeCategory(true);
                        }
                    }
                }
                // Only the flagged full list is written. The in-memory list changes only when
                // loadLocalCategory reads it back.
                CategoryDB db = DBAccess.getInstance().getCategoryDb();
                if (db != null) db.addCategories(cats);
            }
            else {
                Log.e("xxx", "syncCategoryData failed due to home category data not loaded");
            }
        }
        else {
            Log.e("xxx", "syncCategoryData failed due to category data not loaded");
        }
    }

    public void loadHomeCategory(Context context) {
        String link = new UrlBuilder().build(context, R.string.base_url, R.string.api_list_category, null);
        if (link.length() < 1) return;

        CategoryData data = DataLoader.loadData(link, CategoryData.class);
        // Stores the categories as returned; no home flag is set here.
        if (data != null) {
            List<Category> cats = data.getCategories();
            CategoryDB db = DBAccess.getInstance().getCategoryDb();
            if (db != null) db.addCategories(cats);
        }
    }

    public void loadHotCategoryEventFromServer(Context context) {
        if (mHotCatEvents == null) {
            mHotCatEvents = new ArrayList<>();
        }
        mHotCatEvents.clear();
    }

    public void loadHotCategoryFromServer(Context context, int sort) {
        mHotTags = new ArrayList<>();
        // Ends up as the fetched list, or null when the link is empty or no data arrives. Passing
        // 0 for page, rpp and category keeps those parameters off the request.
        mHotTags = loadHotTagsFromServer(context, 0, 0, sort, 0);
    }

    /**
     * Get Hot tags from server
     * @param context device Context
     * @param page if page <= 0, page param not send to server
     * @param rpp if rpp <= 0, rpp param not send to server
     * @param sortType if sortType <= 0, sortType param not send to server
     * @param catId if catId <= 0, catId param not send to server
     * @return List of HotTags
     */
    public List<HotTag> loadHotTagsFromServer(Context context, int page, int rpp, int sortType, int catId) {
        HashMap<String, String> prs = new HashMap<>();
        if (page > 0) {
            prs.put("page", String.valueOf(page));
        }

        if (rpp > 0) {
            prs.put("rows_per_page", String.valueOf(rpp));
        }

        // For example, loadHotTagsFromServer(ctx, 1, 0, 2, 0) sends only page=1 and type_sort=2.
        if (sortType > 0) {
            prs.put("type_sort", String.valueOf(sortType));
        }

        if (catId > 0) {
            prs.put("category_id", String.valueOf(catId));
        }

        // When no parameter is set, null is passed instead of an empty map.
        if (prs.size() <= 0) prs = null;
        String link = new UrlBuilder().build(context, R.string.base_url, R.string.api_hot_tags, prs);
        if (link.length() < 1) return null;

        List<HotTag> retVal = null;
        // The response is read as an array; only its first element's hot tags are cached and
        // returned.
        HotTagData[] arrData = DataLoader.loadData(link, HotTagData[].class);
        if (arrData != null && arrData.length > 0) {
            cacheHotTags(arrData[0].data.hot_tags);
            retVal = arrData[0].data.hot_tags;
        }
        return retVal;
    }

    private void cacheHotTags(List<HotTag> tags) {
        // Null or empty tag lists are not written, so an empty response leaves the stored hot tags
        // untouched.
        if (!Util.isListValid(tags)) return;
        TopicDB db = DBAccess.getInstance().getTopicDb();
        if (db != null) {
            db.syncHotTag(tags);
        }
    }

    /**
     * The follow data behind the categories changed: reload them from the local store.
     */
    public void setDataChanged() {
        loadLocalCategory();
    }

    public boolean hasCategoryData() {
        return mCategories != null && mCategories.size() > 0;
    }

    public boolean hasHotCategoryEventData() {
        return mHotCatEvents != null && mHotCatEvents.size() > 0;
    }

    public boolean hasHotTagsData() {
        return mHotTags != null && mHotTags.size() > 0;
    }

    public boolean hasTTCBData() {
        return mTTCBData != null && mTTCBData.size() > 0;
    }

    /**
     * Searches server categories first, then the TTCB entries, and returns the first id match, or
     * null when neither list holds the id.
     */
    public Category findCategory(int id) {
        if (hasCategoryData()) {
            for (Category cat : mCategories) {
                if (id == cat.getId()) return cat;
            }
        }

        if (hasTTCBData()) {
            for (Category cat : mTTCBData) {
                if(id == cat.getId()) return cat;
            }
        }
        return null;
    }

    /**
     * Matches getFollowedId, not the category id, so a follow record's id leads back to its
     * category.
     */
    public Category findFollowedCategory(int fid) {
        if (hasCategoryData()) {
            for (Category cat : mCategories) {
                if(fid == cat.getFollowedId()) return cat;
            }
        }
        return null;
    }

    public void initTTCBData(Context context) {
        // Builds the four entries only once; a later call finds the list filled and adds nothing.
        if (mTTCBData == null || mTTCBData.size() <= 0) {
            if (mTTCBData == null) mTTCBData = new ArrayList<>();
            mTTCBData.add(createTTCBItem(TTCB_KQXS,context.getString(R.string.ttcb_kqxs)));
            mTTCBData.add(createTTCBItem(TTCB_WEATHER, context.getString(R.string.ttcb_weather)));
            mTTCBData.add(createTTCBItem(TTCB_GOLD_PRICE, context.getString(R.string.ttcb_gold_price)));
            mTTCBData.add(createTTCBItem(TTCB_EXCHANGE_RATE, context.getString(R.string.ttcb_exchange_rate)));
        }
    }

    private TTCBItem createTTCBItem(int id, String name) {
        TTCBItem item = new TTCBItem();
        item.setId(id);
        item.setName(name);
        return item;
    }

    /**
     * Returns an empty list for a null context; otherwise three tags, each using the same value
     * for id and tag id.
     */
    public List<FootballTag> createDefaultFootballTags(Context context) {
        List<FootballTag> items = new ArrayList<>();
        if(context == null) return items;
        items.add(createTag(FB_LTD_ID, context.getString(R.string.lich_thi_dau), R.drawable.lich_thi_dau));
        items.add(createTag(FB_KQ_ID, context.getString(R.string.ket_qua), R.drawable.ket_qua));
        items.add(createTag(FB_BXH_ID, context.getString(R.string.xep_hang), R.drawable.bxh));
        return items;
    }

    private FootballTag createTag(int id, String name, int drawableId) {
        FootballTag item = new FootballTag();
        item.setId(id);
        item.setTagId(id);
        item.setTagName(name);
        item.setName(name);
        item.setDrawableIcon(drawableId);
        return item;
    }

    /**
     * Finds the category by its id and stores the followed topic's id on it. Only the in-memory
     * Category changes; nothing is written to a database here.
     */
    public void resolveFollow(int id, FollowedTopic item) {
        if(item != null && hasCategoryData()) {
            Category category = findCategory(id);
            if (category != null) {
                category.setFollowing(item.getId());
            }
        }
    }

    /**
     * fid is matched against each category's followed id; no match, or no category data, changes
     * nothing.
     */
    public void resolveUnFollow(int fid) {
        if (hasCategoryData()) {
            Category category = findFollowedCategory(fid);
            if(category != null) {
                category.setUnFollowed();
            }
        }
    }
}
