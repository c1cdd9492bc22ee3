/*
 * Holder that only wraps its row view and binds no data.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UndefinedHolder extends RecyclerView.ViewHolder {
    public UndefinedHolder(View itemView) {
        super(itemView);
    }
}
