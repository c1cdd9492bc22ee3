package vn.com.elmevik.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A video block. Its content is the block's reference "name_id_index", where index points into
 * the article's playlist sources; parsePlaylist takes the matching source, which may hold several
 * comma separated links.
 */
public class VideoDisplayableItem extends DisplayableItem {

    private List<String> mLinks = new ArrayList<>();

    public VideoDisplayableItem(String content) {
        super(TYPE_VIDEO, content);
    }

    public void parsePlaylist(String src) {
        mLinks.clear();
        if (src != null) {
            for (String link : src.split(",")) {
                // Split as VideoPlaylist.parseLinkSource does, so the links match its own.
                if (link.length() > 0) {
                    mLinks.add(link);
                }
            }
        }
    }

    public String getFirstLink() {
        return mLinks.size() > 0 ? mLinks.get(0) : null;
    }
}
