/*
 * Shows one news group through a NewsGroupView and reacts only to taps on its name view. With
 * mClickAsStatus set, a name tap fires the view's status action; otherwise it opens the news-group
 * screen with this group and its siblings, or with this group alone when siblings are null or
 * empty. Taps arrive before any bind are ignored.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.follow.NewsGroupView;

public class TopicHolder extends RecyclerView.ViewHolder {

    private NewsGroupView mGroupView;

    private NewsGroupItem mItemData;
    private List<NewsGroupItem> mSiblings;

    /**
     * Chooses what a name tap does; false, the default, opens the news-group screen.
     */
    private boolean mClickAsStatus;

    public TopicHolder(View itemView) {
        super(itemView);

        mGroupView = (NewsGroupView) itemView.findViewById(R.id.group_view);
        mGroupView.setOnClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemData != null) {
                    // Only the name view's id is handled; clicks from other child views fall
                    // through with no action.
                    switch(v.getId()) {
                        case R.id.tv_name:
                            if(mClickAsStatus) {
                                mGroupView.performStatusClick();
                            } else {
                                Intent intent = new Intent(itemView.getContext(), NewsGroupActivity.class);
                                intent.putExtra("news_group", mItemData);
                                List<NewsGroupItem> newsGroupItems = new ArrayList<>();
                                // A fresh list is always built, so the siblings passed in are not
                                // changed.
                                if(!Util.isListValid(mSiblings)) {
                                    newsGroupItems.add(mItemData);
                                } else {
                                    newsGroupItems.addAll(mSiblings);
                                }
                                intent.putParcelableArrayListExtra("news_groups", (ArrayList) newsGroupItems);
                                itemView.getContext().startActivity(intent);
                            }

                            break;
                    }

                }
            }
        });
    }

    /**
     * A null item clears mItemData, which disables taps, but the view keeps showing the previous
     * group.
     */
    public void setData(NewsGroupItem item, List<NewsGroupItem> siblings) {
        mItemData = item;
        mSiblings = siblings;
        if(mItemData != null) {
            mGroupView.setGroup(mItemData);
        }
    }

    public void setClickAsStatus(boolean clickAsStatus) {
        this.mClickAsStatus = clickAsStatus;
    }
}
