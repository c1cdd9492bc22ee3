package vn.com.elmevik.adapter.holder;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.football.TuongThuatVideoItem;

public class FBReportVideoHolder extends NewsGroupHolder{
    private TuongThuatVideoItem mItemData;
    private TextView mTvDesc;
    public FBReportVideoHolder(View itemView) {
        super(itemView);
        mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
    }

    public void setData(TuongThuatVideoItem item) {
        mItemData = item;
        if (item != null) {
            if (item.getDescription() != null) {
                mTvDesc.setText(Html.fromHtml(item.getDescription()));
            } else {
                // A missing description shows the not_desc_yet string instead of leaving the
                // previous item's text.
                mTvDesc.setText(itemView.getContext().getString(R.string.not_desc_yet));
            }
        }
    }

    public TuongThuatVideoItem getItemData() {
        return mItemData;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mItemData != null) {
            String link = mItemData.getVideo();
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse(link));
            viewIntent.setDataAndType(Uri.parse(link), "video/*");
            itemView.getContext().startActivity(viewIntent);
        }
    }
}
