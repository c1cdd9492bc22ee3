/*
 * Static helpers for sizing, view ids, backgrounds, cache files and caption styles. The only state
 * they keep is one shared Gson and an id counter that every genViewId call advances.
 */
package vn.com.elmevik.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {
    /**
     * Gson is thread-safe, so this one instance serves every caller.
     */
    private static final Gson sGson = new Gson();
    // Ids from aapt start at 0x7f000000, so generated ids stay below that range.
    private static final AtomicInteger sNextViewId = new AtomicInteger(1);

    public static boolean isListValid(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * E.g. 16 dp on a screen of density 2.0 gives 32 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Gson getGSON() {
        return sGson;
    }

    /**
     * Same as View.generateViewId, which needs API 17.
     */
    public static int genViewId() {
        while (true) {
            // Compare-and-set loop: if another thread moved the counter between get and set, the
            // set fails and the loop retries with the fresh value, so two callers never get the
            // same id in one pass of the range.
            int result = sNextViewId.get();
            int next = result + 1;
            // Wraps after 0x00FFFFFF and skips 0: a counter at 0x00FFFFFF returns that value, and
            // the next call returns 1.
            if (next > 0x00FFFFFF) {
                next = 1;
            }
            if (sNextViewId.compareAndSet(result, next)) {
                return result;
            }
        }
    }

    public static void setSelectableItemBackground(Context context, View view) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        // The resource id is read before the TypedArray is recycled; reading it after recycle
        // would be invalid.
        view.setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();
    }

    /**
     * The external cache when it is mounted, else the internal one.
     */
    public static File getDiskCacheDir(Context context, String name) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            // Used when storage is not mounted or getExternalCacheDir gave null.
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }

    /**
     * A caption style: centred text ("text-align: center"). Keys and values are trimmed.
     */
    public static boolean checkImageStyle(HashMap<String, String> attrs) {
        for (String key : attrs.keySet()) {
            String value = attrs.get(key);
            if ("text-align".equalsIgnoreCase(key.trim()) && value != null
                    && "center".equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }
}
