package vn.com.elmevik.item;

import java.util.ArrayList;

/**
 * The sub-tags kept under one followed tag; hot_tag_id is that parent tag's id.
 */
public class HotTagList extends HotTagGroupItem {
    public int hot_tag_id;

    public HotTagList(ArrayList<TagObject> tags) {
        hotTags = new ArrayList<HotTag>(tags);
    }
}
