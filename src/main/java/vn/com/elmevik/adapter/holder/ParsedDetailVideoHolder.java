/*
 * Shows the thumbnail of a video block in a parsed article, loaded from the item's content with
 * the video loading placeholder. A null item leaves the image as it was.
 */
package vn.com.elmevik.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.loader.image.ImageLoader;

public class ParsedDetailVideoHolder extends NewsGroupHolder {
    public ImageView ivContent;
    public ParsedChildNewsDetailItem itemData;

    public ParsedDetailVideoHolder(View itemView) {
        super(itemView);
        ivContent = (ImageView) itemView.findViewById(R.id.iv_thumb);

    }

    public void setData(ParsedChildNewsDetailItem item) {
        itemData = item;
        if (item != null) {
            ImageLoader.getInstance().startLoadingImage(ivContent, itemData.getContent(), R.drawable.video_loading, 0, 0);
        }
    }
}
