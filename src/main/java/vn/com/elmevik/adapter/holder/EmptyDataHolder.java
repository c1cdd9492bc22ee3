/*
 * Placeholder cell for empty data, reusing NewsGroupHolder unchanged.
 */
package vn.com.elmevik.adapter.holder;

import android.view.View;

public class EmptyDataHolder extends NewsGroupHolder {
    public EmptyDataHolder(View itemView) {
        super(itemView);
    }
}
