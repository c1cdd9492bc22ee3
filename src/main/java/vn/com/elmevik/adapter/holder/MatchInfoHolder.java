/*
 * Binds a MatchInfo to a match-details card: venue, referee, match title, start time as hh:mm,
 * start date, channel text and an optional section header. All view updates happen in setData. A
 * null item leaves the previous values on screen.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.util.Formatter;

public class MatchInfoHolder extends RecyclerView.ViewHolder {

    private TextView mTvTitle, mTvStadium,
            mTvTrongTai, mTvMatchName,
            mTvChannels, mTvTime, mTvDate;
    /**
     * Kept from setData; within this class it is read only when the channel text is set.
     */
    private MatchInfo mItemData;

    public MatchInfoHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_header);
        mTvStadium = (TextView) itemView.findViewById(R.id.tv_stadium);
        mTvTrongTai = (TextView) itemView.findViewById(R.id.tv_trong_tai);
        mTvMatchName = (TextView) itemView.findViewById(R.id.tv_match);
        mTvChannels = (TextView) itemView.findViewById(R.id.hor_chanel);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time_match_info);
        mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
    }

    public void setData(MatchInfo data) {
        mItemData = data;
        if (data != null) {
            mTvStadium.setText(data.getVenueName());
            mTvTrongTai.setText(data.getPersonNameReferee());
            mTvMatchName.setText(data.getTitle());
            // The time is formatted by Formatter.hhmmOnly, while the date is shown exactly as the
            // item returns it.
            mTvTime.setText(Formatter.hhmmOnly(data.getStartTime()));
            mTvDate.setText(data.getStartDate());

            if (data.isHeader()) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(data.getHeaderTitle());
            } else {
                // Clearing as well as hiding the header keeps a reused card from showing an old
                // title.
                mTvTitle.setVisibility(View.GONE);
                mTvTitle.setText("");
            }

            // Without channels the text is cleared, so a recycled row does not keep an old list.
            if (data.hasChannel()) {
                mTvChannels.setText(mItemData.getChannels());
            } else {
                mTvChannels.setText("");
            }
        }
    }

}
