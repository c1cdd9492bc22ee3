package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The search row (layout_news_view_type_search). It binds no data.
 */
public class SearchHolder extends RecyclerView.ViewHolder {

    public SearchHolder(View itemView) {
        super(itemView);
    }
}
