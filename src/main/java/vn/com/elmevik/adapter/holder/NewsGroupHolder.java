/*
 * Base holder that makes the whole row clickable and forwards each click, with this holder and the
 * tapped view, to a listener supplied through NewsGroupAdapter. onViewRecycled is an empty hook
 * for subclasses.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import vn.com.elmevik.adapter.NewsGroupAdapter;

public class NewsGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected NewsGroupAdapter.OnNewsGroupItemClickListener mNewsGroupItemClickListener;

    public NewsGroupHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setNewsGroupItemClickListener(NewsGroupAdapter.OnNewsGroupItemClickListener event) {
        mNewsGroupItemClickListener = event;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are silently ignored.
        if (mNewsGroupItemClickListener != null) {
            mNewsGroupItemClickListener.onClick(this, v);
        }
    }

    public void onViewRecycled() {

    }
}
