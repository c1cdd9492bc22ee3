/*
 * Binds one compact news row: thumbnail, title, date, a category or view-count label, an optional
 * section header above the row, and a small badge for video or image content. The constructor
 * looks up every child view once and gives the title and header the medium Roboto typeface.
 * setData then fills the views each time the row is bound. Because rows are recycled, each branch
 * sets every property it touches rather than relying on what the previous item left.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.VideoItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.util.Formatter;

public class NewsSmallHolder extends RecyclerView.ViewHolder {
    public ImageView ivThumb;
    public TextView tvTitle;
    public TextView tvDate;
    public TextView tvCatName;
    public View contentView;
    public TextView tvHeaderView;
    public TextView tvExtrasInfo;


    public NewsSmallHolder(View itemView) {
        super(itemView);

        ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        tvExtrasInfo = (TextView) itemView.findViewById(R.id.tv_extras_info);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
        tvCatName = (TextView) itemView.findViewById(R.id.tv_cat_name);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        contentView = itemView.findViewById(R.id.layout_content);

        tvHeaderView = (TextView) itemView.findViewById(R.id.tv_header);
        tvHeaderView.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
    }

    /**
     * The same listener goes to both the row body and the category label, so the listener tells
     * them apart by the View it receives.
     */
    public void setOnClickListener(View.OnClickListener event) {
        contentView.setOnClickListener(event);
        tvCatName.setOnClickListener(event);
    }

    public INewsItem itemData;

    public void setData(NewsItem item) {
        this.itemData = item;
        // A null item leaves every view showing whatever the previous binding put there.
        if (itemData != null) {

            // The header is shown only on items that start a section; GONE rather than INVISIBLE
            // means other rows keep no space for it.
            if (item.isHeader()) {
                tvHeaderView.setVisibility(View.VISIBLE);
                tvHeaderView.setText(item.getHeaderTitle());
            } else {
                tvHeaderView.setVisibility(View.GONE);
            }
            tvTitle.setText(item.getTitle());

            tvCatName.setText(item.getCategoryName());

            tvDate.setText(Formatter.formatShortTime(item.getPublishedData()));

            // Colour, caps and size are set in both branches so that a row reused from a video
            // does not keep the grey 12sp style. For a video, the category text set above is
            // replaced by the view count, formatted through the view_count string.
            if (itemData instanceof VideoItem) {
                tvCatName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_grey));
                tvCatName.setAllCaps(false);
                tvCatName.setTextSize(12);
                int count = ((VideoItem) itemData).getViewNumber();
                tvCatName.setText(String.format(itemView.getContext().getString(R.string.view_count), count));

            } else if (itemData instanceof NewsItem) {
                tvCatName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
                tvCatName.setAllCaps(true);
                tvCatName.setTextSize(14);
                tvCatName.setText(item.getCategoryName());

            }
            // Video shows the duration after a play icon, image shows only a photo icon, and any
            // other type hides the badge and clears its icon and text.
            switch (item.getContentType()) {
                case Constant.NEWS_TYPE_VIDEO:
                    tvExtrasInfo.setVisibility(View.VISIBLE);
                    tvExtrasInfo.setText(Formatter.formatDuration(item.getDuration()));
                    tvExtrasInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play, 0, 0, 0);
                    int padding = 0;

                    // The gap between the icon and the text is added only for a positive duration;
                    // a duration of 0 leaves no padding.
                    if (item.getDuration() > 0) {
                        padding = itemView.getResources().getDimensionPixelSize(R.dimen.text_drawable_padding);
                    }
                    tvExtrasInfo.setCompoundDrawablePadding(padding);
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

            ImageLoader.getInstance().startLoadingImage(ivThumb, item.getSmallImageThumb());
        }
    }
}
