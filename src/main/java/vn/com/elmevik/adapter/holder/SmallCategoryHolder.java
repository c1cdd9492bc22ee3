/*
 * Binds one category row: an optional header title, a divider line, the name and a thumbnail, and
 * opens a screen when the content area is tapped. The thumbnail is a remote image when the
 * category image string is longer than ten characters; otherwise it is a drawable named "c_" plus
 * the id, falling back to c_0. For a TTCBItem it first shows the preview text kept in temp
 * preferences, then runs one background load whose result is applied only if the holder still
 * holds the same item. Binding any other item cancels a pending load.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.helper.TTCBHelper;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.TTCBItem;
import vn.com.elmevik.item.ttcb.GoldNewsGroupItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.screen.ttcb.TTCBActivity;
import vn.com.elmevik.util.SharePrefUtil;

public class SmallCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public TextView tvName;
    public TextView tvTitle;
    public ImageView ivThumb;

    public Category itemData;

    public View layoutContent;
    public View viewLine;

    /**
     * Sibling categories handed to the news-group screen on tap; stays null until setItemGroup is
     * called.
     */
    private List<Category> mItemGroup;

    public SmallCategoryHolder(View itemView) {
        super(itemView);

        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvName.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));

        tvTitle = (TextView) itemView.findViewById(R.id.tv_group_title);
        tvTitle.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));

        ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        layoutContent = itemView.findViewById(R.id.layout_content);

        viewLine = itemView.findViewById(R.id.view_line);

        // Only the content layout is wired to onClick, so taps elsewhere in the row open nothing.
        layoutContent.setOnClickListener(this);
    }

    /**
     * Header and divider are set before the name, so a TTCB preview written later by
     * showTTCBPreview replaces the plain title set here.
     */
    public void setData(Category item) {
        this.itemData = item;
        if(itemData != null){
            setHeader(itemData.isHeader());
            updateViewLine();

            tvName.setText(itemData.getTitle());
            // A string of ten characters or fewer counts as no image, and the local drawable path
            // is taken instead.
            if(itemData.getCategoryImage() != null && itemData.getCategoryImage().length() > 10) {
                ImageLoader.getInstance().startLoadingImage(ivThumb, itemData.getCategoryImage(), 0, R.drawable.c_0);
            } else {
                // getIdentifier returns 0 when no drawable has that name; for id 57 it looks up
                // c_57, and if that is missing c_0 is used.
                int resId = findDrawableIcon(itemData.getId());
                if(resId == 0) {
                    resId = R.drawable.c_0;
                }
                ivThumb.setImageResource(resId);
            }

            // A recycled holder that moves from a TTCB item to another item stops its running task
            // here, passing true so the worker thread may be interrupted.
            if(item instanceof TTCBItem) {
                startLoadingTTCBData();

            } else {
                if(mLoader != null) {
                    mLoader.cancel(true);
                    mLoader = null;
                }
            }
        }
    }

    public void setItemGroup(List<Category> items) {
        this.mItemGroup = items;
    }

    /**
     * Looks up a drawable by name at run time in the app's own package, returning its resource id
     * or 0.
     */
    private int findDrawableIcon(int categoryId) {
        return itemView.getContext().getResources().getIdentifier("c_"+categoryId, "drawable", itemView.getContext().getPackageName());
    }

    /**
     * The header colour is applied even when the title is hidden; with no style the view keeps
     * whatever colour it had from an earlier bind.
     */
    public void setHeader(boolean isHeader){
        StyleItem style = itemData.getHeaderStyleItem();
        if(style != null){
            tvTitle.setTextColor(style.getColor());
        }
        if(isHeader){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(itemData.getHeaderTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    private void updateViewLine() {
        // Flat small-category rows hide the divider; every other view type shows it.
        if(itemData.getViewType() == ViewType.SMALL_CATEGORY_FLAT)
        {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(itemData != null){
            Intent intent;
            if(itemData instanceof TTCBItem) {
                intent = new Intent(itemView.getContext(), TTCBActivity.class);
            } else {
                intent = new Intent(itemView.getContext(), NewsGroupActivity.class);
                intent.putExtra("news_group", itemData);
                // When no group or an empty one was given, the tapped item becomes the only entry,
                // so the target screen always gets at least one group; an empty list passed to
                // setItemGroup is filled in place.
                if(mItemGroup == null) {
                    mItemGroup = new ArrayList<>();
                }
                if(mItemGroup.size() < 1) {
                    mItemGroup.add(itemData);
                }
                intent.putParcelableArrayListExtra("news_groups", (ArrayList) mItemGroup);
            }

            itemView.getContext().startActivity(intent);
        }
    }

    /**
     * At most one load per holder: null when idle, set when a task starts and cleared in
     * onPostExecute or on cancel.
     */
    AsyncTask<Void, Void, String> mLoader;

    private void startLoadingTTCBData() {
        if(itemData != null && itemData instanceof TTCBItem){
            final TTCBItem item = (TTCBItem) itemData;
            final Context context = itemView.getContext().getApplicationContext();
            // the short text the last load kept, until this load answers
            showTTCBPreview(SharePrefUtil.readStringTempPref(context, String.valueOf(item.getId()), null));
            // While a task runs no second one starts; a result that arrives after the holder was
            // rebound is dropped by the identity check below.
            if(mLoader == null) {
                mLoader = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // Only the gold-price id yields a preview; other TTCB ids return null,
                        // which leaves the cached preview on screen.
                        if (item.getId() != CategoryManager.TTCB_GOLD_PRICE) {
                            return null;
                        }
                        GoldNewsGroupItem gold = new TTCBHelper(context).loadGoldGroupItem();
                        return gold != null ? gold.getDisplayShortGiaVang() : null;
                    }

                    @Override
                    protected void onPostExecute(String preview) {
                        // Clearing the field first lets the next bind start a fresh load.
                        mLoader = null;
                        // Reference comparison: the result belongs to the item captured when the
                        // task began.
                        if (item == itemData) {
                            showTTCBPreview(preview);
                        }
                    }
                };
                // The thread-pool executor lets this load run alongside other AsyncTasks instead
                // of queuing behind them on the default serial executor.
                mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * A null or empty preview changes nothing; otherwise it is stored on the item and shown after
     * the title, e.g. title "Gold" with preview "X" becomes "Gold: X".
     */
    private void showTTCBPreview(String preview) {
        if (preview != null && preview.length() > 0) {
            ((TTCBItem) itemData).setPreviewInfo(preview);
            tvName.setText(itemData.getTitle() + ": " + preview);
        }
    }
}
