/*
 * Shows one team's lineup for the match held by the parent FootballNewsFragment, with two labels
 * choosing between team A and team B. onCreateView reads the parent's MatchDetailGroupItem once,
 * keeps its MatchLineUp and wires the labels. onActivityCreated, each label tap and onMatchUpdated
 * then call resolveItems, which restyles the labels and rebuilds the list for the team in
 * mCurTeamA. The list has the main lineup, then the R.string.doi_hinh_du_bi group, then the
 * R.string.doi_hinh_chan_thuong group, each under a header row, followed by the parent's common
 * items. A scroll listener moves the label bar with the list within a fixed range.
 */
package vn.com.elmevik.screen.reading.football;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.football.LineUp;
import vn.com.elmevik.item.football.MatchDetailGroupItem;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.item.football.MatchLineUp;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

public class DoiHinhFragment extends ContentFragment {

    /**
     * Set from the parent's group item in onCreateView and replaced in onMatchUpdated. While it is
     * null, resolveItems builds nothing.
     */
    private MatchLineUp mMatchLineUp;
    /**
     * The bar that holds the two team labels. resolveSegmentLayoutPosition moves it up and down as
     * the list scrolls.
     */
    private FrameLayout mLayoutSegment;
    private TextView mTvTeamA, mTvTeamB;
    /**
     * True shows team A's lists and false shows team B's. It starts on team A, and both
     * resolveItems and checkCurTeam read it.
     */
    private boolean mCurTeamA = true;
    /**
     * Read from the "page_index" argument in onCreate and returned by getPageIndex.
     */
    private int mPageIndex;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    /**
     * The page is kept in the arguments Bundle, so onCreate can read it again when the system
     * recreates the fragment.
     */
    public static DoiHinhFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page_index", page);
        DoiHinhFragment fragment = new DoiHinhFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DoiHinhFragment() {
        // Required empty public constructor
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_doi_hinh, container, false);

        mTvTeamA = (TextView) mRootView.findViewById(R.id.tv_doi_hinh_a);
        mTvTeamB = (TextView) mRootView.findViewById(R.id.tv_doi_hinh_b);

        mLayoutSegment = (FrameLayout) mRootView.findViewById(R.id.layout_segment);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        extrasSetupForRecyclerView();
        enableHeaderAnimation();

        setupLikeShareView();

