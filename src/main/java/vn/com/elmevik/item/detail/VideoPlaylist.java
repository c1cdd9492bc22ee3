/*
 * Turns per-type rows of link strings into one flat list of playable links, then answers size,
 * index and lookup queries against that list. video_type and link_source are filled from outside,
 * and parsePlayableItem must run before the lookups. Until then getTotalVideoSize gives 0,
 * getLinkAt gives null and findVideoLinkIndex gives -1. Parceling keeps video_type and the
 * already-split list but not link_source.
 */
package vn.com.elmevik.item.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoPlaylist implements Parcelable {

    public String[] video_type;
    /**
     * Indexed in step with video_type: toStringList reads link_source[i] for every i below
     * video_type.length, so it needs at least that many rows.
     */
    public String[][] link_source;

    private List<String> mPlayableItem;



    /**
     * link_source is not read back, but mPlayableItem returns already split, so index lookups work
     * straight after unparceling.
     */
    protected VideoPlaylist(Parcel in) {
        video_type = in.createStringArray();
        mPlayableItem = in.createStringArrayList();
    }

    public static final Creator<VideoPlaylist> CREATOR = new Creator<VideoPlaylist>() {
        @Override
        public VideoPlaylist createFromParcel(Parcel in) {
            return new VideoPlaylist(in);
        }

        @Override
        public VideoPlaylist[] newArray(int size) {
            return new VideoPlaylist[size];
        }
    };

    public String[] getLinkSource(int index) {
        if (link_source != null && index >= 0 && index < link_source.length) {
            return link_source[index];
        }
        return null;
    }

    /**
     * Internal method for parsing playable url. Splits a comma separated link string
     * into its parts; a link without commas is returned as a single element.
     * @param dirtyLink link to be parsed
     * @return collection of links.
     */
    public String[] parseLinkSource(String dirtyLink) {
        // dirtyLink must be non-null. For example, "a.mp4,b.mp4" gives ["a.mp4", "b.mp4"];
        // String.split drops trailing empty parts, so "a,b," gives ["a", "b"].
        if (dirtyLink.contains(",")) {
            return dirtyLink.split(",");
        }
        return new String[] { dirtyLink};
    }


    public int getTotalVideoSize() {
        // The size check always passes, so this amounts to a null check: 0 until parsePlayableItem
        // has built the list.
        if (mPlayableItem != null && mPlayableItem.size() >= 0) {
            return mPlayableItem.size();
        }
        return 0;
    }

    public List<String> toStringList() {
        List<String> results = new ArrayList<>();

        // Returns an empty list, never null, when there are no types.
        if (video_type == null || video_type.length <= 0) {
            return results;
        }

        // Null rows are skipped and the other rows are appended in order. With two types and rows
        // {"a,b"} and {"c"}, the result is ["a,b", "c"].
        for (int i = 0; i < this.video_type.length; i++) {
            if (link_source[i] == null) {
                continue;
            }
            results.addAll(Arrays.asList(link_source[i]));
        }
        return results;
    }

    public void parsePlayableItem() {
        if (mPlayableItem == null) {
            mPlayableItem = new ArrayList<>();
        }
        // Clearing first makes repeated calls rebuild the list instead of appending duplicates.
        mPlayableItem.clear();
        List<String> parsedItem = toStringList();
        if (parsedItem == null || parsedItem.size() <= 0) {
            return;
        }
        // Continuing the example, "a,b" splits into "a" and "b", so the list becomes ["a", "b",
        // "c"].
        for (String dirtyLink : parsedItem) {
            String[] linkSources = parseLinkSource(dirtyLink);
            if (linkSources == null) {
                continue;
            }
            mPlayableItem.addAll(Arrays.asList(linkSources));
        }
    }

    public String getLinkAt(int index) {
        // Null for an index outside 0..size-1 or before the list is built.
        return mPlayableItem != null && index >= 0 && index < mPlayableItem.size() ? mPlayableItem.get(index): null;
    }

    public int findVideoLinkIndex(String dirtyLink) {
        // Returns the position of the first equal entry. Entries are already split, so pass a
        // single link rather than a comma-joined one. Returns -1 for null input, no match or an
        // unbuilt list.
        if (mPlayableItem != null && mPlayableItem.size() >= 0 && dirtyLink != null)  {
            int i = 0;
            for (String str : mPlayableItem) {
                if (dirtyLink.equals(str)) {
                    return i;
                } else {
                    i += 1;
                }
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeStringArray(video_type);
        dest.writeStringList(mPlayableItem);
    }
}
