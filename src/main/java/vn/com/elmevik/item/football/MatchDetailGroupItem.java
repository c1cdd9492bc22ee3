/*
 * Groups the parsed parts of a match detail response: info, events, lineups and statistics.
 * resolveEncodeTextIssue strips HTML from the info, event and lineup text after parsing.
 * Statistics are returned untouched.
 */
package vn.com.elmevik.item.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.elmevik.util.Util;

public class MatchDetailGroupItem {
    @SerializedName("match_info")
    private MatchInfo[] mMatchInfo;

    @SerializedName("match_events")
    private List<MatchEvent> mEvents;

    @SerializedName("match_lineups")
    private MatchLineUp mLineUps;

    @SerializedName("match_statistics")
    private List<MatchStatistic> mMatchStatistic;

    public MatchLineUp getLineUp() {
        return mLineUps;
    }

    public MatchInfo getMatchInfo() {
        // match info arrives as an array; only the first entry is used
        if (mMatchInfo != null && mMatchInfo.length > 0) {
            return mMatchInfo[0];
        }

        return null;
    }

    public List<MatchEvent> getMatchEvent() {
        return mEvents;
    }

    public List<MatchStatistic> getMatchStatistic() {
        return mMatchStatistic;
    }

    /**
     * A missing info, an empty or null event list and a null lineup are each skipped, so this is
     * safe on a partial response.
     */
    public void resolveEncodeTextIssue() {
        MatchInfo info = getMatchInfo();
        if (info != null) {
            info.resolveEncodeTextIssue();
        }

        if (Util.isListValid(mEvents)) {
            for (MatchEvent e : mEvents) {
                e.resolveEncodeTextIssue();
            }
        }

        if (mLineUps != null) {
            mLineUps.resolveEncodeTextIssue();
        }
    }
}
