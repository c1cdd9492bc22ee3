/*
 * Holds fifteen separately named strings and carries them as a Parcelable, with no logic beyond
 * copying. writeToParcel and the Parcel constructor walk the fields in the same fixed order, and
 * that order is the whole parcel format.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ListBoxName implements Parcelable {
    public String most_readed_news;
    public String list_video;
    public String same_parent_category_news;
    public String category_hot_tags;
    public String cross_category_news;
    public String event_list;
    public String other_list_category;
    public String others_news;
    public String new_detail;
    public String keyword_list;
    public String tag_list;
    public String under_sapo_related_news;
    public String related_news;
    public String same_event_news;
    public String same_category_news;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are read back by position, not by name. Adding, removing or reordering a field
        // must therefore be done the same way in the Parcel constructor, or every later string
        // ends up in the wrong field.
        dest.writeString(this.most_readed_news);
        dest.writeString(this.list_video);
        dest.writeString(this.same_parent_category_news);
        dest.writeString(this.category_hot_tags);
        dest.writeString(this.cross_category_news);
        dest.writeString(this.event_list);
        dest.writeString(this.other_list_category);
        dest.writeString(this.others_news);
        dest.writeString(this.new_detail);
        dest.writeString(this.keyword_list);
        dest.writeString(this.tag_list);
        dest.writeString(this.under_sapo_related_news);
        dest.writeString(this.related_news);
        dest.writeString(this.same_event_news);
        dest.writeString(this.same_category_news);
    }

    protected ListBoxName(Parcel in) {
        // Mirrors writeToParcel line for line, and a null written there comes back here as null.
        this.most_readed_news = in.readString();
        this.list_video = in.readString();
        this.same_parent_category_news = in.readString();
        this.category_hot_tags = in.readString();
        this.cross_category_news = in.readString();
        this.event_list = in.readString();
        this.other_list_category = in.readString();
        this.others_news = in.readString();
        this.new_detail = in.readString();
        this.keyword_list = in.readString();
        this.tag_list = in.readString();
        this.under_sapo_related_news = in.readString();
        this.related_news = in.readString();
        this.same_event_news = in.readString();
        this.same_category_news = in.readString();
    }

    public static final Creator<ListBoxName> CREATOR = new Creator<ListBoxName>() {
        @Override
        public ListBoxName createFromParcel(Parcel source) {
            return new ListBoxName(source);
        }

        @Override
        public ListBoxName[] newArray(int size) {
            return new ListBoxName[size];
        }
    };
}
