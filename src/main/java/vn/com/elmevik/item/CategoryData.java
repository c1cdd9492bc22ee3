package vn.com.elmevik.item;

import java.util.List;

/**
 * The category list response: {header, data: {list_category: [Category]}}.
 */
public class CategoryData extends APIItem {
    public Data data;

    /**
     * Null when the response has no data or no list.
     */
    public List<Category> getCategories() {
        return data != null ? data.list_category : null;
    }

    public static class Data {
        public List<Category> list_category;
    }
}
