/*
 * Binds a like/share bar: taps forward the item's link to the hosting BaseActivity's likeFb or
 * shareFb, and setData decides whether the like button can be used.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.helper.LayoutHelper;
import vn.com.elmevik.item.LikeShareItem;
import vn.com.elmevik.screen.BaseActivity;

public class LikeShareHolder extends RecyclerView.ViewHolder {
    /**
     * Variables
     */
    private LikeShareItem mItemData;

    /**
     * UI
     */
    private TextView mTvLike;
    private TextView mTvShare;

    /**
     * The item view must have a BaseActivity as its context, since both listeners cast it. The
     * listeners read mItemData at tap time.
     */
    public LikeShareHolder(final View itemView) {
        super(itemView);
        mTvLike = (TextView) itemView.findViewById(R.id.tv_like);
        mTvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemData != null) {
                    // Disabled before the request, so further taps on it are ignored until
                    // something enables it again.
                    v.setEnabled(false);
                    ((BaseActivity)itemView.getContext()).likeFb(mItemData.getLink(), mItemData.getCallback());
                }
            }
        });

        mTvShare = (TextView) itemView.findViewById(R.id.tv_share);
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemData != null) {
                    ((BaseActivity)itemView.getContext()).shareFb(mItemData.getLink());
                }
            }
        });
    }

    /**
     * Without an item or its like info, the like button is disabled; a null item also makes both
     * buttons do nothing when tapped.
     */
    public void setData(LikeShareItem item) {
        this.mItemData = item;
        if (item != null && item.getLikeInfo() != null) {
            LayoutHelper.updateLikeStatus(mTvLike, item.getLikeInfo());
        } else {
            mTvLike.setEnabled(false);
        }
    }
}
