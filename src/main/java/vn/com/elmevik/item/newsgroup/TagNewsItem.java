/*
 * Fetches one page of news for a group through `load`, which also cleans the text. `toGroupData`
 * then wraps the result as the `list_news` of a `NewsGroupData`. `data` must be non-null before
 * `toGroupData` is called, which `load` guarantees for anything it returns.
 */
package vn.com.elmevik.item.newsgroup;

import android.content.Context;

import java.util.HashMap;

import vn.com.elmevik.R;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.NewsLoader;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.util.Util;

public class TagNewsItem extends APIItem {
    public TagNewsData data;

    /**
     * Blocking: the first page of a group's news (api_tag_news: object_type, id; a content type
     * above 0 keeps the news of that type only). Null when the request fails.
     */
    public static TagNewsItem load(Context context, NewsGroupItem group, int contentType) {
        HashMap<String, String> params = new HashMap<>();
        // Always requests page 1 at the default page size. Later pages are fetched elsewhere.
        params.put(Params.ROWS_PER_PAGE, String.valueOf(Params.ROW_PER_PAGE_DEF));
        params.put(Params.OBJ_TYPE, String.valueOf(group.getObjectType()));
        params.put(Params.ID, String.valueOf(group.getId()));
        params.put(Params.PAGE, "1");
        if (contentType > 0) {
            params.put(Params.CONTENT_TYPE, String.valueOf(contentType));
        }
        String url = new UrlBuilder().build(context, R.string.base_url, R.string.api_tag_news, params);
        TagNewsItem[] items = DataLoader.loadData(url, TagNewsItem[].class);
        // Only the first element of the response array is used. A missing array, element or
        // payload gives null.
        if (items == null || items.length < 1 || items[0] == null || items[0].data == null) {
            return null;
        }
        // Cleaned before returning, so callers get the tag name with HTML stripped.
        items[0].resolveEncodeTextIssue();
        return items[0];
    }

    /**
     * The page as the group's list_news, its first item big; LoadMoreHolder appends the next
     * pages by the group's object type and id.
     */
    public NewsGroupData toGroupData(NewsGroupItem group) {
        // The list keeps the group's id, type and name even when there is no news. In that case
        // `list_news` has no items set.
        NewsGroupItem list = new NewsGroupItem();
        list.setId(group.getId());
        list.setType(group.getObjectType());
        list.setName(group.getName());
        if (Util.isListValid(data.tag_news)) {
            // The news list is processed and its first item marked big in place. The same list
            // object becomes the group's items.
            NewsLoader.getInstance().processCategoryName(data.tag_news, true);
            data.tag_news.get(0).setViewType(ViewType.BIG);
            list.setItems(data.tag_news);
        }
        NewsGroupData groupData = new NewsGroupData();
        groupData.list_news = list;
        return groupData;
    }

    public String getShareLink(){
        // Null when the payload is missing.
        return data!=null?data.share_link:null;
    }

    @Override
    public void resolveEncodeTextIssue() {
        // The tag name is stripped of HTML, and each news item cleans itself. A missing payload is
        // skipped.
        if (data!=null){
            if (data.tag_name!=null)
                data.tag_name = Formatter.stripHtml(data.tag_name);
            if (Util.isListValid(data.tag_news))
                for (NewsItem item:data.tag_news)
                    item.resolveEncodeTextIssue();
        }
    }
}
