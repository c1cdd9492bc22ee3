/*
 * Shows a news group as a titled horizontal list. One DoubleHorizontalRecyclerAdapter is created
 * with the holder and kept, and each setData only hands it the group's items, so the nested list
 * is not rebuilt when the row is rebound.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.subadapter.DoubleHorizontalRecyclerAdapter;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.NewsGroupItem;

public class SingleRecyclerHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    private DoubleHorizontalRecyclerAdapter mAdapter;
    public TextView tvGroupName;
    public NewsGroupItem itemData;

    public SingleRecyclerHolder(View itemView) {
        super(itemView);

        tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_title);
        tvGroupName.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Fixed size tells RecyclerView that item changes do not alter the list's own size, so it
        // can skip re-measuring.
        recyclerView.setHasFixedSize(true);
        mAdapter = new DoubleHorizontalRecyclerAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public void setData(NewsGroupItem item) {
        itemData = item;
        if (itemData != null) {
            tvGroupName.setText(item.getTitle());
            if (mAdapter != null) {
                mAdapter.setItems(itemData.getItems());
            }
        }
    }

    /**
     * Only swaps the field; no layout manager or adapter is set on the given view here.
     */
    public void setExistRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
