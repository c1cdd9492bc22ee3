/*
 * Gson-mapped response holding the related news lists, categories, hot tags and box names.
 * resolveEncodeTextIssue cleans the text of every element in the news, category and hot tag lists,
 * skipping any list that Util.isListValid rejects. list_box_name is never cleaned.
 */
package vn.com.elmevik.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.elmevik.util.Util;

public class BoxData {
    /**
     * Field names without an annotation are matched by Gson to JSON keys of the same name.
     */
    public List<NewsItem> list_video;
    public List<NewsItem> same_category_news;
    public List<NewsItem> cross_category_news;
    public List<NewsItem> others_news;
    /**
     * The JSON key differs from the field name here, and again for most_read_news.
     */
    @SerializedName("other_list_category")
    public List<Category> other_category;
    public ListBoxName[] list_box_name;
    public List<HotTag> category_hot_tags;
    public List<NewsItem> same_parent_category_news;
    @SerializedName("most_readed_news")
    public List<NewsItem> most_read_news;

    /**
     * Category and HotTag elements are looped inline because the helper only accepts NewsItem
     * lists.
     */
    public void resolveEncodeTextIssue() {
        resolveEncodeTextIssueForNewsItemList(same_category_news);
        resolveEncodeTextIssueForNewsItemList(others_news);
        resolveEncodeTextIssueForNewsItemList(cross_category_news);
        resolveEncodeTextIssueForNewsItemList(same_parent_category_news);
        resolveEncodeTextIssueForNewsItemList(list_video);
        resolveEncodeTextIssueForNewsItemList(most_read_news);
        if (Util.isListValid(other_category)) {
            for (Category item : other_category) {
                item.resolveEncodeTextIssue();
            }
        }
        if (Util.isListValid(category_hot_tags)) {
            for (HotTag item : category_hot_tags) {
                item.resolveEncodeTextIssue();
            }
        }
    }

    /**
     * Does nothing for a list that Util.isListValid rejects; otherwise cleans each item in place.
     */
    protected void resolveEncodeTextIssueForNewsItemList(List<NewsItem> items) {
        if (Util.isListValid(items)) {
            for (NewsItem item : items) {
                item.resolveEncodeTextIssue();
            }
        }
    }
}
