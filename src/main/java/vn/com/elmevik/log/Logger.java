package vn.com.elmevik.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Logger {
    private static Logger sInstance;

    private final long mCreatedTime = System.currentTimeMillis();
    private final Map<String, Long> mLastEnds = new HashMap<>();

    public static synchronized Logger getInstance() {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Timing records, kept apart from the debug lines by their level.
     */
    public static void logFile(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Logs the time from the previous end for the same id, or from the logger's creation for the
     * first one.
     */
    public synchronized void endLogDuration(String id, long time) {
        Long last = mLastEnds.put(id, time);
        long start = last != null ? last : mCreatedTime;
        logFile("Duration", id + ": " + (time - start) + " ms");
    }
}
