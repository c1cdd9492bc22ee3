package vn.com.elmevik.item;

/**
 * A followed sub-tag kept in the local store (e.g. a team under the football tag). It is a tag
 * group, so it shows and opens like any other tag.
 */
public class TagObject extends HotTag {
    public TagObject() {
        mObjectType = TYPE_TAG;
    }
}
