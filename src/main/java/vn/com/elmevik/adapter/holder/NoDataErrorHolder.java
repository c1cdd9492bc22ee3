/*
 * Forwards a tap on the try-again image, together with this holder and the tapped view, to the
 * click listener inherited from NewsGroupHolder when one is set.
 */
package vn.com.elmevik.adapter.holder;

import android.view.View;

import vn.com.elmevik.R;

public class NoDataErrorHolder extends NewsGroupHolder {


    public NoDataErrorHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.imgTryAGain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsGroupItemClickListener != null)
                    mNewsGroupItemClickListener.onClick(NoDataErrorHolder.this, v);
            }
        });
    }


}
