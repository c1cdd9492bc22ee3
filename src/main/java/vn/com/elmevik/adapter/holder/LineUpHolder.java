/*
 * Shows one line-up entry in a TextView that is itself the row view, styled by the entry's type.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.football.LineUp;

public class LineUpHolder extends RecyclerView.ViewHolder {
    private LineUp mItemData;
    private TextView mTvName;

    public LineUpHolder(View itemView) {
        super(itemView);
        mTvName = (TextView) itemView;
    }

    public void setData(LineUp data) {
        this.mItemData = data;
        if (data != null) {
            // Type 1 entries get 20sp text in text_normal and every other type gets 16sp in
            // text_dark. Null data leaves the view's text and style as they were.
            if (data.getType() == 1) {
                mTvName.setTextSize(20);
                mTvName.setTextColor(ContextCompat.getColor(mTvName.getContext(), R.color.text_normal));
            } else {
                mTvName.setTextSize(16);
                mTvName.setTextColor(ContextCompat.getColor(mTvName.getContext(), R.color.text_dark));
            }
            mTvName.setText(data.getName());
        }
    }
}
