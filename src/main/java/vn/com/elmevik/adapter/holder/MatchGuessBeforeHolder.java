/*
 * Shows a pre-match vote row (team names, logos, optional header) and sends the user's pick to the
 * server. Taps on the three vote areas reach onClick, which asks for confirmation through the host
 * BaseActivity. A positive answer runs startVote on a background AsyncTask. That task posts the
 * match and team ids and stores a successful vote in the local vote database. Back on the main
 * thread it copies the returned shares into the shared MatchInfo, marks it voted, rebinds the row
 * and notifies the OnMatchGuessedListener.
 */
package vn.com.elmevik.adapter.holder;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.football.MatchGuess;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.reading.football.DuDoanFragment;

public class MatchGuessBeforeHolder extends NewsGroupHolder {

    /** The team id a draw vote sends (the middle entry of MatchGuess). */
    private static final String DRAW_ID = "0";
    private TextView mTvTitle, mTvA, mTvAB, mTvB;
    private ImageView mIvA, mIvAB, mIvB;

    /**
     * Optional; while it is null a successful vote still updates the row, but nothing outside the
     * holder is told.
     */
    OnMatchGuessedListener mEvent;
    /**
     * The vote task reads this field when it runs, not when it is created, so after a rebind the
     * request and the update use the newly bound item.
     */
    MatchInfo mItemData;

    /**
     * Every vote area uses this holder as its click target. The base constructor also registers
     * the whole row, whose tap falls to the default branch of onClick unless its id matches one of
     * the three.
     */
    public MatchGuessBeforeHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_header);
        mIvA = (ImageView) itemView.findViewById(R.id.iv_a);
        mIvAB = (ImageView) itemView.findViewById(R.id.iv_ab);
        mIvB = (ImageView) itemView.findViewById(R.id.iv_b);

        mTvA = (TextView) itemView.findViewById(R.id.tv_a);
        mTvAB = (TextView) itemView.findViewById(R.id.tv_ab);
        mTvB = (TextView) itemView.findViewById(R.id.tv_b);

        itemView.findViewById(R.id.layout_vote_a).setOnClickListener(this);
        itemView.findViewById(R.id.layout_vote_ab).setOnClickListener(this);
        itemView.findViewById(R.id.layout_vote_b).setOnClickListener(this);
    }

    /**
     * With null only mItemData changes: the views keep the previous bind's text and images, and
     * voting is blocked because onClick needs a non-null item.
     */
    public void setData(MatchInfo data) {
        mItemData = data;
        if (data != null) {
            mTvA.setText(data.getTeamAName());
            mTvB.setText(data.getTeamBName());

            if (data.isHeader()) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(data.getHeaderTitle());
            } else {
                // The title is cleared as well as hidden, so a reused row never carries an old
                // header.
                mTvTitle.setVisibility(View.GONE);
                mTvTitle.setText("");
            }

            // Logos load asynchronously; onViewRecycled cancels them so a late image is not set
            // into a reused row.
            ImageLoader.getInstance().startLoadingImage(mIvA, data.getTeamALogo());
            ImageLoader.getInstance().startLoadingImage(mIvB, data.getTeamBLogo());
        }
    }

    public void setOnGuessedChangedListener(OnMatchGuessedListener event) {
        mEvent = event;
    }

    @Override
    public void onClick(final View v) {
        // isVoted turns true after a successful vote in onPostExecute, which stops a second vote
        // for the same item.
        if (mItemData != null && !mItemData.isVoted()) {
            switch (v.getId()) {
                case R.id.layout_vote_a:
                    // msg_vote is filled with the chosen team's name; the draw message below takes
                    // team A's name first, then team B's.
                    showConfirm(mItemData.getTeamAId(), String.format(v.getContext().getString(R.string.msg_vote),
                            mItemData.getTeamAName()));
                    break;

                case R.id.layout_vote_ab:
                    showConfirm(DRAW_ID, String.format(v.getContext().getString(R.string.msg_vote_draw),
                            mItemData.getTeamAName(), mItemData.getTeamBName()));
                    break;

                case R.id.layout_vote_b:
                    showConfirm(mItemData.getTeamBId(), String.format(v.getContext().getString(R.string.msg_vote),
                            mItemData.getTeamBName()));

                    break;

                default:
                    break;
            }
        } else {
            Log.e("Xxx", "You have voted this match");
        }
    }

    /**
     * The row's context is cast to BaseActivity, so the holder must be inflated with such an
     * activity or the cast throws ClassCastException. startVote runs only from the listener handed
     * to the dialog.
     */
    private void showConfirm(final String teamId, String msg) {
        if (itemView.getContext() != null) {
            ((BaseActivity) itemView.getContext()).showConfirmDialog(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startVote(teamId);
                }
            });
        }
    }

    /**
     * Holds at most one vote task per holder, so starting a new vote replaces the last one.
     */
    private AsyncTask<Void, Void, MatchGuess> mLoader;

    private void startVote(final String teamId) {
        if (mLoader != null) {
            // A cancelled AsyncTask skips onPostExecute, so only the newest vote can update the
            // row.
            mLoader.cancel(true);
        }

        mLoader = new AsyncTask<Void, Void, MatchGuess>() {
            @Override
            protected MatchGuess doInBackground(Void... params) {
                HashMap<String, String> values = new HashMap<>();
                // The request carries the match id and the chosen team id, or DRAW_ID for a draw;
                // UrlBuilder merges them with base_url and api_vote.
                values.put(Params.MATCH_ID, String.valueOf(mItemData.getId()));
                values.put(Params.TEAM_ID, teamId);
                String url = new UrlBuilder().build(itemView.getContext(), R.string.base_url, R.string.api_vote, values);
                DuDoanFragment.MatchGuessAPIItem item = DataLoader.postData(url, DuDoanFragment.MatchGuessAPIItem.class);
                // A null response wrapper or null data both yield null, which onPostExecute
                // ignores.
                MatchGuess guess = item != null ? item.data : null;
                // The vote is kept locally, so the match shows as voted the next time it opens.
                if (guess != null && guess.getResultCode() == MatchGuess.CODE_SUCCESS) {
                    DBAccess.getInstance().getVoteDb().saveVote(mItemData.getId(), teamId);
                }
                // A non-success result is still returned; onPostExecute checks the code again
                // before touching the row.
                return guess;
            }

            @Override
            protected void onPostExecute(MatchGuess matchGuess) {
                if (matchGuess != null && matchGuess.getResultCode() == MatchGuess.CODE_SUCCESS) {
                    // Written to the shared MatchInfo, so any other view reading this object sees
                    // the new shares.
                    mItemData.setPercentTeamA(matchGuess.getVoteA());
                    mItemData.setPercentTeamB(matchGuess.getVoteB());

                    mItemData.setVoted(true);
                    // Rebinding refreshes the row; the listener then gets the match id and the
                    // team id that was sent.
                    setData(mItemData);
                    if (mEvent != null) {
                        mEvent.onGuessed(mItemData.getId(), teamId);
                    }
                }
            }
        };

        // THREAD_POOL_EXECUTOR runs the vote in parallel with other AsyncTasks rather than
        // queueing behind them.
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        ImageLoader.getInstance().cancel(mIvA);
        ImageLoader.getInstance().cancel(mIvB);
    }

    /**
     * Called on the main thread after a successful vote with the match id and the team id sent,
     * DRAW_ID for a draw.
     */
    public interface OnMatchGuessedListener {
        void onGuessed(int matchId, String teamId);
    }
}
