/*
 * Draws one match statistic as two opposing progress bars with the team values beside them. Both
 * bars share a maximum equal to the sum of the two values, so their fills split that total. The
 * side with the larger value gets the dark drawable; on a tie both use the light ones.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.football.MatchStatistic;

public class MatchStatisticHolder extends RecyclerView.ViewHolder {

    private TextView mTvName, mTvPercentA, mTvPercentB;
    private ProgressBar mBarA, mBarB;

    private MatchStatistic mItemData;

    public MatchStatisticHolder(View itemView) {
        super(itemView);
        mTvName = (TextView) itemView.findViewById(R.id.tv_statistic_name);
        mTvPercentA = (TextView) itemView.findViewById(R.id.tv_percent_team_a);
        mTvPercentB = (TextView) itemView.findViewById(R.id.tv_percent_team_b);
        mBarA = (ProgressBar) itemView.findViewById(R.id.seek_team_a);
        mBarB = (ProgressBar) itemView.findViewById(R.id.seek_team_b);
    }

    public void setData(MatchStatistic data) {
        mItemData = data;

        if (data != null) {
            // Example: values 6 and 4 give max 10, so bar A fills 60% and bar B 40%. With both at
            // 0, max is 0 and both bars stay empty.
            int max = data.getValueTeamA() + data.getValueTeamB();

            String valA, valB;
            // The type is compared ignoring case, so "Possession" also matches; a null type would
            // throw here. Possession values get a percent sign (55 becomes "55%"); every other
            // type shows the bare number.
            if (data.getType().equalsIgnoreCase("possession")) {
                valA = String.format("%d%%", data.getValueTeamA());
                valB = String.format("%d%%", data.getValueTeamB());
            } else {
                valA = String.format("%d", data.getValueTeamA());
                valB = String.format("%d", data.getValueTeamB());
            }

            mTvPercentA.setText(valA);
            mTvPercentB.setText(valB);

            // The visible label comes from mapStatisticName, which needs a context for its text.
            mTvName.setText(data.mapStatisticName(itemView.getContext()));
            mBarA.setMax(max);
            mBarB.setMax(max);
            mBarA.setProgress(data.getValueTeamA());
            mBarB.setProgress(data.getValueTeamB());

            if (data.getValueTeamA() > data.getValueTeamB()) {
                // A's bar always uses a reversed drawable and B's a normal one; only the light or
                // dark variant changes with the leader.
                mBarA.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.match_progress_bar_reversed_dark));
                mBarB.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.match_progress_bar));
            } else if (data.getValueTeamA() < data.getValueTeamB()) {
                mBarA.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.match_progress_bar_reversed));
                mBarB.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.match_progress_bar_dark));
            } else {
                mBarA.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.match_progress_bar_reversed));
                mBarB.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.match_progress_bar));
            }
        }
    }

}
