/*
 * Binds a match's vote-result row: team names, an optional header and, once the match is voted,
 * three VoteView bars filled from the MatchGuess counts against their total. The share layout is
 * hidden on every bind.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.football.MatchGuess;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.view.VoteView;

public class MatchGuessAfterHolder extends RecyclerView.ViewHolder {

    public interface OnMatchGuessedListener {

        void onGuessed(int teamId, int matchId);

    }

    private MatchInfo mItemData;

    private OnMatchGuessedListener mEvent;

    private TextView mTvTitle;
    private VoteView mVoteA;
    private VoteView mVoteAB;
    private VoteView mVoteB;
    private TextView mTvA;
    private TextView mTvAB;
    private TextView mTvB;
    private View mViewShare;

    private TextView mTvVoteFor;
    private TextView mTvShareNow;

    public MatchGuessAfterHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_header);
        mVoteA = (VoteView) itemView.findViewById(R.id.vote_view_a);
        mVoteAB = (VoteView) itemView.findViewById(R.id.vote_view_ab);
        mVoteB = (VoteView) itemView.findViewById(R.id.vote_view_b);
        mTvA = (TextView) itemView.findViewById(R.id.tv_a);
        mTvAB = (TextView) itemView.findViewById(R.id.tv_ab);
        mTvB = (TextView) itemView.findViewById(R.id.tv_b);
        mViewShare = itemView.findViewById(R.id.layout_vote_share);
        mTvVoteFor = (TextView) itemView.findViewById(R.id.tv_vote_for);
        mTvShareNow = (TextView) itemView.findViewById(R.id.tv_share_now);
        mViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemData == null) {
                    return;
                }

            }
        });
    }

    public void setData(MatchInfo data) {
        // Stored even when null, so a tap on the share layout after a null bind returns at once.
        mItemData = data;
        if (data != null) {
            mTvA.setText(data.getTeamAName());
            mTvB.setText(data.getTeamBName());
            // header
            if (data.isHeader()) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(data.getHeaderTitle());
            } else {
                mTvTitle.setVisibility(View.GONE);
                mTvTitle.setText("");
            }
            mViewShare.setVisibility(View.GONE);
            // Bars change only when the match is voted and has guess data; otherwise they keep
            // what they already show.
            if (data.isVoted()) {
                MatchGuess guess = mItemData.getMatchGuess();
                if (guess != null) {
                    int total = guess.getTotalVote();
                    // Index 0 of getTeamVoteWorkaround feeds team A's bar, 1 the AB bar and 2 team
                    // B's, each drawn against the same total.
                    mVoteA.setVote(guess.getTeamVoteWorkaround(0), total);
                    mVoteB.setVote(guess.getTeamVoteWorkaround(2), total);
                    mVoteAB.setVote(guess.getTeamVoteWorkaround(1), total);
                }
            }
        }
    }

}
