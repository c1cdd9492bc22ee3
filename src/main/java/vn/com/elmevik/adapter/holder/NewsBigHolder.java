/*
 * Binds a news or video item to a large card: thumbnail, title, short published time, a category
 * or view-count label, and a badge for video or image content. setOnClickListener attaches one
 * listener to both the content area and the label. setData fills the views and starts loading the
 * thumbnail.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.VideoItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.util.Formatter;

public class NewsBigHolder extends RecyclerView.ViewHolder {

    public INewsItem itemData;
    public ImageView ivThumb;
    public TextView tvExtrasInfo, tvTitle, tvCatName, tvDate;
    public View contentView;

    public NewsBigHolder(View itemView) {
        super(itemView);
        ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        tvExtrasInfo = (TextView) itemView.findViewById(R.id.tv_extras_info);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvCatName = (TextView) itemView.findViewById(R.id.tv_cat_name);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        contentView = itemView.findViewById(R.id.layout_content);
    }

    /**
     * The label gets the same listener as the card, so tapping it reaches the caller too; the
     * caller can tell the two apart by the view passed in.
     */
    public void setOnClickListener(View.OnClickListener event) {
        contentView.setOnClickListener(event);
        tvCatName.setOnClickListener(event);
    }

    /**
     * A null item only clears itemData; the views keep the previous content.
     */
    public void setData(NewsItem item) {
        itemData = item;

        if (itemData != null) {

            tvTitle.setText(item.getTitle());

            tvDate.setText(Formatter.formatShortTime(item.getPublishedData()));

            // Because item is a NewsItem, one of these two branches always runs, so the label's
            // colour and caps are reset on every bind. VideoItem is tested first and shows a grey
            // view count, not capitalised; other items show the category in the primary colour,
            // all caps.
            if (itemData instanceof VideoItem) {
                tvCatName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_grey));
                tvCatName.setAllCaps(false);
                tvCatName.setText(String.format(itemView.getContext().getString(R.string.view_count)
                        , ((VideoItem) itemData).getViewNumber()));

            } else if (itemData instanceof NewsItem) {
                tvCatName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
                tvCatName.setAllCaps(true);
                tvCatName.setText(item.getCategoryName());
            }

            // Video items show their duration next to a play icon, with padding only for a
            // positive duration. Image items show just a photo icon. Every other type hides the
            // badge and clears its text and icon, so a reused card shows none.
            switch (item.getContentType()) {
                case Constant.NEWS_TYPE_VIDEO:
                    tvExtrasInfo.setVisibility(View.VISIBLE);
                    tvExtrasInfo.setText(Formatter.formatDuration(item.getDuration()));
                    tvExtrasInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play, 0, 0, 0);
                    tvExtrasInfo.setCompoundDrawablePadding(item.getDuration() > 0
                            ? itemView.getResources().getDimensionPixelSize(R.dimen.text_drawable_padding)
                            : 0);
                    break;

                case Constant.NEWS_TYPE_IMAGE:
                    tvExtrasInfo.setVisibility(View.VISIBLE);
                    tvExtrasInfo.setText("");
                    tvExtrasInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.photo, 0, 0, 0);
                    tvExtrasInfo.setCompoundDrawablePadding(0);
                    break;

                default:
                    tvExtrasInfo.setVisibility(View.GONE);
                    tvExtrasInfo.setText("");
                    tvExtrasInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }

            // Both the small and the big thumbnail URLs go to ImageLoader for the one ImageView.
            ImageLoader.getInstance().startLoadingDoubleImages(ivThumb, item.getSmallImageThumb(), item.getBigImageThumb(), 0, 0);
        }
    }

}
