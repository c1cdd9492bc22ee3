/*
 * Describes a group of news, such as a category or tag, that can appear as a row and can be
 * followed. Gson fills the annotated fields. The local category and topic databases then fill
 * blank name and type fields and the followed state, and getData fetches related groups over the
 * network. News rows live in mItems, which getCount, hasNewsData and setHeaderForFirstItem all
 * read. The whole object, news list included, travels in a Parcel whose reads mirror its writes
 * field for field.
 */
package vn.com.elmevik.item;

import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.db.CategoryDB;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.item.newsgroup.TagRelatedItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.util.Util;

public class NewsGroupItem implements INewsItem, IFollowable {
    /**
     * Values for mObjectType; isProfile and isFootballProfile test for TYPE_TAG together with a
     * detail string.
     */
    public static final int TYPE_CAT = 1;
    public static final int TYPE_TAG = 2;
    public static final int TYPE_EVENT = 3;
    public static final int TYPE_FILTERED_NEWS = 4;
    public static final int TYPE_NEWEST_NEWS = 5;
    public static final int TYPE_VIDEO_NEWS = 6;
    public static final int TYPE_FOOTBALL_TAG = 7;
    public static final String STAR_PROFILE = "star_profile";
    public static final String FB_PROFILE = "soccer_profile";
    @SerializedName("id")
    protected int mId;
    @SerializedName("name")
    protected String mName;
    protected String mDesc;
    protected int mDrawableIcon;
    protected List<NewsItem> mItems;
    protected int mViewType;
    /**
     * Header flag and title are set together by setHeader.
     */
    protected boolean mIsHeader = false;
    protected String mHeaderTitle;
    @SerializedName("object_type")
    protected int mObjectType;
    /**
     * The id is set by setFollowing(int) and cleared to 0 by setUnFollowed, while
     * setFollowing(boolean) changes only the flag.
     */
    protected boolean mFollowing;
    protected int mFollowedId;
    @SerializedName("object_type_detail")
    protected String mObjTypeDetail;
    protected StyleItem mHeaderStyleItem;

