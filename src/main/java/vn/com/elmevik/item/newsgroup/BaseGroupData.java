/*
 * Holds the related-content boxes shown next to an item: several news groups, a hot-tag group, a
 * category group and the box titles. A `BaseGroupData` is filled in one of three ways: by
 * deserialization under the JSON keys, by `parseBoxData`, which builds every group from the flat
 * lists in a `BoxData`, or by `addDataFrom`, which merges another instance and keeps current
 * groups that the incoming one leaves empty. Both build paths end by putting a header on the first
 * item of a group, so a list renders its title once. The `Parcelable` constructor and
 * `writeToParcel` must list the fields in the same order.
 */
package vn.com.elmevik.item.newsgroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.common.Constant;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.BoxData;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.ListBoxName;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.util.Util;

public class BaseGroupData extends APIItem {

    /**
     * Only the first element is used, through `getListBoxName`. It supplies the title of every
     * box.
     */
    public ListBoxName[] list_box_name;

    /**
     * The JSON key differs from the field name, so renaming the annotation value breaks
     * deserialization.
     */
    public @SerializedName("most_readed_news")
    NewsGroupItem most_read_news;
    public NewsGroupItem same_category_news;
    public @SerializedName("other_list_category")
    CategoryGroupItem other_category;
    public NewsGroupItem same_parent_category_news;
    public HotTagGroupItem category_hot_tags;
    public NewsGroupItem list_video;
    public NewsGroupItem cross_category_news;
    public NewsGroupItem others_news;

    public BaseGroupData() {
    }

