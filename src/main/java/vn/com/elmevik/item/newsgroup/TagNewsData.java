/*
 * Holds a tag page's name, profile image, share link and news items.
 */
package vn.com.elmevik.item.newsgroup;

import java.util.List;

import vn.com.elmevik.item.NewsItem;

public class TagNewsData {
    public String tag_profile_image;
    public String share_link;
    public String tag_name;
    public List<NewsItem> tag_news;
}
