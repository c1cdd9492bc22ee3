/*
 * Holds the response for one article detail: a Data wrapper around a NewsDetail. NewsDetail
 * extends BoxData with content, a match id and three news lists. isValid and getListBoxName guard
 * against a missing payload. Data.toListNews converts the short related entries into NewsItem
 * lists.
 */
package vn.com.elmevik.item.detail;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.BoxData;
import vn.com.elmevik.item.ListBoxName;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.ShortNewsItem;
import vn.com.elmevik.util.Util;

public class NewsDetailItem extends APIItem {

    public Data data;

    public boolean isValid() {
        return data != null && data.new_detail != null;
    }

    public ListBoxName getListBoxName() {
        // Only the first box name is used; it is null when the response is invalid or the array is
        // null or empty.
        return isValid() && data.new_detail.list_box_name != null && data.new_detail.list_box_name.length > 0 ? data.new_detail.list_box_name[0] : null;
    }

    @Override
    public void resolveEncodeTextIssue() {
        if (data != null && data.new_detail != null && data.new_detail.content != null) {
            data.new_detail.content.resolveEncodeTextIssue();
        }
    }

    public static class Data {
        public NewsDetail new_detail;

        /**
         * Returns an empty list, not null, when the source is invalid. Each entry is changed in
         * place by resolveNewsItem and added as the same object.
         */
        public List<NewsItem> toListNews(List<ShortNewsItem> src) {
            List<NewsItem> items = new ArrayList<>();
            if (Util.isListValid(src)) {
                for (ShortNewsItem item : src) {
                    item.resolveNewsItem();
                    items.add(item);
                }
            }
            return items;
        }
    }

    public static class NewsDetail extends BoxData {
        public ContentDetail content;
        public int match_id;
        public List<NewsItem> same_event_news;
        public List<ShortNewsItem> related_news;
        public List<ShortNewsItem> under_sapo_related_news;
    }
}