    /**
     * Reads in exactly the order `writeToParcel` writes: most read, video, same parent, hot tags,
     * cross category, others, box names, same category, other category. The superclass fields come
     * first. A new field must go at the same position in both methods, or every later field is
     * read from the wrong bytes.
     */
    protected BaseGroupData(Parcel in) {
        super(in);
        most_read_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
        list_video = in.readParcelable(NewsGroupItem.class.getClassLoader());
        same_parent_category_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
        category_hot_tags = in.readParcelable(HotTagGroupItem.class.getClassLoader());
        cross_category_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
        others_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
        list_box_name = in.createTypedArray(ListBoxName.CREATOR);
        same_category_news = in.readParcelable(NewsGroupItem.class.getClassLoader());
        other_category = in.readParcelable(CategoryGroupItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first to match the `super(in)` call that starts the
        // reading constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(most_read_news, flags);
        dest.writeParcelable(list_video, flags);
        dest.writeParcelable(same_parent_category_news, flags);
        dest.writeParcelable(category_hot_tags, flags);
        dest.writeParcelable(cross_category_news, flags);
        dest.writeParcelable(others_news, flags);
        dest.writeTypedArray(list_box_name, flags);
        dest.writeParcelable(same_category_news, flags);
        dest.writeParcelable(other_category, flags);
    }

    public static final Parcelable.Creator<BaseGroupData> CREATOR = new Parcelable.Creator<BaseGroupData>() {
        @Override
        public BaseGroupData createFromParcel(Parcel in) {
            return new BaseGroupData(in);
        }

        @Override
        public BaseGroupData[] newArray(int size) {
            return new BaseGroupData[size];
        }
    };

    /**
     * @return first item of list_box_name, or null if there is none
     */
    public ListBoxName getListBoxName() {
        if (list_box_name != null && list_box_name.length > 0)
            return list_box_name[0];
        else
            return null;
    }

    /**
     * Null-safe test for a group that has items. It is also called for `other_category`, where
     * `CategoryGroupItem` overrides `hasNewsData` to check its category list.
     */
    public boolean checkGroupItem(NewsGroupItem item) {
        return item != null && item.hasNewsData();
    }

    /**
     * Copies the five response header fields. The argument must not be null, because it is
     * dereferenced at once.
     */
    public void cloneHeader(APIItem data) {
        this.status = data.status;
        this.begin_time = data.begin_time;
        this.end_time = data.end_time;
        this.security_type = data.security_type;
        this.security_key = data.security_key;
    }

    /**
     * Merges box by box. An incoming group replaces the current one only when it has data, so a
     * filled current group survives an empty incoming one. When the current group is empty, the
     * incoming group's first item gets the group name as its header, because no box showed that
     * title before. The first item must be a `NewsItem` (a `Category` for `other_category`), or
     * the cast throws. Hot tags are replaced without any header step.
     */
    public void addDataFrom(BaseGroupData data) {
        if (data == null) {
            return;
        }
        cloneHeader(data);
        if (data.checkGroupItem(data.most_read_news)) {
            if (!checkGroupItem(most_read_news)) {
                //set first item header
                ((NewsItem) data.most_read_news.getItems().get(0)).setHeader(data.most_read_news.getName());
            }
            most_read_news = data.most_read_news;
        }
        if (data.checkGroupItem(data.list_video)) {
            if (!checkGroupItem(list_video)) {
                //set first item header
                ((NewsItem) data.list_video.getItems().get(0)).setHeader(data.list_video.getName());
            }
            list_video = data.list_video;
        }
        if (data.checkGroupItem(data.same_category_news)) {
            if (!checkGroupItem(same_category_news)) {
                //set first item header
                NewsItem newsItem = (NewsItem) data.same_category_news.getItems().get(0);
                newsItem.setHeader(data.same_category_news.getName());
                // This box alone also takes its id from the first item's category id.
                data.same_category_news.setId(newsItem.getCategoryId());
            }
            same_category_news = data.same_category_news;
        }
        if (data.checkGroupItem(data.same_parent_category_news)) {
            if (!checkGroupItem(same_parent_category_news)) {
                //set first item header
                ((NewsItem) data.same_parent_category_news.getItems().get(0)).setHeader(data.same_parent_category_news.getName());
            }
            same_parent_category_news = data.same_parent_category_news;
        }
        if (data.checkGroupItem(data.cross_category_news)) {
            if (!checkGroupItem(cross_category_news)) {
                //set first item header
                ((NewsItem) data.cross_category_news.getItems().get(0)).setHeader(data.cross_category_news.getName());
            }
            cross_category_news = data.cross_category_news;
        }
        if (data.checkGroupItem(data.others_news)) {
            if (!checkGroupItem(others_news)) {
                //set first item header
                ((NewsItem) data.others_news.getItems().get(0)).setHeader(data.others_news.getName());
            }
            others_news = data.others_news;
        }
        if (data.checkGroupItem(data.category_hot_tags)) {
            category_hot_tags = data.category_hot_tags;
        }
        if (data.checkGroupItem(data.other_category)) {
            if (!checkGroupItem(other_category)) {
                //set first item header
                ((Category) data.other_category.getItems().get(0)).setHeader(data.other_category.getName());
            }
            other_category = data.other_category;
        }
    }

    /**
     * Rebuilds every group from scratch and overwrites all fields, even with groups that have no
     * items. Each group gets a view type, its items, possibly an id from the first item's category
     * with `resolveMissingInfo`, then a title from the first box name and a header on its first
     * item. With `boxNames` null the groups stay untitled.
     */
    public void parseBoxData(BoxData data) {
        if (data == null) {
            return;
        }
        list_box_name = data.list_box_name;
        ListBoxName boxNames = getListBoxName();
        NewsGroupItem group;
        group = new NewsGroupItem();
        group.setViewType(ViewType.PAGER_SINGLE);
        group.setItems(data.list_video);
        if (boxNames != null) {
            group.setName(boxNames.list_video);
        }
        list_video = group;
        resolveHeader(list_video);

        group = new NewsGroupItem();
        group.setViewType(ViewType.TEXT_LIST);
        // Long lists are cut to `Constant.MAX_MOST_READ` items and copied into a new `ArrayList`.
        // For example, with a limit of 4, a list of 10 keeps indices 0 to 3, and the copy does not
        // depend on the source list.
        if (data.most_read_news != null && data.most_read_news.size() > Constant.MAX_MOST_READ) {//only get first 4 item
            List<NewsItem> newsItems = new ArrayList<>();
            newsItems.addAll(data.most_read_news.subList(0, Constant.MAX_MOST_READ));
            group.setItems(newsItems);
        } else
            group.setItems(data.most_read_news);
        // The id is taken from the source list. Its first item is the same one the truncated list
        // starts with.
        if (Util.isListValid(data.most_read_news)) {
            group.setId(data.most_read_news.get(0).getCategoryId());
            group.resolveMissingInfo();
        }
        if (boxNames != null) {
            group.setName(boxNames.most_readed_news);
        }
        most_read_news = group;
        resolveHeader(most_read_news);

        group = new NewsGroupItem();
        group.setViewType(ViewType.SMALL);
        // Unlike most read, the cut here is a `subList` view, so the group's items share storage
        // with `data.same_category_news`.
        if (data.same_category_news != null && data.same_category_news.size() > Constant.MAX_BOX_SAME_CAT_ITEM) {//only get first 5 item
            group.setItems(data.same_category_news.subList(0, Constant.MAX_BOX_SAME_CAT_ITEM));
        } else
            group.setItems(data.same_category_news);
        // Checks the group's own items, which may be the shortened view.
        if (Util.isListValid(group.getItems())) {
            group.setId(group.getItems().get(0).getCategoryId());
            group.resolveMissingInfo();
        }
        if (boxNames != null) {
            group.setName(boxNames.same_category_news);
        }
        same_category_news = group;
        resolveHeader(same_category_news);

        group = new NewsGroupItem();
        group.setViewType(ViewType.SMALL);
        group.setItems(data.same_parent_category_news);
        if (Util.isListValid(data.same_parent_category_news)) {
            group.setId(data.same_parent_category_news.get(0).getCategoryId());
            group.resolveMissingInfo();
        }
        if (boxNames != null) {
            group.setName(boxNames.same_parent_category_news);
        }
        same_parent_category_news = group;
        resolveHeader(same_parent_category_news);

        group = new NewsGroupItem();
        group.setViewType(ViewType.SMALL);
        group.setItems(data.cross_category_news);
        if (Util.isListValid(data.cross_category_news)) {
            group.setId(data.cross_category_news.get(0).getCategoryId());
            group.resolveMissingInfo();
        }
        if (boxNames != null) {
            group.setName(boxNames.cross_category_news);
        }
        cross_category_news = group;
        resolveHeader(cross_category_news);

        group = new NewsGroupItem();
        group.setViewType(ViewType.PAGER_SINGLE);
        group.setItems(data.others_news);
        if (Util.isListValid(data.others_news)) {
            group.setId(data.others_news.get(0).getCategoryId());
            group.resolveMissingInfo();
        }
        if (boxNames != null) {
            group.setName(boxNames.others_news);
        }
        others_news = group;
        resolveHeader(others_news);

        // Followed state is resolved before the layout is chosen. Two rows are used only when
        // there are at least `Constant.MIN_ITEM_FOR_2_ROW` tags. A null list gets the single-row
        // layout.
        HotTagGroupItem hotTagGroup = new HotTagGroupItem();
        hotTagGroup.hotTags = data.category_hot_tags;
        hotTagGroup.resolveFollowed();
        if (hotTagGroup.hotTags != null && hotTagGroup.hotTags.size() >= Constant.MIN_ITEM_FOR_2_ROW) {
            hotTagGroup.setViewType(ViewType.HORIZONTAL_RECYCLER_DOUBLE);
        } else {
            hotTagGroup.setViewType(ViewType.HORIZONTAL_RECYCLER_SINGLE);
        }
        if (boxNames != null) {
            // A missing or empty title is replaced by a fixed default. The default is written back
            // into the shared `list_box_name[0]` object, not only into the group.
            if (boxNames.category_hot_tags == null || boxNames.category_hot_tags.length() < 1) {
                boxNames.category_hot_tags = "Chủ đề đang hot";
            }
            hotTagGroup.setName(boxNames.category_hot_tags);
        }
        category_hot_tags = hotTagGroup;
        resolveHeader(category_hot_tags);

        // Categories are not truncated. `resolveHeader` still works here because
        // `CategoryGroupItem` overrides `setHeaderForFirstItem`.
        CategoryGroupItem categoryGroup = new CategoryGroupItem();
        categoryGroup.setViewType(ViewType.SMALL_CATEGORY);
        categoryGroup.category_list = data.other_category;
        if (boxNames != null) {
            categoryGroup.setName(boxNames.other_list_category);
        }
        other_category = categoryGroup;
        resolveHeader(other_category);
    }

    protected void resolveHeader(NewsGroupItem newsGroup) {
        // Null-safe. The call dispatches to the subclass override, so category groups put the
        // header on a `Category`.
        if (newsGroup != null)
            newsGroup.setHeaderForFirstItem();
    }

    /**
     * Checks only that a group object exists, not that it has items. After `parseBoxData` with
     * non-null data this is always true. `list_box_name` is not considered.
     */
    public boolean hasData() {
        return most_read_news != null || cross_category_news != null ||
                category_hot_tags != null || list_video != null ||
                other_category != null || others_news != null ||
                same_category_news != null || same_parent_category_news != null;
    }

    @Override
    public void resolveEncodeTextIssue() {
        // Each group is cleaned only when it has items, which also skips null groups.
        if (checkGroupItem(list_video))
            list_video.resolveEncodeTextIssue();
        if (checkGroupItem(most_read_news))
            most_read_news.resolveEncodeTextIssue();
        if (checkGroupItem(same_category_news))
            same_category_news.resolveEncodeTextIssue();
        if (checkGroupItem(same_parent_category_news))
            same_parent_category_news.resolveEncodeTextIssue();
        if (checkGroupItem(cross_category_news))
            cross_category_news.resolveEncodeTextIssue();
        if (checkGroupItem(others_news))
            others_news.resolveEncodeTextIssue();
        if (checkGroupItem(category_hot_tags))
            category_hot_tags.resolveEncodeTextIssue();
        if (checkGroupItem(other_category))
            other_category.resolveEncodeTextIssue();
    }
}
