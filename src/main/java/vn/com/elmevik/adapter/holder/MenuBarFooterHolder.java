/*
 * A footer of five buttons. Each button opens MainActivity with an int extra "tab_index", numbered
 * 0 to 4 in the order the ids are wired in the constructor.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.main.MainActivity;

public class MenuBarFooterHolder extends RecyclerView.ViewHolder {

    public MenuBarFooterHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.tv_menu).setOnClickListener(createClickEvent(0));
        itemView.findViewById(R.id.tv_hot_news).setOnClickListener(createClickEvent(1));
        itemView.findViewById(R.id.tv_tong_hop).setOnClickListener(createClickEvent(2));
        itemView.findViewById(R.id.tv_video).setOnClickListener(createClickEvent(3));
        itemView.findViewById(R.id.tv_other).setOnClickListener(createClickEvent(4));
    }

    /**
     * Each listener captures its own index and builds a fresh intent per tap. Starting an activity
     * from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws, so this relies on the
     * row's context being an activity.
     */
    private View.OnClickListener createClickEvent(final int tabIndex) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startMainActivity = new Intent(itemView.getContext(), MainActivity.class);
                startMainActivity.putExtra("tab_index", tabIndex);
                itemView.getContext().startActivity(startMainActivity);
            }
        };
    }

}
