package vn.com.elmevik.item;

/**
 * An advertising slot in a news list (view type 100).
 */
public class AdsItem extends BaseNewsItem {
    public AdsItem() {
        mViewType = 100;
    }
}
