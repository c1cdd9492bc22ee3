/*
 * onCreate reads the image list and finishes at once when the list is empty. Otherwise it builds
 * the views in code, sets the adapter, chooses the start index and writes the first caption.
 * GalleryAdapter creates one ImageView per page in instantiateItem and starts the image load
 * there. destroyItem cancels that load and removes the view. mItems is shared by the adapter and
 * showCaption, and both rely on it being non-empty, which the early finish guarantees.
 */
package vn.com.elmevik.screen.reading.gallery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.detail.ImageItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.BaseActivity;

/**
 * Full-screen pager of an article's images ("img_items"), opened at the image whose id is
 * "img_id", or at the first. The caption shows the position and the image's description.
 */
public class ImageGalleryActivity extends BaseActivity {
    /**
     * Non-empty from the end of onCreate on; every index used is inside it.
     */
    private List<ImageItem> mItems;
    private TextView mTvCaption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems = getIntent() != null ? getIntent().<ImageItem>getParcelableArrayListExtra("img_items") : null;
        // Returns before any view is built, so neither the adapter nor showCaption(0) ever sees an
        // empty list.
        if (mItems == null || mItems.isEmpty()) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // A ViewPager needs an id to save and restore its state.
        pager.setId(R.id.pager);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTvCaption = new TextView(this);
        mTvCaption.setId(R.id.tv_desc);
        mTvCaption.setTextColor(Color.WHITE);
        mTvCaption.setBackgroundColor(ContextCompat.getColor(this, R.color.alpha_text_black_bg));
        // A quarter of the header height; a header of 48 px gives 12 px on every side.
        int padding = getResources().getDimensionPixelSize(R.dimen.header_height) / 4;
        mTvCaption.setPadding(padding, padding, padding, padding);
        // Gravity.BOTTOM lays the caption over the lower edge of the pager.
        root.addView(mTvCaption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        int start = findStartIndex();
        pager.setCurrentItem(start);
        // setCurrentItem on a new pager need not fire onPageSelected, for example when start is 0,
        // so the first caption is set directly.
        showCaption(start);
    }

    /**
     * The index of the image whose id matches the "img_id" extra, compared as text; 0 otherwise.
     */
    private int findStartIndex() {
        // get returns an Object, so a number or a text extra both work here.
        Object id = getIntent().getExtras() != null ? getIntent().getExtras().get("img_id") : null;
        if (id != null) {
            for (int i = 0; i < mItems.size(); i++) {
                // Both sides become text: an img_id of 42 and an extra of "42" both give "42" and
                // match.
                if (String.valueOf(mItems.get(i).img_id).equals(String.valueOf(id))) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void showCaption(int position) {
        String desc = mItems.get(position).event_description;
        // Position 2 of 5 with the description "Cau" gives "3/5  Cau"; an empty or null
        // description gives just "3/5".
        mTvCaption.setText((position + 1) + "/" + mItems.size() + (desc != null && desc.length() > 0 ? "  " + desc : ""));
    }

    class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageItem item = mItems.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Loads the big image and falls back to the small one only when img_big is null.
            ImageLoader.getInstance().startLoadingImage(imageView, item.img_big != null ? item.img_big : item.img_small);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops the ImageLoader work for this view before the view leaves the pager.
            ImageLoader.getInstance().cancel((ImageView) object);
            container.removeView((View) object);
        }
    }
}
