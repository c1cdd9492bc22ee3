/*
 * Fetches the gold price group from the TTCB endpoint and stores its short display text in
 * temporary preferences. The context is held weakly, so loadGoldGroupItem returns null once it has
 * been collected; it also returns null when the response has no items.
 */
package vn.com.elmevik.helper;

import android.content.Context;

import java.lang.ref.WeakReference;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.ttcb.GoldNewsGroupItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.util.SharePrefUtil;

/**
 * Loads the TTCB gold price item and caches its short display text
 */
public class TTCBHelper {

    private WeakReference<Context> mWRefContext;

    public TTCBHelper(Context context) {
        mWRefContext = new WeakReference<>(context);
    }

    public GoldNewsGroupItem loadGoldGroupItem() {
        GoldNewsGroupItem result = null;

        Context context = mWRefContext.get();

        if (context == null) {
            return result;
        }

        UrlBuilder builder = new UrlBuilder();
        String url = builder.build(context, R.string.base_url, R.string.api_ttcb_gold, null);

        GoldAPIItem items[] = DataLoader.loadData(url, GoldAPIItem[].class);

        if (items != null && items.length > 0) {
            result = items[0].data;

            if (result != null && result.getDisplayShortGiaVang() != null) {
                if (context == null) {
                    return null;
                }

                // Keyed by the TTCB_GOLD_PRICE category id as a string, so readers must use that
                // same key.
                SharePrefUtil.saveStringTempPref(context, String.valueOf(CategoryManager.TTCB_GOLD_PRICE), result.getDisplayShortGiaVang());
            }
        }

        return result;
    }

    /**
     * Shape of one response element: the API returns an array of these, and only the first
     * element's data is used.
     */
    static class GoldAPIItem extends APIItem {
        GoldNewsGroupItem data;
    }
}
