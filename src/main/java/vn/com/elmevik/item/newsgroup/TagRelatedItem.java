/*
 * Response wrapper whose text cleanup is passed to its payload when one is present.
 */
package vn.com.elmevik.item.newsgroup;

import vn.com.elmevik.item.APIItem;

public class TagRelatedItem extends APIItem {
    public TagRelatedData data;

    @Override
    public void resolveEncodeTextIssue() {
        if (data != null)
            data.resolveEncodeTextIssue();
    }
}
