/*
 * Darkens an EmptyFadeFragment.EmptyView page as it moves away from the centre during swiping;
 * other pages are untouched.
 */
package vn.com.elmevik.screen.reading;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyPagerTransformer implements ViewPager.PageTransformer
{
    @Override
    public void transformPage(View page, float position)
    {
        if (page instanceof EmptyFadeFragment.EmptyView)
        {
            if (position < -1 || position > 1)
            {
                return;
            }

            // Alpha grows with distance: position 0.5 gives 127, so the colour is 0x7F000000,
            // half-opaque black.
            int alpha = (int) (255 * Math.abs(position));
            int bgColor = (alpha << 24) ;
            page.setBackgroundColor(bgColor);
        }
    }
}
