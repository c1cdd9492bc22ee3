/*
 * Models one article's full detail: HTML body, author, share link, image album, video playlists
 * and a list of raw match comments, all parceled in a fixed order after the parent's fields.
 * parsedChildNewsDetailItems turns the body into ordered display rows with HtmlToTextParser and a
 * style callback that recognises image styles. It then attaches a playlist source to each video
 * row whose content names a playlist index. parseAllBinhLuan flattens the raw comments into video
 * rows, text rows and image rows, merging consecutive text that shares an action. parsedRawString
 * runs the same parse without the playlist step.
 */
package vn.com.elmevik.item.detail;

import android.os.Parcel;
import android.view.Gravity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.football.RawTuongThuat;
import vn.com.elmevik.item.football.TuongThuatTextItem;
import vn.com.elmevik.item.football.TuongThuatVideoItem;
import vn.com.elmevik.parser.DisplayableItem;
import vn.com.elmevik.parser.HtmlToTextParser;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.parser.VideoDisplayableItem;
import vn.com.elmevik.util.Util;

public class ContentDetail extends NewsItem {

    @SerializedName("author")
    private String mAuthor;

    public String content_detail;
    public ImageGallery album_image;
    public VideoPlaylist[] playlist_video;
    @SerializedName("all_comment")
    private List<RawTuongThuat> mTuongThuat;

    public ContentDetail() {
        super();
        mViewType = ViewType.DETAIL;
    }

    public static final Creator<ContentDetail> CREATOR = new Creator<ContentDetail>() {
        @Override
        public ContentDetail createFromParcel(Parcel in) {
            return new ContentDetail(in);
        }

        @Override
        public ContentDetail[] newArray(int size) {
            return new ContentDetail[size];
        }
    };

    /**
     * The read order (playlists, share link, body, album, comment list, author) must mirror
     * writeToParcel field for field.
     */
    protected ContentDetail(Parcel in) {
        super(in);
        playlist_video = in.createTypedArray(VideoPlaylist.CREATOR);
        mShareLink = in.readString();
        content_detail = in.readString();
        album_image = in.readParcelable(ImageGallery.class.getClassLoader());
        mTuongThuat = in.createTypedArrayList(RawTuongThuat.CREATOR);
        mAuthor = in.readString();
    }

    /**
     * Only the first playlist is ever used; a null or empty array yields null.
     */
    public VideoPlaylist getVideoPlaylist() {
        return playlist_video != null && playlist_video.length >= 1 ? playlist_video[0] : null;
    }

    /**
     * Always returns a list and never null; it is empty when the body is null or empty or the
     * parser finds nothing. Each parsed item becomes exactly one row, in parser order, and video
     * rows are kept even when no playlist entry matches them.
     */
    public List<ParsedChildNewsDetailItem> parsedChildNewsDetailItems() {
        List<ParsedChildNewsDetailItem> result = new ArrayList<>();
        if (content_detail != null && content_detail.length() >= 1) {
            //split news with <text>|<image> <video> | <embed> data
            HtmlToTextParser parser = new HtmlToTextParser();
            // The callback splits the style on ";" and then on ":", keeping only pairs that split
            // into exactly two parts. For example, "width:100%;background:url(a:b)" keeps only
            // width, because the second pair splits into three parts. Keys and values are not
            // trimmed. It returns a centred style only when Util.checkImageStyle accepts the map,
            // otherwise null.
            parser.setCustomStyleAttribute(new HtmlToTextParser.CustomStyleAttribute() {
                @Override
                public StyleItem onHandleStyle(String style) {
                    StyleItem item = new StyleItem();
                    String[] styleAttr = style.split(";");
                    if (styleAttr.length > 0) {
                        HashMap<String, String> attrMap = new HashMap<>();
                        for (String attr : styleAttr) {
                            String[] values = attr.split(":");
                            if (values.length == 2) {
                                attrMap.put(values[0], values[1]);
                            }
                        }
                        if (Util.checkImageStyle(attrMap)) {
                            // center image
                            item.setColor(-9079435);
                            item.setGravity(Gravity.CENTER);
                            item.setFontStyle(4);
                            return item;
                        }
                    }
                    return null;
                }
            });
            List<DisplayableItem> items = parser.parse("http://m.24h.com.vn", content_detail);
            if (items != null && items.size() > 0) {
                // make video playlist support
                VideoPlaylist playlist = getVideoPlaylist();
                // When there is no playlist this stays null, so the loop below adds video rows
                // without touching them.
                List<String> rawVideoSrc = null;
                if (playlist != null) {
                    playlist.parsePlayableItem();
                    rawVideoSrc = playlist.toStringList();
                }
                for (DisplayableItem item : items) {
                    if (item instanceof VideoDisplayableItem) {
                        if (rawVideoSrc != null && rawVideoSrc.size() > 0) {
                            resolveVideoPlaylist(rawVideoSrc, (VideoDisplayableItem) item);
                        }
                    }
                    result.add(new ParsedChildNewsDetailItem(item));
                }
            }
        }
        return result;
    }

