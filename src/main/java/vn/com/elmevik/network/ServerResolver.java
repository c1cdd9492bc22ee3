package vn.com.elmevik.network;

import android.content.Context;

import com.google.gson.JsonElement;

import java.util.HashMap;

import vn.com.elmevik.R;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;

/**
 * Blocking fetches that hand back the server's answer as raw JSON, for GsonParser. Call them off
 * the main thread; each returns null on any failure.
 */
public class ServerResolver {

    /**
     * The first page of the newest hot news (NewestNewsData); later pages come from api_list_news.
     */
    public static String getHotNewsNewest(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Params.PAGE, "1");
        params.put(Params.ROWS_PER_PAGE, String.valueOf(Params.ROW_PER_PAGE_DEF));
        String url = new UrlBuilder().build(context, R.string.base_url, R.string.api_hot_news_newest, params);
        JsonElement json = DataLoader.loadData(url, JsonElement.class);
        return json != null ? json.toString() : null;
    }
}
