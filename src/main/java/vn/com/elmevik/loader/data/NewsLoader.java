/*
 * Loads one article's detail on a small thread pool, first from the local article database and
 * then from the network, and hands the result to a listener on the activity's UI thread. A single
 * shared instance owns the executor. Each startLoadingData overload wraps its arguments in a
 * LoaderTask, which keeps weak references to the activity and listener and sets its mode flags
 * before being queued. A normal load can report twice: once from the cache, then again after the
 * network fetch. Two helpers also fill in category names and view types for news lists from the
 * category database.
 */
package vn.com.elmevik.loader.data;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import vn.com.elmevik.R;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.ArticleDB;
import vn.com.elmevik.db.CategoryDB;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.NewsDetailItem;
import vn.com.elmevik.log.Logger;

public class NewsLoader {

    public static final String TAG = NewsLoader.class.getSimpleName();

    /**
     * Message codes for notifyStatus; only MSG_DETAIL and MSG_FAILED produce a listener call, and
     * any other code is ignored.
     */
    public static final int MSG_DETAIL = 1;
    public static final int MSG_RELATED_POST = 2;
    public static final int MSG_DETAIL_RELATED_POST = 3;
    public static final int MSG_FAILED = 4;

    /**
     * Script block defining a page function showImage that forwards to a JavaScript interface
     * registered under the name Android.
     */
    private static String SCRIPT_CODE = "<script type=\"text/javascript\">\n" +
            "    function showImage(link, desc) {\n" +
            "        Android.showImage(link, desc);\n" +
            "    }\n" +
            "</script>";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NewsLoader sInstance = new NewsLoader();

    private ExecutorService mExecutorService;

    private NewsLoader() {
        // Two worker threads, so at most two article loads run at once and further tasks wait in
        // the queue.
        mExecutorService = Executors.newFixedThreadPool(2);
    }

    public static NewsLoader getInstance() {
        return sInstance;
    }


    /**
     * Default mode: a cached copy is reported first if present, then the network result is
     * reported as well.
     */
    public void startLoadingData(Activity context, int newsId, int catId, OnNewsLoadedListener listener) {
        LoaderTask task = new LoaderTask(context, newsId, catId, listener);
        mExecutorService.execute(task);
    }

    /**
     * With isRefresh the cache lookup is skipped, so the listener hears only the network outcome,
     * success or failure.
     */
    public void startLoadingData(Activity context, int newsId, int catId, OnNewsLoadedListener listener, boolean isRefresh) {
        LoaderTask task = new LoaderTask(context, newsId, catId, listener);
        if (isRefresh) {
            task.setForceToUpdate();
        }
        mExecutorService.execute(task);
    }


    /**
     * The argument order differs from the other overloads. Light mode stores the fetched article
     * but reports a new NewsDetailData without parsing the item into it.
     */
    public void startLoadingData(Activity context, int newsId, int catId, boolean lightLoad, OnNewsLoadedListener listener) {
        LoaderTask task = new LoaderTask(context, newsId, catId, listener);
        if (lightLoad) {
            task.setLightLoadMode();
        }
        mExecutorService.execute(task);
    }
    /**
     * With sameCatId the category is looked up once, from the first item, and applied to every
     * item; otherwise each item is looked up by its own id. Every item is set to SMALL, even when
     * no category is found, in which case its name is left unchanged. If the category database is
     * unavailable, no item is touched.
     */
    @WorkerThread
    public void processCategoryName(List<? extends NewsItem> list, boolean sameCatId){
        if(list != null && list.size()>0){
            CategoryDB categoryDB = DBAccess.getInstance().getCategoryDb();
            Category cat = null;
            if(categoryDB != null){
                if(sameCatId){
                    cat = categoryDB.getCategory(list.get(0).getCategoryId());
                }
                for(NewsItem item: list){
                    Log.v("cate",""+item.getCategoryId());
                    if(!sameCatId){
                        cat = categoryDB.getCategory(item.getCategoryId());
                    }
                    if(cat!=null)
                    item.setCategoryName(cat.getName());
                    item.setViewType(ViewType.SMALL);
                }
            }
        }
    }

