/*
 * Builds a photo mosaic inside a LinearLayout for a RecyclerView row. setImageSources walks a
 * whole list of images and emits a repeating sequence of row shapes, while setData renders one
 * ImageGallery whose object type names a single row shape. Both paths append programmatically
 * created rows to layoutContent through the create*Layout helpers, which size children with dp
 * heights, 8dp gaps and layout weights. Every image gets a click listener that reads mItemData at
 * click time and opens ImageGalleryActivity with the full gallery list and the clicked image's id.
 * setExistContent, if used, must be called before building so rows land in the replacement layout.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.detail.ImageGallery;
import vn.com.elmevik.item.detail.ImageItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.reading.gallery.ImageGalleryActivity;
import vn.com.elmevik.util.Util;

public class ImageGalleryHolder extends RecyclerView.ViewHolder {
    /**
     * Row shapes used as states by setImageSources; each state decides which shape follows after
     * it emits a row.
     */
    private static final int TYPE_1_1 = 1; // Row: 2 Views phải nằm ngang
    private static final int TYPE_1_2 = 2; // Row: 1 View + 2 Views phải dọc
    private static final int TYPE_1_0 = 3; // Row: 1 View nằm ngang
    private static final int TYPE_1_1_1 = 4; // Row: 3 Views nằm ngang
    private static final int TYPE_2_1 = 5; // Row: 2 Views + 1 View
    private static final int TYPE_1_1_L = 6; // Row: 2 Views phải nằm ngang

    /**
     * Attributes
     */
    private ImageGallery mItemData;
    /**
     * Container that every built row is appended to; found by id in the constructor and
     * replaceable through setExistContent.
     */
    public LinearLayout layoutContent;
    /**
     * Last list passed to setImageSources.
     */
    public List<ImageItem> items;

    public ImageGalleryHolder(View itemView) {
        super(itemView);
        layoutContent = (LinearLayout) itemView.findViewById(R.id.layout_content);
    }

    /**
     * Redirects later row building to another layout; views already added to the old container
     * stay where they are.
     */
    public void setExistContent(LinearLayout layout) {
        layoutContent = layout;
    }

    /**
     * State machine over the list: a row is emitted only when enough images remain for the current
     * shape; otherwise the state drops to a shape needing fewer images without advancing i. With
     * no shortfall the shapes cycle pair, 1-2, pair, single, 1-1-1, 2-1 and repeat, using 14
     * images per cycle. Example with 7 images: pair (0,1), then 1-2 with (2,3,4), then pair (5,6),
     * and i reaches 7 so the loop ends. The list must be non-null; an empty list adds nothing, and
     * existing children of layoutContent are not cleared here.
     */
    public void setImageSources(List<ImageItem> items) {
        this.items = items;
        int type = TYPE_1_1;
        int i = 0;
        while (i < items.size()) {
            switch (type) {
                case TYPE_1_1:
                    // Needs two images from i onward. With 3 images the first pair uses 0 and 1,
                    // then TYPE_1_2 finds only one left and falls to TYPE_1_0 for image 2.
                    if (i + 1 <= items.size() - 1) {
                        ImageItem[] data = new ImageItem[]{items.get(i), items.get(i + 1)};
                        layoutContent.addView(create11HorizontalLayout(data));
                        type = TYPE_1_2;
                        i = i + 2;
                        break;
                    } else {
                        type = TYPE_1_0; break;
                    }
                case TYPE_1_2:
                    if (i + 2 <= items.size() - 1) {
                        ImageItem[] data = new ImageItem[]{items.get(i), items.get(i + 1), items.get(i + 2)};
                        layoutContent.addView(create12Layout(data));
                        type = TYPE_1_1_L;
                        i = i + 3;
                        break;
                    } else if (i + 1 <= items.size() - 1) {
                        type = TYPE_1_1; break;
                    } else {
                        type = TYPE_1_0; break;
                    }
                case TYPE_1_0:
                    // Always true inside the loop because i < size, so this state always places
                    // one image.
                    if (i <= items.size() - 1) {
                        ImageItem data = items.get(i);
                        layoutContent.addView(create1Layout(data));
                        type = TYPE_1_1_1;
                        i = i + 1;
                        break;
                    } else {
                        i = i + 1; break;
                    }
                case TYPE_1_1_1:
                    // Needs three images; when fewer remain it falls back like TYPE_1_2, with two
                    // left becoming a pair and one left a single.
                    if (i + 2 <= items.size() - 1) {
                        ImageItem[] data = new ImageItem[]{items.get(i), items.get(i + 1), items.get(i + 2)};
                        layoutContent.addView(create111Layout(data));
                        type = TYPE_2_1;
                        i = i + 3;
                        break;
                    } else if (i + 1 <= items.size() - 1) {
                        type = TYPE_1_1; break;
                    } else {
                        type = TYPE_1_0; break;
                    }
                case TYPE_2_1:
                    // Completes the 14-image cycle and hands back to TYPE_1_1.
                    if (i + 2 <= items.size() - 1) {
                        ImageItem[] data = new ImageItem[]{items.get(i), items.get(i + 1), items.get(i + 2)};
                        layoutContent.addView(create21Layout(data));
                        type = TYPE_1_1;
                        i = i + 3;
                        break;
                    } else if (i + 1 <= items.size() - 1) {
                        type = TYPE_1_1; break;
                    } else {
                        type = TYPE_1_0; break;
                    }
                case TYPE_1_1_L:
                    // Second pair of the cycle; unlike TYPE_1_1 it is followed by a single image
                    // rather than a 1-2 row, and with only one image left it also moves to
                    // TYPE_1_0.
                    if (i + 1 <= items.size() - 1) {
                        ImageItem[] data = new ImageItem[]{items.get(i), items.get(i + 1)};
                        layoutContent.addView(create11HorizontalLayout(data));
                        type = TYPE_1_0;
                        i = i + 2;
                        break;
                    } else {
                        type = TYPE_1_0; break;
                    }
            }
        }
    }

    /**
     * Clears layoutContent and rebuilds it for the new item. A null item leaves the old rows in
     * place while mItemData becomes null, so their click listeners stop opening the gallery.
     */
    public void setData(ImageGallery item) {
        this.mItemData = item;
        if (this.mItemData != null) {
            layoutContent.removeAllViews();
            buildLayout();
        }
    }

    private void buildLayout() {
        // Renders one row chosen by the item's object type. TYPE_0 or a null tab_image renders
        // nothing, and each shape needs an exact image count (2 for the pair types, 3 for 1-2,
        // 1-1-1 and 2-1, 1 for 1-0), so a mismatched count leaves the container empty.
        if (mItemData != null && mItemData.getObjectType() != ImageGallery.TYPE_0 && mItemData.tab_image != null) {
            ImageItem[] items;
            ImageItem item;
            switch (mItemData.getObjectType()) {
                case ImageGallery.TYPE_1_1:
                // TYPE_1_1_L draws the same side-by-side pair as TYPE_1_1.
                case ImageGallery.TYPE_1_1_L:
                    if (mItemData.tab_image.size() == 2) {
                        items = new ImageItem[]{mItemData.tab_image.get(0), mItemData.tab_image.get(1)};
                        layoutContent.addView(create11HorizontalLayout(items));
                    }
                    break;
                case ImageGallery.TYPE_1_2:
                    if (mItemData.tab_image.size() == 3) {
                        items = new ImageItem[]{mItemData.tab_image.get(0), mItemData.tab_image.get(1), mItemData.tab_image.get(2)};
                        layoutContent.addView(create12Layout(items));
                    }
                    break;
                case ImageGallery.TYPE_1_0:
                    if (mItemData.tab_image.size() == 1) {
                        item = mItemData.tab_image.get(0);
                        layoutContent.addView(create1Layout(item));
                    }
                    break;
                case ImageGallery.TYPE_1_1_1:
                    if (mItemData.tab_image.size() == 3) {
                        items = new ImageItem[]{mItemData.tab_image.get(0), mItemData.tab_image.get(1), mItemData.tab_image.get(2)};
                        layoutContent.addView(create111Layout(items));
                    }
                    break;
                case ImageGallery.TYPE_2_1:
                    if (mItemData.tab_image.size() == 3) {
                        items = new ImageItem[]{mItemData.tab_image.get(0), mItemData.tab_image.get(1), mItemData.tab_image.get(2)};
                        layoutContent.addView(create21Layout(items));
                    }
                    break;
            }
        }
    }

    /**
     * Type 1-2
     * Large Image 3 on the left, Image 1 and Image 2 stacked on the right
     */
    private LinearLayout create12Layout(ImageItem[] items) {
        return create3ViewsLayout(items, false);
    }

    /**
     * Type 2 - 1
     * Image 1 and Image 2 stacked on the left, large Image 3 on the right
     */
    private LinearLayout create21Layout(ImageItem[] items) {
        return create3ViewsLayout(items, true);
    }

    /**
     * Type 1 - 1
     * [ Image 1 ][ Image 2 ]
     */
    private LinearLayout create11HorizontalLayout(ImageItem[] items) {
        return create11Layout(items, true);
    }

    /**
     * Builds a 248dp-high row of one large image (items[2]) next to a vertical stack of items[0]
     * and items[1], separated by an 8dp space, so the array needs at least three entries. With
     * width 0 and weights of 1 for the stack and 2.5 for the large image, the width left after the
     * gap splits 1:2.5; on 358dp remaining, the stack gets about 102dp and the image about 256dp.
     * isSmallLayoutFirst puts the stack on the left.
     */
    private LinearLayout create3ViewsLayout(final ImageItem[] items, boolean isSmallLayoutFirst) {
        LinearLayout layout = new LinearLayout(itemView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Util.dpToPx(itemView.getContext(), 248));
        params.topMargin = (int)Util.dpToPx(itemView.getContext(), 8);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // Vertical variant: weight 1 and the same 248dp height, so the stack fills the row's
        // height.
        LinearLayout layout11 = create11Layout(items, false);
        Space space = new Space(itemView.getContext());
        space.setLayoutParams(new LinearLayout.LayoutParams((int)Util.dpToPx(itemView.getContext(), 8), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView img = new ImageView(itemView.getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.5f));
        ImageLoader.getInstance().startLoadingDoubleImages(img, items[2].img_small, items[2].img_big, 0, 0);
        img.setOnClickListener(createClickEvent(items[2]));
        if (isSmallLayoutFirst) {
            layout.addView(layout11);
            layout.addView(space);
            layout.addView(img);
        } else {
            layout.addView(img);
            layout.addView(space);
            layout.addView(layout11);
        }
        return layout;
    }

    /**
     * Builds two images, items[0] and items[1], split equally by weight with an 8dp gap.
     * Horizontal mode makes a standalone full-width row 120dp high with an 8dp top margin.
     * Vertical mode makes a column meant to sit inside create3ViewsLayout, taking weight 1 of its
     * parent's width and 248dp of height. Entries past index 1 are ignored.
     */
    private LinearLayout create11Layout(final ImageItem[] items, boolean isHorizontalType) {
        LinearLayout layout = new LinearLayout(itemView.getContext());
        if (isHorizontalType) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Util.dpToPx(itemView.getContext(), 120));
            params.topMargin = (int)Util.dpToPx(itemView.getContext(), 8);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int)Util.dpToPx(itemView.getContext(), 248), 1.0f);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);
        }
        ImageView img1 = new ImageView(itemView.getContext());
        img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A zero size along the orientation axis plus weight 1 gives each image half of the space
        // left after the gap.
        if (isHorizontalType) {
            img1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        } else {
            img1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        }
        // Passes both the small and the big image fields of the item to the shared loader.
        ImageLoader.getInstance().startLoadingDoubleImages(img1, items[0].img_small, items[0].img_big, 0, 0);
        img1.setOnClickListener(createClickEvent(items[0]));
        layout.addView(img1);

        Space space = new Space(itemView.getContext());
        if (isHorizontalType) {
            space.setLayoutParams(new LinearLayout.LayoutParams((int)Util.dpToPx(itemView.getContext(), 8), ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Util.dpToPx(itemView.getContext(), 8)));
        }
        layout.addView(space);

        ImageView img2 = new ImageView(itemView.getContext());
        img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isHorizontalType) {
            img2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        } else {
            img2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        }
        ImageLoader.getInstance().startLoadingDoubleImages(img2, items[1].img_small, items[1].img_big, 0, 0);
        img2.setOnClickListener(createClickEvent(items[1]));
        layout.addView(img2);
        return layout;
    }

    /**
     * Type 1-1-1
     */
    private LinearLayout create111Layout(final ImageItem[] items) {
        // Three equal-weight images in a 120dp row with an 8dp top margin. The two 8dp spaces are
        // subtracted first, so a 376dp row gives each image 120dp.
        LinearLayout layout = new LinearLayout(itemView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Util.dpToPx(itemView.getContext(), 120));
        params.topMargin = (int)Util.dpToPx(itemView.getContext(), 8);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView img1 = new ImageView(itemView.getContext());
        img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        ImageLoader.getInstance().startLoadingDoubleImages(img1, items[0].img_small, items[0].img_big, 0, 0);
        img1.setOnClickListener(createClickEvent(items[0]));
        layout.addView(img1);

        Space space = new Space(itemView.getContext());
        space.setLayoutParams(new LinearLayout.LayoutParams((int)Util.dpToPx(itemView.getContext(), 8), ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(space);

        ImageView img2 = new ImageView(itemView.getContext());
        img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        ImageLoader.getInstance().startLoadingDoubleImages(img2, items[1].img_small, items[1].img_big, 0, 0);
        img2.setOnClickListener(createClickEvent(items[1]));
        layout.addView(img2);

        Space space2 = new Space(itemView.getContext());
        space2.setLayoutParams(new LinearLayout.LayoutParams((int)Util.dpToPx(itemView.getContext(), 8), ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(space2);

        ImageView img3 = new ImageView(itemView.getContext());
        img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        ImageLoader.getInstance().startLoadingDoubleImages(img3, items[2].img_small, items[2].img_big, 0, 0);
        img3.setOnClickListener(createClickEvent(items[2]));
        layout.addView(img3);
        return layout;
    }

    /**
     * Type 1-0
     * [ Image ]
     */
    private ImageView create1Layout(ImageItem item) {
        // Full-width 240dp image returned directly, using LinearLayout params because
        // layoutContent is a LinearLayout.
        ImageView img = new ImageView(itemView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Util.dpToPx(itemView.getContext(), 240));
        params.topMargin = (int)Util.dpToPx(itemView.getContext(), 8);
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().startLoadingDoubleImages(img, item.img_small, item.img_big, 0, 0);
        img.setOnClickListener(createClickEvent(item));
        return img;
    }

    /**
     * The listener reads mItemData when tapped, not when created, so it follows the latest
     * setData. Nothing happens unless the item has a full gallery with a valid tab_image list.
     */
    private View.OnClickListener createClickEvent(final ImageItem selectedItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageGalleryHolder.this.mItemData != null && ImageGalleryHolder.this.mItemData.getFullGallery() != null && Util.isListValid(ImageGalleryHolder.this.mItemData.getFullGallery().tab_image)) {
                    Intent intent = new Intent(itemView.getContext(), ImageGalleryActivity.class);
                    // The cast requires tab_image to be an ArrayList at runtime. The whole full
                    // gallery is sent, with the tapped image identified only by img_id.
                    intent.putParcelableArrayListExtra("img_items", (ArrayList<? extends Parcelable>) ImageGalleryHolder.this.mItemData.getFullGallery().tab_image);
                    intent.putExtra("img_id", selectedItem.img_id);
                    itemView.getContext().startActivity(intent);
                }
            }
        };
    }
}
