package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;

/**
 * A hot tag row with its follow button (tv_follow).
 */
public class HotTagHolder extends RecyclerView.ViewHolder {
    private TextView mTvFollow;

    public HotTagHolder(View itemView) {
        super(itemView);
        mTvFollow = (TextView) itemView.findViewById(R.id.tv_follow);
    }

    /**
     * Shows the follow state the server gave for the tag: a followed tag offers to unfollow.
     */
    public void setFollowClick(boolean isFollow) {
        mTvFollow.setSelected(isFollow);
        mTvFollow.setText(isFollow ? R.string.unfollow : R.string.follow);
    }
}
