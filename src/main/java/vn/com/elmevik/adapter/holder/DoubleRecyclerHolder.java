/*
 * Row cell showing a group title above a nested list laid out as a sideways-scrolling grid two
 * rows deep. The constructor builds one DoubleHorizontalRecyclerAdapter per holder and attaches it
 * once. setData then only swaps that adapter's items, so the nested list and its layout manager
 * are reused across binds rather than recreated.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.subadapter.DoubleHorizontalRecyclerAdapter;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.NewsGroupItem;

public class DoubleRecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;
    private DoubleHorizontalRecyclerAdapter mAdapter;
    public TextView tvGroupName;
    public NewsGroupItem itemData;
    public DoubleRecyclerHolder(View itemView) {
        super(itemView);
        tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_title);
        tvGroupName.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // Two spans in HORIZONTAL orientation give two rows that scroll sideways;
        // GridLayoutManager extends LinearLayoutManager, which allows the declared type.
        LinearLayoutManager layoutManager = new GridLayoutManager(itemView.getContext()
                , 2, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new DoubleHorizontalRecyclerAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public void setData(NewsGroupItem newsGroupItem) {
        itemData = newsGroupItem;
        // A null group leaves the title and nested items from the previous bind in place.
        if (newsGroupItem != null) {
            tvGroupName.setText(newsGroupItem.getTitle());
            if (mAdapter != null) {
                mAdapter.setItems(newsGroupItem.getItems());
            }
        }
    }

    public void setExistRecyclerView(RecyclerView recyclerView) {
        // Only replaces the field; the adapter and layout manager stay attached to the view found
        // in the constructor.
        this.recyclerView = recyclerView;
    }

}
