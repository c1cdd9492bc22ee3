/*
 * Header cell of an article detail list: the constructor finds the thumbnail, title, date, summary
 * and event views and wires the event label to open NewsGroupActivity. setData fills the text
 * views from a NewsItem and, through setEvent, shows or hides the event label and stores the event
 * for the click handler. setData does not load the image; loadImage must be called after it, since
 * it reads the stored item and does nothing when none is set.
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
import vn.com.elmevik.item.EventItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.util.Formatter;

public class DetailHeaderHolder extends RecyclerView.ViewHolder{
    public ImageView ivThumb;
    public TextView tvTitle;
    public TextView tvDate;
    public TextView tvDesc;
    public TextView tvEvent;
    public EventItem eventData;

    private NewsItem mItemData;

    public DetailHeaderHolder(View itemView) {
        super(itemView);
        ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);


        tvEvent = (TextView) itemView.findViewById(R.id.tv_event);
        tvEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setEvent, or after setEvent(null), do nothing because eventData is
                // null.
                if (eventData != null) {
                    Intent intent = new Intent(itemView.getContext(), NewsGroupActivity.class);
                    intent.putExtra("news_group_id", eventData.getId());
                    // The event is wrapped in a one-element list, passed as the news_groups extra
                    // alongside its id.
                    List<EventItem> events = new ArrayList<>();
                    events.add(eventData);
                    intent.putParcelableArrayListExtra("news_groups", (ArrayList)events);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }

    public void setImageMode(){
        if (ivThumb != null) {
            ivThumb.setVisibility(View.VISIBLE);
        }
    }

    public void setEvent(EventItem eventItem) {
        if(eventItem != null) {
            tvEvent.setVisibility(View.VISIBLE);
            tvEvent.setText(eventItem.getTitle());
        } else {
            tvEvent.setVisibility(View.GONE);
        }
        // Stored even when null, so a reused holder drops the previous item's event.
        eventData = eventItem;
    }

    public void setData(NewsItem newsItem) {
        mItemData = newsItem;
        // With a null item the views keep their previous text, but mItemData is cleared, so a
        // later loadImage does nothing.
        if(newsItem != null) {
            tvTitle.setText(newsItem.getTitle());
            tvDate.setText(Formatter.formatShortTime(newsItem.getPublishedData()));
            tvDesc.setText(newsItem.getSapo());
            setEvent(newsItem.getEventItem());
        }
    }

    public void loadImage() {
        if (mItemData != null) {
            // Passes both the small and big thumbnail URLs, with profile_default_ava for both
            // drawable arguments.
            ImageLoader.getInstance().startLoadingDoubleImages(ivThumb, mItemData.getSmallImageThumb()
                    , mItemData.getBigImageThumb(), R.drawable.profile_default_ava, R.drawable.profile_default_ava);
        }
    }
}