    /**
     * Same naming rules as processCategoryName, but the view type follows a repeating pattern of
     * one BIG then four SMALL by position. For example, with seven items, positions 0 and 5 get
     * BIG and positions 1–4 and 6 get SMALL.
     */
    @WorkerThread
    public void processCategoryNameWith51111ViewType(List<NewsItem> list, boolean sameCatId){
        int size_for = 5;
        if(list != null && list.size()>0){
            int dem = 0;
            CategoryDB categoryDB = DBAccess.getInstance().getCategoryDb();
            Category cat = null;
            if(categoryDB != null){
                if(sameCatId){
                    cat = categoryDB.getCategory(list.get(0).getCategoryId());
                }
                for(NewsItem item: list){

                    if(!sameCatId){
                        cat = categoryDB.getCategory(item.getCategoryId());
                    }
                    if(cat!=null)
                        item.setCategoryName(cat.getName());
                    if(dem%size_for == 0)
                        item.setViewType(ViewType.BIG);
                    else
                        item.setViewType(ViewType.SMALL);
                    dem++;
                }
            }
        }
    }
    /**
     * Stops accepting tasks and waits up to 60 seconds for queued loads to finish, then cancels
     * whatever is left. If interrupted, it cancels at once and restores the thread's interrupt
     * flag. The executor is created only in the constructor, so loads submitted afterwards are
     * rejected.
     */
    public void shutdown() {
        mExecutorService.shutdown();
        try {
            if (!mExecutorService.awaitTermination(60, TimeUnit.SECONDS)) {
                mExecutorService.shutdownNow();
            }
        } catch (InterruptedException ie) {
            mExecutorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Receives null when loading failed; light-mode loads pass an unfilled NewsDetailData.
     */
    public interface OnNewsLoadedListener {
        void onNewsLoaded(NewsDetailData data);
    }

    class LoaderTask implements Runnable {
        /**
         * Weak references keep a queued task from holding the activity or listener alive. If
         * either has been collected by the time it is needed, the result is dropped without a
         * callback.
         */
        private WeakReference<Activity> mWeakRefContext;
        private WeakReference<OnNewsLoadedListener> mEvent;
        private int mId;
        private int mCatId;

        private boolean mLightLoad;
        private boolean mRefresh;

        /**
         * Written on the worker thread and read later by the UI-thread runnable in notifyStatus.
         */
        private NewsDetailItem mNewsDetail;
        private NewsDetailData mNewsDetailData;

        public LoaderTask(Activity context, int id, int catId, OnNewsLoadedListener event) {
            mWeakRefContext = new WeakReference<>(context);
            mId = id;
            mCatId = catId;
            mEvent = new WeakReference<>(event);
        }

        public void setLightLoadMode() {
            mLightLoad = true;
        }

        public void setForceToUpdate() {
            mRefresh = true;
        }

        @Override
        public void run() {
            // If the activity is already gone, nothing is loaded and no callback is made.
            Context context = mWeakRefContext.get();
            if (context != null) {
                try {
                    startLoadingArticle(context, mId, mCatId);
                }catch (JsonSyntaxException e) {
                    notifyStatus(MSG_FAILED);
                }
            }
        }

        public void startLoadingArticle(Context context, int newsId, int catId) throws JsonSyntaxException {
            long time = System.currentTimeMillis();
            NewsDetailItem itemDetail = null;

            if (!mRefresh) {
                itemDetail = checkLocal(newsId, catId);
            }
            // A refresh leaves itemDetail null here, so only the network path below can report.
            if (itemDetail != null) {
                Logger.log(TAG, "Article cache found: " + newsId);
                Logger.logFile(TAG, "Read cache time [" + newsId + ", " + catId + "]: " + (System.currentTimeMillis() - time));
                // Light mode with a cache hit reports once and returns, skipping the network
                // entirely.
                if (mLightLoad) {
                    mNewsDetailData = new NewsDetailData();
                    notifyStatus(MSG_DETAIL);
                    return;
                } else {
                    // Reports the cached article, then falls through to the network fetch, so the
                    // listener is called a second time.
                    mNewsDetail = itemDetail;
                    mNewsDetailData = new NewsDetailData();
                    mNewsDetailData.parseFromDetailItem(itemDetail);
                    notifyStatus(MSG_DETAIL);
                }
            }

            HashMap<String, String> prs = new HashMap<>();
            prs.put(Params.NEWS_ID, String.valueOf(newsId));
            prs.put(Params.CAT_ID, String.valueOf(catId));
            String link = new UrlBuilder().build(context, R.string.base_url, R.string.api_news_detail, prs);

            time = System.currentTimeMillis();
            // Only the first element of the returned array is used.
            NewsDetailItem[] newsDetailData = DataLoader.loadData(link, NewsDetailItem[].class);
            Logger.log(TAG, "Article load time: " + (System.currentTimeMillis() - time));
            if (newsDetailData != null && newsDetailData.length > 0) {
                itemDetail = newsDetailData[0];
            }
            // itemDetail still holds the cached article when the fetch yields nothing. In that
            // case the cached copy is validated, stored again and reported a second time instead
            // of producing a failure.
            if (itemDetail != null) {
                if (itemDetail.isValid()) {
                    long timeBefore = System.currentTimeMillis();

                    if(mLightLoad) {
                        cacheArticle(itemDetail);
                        mNewsDetailData = new NewsDetailData();
                        notifyStatus(MSG_DETAIL);
                    } else {
                        mNewsDetail = itemDetail;
                        mNewsDetailData = new NewsDetailData();
                        mNewsDetailData.parseFromDetailItem(itemDetail);
                        time = System.currentTimeMillis();
                        cacheArticle(itemDetail);
                        Logger.logFile(TAG, link + " Data processing time: " + (System.currentTimeMillis() - time) + " ms");
                        notifyStatus(MSG_DETAIL);
                    }
                } else {
                    Logger.logFile(TAG, link + "Parse failed");
                    notifyStatus(MSG_FAILED);
                }
            } else {
                Logger.logFile(TAG, link + "Parse failed");
                notifyStatus(MSG_FAILED);
            }
        }

        /**
         * Returns null when the article database is unavailable or has no entry for this news and
         * category pair.
         */
        private NewsDetailItem checkLocal(int newsId, int catId) {
            NewsDetailItem newsDetailItem = null;
            ArticleDB db = DBAccess.getInstance().getArticleDb();
            if (db != null) {
                newsDetailItem = db.getNewsDetailItem(newsId, catId);

            }
            return newsDetailItem;
        }

        private String processHtml(String s, String html) {
            return null;
        }

        /**
         * Stores the item as Gson JSON under the task's own ids, which match the ones passed to
         * startLoadingArticle from run.
         */
        private void cacheArticle(NewsDetailItem item) {
            ArticleDB db = DBAccess.getInstance().getArticleDb();
            if (db != null) {
                db.addRawData(mId, mCatId, new Gson().toJson(item));
            }
        }

        /**
         * The runnable reads mNewsDetailData when it executes on the UI thread, not when it is
         * posted, so it delivers whatever the worker has stored by then.
         */
        private void notifyStatus(final int what) {
            Activity activity = mWeakRefContext.get();
            if (activity == null) {
                Log.e("xxx", "articleloader notify: AC NULL " + mId);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OnNewsLoadedListener listener = mEvent.get();
                        if (listener != null) {
                            switch (what) {
                                case MSG_DETAIL :
                                    listener.onNewsLoaded(mNewsDetailData);
                                    break;
                                case MSG_FAILED: {
                                    listener.onNewsLoaded(null);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
