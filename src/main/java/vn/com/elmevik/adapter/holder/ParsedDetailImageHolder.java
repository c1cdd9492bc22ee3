/*
 * Shows one image block of a parsed article, loaded from the item's content with a loading
 * placeholder. Tapping it opens ImageGalleryActivity with that single image.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.detail.ImageItem;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.reading.gallery.ImageGalleryActivity;

public class ParsedDetailImageHolder extends RecyclerView.ViewHolder {
    public ImageView ivContent;
    public ParsedChildNewsDetailItem itemData;

    public ParsedDetailImageHolder(View itemView) {
        super(itemView);
        ivContent = (ImageView) itemView.findViewById(R.id.iv_content);
        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-element list holding the content as the large image plus the
                // block's description, and passes it as a parcelable ArrayList under "img_items".
                // The handler reads itemData, so it assumes setData has bound a non-null item
                // before any tap.
                Intent intent = new Intent(itemView.getContext(), ImageGalleryActivity.class);
                List<ImageItem> imageItems = new ArrayList<>();
                ImageItem imageItem = new ImageItem();
                imageItem.img_big = itemData.getContent();
                imageItem.event_description = itemData.getParsedItemDescription();

                imageItems.add(imageItem);
                intent.putParcelableArrayListExtra("img_items", (ArrayList) imageItems);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public void setData(ParsedChildNewsDetailItem item) {
        itemData = item;
        if (item != null) {
            ImageLoader.getInstance().startLoadingImage(ivContent, itemData.getContent(), R.drawable.img_loading, 0, 0);
        }
    }

}
