/*
 * Pulls hot tags from the server page by page and hands the combined list to the topic database,
 * at most once an hour. onHandleIntent reads the last sync time from the default shared
 * preferences. It gathers pages through loadHotTags until one comes back short or empty, then
 * calls TopicDB.syncHotTag and records the time. The time is stored only after a non-empty list
 * has reached the database, so a run that fetched nothing or found no database leaves the next
 * start free to try again.
 */
package vn.com.elmevik.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagData;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.util.Util;

public class SyncTopicService extends IntentService {
    /**
     * Page size sent to the API; a page with fewer rows than this is taken as the last one.
     */
    private final int ROWS_PER_PAGE = 300;
    private final String SP_LAST_SYNC = "last_sync";
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, which is one hour.
     */
    private final long SYNC_INTERVAL = 60 * 60 * 1000L;

    public SyncTopicService() {
        super("SyncTopicService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of 0 makes the very first run sync.
        long lastSync = prefs.getLong(SP_LAST_SYNC, 0);
        if ((System.currentTimeMillis() - lastSync) > SYNC_INTERVAL) {
            long start = System.currentTimeMillis();
            Log.e("xxx", "Hot tag sync service started");

            List<HotTag> hotTagList = new ArrayList<>();
            // Only pages 1 to 4 are asked for, so a sync collects at most 4 × 300 = 1,200 tags
            // even when every page is full.
            for (int i = 1; i < 5; i++) {
                List<HotTag> hotTags = loadHotTags(i);
                if (Util.isListValid(hotTags)) {
                    // Example: 300 rows on page 1 and 120 on page 2 give 420 tags, and the loop
                    // stops before page 3.
                    if (hotTags.size() < ROWS_PER_PAGE) {
                        hotTagList.addAll(hotTags);
                        break;
                    } else {
                        hotTagList.addAll(hotTags);
                    }
                } else {
                    break;
                }
            }

            Log.e("xxx", "Hot tag loaded. Size: " + hotTagList.size());

            if (Util.isListValid(hotTagList)) {
                Log.e("xxx", "Start sync hot tags");
                TopicDB topicDB = DBAccess.getInstance().getTopicDb();
                if (topicDB != null) {
                    topicDB.syncHotTag(hotTagList);
                    prefs.edit().putLong(SP_LAST_SYNC, System.currentTimeMillis()).apply();
                }
            }

            Log.e("xxx", "Sync hot tags done!");

            Log.e("xxx", "Hot tag sync service finished in " + (System.currentTimeMillis() - start) + " ms");
        } else {
            Log.e("xxx", "Hot tag sync service started but ignored because its still in safe time");
        }
    }

    private List<HotTag> loadHotTags(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rows_per_page", String.valueOf(ROWS_PER_PAGE));
        params.put("page", String.valueOf(page));
        String url = new UrlBuilder().build(this, R.string.base_url, R.string.api_hot_tags, params);
        HotTagData[] arrData = DataLoader.loadData(url, HotTagData[].class);
        // Only the first element's hot tag list is used; an empty or missing array gives null
        // rather than an empty list.
        return (arrData == null || arrData.length <= 0) ? null : arrData[0].data.hot_tags;
    }
}
