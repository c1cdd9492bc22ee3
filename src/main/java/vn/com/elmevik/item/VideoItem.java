package vn.com.elmevik.item;

import android.os.Parcel;

/**
 * A news row from the video lists. video_type tells which list it came from (1 hot, 2 newest) and
 * first_item marks the lead hot video; both are set by the client, not the server.
 */
public class VideoItem extends NewsItem {
    public int video_type;
    public boolean first_item;

    public VideoItem() {
    }

    protected VideoItem(Parcel in) {
        super(in);
        video_type = in.readInt();
        first_item = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(video_type);
        dest.writeByte((byte) (first_item ? 1 : 0));
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
