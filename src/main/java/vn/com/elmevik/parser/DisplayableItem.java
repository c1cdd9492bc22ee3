package vn.com.elmevik.parser;

/**
 * One block of a parsed article: text (inline HTML), an image (its URL) or a video (its
 * "name_id_index" reference, see VideoDisplayableItem).
 */
public class DisplayableItem {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    private int mType;
    private String mContent;
    private String mDescription;
    private StyleItem mStyleItem;

    public DisplayableItem(int type, String content) {
        mType = type;
        mContent = content;
    }

    public int getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public StyleItem getStyleItem() {
        return mStyleItem;
    }

    public void setStyleItem(StyleItem styleItem) {
        mStyleItem = styleItem;
    }
}
