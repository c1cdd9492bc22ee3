/*
 * Shows a match-guess tab with two rows, a guess row and a match-info row, both built from the
 * parent FootballNewsFragment's MatchInfo. checkVoteStatus runs on a pool thread: it reads any
 * earlier vote for the match from the local vote database and fetches the current guess counts
 * from the match-guess API. resolveItems then rebuilds the list on the main thread. The guess row
 * uses its voted form, carrying those counts, when mVotedTeam is non-empty, and its voting form
 * otherwise. The adapter reports a new vote through onGuessed, which starts the check again, and
 * the vote and counts survive recreation through the saved state.
 */
package vn.com.elmevik.screen.reading.football;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.MatchGuessBeforeHolder;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.football.MatchDetailGroupItem;
import vn.com.elmevik.item.football.MatchGuess;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

public class DuDoanFragment extends ContentFragment
        implements MatchGuessBeforeHolder.OnMatchGuessedListener {

    /**
     * Bundle keys under which mVotedTeam and mMatchGuess are kept across recreation.
     */
    private static final String STATE_VOTE_STATUS = "state_vote_status";
    private static final String STATE_GUESS_RESULT = "state_vote_result";
    /**
     * The running check. A new check cancels it first, so only the latest result reaches
     * onPostExecute and resolveItems.
     */
    private AsyncTask<Void, Void, MatchGuess> mLoader;
    /**
     * Team id of the vote, or null or empty when there is none. checkVoteStatus writes it from the
     * background thread, and onGuessed writes it too.
     */
    String mVotedTeam;
    /**
     * The latest guess counts from the API. It is null until a check finishes, and null again when
     * a load fails.
     */
    MatchGuess mMatchGuess;
    private int mPageIndex;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    public static DuDoanFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page_index", page);
        DuDoanFragment fragment = new DuDoanFragment();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_VOTE_STATUS, mVotedTeam);
        if (mMatchGuess != null) {
            outState.putParcelable(STATE_GUESS_RESULT, mMatchGuess);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored values let a recreated fragment skip the network: with a saved guess the list
        // is built at once; otherwise a fresh check runs.
        if (savedInstanceState != null) {
            mVotedTeam = savedInstanceState.getString(STATE_VOTE_STATUS);
            mMatchGuess = savedInstanceState.getParcelable(STATE_GUESS_RESULT);
        }
        if (mMatchGuess != null) {
            resolveItems();
        } else {
            checkVoteStatus();
        }
    }

    private void checkVoteStatus() {
        if (mLoader != null) {
            mLoader.cancel(true);
        }
        mLoader = new AsyncTask<Void, Void, MatchGuess>() {
            @Override
            protected MatchGuess doInBackground(Void... params) {
                FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
                MatchDetailGroupItem group = parent != null ? parent.getMatchDetailGroupItem() : null;
                MatchInfo info = group != null ? group.getMatchInfo() : null;
                // With no parent, group item or match info there is nothing to look up, but the
                // null result still makes onPostExecute rebuild the list.
                if (info == null) {
                    return null;
                }
                // A vote made earlier on this device shows the match as voted.
                String voted = DBAccess.getInstance().getVoteDb().checkVote(info.getId());
                if (voted != null) {
                    mVotedTeam = voted;
                }
                // The request URL is built from R.string.base_url and R.string.api_match_guess,
                // with the match id as its only parameter.
                HashMap<String, String> values = new HashMap<>();
                values.put(Params.MATCH_ID, String.valueOf(info.getId()));
                String url = new UrlBuilder().build(getActivity(), R.string.base_url, R.string.api_match_guess, values);
                MatchGuessAPIItem item = DataLoader.loadData(url, MatchGuessAPIItem.class);
                // A failed load yields null, and onPostExecute then replaces any earlier counts
                // with it.
                return item != null ? item.data : null;
            }

            @Override
            protected void onPostExecute(MatchGuess guess) {
                // Runs on the main thread. If guess is null, a voted row is still built, but it
                // carries no counts.
                mMatchGuess = guess;
                resolveItems();
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void resolveItems() {
        List<INewsItem> items = new ArrayList<>();

        FootballNewsFragment parent = (FootballNewsFragment) getParentFragment();
        MatchDetailGroupItem groupItem = parent.getMatchDetailGroupItem();
        if (groupItem != null) {
            MatchInfo matchInfo = groupItem.getMatchInfo();
            if (matchInfo != null) {
                // The two rows come from separate cloneBasic results, one for each view type.
                MatchInfo m1 = matchInfo.cloneBasic();
                m1.setHeader(true, getString(R.string.du_doan_ket_qua));
                m1.setVoted(mVotedTeam);
                // Example: mVotedTeam "12" gives a MATCH_GUESS_AFTER row carrying mMatchGuess,
                // while null or "" gives a MATCH_GUESS_BEFORE row, whose holder reports votes
                // through onGuessed.
                if (mVotedTeam != null && mVotedTeam.length() > 0) {
                    m1.setMatchGuess(mMatchGuess);
                    m1.setType(ViewType.MATCH_GUESS_AFTER);
                } else {
                    m1.setType(ViewType.MATCH_GUESS_BEFORE);
                }
                items.add(m1);

                MatchInfo m2 = matchInfo.cloneBasic();
                m2.setHeader(true, getString(R.string.thong_tin_tran_dau));
                m2.setType(ViewType.MATCH_INFO);
                items.add(m2);

                addLikeShare(items, parent);
            }

        }


        // Without match info, no like/share items are added, only the empty item and the parent's
        // common items.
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

    @Override
    protected void resolveAdapter() {
        if (mAdapter != null) {
            mAdapter.setMatchedGuessedListener(this);
        }
    }

    @Override
    public void onGuessed(int matchId, String teamId) {
        // Non-positive match ids are ignored. Otherwise the counts are read again and the list is
        // rebuilt so the first row shows the voted form.
        if (matchId > 0) {
            // mVotedTeam is set before the check, so the rebuilt row uses the voted form even when
            // the local database returns no vote.
            mVotedTeam = teamId;
            clearAdapter();
            checkVoteStatus();
            Log.e("xxx", "Vote successfully: " + matchId + ", team: " + teamId);
        }
    }

    @Override
    protected int getPageIndex() {
        return mPageIndex;
    }

    @Override
    public void onMatchUpdated(MatchDetailGroupItem data) {
        Log.e("xxx", "Du doan NOT updated");
    }

    /**
     * The response type passed to DataLoader.loadData; the guess counts are read from its public
     * data field.
     */
    public static class MatchGuessAPIItem extends APIItem {
        public MatchGuess data;
    }
}
