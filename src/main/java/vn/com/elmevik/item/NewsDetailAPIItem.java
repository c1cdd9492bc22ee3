package vn.com.elmevik.item;

import vn.com.elmevik.item.detail.NewsDetailData;

/**
 * A match article: {header, data: NewsDetailData}.
 */
public class NewsDetailAPIItem extends APIItem {
    public NewsDetailData data;

    /**
     * Fixes the groups, then the article itself; a null data or content is skipped.
     */
    @Override
    public void resolveEncodeTextIssue() {
        if (data != null) {
            data.resolveEncodeTextIssue();
            if (data.content != null) {
                data.content.resolveEncodeTextIssue();
            }
        }
    }
}
