package vn.com.elmevik.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import vn.com.elmevik.item.NewestNewsData;
import vn.com.elmevik.util.Util;

/**
 * Parses raw API answers. An answer is a JSON array whose first element is read, or that element
 * alone.
 */
public class GsonParser {

    /**
     * Null for no or an empty answer; throws JsonSyntaxException on a bad one.
     */
    public static NewestNewsData parseNewestNewsData(String json) {
        if (json == null) {
            return null;
        }
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonArray()) {
            element = element.getAsJsonArray().size() > 0 ? element.getAsJsonArray().get(0) : null;
        }
        NewestNewsData data = Util.getGSON().fromJson(element, NewestNewsData.class);
        if (data != null) {
            data.resolveEncodeTextIssue();
        }
        return data;
    }
}
