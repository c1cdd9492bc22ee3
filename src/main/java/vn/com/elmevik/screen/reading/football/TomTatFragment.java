/*
 * Shows the match events from the parent FootballNewsFragment's group item. Each substitute-in
 * event is merged with the substitute-out event after it into one MatchSubstituteEvent.
 * resolveItems builds the list on activity creation and on every match update, reading the
 * parent's current data each time. The merged list is reversed, its first row gets the
 * R.string.tinh_huong_noi_bat header, and its final row is flagged as last. The like/share and
 * common items follow.
 */
package vn.com.elmevik.screen.reading.football;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.football.MatchDetailGroupItem;
import vn.com.elmevik.item.football.MatchEvent;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.item.football.MatchSubstituteEvent;
import vn.com.elmevik.screen.reading.FootballNewsFragment;
import vn.com.elmevik.util.Util;

public class TomTatFragment extends ContentFragment {

    private int mPageIndex;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    public static TomTatFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page_index", page);
        TomTatFragment fragment = new TomTatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageIndex = getArguments().getInt("page_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_football_detail_item, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        enableHeaderAnimation();
        setupLikeShareView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resolveItems();
    }

    @Override
    protected void resolveItems() {
        List<INewsItem> items = new ArrayList<>();

        FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
        MatchDetailGroupItem groupItem = parent.getMatchDetailGroupItem();
        if (groupItem != null) {

            // Resolved first: events that are only held substitute-ins resolve to none.
            List<MatchEvent> matchEvents = resolveSubstituteEvent(groupItem.getMatchEvent(), groupItem.getMatchInfo());

            if (Util.isListValid(matchEvents)) {

                // After the reversal, the first row is the last event of the input list, and it is
                // the one that gets the header.
                MatchEvent firstItem = matchEvents.get(0);
                firstItem.setHeader(true, getString(R.string.tinh_huong_noi_bat));
                items.addAll(matchEvents);
                addLikeShare(items, parent);
            }
        }


        // With no events, only the empty item comes before the parent's common items.
        if (items.size() < 1) {
            items.add(createEmptyItem());
        }
        List<INewsItem> comms = parent.getCommonItems();
        if (comms != null && comms.size() > 0) {
            items.addAll(comms);
        }

        if (items.size() > 0) {
            fillData(items);
        }
    }

    /**
     * Returns null for a null or empty input, and otherwise a new list, which can be empty. Every
     * event is also marked by setForTeam as belonging to team A or not.
     */
    private List<MatchEvent> resolveSubstituteEvent(List<MatchEvent> events, MatchInfo matchInfo) {
        if (events == null || events.size() < 1) return null;
        List<MatchEvent> resolvedEvents = new ArrayList<>();

        MatchSubstituteEvent subEvent = null;

        String teamAId;
        // Without match info, team A's id is taken as "0", and each event's team id is compared
        // with that.
        if (matchInfo == null) {
            teamAId = "0";
        } else {
            teamAId = matchInfo.getTeamAId();
        }

        // Merge each substitute-in event with the following substitute-out event
        for (MatchEvent e : events) {
            // The marker is true only when the event's team id equals team A's id; an event with a
            // null team id gets false.
            e.setForTeam(teamAId.equals(e.getTeamId()));
            // An SI is held, not added, until an SO arrives. An SI followed by another SI, or left
            // at the end, is not added. An SO with no SI held (none yet, or it was merged already)
            // is kept as a plain event.
            if (e.getCode().equals("SI")) {
                subEvent = new MatchSubstituteEvent(e);
            } else if (e.getCode().equals("SO") && subEvent != null) {
                subEvent.setOut(e);
                resolvedEvents.add(subEvent);
                subEvent = null;
            } else {
                resolvedEvents.add(e);
            }
        }

        // Example: input G, SI, SO, Y gives G, merged SI/SO, Y. The reversal gives Y, merged, G,
        // and G, the first input event, is flagged as last.
        if (Util.isListValid(resolvedEvents)) {
            Collections.reverse(resolvedEvents);
            MatchEvent last = resolvedEvents.get(resolvedEvents.size() - 1);
            last.setLastItem(true);
        }

        return resolvedEvents;
    }

    @Override
    protected int getPageIndex() {
        return mPageIndex;
    }

    @Override
    public void onMatchUpdated(MatchDetailGroupItem data) {
        resolveItems();
    }
}
