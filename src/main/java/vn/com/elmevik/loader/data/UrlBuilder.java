/*
 * Builds request URLs by joining a base URL and an API path, both read from string resources, then
 * appending a query string made from a parameter map.
 */
package vn.com.elmevik.loader.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlBuilder {
    public UrlBuilder() {
    }
    /**
     * Returns an empty string when context is null. For example, a map holding only news_id=5
     * yields the base URL, then the API path, then ?news_id=5. The ? is omitted when the map is
     * null or empty.
     */
    public String build(Context context, int baseUrl, int api, HashMap<String, String> params) {
        String url = "";
        if (context != null) {
            String prs = mapToString(params);
            if (prs.length() > 0) {
                prs = "?" + prs;
            }
            url = context.getResources().getString(baseUrl) + context.getResources().getString(api) + prs;
        }
        return url;
    }
    private String mapToString(HashMap<String, String> map) {
        String content = "";
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> entry : set) {
                if (entry.getKey() != null) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue());
                }
                // A separator follows every entry, and the final one is removed afterwards; an
                // entry with a null key adds only a separator. The order of parameters follows
                // HashMap iteration.
                sb.append("&");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            content = sb.toString();
        }
        return content;
    }
}
