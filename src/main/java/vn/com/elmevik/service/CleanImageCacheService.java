/*
 * A background service that, on each start, asks the shared ImageLoader to check its cache against
 * an age of 604,800,000 ms, which is seven days.
 */
package vn.com.elmevik.service;

import android.app.IntentService;
import android.content.Intent;

import vn.com.elmevik.loader.image.ImageLoader;

public class CleanImageCacheService extends IntentService {
    private final static long CACHE_CLEAN_INTERVAL = 7 * 24 * 60 * 60 * 1000;

    public CleanImageCacheService() {
        super("CleanImageCacheService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ImageLoader.getInstance().checkOldCache(CACHE_CLEAN_INTERVAL);
    }
}
