/*
 * Holder for an ad banner cell; it only wraps its view and binds nothing.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdsBannerHolder extends RecyclerView.ViewHolder {
    public AdsBannerHolder(View itemView) {
        super(itemView);
    }
}
