/*
 * Extends `BoxData` with a news list, a team id and profile info. The last two are read from the
 * `team_id` and `profile_info` keys into private fields. Text cleanup runs the parent's pass first
 * and then covers `list_news`.
 */
package vn.com.elmevik.item.newsgroup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.elmevik.item.BoxData;
import vn.com.elmevik.item.NewsItem;

public class TagRelatedData extends BoxData {
    public List<NewsItem> list_news;

    @SerializedName("team_id")
    private int mTeamId;
    @SerializedName("profile_info")
    private ProfileInfo mProfileInfo;

    public ProfileInfo getProfileInfo() {
        return mProfileInfo;
    }

    public void setProfileInfo(ProfileInfo profileInfo) {
        mProfileInfo = profileInfo;
    }

    public int getTeamId() {
        return mTeamId;
    }

    public void setTeamId(int teamId) {
        mTeamId = teamId;
    }

    @Override
    public void resolveEncodeTextIssue() {
        super.resolveEncodeTextIssue();
        resolveEncodeTextIssueForNewsItemList(list_news);
    }
}