    /**
     * The video row's content must split on "_" into exactly three parts, and the third part is a
     * zero-based index into src. For "v_a_1" with three sources, the row gets src.get(1). "v_a_7",
     * "v_a_x" or a content with two parts leaves the row unchanged, because pos stays -1 or falls
     * out of range.
     */
    private void resolveVideoPlaylist(List<String> src, VideoDisplayableItem item) {
        if (playlist_video != null && item != null) {
            if (item.getContent() != null) {
                String[] srcData = item.getContent().split("_");
                if (srcData.length == 3) {
                    int pos = -1;
                    try {
                        pos = Integer.parseInt(srcData[2]);
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                    if (pos >= 0 && pos < src.size()) {
                        item.parsePlaylist(src.get(pos));
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no comment list, otherwise a list that may be empty. For each raw
     * entry, a video row comes first when the entry has a non-empty video, followed by the rows
     * parsed from its comment HTML. Text pieces merge into the last row when it is a text row
     * whose action matches, and this can join text across entries. If a video row comes between
     * two entries, they are not merged. Image rows are added as they are, and other piece types
     * are dropped.
     */
    public List<INewsItem> parseAllBinhLuan() {
        List<INewsItem> result = null;
        if (mTuongThuat != null && mTuongThuat.size() >= 0) {
            result = new ArrayList<>();
            for (RawTuongThuat tt : mTuongThuat) {
                if (tt.getVideo() != null && tt.getVideo().length() > 0) {
                    //has video
                    TuongThuatVideoItem tuongThuatVideoItem = new TuongThuatVideoItem();
                    tuongThuatVideoItem.setMinute(tt.getMinute());
                    tuongThuatVideoItem.setAction(tt.getAction());
                    tuongThuatVideoItem.setVideo(tt.getVideo());
                    result.add(tuongThuatVideoItem);
                }
                //add comment
                List<ParsedChildNewsDetailItem> niceData = parsedRawString(tt.getRawComment());
                if (niceData != null && niceData.size() > 0) {
                    for (ParsedChildNewsDetailItem childItem : niceData) {
                        if (childItem.getDisplayableItem() != null) {
                            switch (childItem.getDisplayableItem().getType()) {
                                case DisplayableItem.TYPE_TEXT:
                                    //send to preItem if has same action
                                    int preIndex = result.size() - 1;
                                    if (preIndex >= 0) {
                                        INewsItem preItem = result.get(preIndex);
                                        if (preItem instanceof TuongThuatTextItem) {
                                            if (((TuongThuatTextItem) preItem).sameActionWith(tt.getAction())) {
                                                ((TuongThuatTextItem) preItem).appendContent(childItem.getDisplayableItem().getContent());
                                                // This continue moves to the next parsed piece, so
                                                // no new text row is created for merged text.
                                                continue;
                                            }
                                        }
                                    }
                                    TuongThuatTextItem data = new TuongThuatTextItem();
                                    data.setMinute(tt.getMinute());
                                    data.setAction(tt.getAction());
                                    data.setContent(childItem.getDisplayableItem().getContent());
                                    result.add(data);
                                    break;
                                case DisplayableItem.TYPE_IMAGE:
                                    //added as is, without minute and action
                                    result.add(childItem);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null for null or empty input; otherwise it returns a list, possibly empty, with one
     * row per parsed item. The style callback is the same as in parsedChildNewsDetailItems, but no
     * playlist matching is done here.
     */
    public List<ParsedChildNewsDetailItem> parsedRawString(String str) {
        List<ParsedChildNewsDetailItem> result = null;
        if (str != null && str.length() >= 1) {
            //split news with <text>|<image> <video> | <embed> data
            result = new ArrayList<>();
            HtmlToTextParser parser = new HtmlToTextParser();
            parser.setCustomStyleAttribute(new HtmlToTextParser.CustomStyleAttribute() {
                @Override
                public StyleItem onHandleStyle(String style) {
                    StyleItem item = new StyleItem();
                    String[] styleAttr = style.split(";");
                    if (styleAttr.length > 0) {
                        HashMap<String, String> attrMap = new HashMap<>();
                        for (String attr : styleAttr) {
                            String[] values = attr.split(":");
                            if (values.length == 2) {
                                attrMap.put(values[0], values[1]);
                            }
                        }
                        if (Util.checkImageStyle(attrMap)) {
                            // center image
                            item.setColor(-9079435);
                            item.setGravity(Gravity.CENTER);
                            item.setFontStyle(4);
                            return item;
                        }
                    }
                    return null;
                }
            });
            List<DisplayableItem> items = parser.parse("http://m.24h.com.vn", str);
            if (items != null && items.size() > 0) {
                for (DisplayableItem item : items) {
                    result.add(new ParsedChildNewsDetailItem(item));
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order must match the reads in the Parcel constructor.
        dest.writeTypedArray(playlist_video, flags);
        dest.writeString(mShareLink);
        dest.writeString(content_detail);
        dest.writeParcelable(album_image, flags);
        dest.writeTypedList(mTuongThuat);
        dest.writeString(mAuthor);
    }

    public boolean hasAuthor() {
        return mAuthor != null && mAuthor.length() > 0;
    }

    public String getAuthor() {
        return mAuthor;
    }

    @Override
    public void resolveEncodeTextIssue() {
        // Runs the parent's fix first and then the album's, which reaches each of its images.
        super.resolveEncodeTextIssue();
        if (album_image != null) {
            album_image.resolveEncodeTextIssue();
        }
    }
}