        // The cast requires this fragment to be a child of FootballNewsFragment; with any other
        // parent it throws ClassCastException.
        FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
        MatchDetailGroupItem groupItem = parent.getMatchDetailGroupItem();
        // Without a lineup, neither label gets a name or a click handler, and no list is built
        // until onMatchUpdated supplies one.
        if (groupItem != null) {
            if (groupItem.getLineUp() != null) {
                mMatchLineUp = groupItem.getLineUp();

                MatchInfo matchInfo = groupItem.getMatchInfo();
                if (matchInfo != null) {
                    mTvTeamA.setText(matchInfo.getTeamAName());
                    mTvTeamB.setText(matchInfo.getTeamBName());
                }

                mTvTeamA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection flips and the old rows are cleared. resolveItems then
                        // restyles both labels and rebuilds the list for the newly selected team.
                        mCurTeamA = !mCurTeamA;
                        clearAdapter();
                        resolveItems();
                    }
                });

                mTvTeamB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurTeamA = !mCurTeamA;
                        clearAdapter();
                        resolveItems();
                    }
                });
            }
        }

        return mRootView;
    }

    /**
     * On each scroll, the negated mScrollY goes to resolveSegmentLayoutPosition, so the bar's
     * offset follows the list within the clamped range.
     */
    private void extrasSetupForRecyclerView() {
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                resolveSegmentLayoutPosition(-mScrollY);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first list is built only if onCreateView found a lineup; otherwise the first build
        // waits for onMatchUpdated.
        if (mMatchLineUp != null) {
            resolveItems();
        }
    }

    @Override
    protected void resolveItems() {
        if (mMatchLineUp != null) {

            // Styling runs on every rebuild, so after each rebuild the labels match mCurTeamA.
            checkCurTeam();

            FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();

            List<INewsItem> items = new ArrayList<>();
            List<LineUp> lineUps;
            if (mCurTeamA) {
                lineUps = mMatchLineUp.getTeamALineUps();
            } else {
                lineUps = mMatchLineUp.getTeamBLineUps();
            }
            // A non-null main lineup always gets its header, even when it is empty, while the two
            // groups below need at least one entry. Header rows are LineUp objects with type 1.
            if (lineUps != null) {
                LineUp lineUpHearder = new LineUp();
                lineUpHearder.setType(1);
                lineUpHearder.setName(getString(R.string.doi_hinh));
                items.add(lineUpHearder);
                items.addAll(lineUps);
            }

            List<LineUp> prepares;
            if (mCurTeamA) {
                prepares = mMatchLineUp.getTeamAPrepares();
            } else {
                prepares = mMatchLineUp.getTeamBPrepares();
            }
            if (prepares != null && prepares.size() > 0) {
                LineUp lineUpHearder = new LineUp();
                lineUpHearder.setType(1);
                lineUpHearder.setName(getString(R.string.doi_hinh_du_bi));
                items.add(lineUpHearder);
                items.addAll(prepares);
            }

            List<LineUp> injuries;
            if (mCurTeamA) {
                injuries = mMatchLineUp.getTeamAInjuries();
            } else {
                injuries = mMatchLineUp.getTeamBInjuries();
            }
            if (injuries != null && injuries.size() > 0) {
                LineUp lineUpHearder = new LineUp();
                lineUpHearder.setType(1);
                lineUpHearder.setName(getString(R.string.doi_hinh_chan_thuong));
                items.add(lineUpHearder);
                items.addAll(injuries);
            }

            // The empty item appears only when all three groups were skipped, and like/share items
            // are added only after real lineup rows. Example: team B with 11 starters, no
            // substitutes and 2 injuries gives a header, 11 rows, a header, 2 rows, then the
            // like/share items.
            if (items.size() < 1) {
                items.add(createEmptyItem());
            } else {
                addLikeShare(items, parent);
            }

            // The parent's common items go last in both cases.
            List<INewsItem> comms = parent.getCommonItems();
            if (comms != null && comms.size() > 0) {
                items.addAll(comms);
            }

            if (items.size() > 0) {
                fillData(items);
            }
        }
    }

    /**
     * The chosen label gets the green drawable and white text; the other gets a transparent
     * background and the colorPrimary text color. This needs an attached activity, because
     * getActivity() supplies the context for the color.
     */
    private void checkCurTeam() {
        if (mCurTeamA) {
            mTvTeamA.setBackgroundResource(R.drawable.tv_doi_hinh_full_green);
            mTvTeamA.setTextColor(Color.WHITE);

            mTvTeamB.setBackgroundColor(Color.TRANSPARENT);
            mTvTeamB.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else {
            mTvTeamB.setBackgroundResource(R.drawable.tv_doi_hinh_full_green);
            mTvTeamB.setTextColor(Color.WHITE);

            mTvTeamA.setBackgroundColor(Color.TRANSPARENT);
            mTvTeamA.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
    }

    @Override
    protected int getPageIndex() {
        return mPageIndex;
    }

    /**
     * Clamps the offset to the range from -SCROLLABLE_RANGE to 0 before applying it as
     * translationY. Example: a value of 12 becomes 0, and any value below -SCROLLABLE_RANGE
     * becomes -SCROLLABLE_RANGE. The bar therefore never moves down and never moves up past the
     * parent's range.
     */
    public void resolveSegmentLayoutPosition(int scroll) {
        if (scroll < -FootballNewsFragment.SCROLLABLE_RANGE) {
            scroll = -FootballNewsFragment.SCROLLABLE_RANGE;
        } else if (scroll > 0) {
            scroll = 0;
        }

        mLayoutSegment.setTranslationY(scroll);
    }

    @Override
    public void onMatchUpdated(MatchDetailGroupItem data) {
        super.onMatchUpdated(data);
        // If the update carries no lineup, resolveItems does nothing and the current rows stay on
        // screen.
        mMatchLineUp = data.getLineUp();
        resolveItems();
    }
}
