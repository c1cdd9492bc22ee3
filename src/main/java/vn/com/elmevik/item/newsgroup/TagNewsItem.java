package vn.com.elmevik.item.newsgroup;

import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.util.Util;

public class TagNewsItem extends APIItem {
    public TagNewsData data;

    /**
     * Null when the response carried no data.
     */
    public String getShareLink(){
        return data!=null?data.share_link:null;
    }

    /**
     * Strips HTML from the tag name and fixes each news item; a null name, list or data is
     * skipped.
     */
    @Override
    public void resolveEncodeTextIssue() {
        if (data!=null){
            if (data.tag_name!=null)
                data.tag_name = Formatter.stripHtml(data.tag_name);
            if (Util.isListValid(data.tag_news))
                for (NewsItem item:data.tag_news)
                    item.resolveEncodeTextIssue();
        }
    }
}
