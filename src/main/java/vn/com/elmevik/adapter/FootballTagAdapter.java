/*
 * Supplies football tag cells: each position of the held FootballGroupTag becomes one
 * FootballTagHolder inflated from a layout. The item list comes from setData, which also refreshes
 * the whole list. setGroupData only stores a NewsGroupData that every bind passes on to its
 * holder, which forwards it when opening a screen on click. On recycle, a holder's pending image
 * load is cancelled so a reused cell does not receive an earlier item's image.
 */
package vn.com.elmevik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.FootballTagHolder;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.newsgroup.FootballGroupTag;
import vn.com.elmevik.loader.image.ImageLoader;

public class FootballTagAdapter extends RecyclerView.Adapter<FootballTagHolder> {
    private FootballGroupTag mGroupItem;
    private NewsGroupData mGroupData;

    public FootballTagAdapter(){}

    public FootballTagAdapter(FootballGroupTag groupTag) {
        mGroupItem = groupTag;
    }

    @Override
    public FootballTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater m = LayoutInflater.from(parent.getContext());
        View v = m.inflate(R.layout.layout_football_tag_holder ,parent, false);

        return new FootballTagHolder(v);
    }

    @Override
    public void onBindViewHolder(FootballTagHolder holder, int position) {
         // Indexes getItems() by position while getItemCount uses getCount(), so the two must
         // agree for every bound position.
         NewsGroupItem newsGroupItem = mGroupItem.getItems().get(position);
        holder.setData(newsGroupItem);
        // setGroupData does not notify the adapter, so holders already bound keep the old group
        // data until they are bound again.
        holder.setGroupData(mGroupData);
    }

    @Override
    public void onViewRecycled(FootballTagHolder holder) {
        super.onViewRecycled(holder);
        ImageLoader.getInstance().cancel(holder.getImageView());
    }

    @Override
    public int getItemCount() {
        // A null tag, as after the no-argument constructor, yields zero cells, so no bind runs
        // before setData.
        return mGroupItem == null ? 0 : mGroupItem.getCount();
    }

    public void setData(FootballGroupTag groupTag){
        mGroupItem = groupTag;
        notifyDataSetChanged();
    }

    public FootballGroupTag getData() {
        return mGroupItem;
    }

    public void setGroupData(NewsGroupData groupData) {
        mGroupData = groupData;
    }
}
