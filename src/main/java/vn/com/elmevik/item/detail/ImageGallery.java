/*
 * Models an image album: a flat list of images plus album tab names, both parceled after the
 * parent's fields. parseGalleryLayoutType cuts the flat list into row galleries, each with a
 * layout code, a slice of the images and a link back to this album through mFullGallery.
 * resolveEncodeTextIssue passes the text fix on to each image.
 */
package vn.com.elmevik.item.detail;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.util.Util;

public class ImageGallery extends NewsGroupItem {
    public static final Creator<ImageGallery> CREATOR = new Creator<ImageGallery>() {
        @Override
        public ImageGallery createFromParcel(Parcel in) {
            return new ImageGallery(in);
        }

        @Override
        public ImageGallery[] newArray(int size) {
            return new ImageGallery[size];
        }
    };
    /**
     * The flat image list that parseGalleryLayoutType slices into rows; each row gets its own new
     * list holding some of these same objects.
     */
    public List<ImageItem> tab_image;
    public List<ImageTabName> tab_name;
    /**
     * These are layout codes set on row galleries with setType. parseGalleryLayoutType only
     * assigns the six codes from TYPE_1_1 to TYPE_1_1_L.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1_1 = 1;
    public static final int TYPE_1_2 = 2;
    public static final int TYPE_1_0 = 3;
    public static final int TYPE_1_1_1 = 4;
    public static final int TYPE_2_1 = 5;
    public static final int TYPE_1_1_L = 6;

    // type gallery chi tinh tu 1
    public ImageGallery() {
        super();
    }

    /**
     * The two lists are read in the same order writeToParcel writes them.
     */
    protected ImageGallery(Parcel in) {
        super(in);
        tab_image = in.createTypedArrayList(ImageItem.CREATOR);
        tab_name = in.createTypedArrayList(ImageTabName.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(tab_image);
        dest.writeTypedList(tab_name);
    }

    /**
     * Splits tab_image into row galleries with a fixed cycle of layouts starting at TYPE_1_1. The
     * cycle is 1_1 (2 images), 1_2 (3), 1_1_L (2), 1_0 (1), 1_1_1 (3), 2_1 (3), then back to 1_1.
     * When too few images remain for a layout, the state changes without using any images or adding
     * a row. For 5 images: 1_1 takes indices 0 and 1, then 1_2 takes 2 to 4. Returns null when
     * Util.isListValid rejects tab_image.
     */
    public List<ImageGallery> parseGalleryLayoutType() {
        if (Util.isListValid(tab_image)) {
            List<ImageGallery> result = new ArrayList<>();
            List<ImageItem> childTabs = new ArrayList<>();
            int index = 0;
            int previewLayoutType = TYPE_1_1;
            // Every pass either uses images or changes the state, and the loop still ends. A
            // failing state moves to TYPE_1_1 only when two images remain, and that layout then
            // succeeds; otherwise it moves to TYPE_1_0, which always advances index. For example,
            // 4 images give 1_1 with indices 0 and 1, then 1_2 fails with two left, and 1_1 takes
            // indices 2 and 3. For 6 images the rows are 1_1, then 1_2, then 1_1_L fails and 1_0
            // takes index 5.
            while (index < tab_image.size()) {
                // A new gallery is created on every pass, but it is only kept when that pass used
                // images.
                ImageGallery item = new ImageGallery();
                switch (previewLayoutType) {
                    case TYPE_1_1:
                        if (index + 1 <= tab_image.size() - 1) {
                            previewLayoutType = TYPE_1_2;
                            item.setType(TYPE_1_1);
                            childTabs.add(tab_image.get(index));
                            childTabs.add(tab_image.get(index + 1));
                            index = index + 2;
                        } else {
                            previewLayoutType = TYPE_1_0;
                        }
                        break;
                    case TYPE_1_2:
                        if (index + 2 <= tab_image.size() - 1) {
                            item.setType(TYPE_1_2);
                            childTabs.add(tab_image.get(index));
                            childTabs.add(tab_image.get(index + 1));
                            childTabs.add(tab_image.get(index + 2));
                            previewLayoutType = TYPE_1_1_L;
                            index = index + 3;
                        } else {
                            if (index + 1 <= tab_image.size() - 1) {
                                previewLayoutType = TYPE_1_1;
                            } else {
                                previewLayoutType = TYPE_1_0;
                            }
                        }
                        break;
                    case TYPE_1_0:
                        if (index <= tab_image.size() - 1) {
                            previewLayoutType = TYPE_1_1_1;
                            item.setType(TYPE_1_0);
                            childTabs.add(tab_image.get(index));
                            index = index + 1;
                        } else {
                            index = index + 1;
                        }
                        break;
                    case TYPE_1_1_1:
                        if (index + 2 <= tab_image.size() - 1) {
                            previewLayoutType = TYPE_2_1;
                            item.setType(TYPE_1_1_1);
                            childTabs.add(tab_image.get(index));
                            childTabs.add(tab_image.get(index + 1));
                            childTabs.add(tab_image.get(index + 2));
                            index = index + 3;
                        } else {
                            if (index + 1 <= tab_image.size() - 1) {
                                previewLayoutType = TYPE_1_1;
                            } else {
                                previewLayoutType = TYPE_1_0;
                            }
                        }
                        break;
                    case TYPE_2_1:
                        if (index + 2 <= tab_image.size() - 1) {
                            previewLayoutType = TYPE_1_1;
                            item.setType(TYPE_2_1);
                            childTabs.add(tab_image.get(index));
                            childTabs.add(tab_image.get(index + 1));
                            childTabs.add(tab_image.get(index + 2));
                            index = index + 3;
                        } else {
                            if (index + 1 <= tab_image.size() - 1) {
                                previewLayoutType = TYPE_1_1;
                            } else {
                                previewLayoutType = TYPE_1_0;
                            }
                        }
                        break;
                    case TYPE_1_1_L:
                        if (index + 1 <= tab_image.size() - 1) {
                            item.setType(TYPE_1_1_L);
                            childTabs.add(tab_image.get(index));
                            childTabs.add(tab_image.get(index + 1));
                            previewLayoutType = TYPE_1_0;
                            index = index + 2;
                        } else {
                            previewLayoutType = TYPE_1_0;
                        }
                        break;
                }
                // Each row shares the ImageItem objects of this gallery and links back to it, so
                // opening a row can reach the whole album. A step that only changed the layout
                // adds no row.
                item.setViewType(ViewType.IMAGE_GALLERY);
                item.tab_image = childTabs;
                item.setFullGallery(this);
                if (!childTabs.isEmpty()) {
                    result.add(item);
                }
                // Each pass gets a new list, so no two rows share the same list object.
                childTabs = new ArrayList<>();
            }
            return result;
        }
        return null;
    }

    /**
     * This is set only on row galleries built by parseGalleryLayoutType. It is not written by
     * writeToParcel, so a row rebuilt from a Parcel has it null.
     */
    private ImageGallery mFullGallery;

    public void setFullGallery(ImageGallery parent) {
        mFullGallery = parent;
    }

    public ImageGallery getFullGallery() {
        return mFullGallery;
    }

    /**
     * Only the images are processed here; the parent's version of this method is not called.
     */
    @Override
    public void resolveEncodeTextIssue() {
        if (Util.isListValid(tab_image)) {
            for (ImageItem item : tab_image) {
                item.resolveEncodeTextIssue();
            }
        }
    }
}
