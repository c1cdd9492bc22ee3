/*
 * Loads images into ImageViews through a memory cache, a disk cache and the network. A start call
 * cancels the view's earlier task, then either shows a cached bitmap at once or shows a
 * placeholder and queues a LoadTask. The task gets each file through getFile, which downloads to a
 * temp file and renames it. It decodes each file through getBitmap, which may subsample it into
 * the LRU cache, and posts each result back to the main thread. mTasks ties each view to its live
 * task, so results from a replaced task are dropped.
 */
package vn.com.elmevik.loader.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import vn.com.elmevik.R;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.log.ErrorReporter;

/**
 * Fetches images on background threads into a disk cache (file name: MD5 of the URL) and sets them
 * on their views on the main thread. The start and cancel calls belong on the main thread.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static ImageLoader sInstance;

    /**
     * Three worker threads shared by LoadTasks and loadOnly. They are daemon threads, so they do
     * not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Results are posted through this handler, so views and mTasks are changed only on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one live task per view. This is a plain HashMap, so only main-thread code may
     * use it.
     */
    private final Map<ImageView, LoadTask> mTasks = new HashMap<>();
    /**
     * The budget is one eighth of the maximum heap, counted in bitmap bytes; a 256 MB heap gives
     * 32 MB. LruCache is internally synchronized, so worker threads can put into it.
     */
    private final LruCache<String, Bitmap> mMemoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * Null until init runs. Until then getFile returns null and checkOldCache does nothing.
     */
    private File mCacheDir;

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /**
     * Creates the directory if needed and throws when it neither exists nor can be made.
     */
    public void init(File cacheDir) throws IOException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create " + cacheDir);
        }
        mCacheDir = cacheDir;
    }

    public void startLoadingImage(ImageView view, String url) {
        startLoadingImage(view, url, 0, 0, 0);
    }

    public void startLoadingImage(ImageView view, String url, int placeholder, int error) {
        startLoadingImage(view, url, placeholder, error, 0);
    }

    /**
     * @param placeholder shown while loading; 0 means R.drawable.img_loading
     * @param error       shown when the load fails; 0 leaves the placeholder
     * @param maxWidth    the bitmap is subsampled down towards this width; 0 keeps full size
     */
    public void startLoadingImage(ImageView view, String url, int placeholder, int error, int maxWidth) {
        start(view, new String[]{url}, placeholder, error, maxWidth);
    }

    /**
     * Shows the small image first, then the big one.
     */
    public void startLoadingDoubleImages(ImageView view, String small, String big, int placeholder, int error) {
        // If the small image loads and the big one fails, the small image stays. The error image
        // shows only when both fail.
        start(view, new String[]{small, big}, placeholder, error, 0);
    }

    /**
     * Fetches into the disk cache without a view.
     */
    public void loadOnly(final String url) {
        // A null or empty URL is ignored. Otherwise the file is only stored on disk and nothing is
        // decoded.
        if (url != null && !url.isEmpty()) {
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    getFile(url);
                }
            });
        }
    }

    /**
     * The mapping is removed first, so results the task has already posted find themselves stale.
     * cancel(false) stops a queued task from starting but does not interrupt one that is running.
     */
    public void cancel(ImageView view) {
        LoadTask task = mTasks.remove(view);
        if (task != null) {
            task.mFuture.cancel(false);
        }
    }

    /**
     * Deletes cached files older than maxAge ms.
     */
    public void checkOldCache(long maxAge) {
        File[] files = mCacheDir != null ? mCacheDir.listFiles() : null;
        if (files == null) {
            return;
        }
        // Example: now 1,000,000 and maxAge 600,000 give a limit of 400,000, so a file modified at
        // 300,000 is deleted. A failed delete is only logged.
        long limit = System.currentTimeMillis() - maxAge;
        for (File file : files) {
            if (file.lastModified() < limit && !file.delete()) {
                Log.w(TAG, "Cannot delete " + file);
            }
        }
    }

    private void start(ImageView view, String[] urls, int placeholder, int error, int maxWidth) {
        if (view == null) {
            return;
        }
        // Cancelling first keeps the view's earlier task from overwriting what this call shows.
        cancel(view);
        // Only the last URL is checked in memory. For double images, a hit on the big one skips
        // the small one entirely.
        String last = urls[urls.length - 1];
        Bitmap cached = last != null ? mMemoryCache.get(key(last, maxWidth)) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // A placeholder of 0 falls back to R.drawable.img_loading.
        view.setImageResource(placeholder != 0 ? placeholder : R.drawable.img_loading);
        LoadTask task = new LoadTask(view, urls, error, maxWidth);
        mTasks.put(view, task);
        // mFuture is assigned after submit returns. cancel runs on the main thread like this
        // method, so it finds the field set.
        task.mFuture = mExecutor.submit(task);
    }

    /**
     * The same URL at different widths gets separate entries; for example, width 300 gives "300:"
     * followed by the URL.
     */
    private static String key(String url, int maxWidth) {
        return maxWidth + ":" + url;
    }

    private Bitmap getBitmap(String url, int maxWidth) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bitmap bitmap = mMemoryCache.get(key(url, maxWidth));
        if (bitmap == null) {
            File file = getFile(url);
            if (file != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (maxWidth > 0) {
                    // This first decode only reads the image size and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    options.inSampleSize = 1;
                    // Doubles the sample size while the result would still be at least maxWidth.
                    // Example: 1200 wide with maxWidth 300 gives 600, then 300, and stops before
                    // 150, so the sample size is 4.
                    while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                }
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                if (bitmap != null) {
                    mMemoryCache.put(key(url, maxWidth), bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * The cached file, downloaded first when missing; null when it cannot be had.
     */
    private File getFile(String url) {
        if (mCacheDir == null) {
            Log.w(TAG, "init was not called");
            return null;
        }
        // The file name is the 32-character MD5 hex of the URL.
        File file = new File(mCacheDir, Util.encodeMD5(url));
        // An existing file is reused without looking at its age; checkOldCache handles old files.
        if (file.exists()) {
            return file;
        }
        // Adding the thread id keeps two threads that download the same URL out of each other's
        // temp files. The rename then exposes only a finished file.
        File tmp = new File(mCacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = DataLoader.openConnection(url, "GET", "");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // If the rename fails but the file exists, which happens when another thread finished
            // first, that file is used.
            return tmp.renameTo(file) || file.exists() ? file : null;
        } catch (IOException e) {
            Log.w(TAG, url + ": " + e);
            return null;
        } finally {
            // After a successful rename the temp file is gone, so this delete does nothing. After
            // any failure it removes the partial download.
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private class LoadTask implements Runnable {
        final ImageView mView;
        final String[] mUrls;
        final int mError;
        final int mMaxWidth;
        Future<?> mFuture;

        LoadTask(ImageView view, String[] urls, int error, int maxWidth) {
            mView = view;
            mUrls = urls;
            mError = error;
            mMaxWidth = maxWidth;
        }

        @Override
        public void run() {
            try {
                boolean loaded = false;
                for (int i = 0; i < mUrls.length; i++) {
                    final Bitmap bitmap = getBitmap(mUrls[i], mMaxWidth);
                    final boolean finished = i == mUrls.length - 1;
                    // Failed only on the last URL when no URL loaded. Example: the small image
                    // loads and the big one fails, so this is false and the small image stays.
                    final boolean failed = finished && bitmap == null && !loaded;
                    loaded |= bitmap != null;
                    // The last URL always posts, even with a null bitmap, so the entry is removed
                    // and the error image can show.
                    if (bitmap != null || finished) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the result when the view was cancelled or given a newer
                                // task.
                                if (mTasks.get(mView) != LoadTask.this) {
                                    return;
                                }
                                if (finished) {
                                    // Only the last post removes the entry. An earlier post, such
                                    // as the small image, leaves it so that cancel still works.
                                    mTasks.remove(mView);
                                }
                                if (bitmap != null) {
                                    mView.setImageBitmap(bitmap);
                                } else if (failed && mError != 0) {
                                    mView.setImageResource(mError);
                                }
                            }
                        });
                    }
                }
            } catch (RuntimeException e) {
                // A runtime failure is reported here instead of ending the worker thread, and the
                // view keeps what it already shows.
                ErrorReporter.getInstance().handleException(e);
            }
        }
    }
}