    public NewsGroupItem() {
        mItems = new ArrayList<NewsItem>();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, including the second mObjectType
     * int; changing one side alone shifts every later read.
     */
    protected NewsGroupItem(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mDesc = in.readString();
        mDrawableIcon = in.readInt();
        mViewType = in.readInt();
        mItems = in.createTypedArrayList(NewsItem.CREATOR);
        mIsHeader = in.readByte() == 1;
        mHeaderTitle = in.readString();
        mObjectType = in.readInt();
        mFollowing = in.readByte() == 1;
        mFollowedId = in.readInt();
        mObjectType = in.readInt();
        mObjTypeDetail = in.readString();
        mHeaderStyleItem = in.readParcelable(StyleItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mDesc);
        dest.writeInt(mDrawableIcon);
        dest.writeInt(mViewType);
        dest.writeTypedList(mItems);
        dest.writeByte((byte) (mIsHeader ? 1 : 0));
        dest.writeString(mHeaderTitle);
        dest.writeInt(mObjectType);
        dest.writeByte((byte) (mFollowing ? 1 : 0));
        dest.writeInt(mFollowedId);
        dest.writeInt(mObjectType);
        dest.writeString(mObjTypeDetail);
        dest.writeParcelable(mHeaderStyleItem, flags);
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getSapo() {
        return mDesc;
    }

    @Override
    public String getBigImageThumb() {
        return null;
    }

    @Override
    public String getSmallImageThumb() {
        return null;
    }

    @Override
    public long getPublishedData() {
        return 0;
    }

    /**
     * A group stands as its own category, so the category id and name are the group's own.
     */
    @Override
    public int getCategoryId() {
        return mId;
    }

    @Override
    public String getCategoryName() {
        return mName;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    public int getObjectType() {
        return mObjectType;
    }

    public void setObjectType(int objType) {
        mObjectType = objType;
    }

    public String getObjTypeDetail() {
        return mObjTypeDetail;
    }

    public void setObjTypeDetail(String objTypeDetail) {
        mObjTypeDetail = objTypeDetail;
    }

    public boolean hasNewsData() {
        return mItems != null && mItems.size() > 0;
    }


    /**
     * Creates the list on demand; a null src throws from addAll.
     */
    public void addListNews(List<? extends NewsItem> src) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        mItems.addAll(src);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Returns the list itself rather than a copy, so callers that change it change the group.
     */
    public List<? extends INewsItem> getItems() {
        return mItems;
    }

    public void setItems(List<NewsItem> items) {
        mItems = items;
    }

    /**
     * Marks the first news row as a header titled with the group name, and does nothing when there
     * are no news.
     */
    public void setHeaderForFirstItem() {
        if (hasNewsData()) {
            NewsItem item = mItems.get(0);
            item.setHeader(mName);
        }
    }

    public void setHeader(String title) {
        mIsHeader = true;
        mHeaderTitle = title;
    }

    public boolean isHeader() {
        return mIsHeader;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    /**
     * Sets the same field as setObjectType.
     */
    public void setType(int type) {
        mObjectType = type;
    }

    @Override
    public boolean isFollowing() {
        return mFollowing;
    }

    public void setFollowing(boolean val) {
        mFollowing = val;
    }

    /**
     * A non-positive id is ignored and leaves both the flag and the stored id unchanged.
     */
    @Override
    public void setFollowing(int fId) {
        if (fId > 0) {
            mFollowing = true;
            mFollowedId = fId;
        }
    }

    @Override
    public void setUnFollowed() {
        mFollowing = false;
        mFollowedId = 0;
        Log.e("xxx", "setunfollowed call");

    }

    @Override
    public int getFollowedId() {
        return mFollowedId;
    }

    public void setDrawableIcon(int id) {
        mDrawableIcon = id;
    }

    public int getDrawableIcon() {
        return mDrawableIcon;
    }

    /**
     * Counts mItems only, and gives 0 when the list is null.
     */
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Looks up this group's id in the local topic table. When a followed record exists, the group
     * is marked as followed under the record's own id. Nothing changes if the database or the
     * record is missing.
     */
    public void resolveFollowed() {
        TopicDB db = DBAccess.getInstance().getTopicDb();
        if (db != null) {
            FollowedTopic followedTopic = db.getFollowedTopicByOriginalId(getId());
            if (followedTopic != null) {
                setFollowing(followedTopic.getId());
            }
        }
    }

    public void setHeaderStyleItem(StyleItem item) {
        mHeaderStyleItem = item;
    }

    public StyleItem getHeaderStyleItem() {
        return mHeaderStyleItem;
    }

    public boolean isProfile() {
        // Both checks need TYPE_TAG; a matching detail string alone is not enough, and a null
        // detail gives false.
        return mObjectType == TYPE_TAG && STAR_PROFILE.equals(mObjTypeDetail);
    }

    public boolean isFootballProfile() {
        return mObjectType == TYPE_TAG && FB_PROFILE.equals(mObjTypeDetail);
    }

    /**
     * Blocking: the groups related to this one (api_tag_related: object_type, id; an array of
     * TagRelatedItem, the first one read). Null when the request fails.
     */
    public NewsGroupData getData(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Params.OBJ_TYPE, String.valueOf(getObjectType()));
        params.put(Params.ID, String.valueOf(getId()));
        String url = new UrlBuilder().build(context, R.string.base_url, R.string.api_tag_related, params);
        TagRelatedItem[] items = DataLoader.loadData(url, TagRelatedItem[].class);
        // An empty array, or a first element without its payload, also yields null.
        if (items == null || items.length < 1 || items[0] == null || items[0].data == null) {
            return null;
        }
        // Cleans the text of the first item before its payload is turned into group data.
        items[0].resolveEncodeTextIssue();
        return NewsGroupData.extractRelatedData(items[0].data);
    }

    /**
     * Fills blank fields from the local category with the same id; without a database nothing
     * happens.
     */
    public void resolveMissingInfo() {
        CategoryDB db = DBAccess.getInstance().getCategoryDb();
        if (db != null) {
            Category topic = db.getCategory(getId());
            resolveMissingInfo(topic);
        }
    }

    /**
     * Only empty fields are filled: a null or empty name or detail, and an object type of 0.
     * Category names on the news rows, however, are always overwritten. For example, a group with
     * name "" and type 2 takes the local name but keeps type 2.
     */
    protected void resolveMissingInfo(Category localTag) {
        if (localTag != null) {
            if (Util.isListValid(mItems)) {
                for (NewsItem item : mItems) {
                    item.setCategoryName(localTag.getName());
                }
            }

            if (getName() == null || getName().length() < 1) {
                setName(localTag.getName());
            }

            if (getObjectType() == 0) {
                setType(localTag.getObjectType());
            }

            if (getObjTypeDetail() == null || getObjTypeDetail().length() < 1) {
                setObjTypeDetail(localTag.getObjTypeDetail());
            }
        } else {
            Log.e("xxx", "resolveMissingInfo failed. No hot tal local found for id: " + getId());
        }
    }

    @Override
    public FollowedTopic createRawFollowedTopic() {
        // Builds an unsaved follow record, with the group id as rid and the group follow type.
        FollowedTopic followedTopic = new FollowedTopic();
        followedTopic.setName(getName());
        followedTopic.setRid(getId());
        followedTopic.setFollowType(FollowedTopic.FOLLOW_TYPE_GROUP);
        followedTopic.setObjectType(getObjectType());
        return followedTopic;
    }

    @Override
    public String generateFollowId() {
        // Joins id, object type and a fixed 1, so id 42 with type 2 gives "42_2_1".
        return getId() + "_" + getObjectType() + "_1";
    }

    @Override
    public int getFollowType() {
        return FollowedTopic.FOLLOW_TYPE_GROUP;
    }

    public static final Creator<NewsGroupItem> CREATOR = new Creator<NewsGroupItem>() {
        @Override
        public NewsGroupItem createFromParcel(Parcel in) {
            return new NewsGroupItem(in);
        }

        @Override
        public NewsGroupItem[] newArray(int size) {
            return new NewsGroupItem[size];
        }
    };

    /**
     * Strips HTML from a non-empty name in place, and asks each news row to clean its own title
     * and summary.
     */
    public void resolveEncodeTextIssue() {
        if (mName != null && mName.length() > 0) {
            mName = Formatter.stripHtml(mName);
        }

        if (Util.isListValid(mItems)) {
            for (NewsItem item : mItems) {
                item.resolveEncodeTextIssue();
            }
        }
    }
}
