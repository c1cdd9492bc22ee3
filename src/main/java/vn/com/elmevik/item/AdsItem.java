package vn.com.elmevik.item;

import vn.com.elmevik.common.ViewType;

/**
 * An advertising slot in a news list (view type 100).
 */
public class AdsItem extends BaseNewsItem {
    public AdsItem() {
        mViewType = ViewType.ADS_BANNER_1;
    }
}
