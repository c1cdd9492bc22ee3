/*
 * Cell of a football tag strip: each holder is sized to a quarter of the screen width, shows a
 * name and a thumbnail, and handles its own clicks. setData picks the thumbnail source.
 * setGroupData stores the NewsGroupData that a click forwards, and getImageView lets the adapter
 * cancel image loads on recycle. Clicks route three ways: a FootballTag of type EMPTY_TAG opens
 * SelectTopicActivity, any other FootballTag opens FootballActivity with its id, and every other
 * item opens NewsGroupActivity.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.newsgroup.FootballTag;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.favorite.SelectTopicActivity;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;

public class FootballTagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView mTvName;
    private ImageView mIvThumb;
    private NewsGroupItem mItemData;
    private NewsGroupData mGroupData;

    public FootballTagHolder(View itemView) {
        super(itemView);
        // Divides the screen width by 4, so 1080 px gives 270 px cells and four fit across. This
        // needs the view to already have layout params, which inflating with a parent supplies.
        itemView.getLayoutParams().width = itemView.getContext()
                .getResources().getDisplayMetrics().widthPixels / 4;
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        mIvThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        itemView.setOnClickListener(this);
    }
    public void setData(NewsGroupItem item) {
        mItemData =  item;
        if (mItemData != null) {
            mTvName.setText(mItemData.getName());
            // A positive drawable id is a bundled icon set directly. Otherwise the small thumbnail
            // URL is loaded, and the adapter cancels that load on recycle.
            if (mItemData.getDrawableIcon() > 0) {
                mIvThumb.setImageResource(mItemData.getDrawableIcon());
            } else {
                ImageLoader.getInstance().startLoadingImage(mIvThumb, mItemData.getSmallImageThumb());
            }
        }
    }

    public void setGroupData(NewsGroupData itemGroup) {
        mGroupData = itemGroup;
    }

    public ImageView getImageView() {
        return mIvThumb;
    }

    @Override
    public void onClick(View view) {
        if (mItemData != null) {
            if (mItemData instanceof FootballTag) {
                // this object type opens topic selection instead of a football screen
                if (mItemData.getObjectType() == FootballTag.EMPTY_TAG) {
                    Intent intent = new Intent(itemView.getContext(), SelectTopicActivity.class);
                    itemView.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(itemView.getContext(), FootballActivity.class);
                    intent.putExtra("fb_frag_type", mItemData.getId());
                    // Group data is optional: FootballActivity gets only fb_frag_type when
                    // setGroupData was never called or was given null.
                    if (mGroupData != null)
                        intent.putExtra("news_group", mGroupData);
                    itemView.getContext().startActivity(intent);
                }
            } else {
                Intent intent = new Intent(itemView.getContext(), NewsGroupActivity.class);
                intent.putExtra("news_group_id", mItemData.getId());
                List<NewsGroupItem> items = new ArrayList<>();
                items.add(mItemData);
                // The raw ArrayList cast lets the one-item list of NewsGroupItem be passed as the
                // parcelable list extra.
                intent.putParcelableArrayListExtra("news_groups", (ArrayList)items);
                itemView.getContext().startActivity(intent);
            }
        }
    }
}
