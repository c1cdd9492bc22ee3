package vn.com.elmevik.loader.request;

import com.google.gson.JsonElement;

import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.util.Util;

/**
 * A blocking GET of one API URL, to be run off the main thread (the callers' AsyncTasks). The
 * answer is kept whole, so the caller reads it again into its own type.
 */
public abstract class APIRequest {

    protected abstract String getUrl();

    /**
     * The answer's header, with getData() giving the whole answer object as JSON text (the first
     * element of an array answer). Null on any failure or an empty answer.
     */
    public APIItem getData() {
        JsonElement json = DataLoader.loadData(getUrl(), JsonElement.class);
        if (json != null && json.isJsonArray()) {
            json = json.getAsJsonArray().size() > 0 ? json.getAsJsonArray().get(0) : null;
        }
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        APIItem item = Util.getGSON().fromJson(json, APIItem.class);
        item.setData(json.toString());
        return item;
    }
}
