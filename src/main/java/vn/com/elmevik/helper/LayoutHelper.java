/*
 * Builds and updates small views in code. createShortNewsItem makes a styled headline row,
 * getStatusBarHeight reads the system status bar size, and the two updateLikeStatus overloads map
 * a FbHelper.LikeInfo onto a TextView or ImageButton: no info disables the view, invalid info
 * leaves it enabled, and valid info shows the liked or unliked icon and disables it once liked.
 */
package vn.com.elmevik.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.ShortNewsItem;
import vn.com.elmevik.user.FbHelper;
import vn.com.elmevik.util.Util;

public class LayoutHelper {

    public static TextView createShortNewsItem(Context context, ShortNewsItem item) {
        TextView tv = new TextView(context);
        // Fixed 50dp row height and 16dp left indent, converted to pixels for the current screen
        // density with Util.dpToPx.
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Util.dpToPx(context, 50));
        ly.leftMargin = (int) Util.dpToPx(context, 16);
        tv.setLayoutParams(ly);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(item.getTitle());
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_square_most_read, 0, 0, 0);
        tv.setCompoundDrawablePadding((int) Util.dpToPx(context, 12));

        return tv;
    }

    /**
     * Return current status bar's height, in pixel
     */
    public static float getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        float result;

        if (resId > 0) {
            result = resources.getDimensionPixelSize(resId);
        } else {
            // When the system dimension is missing, 24dp converted to pixels is used instead.
            result = Util.dpToPx(context, 24);
        }

        return result;
    }

    public static void updateLikeStatus(TextView tv, FbHelper.LikeInfo item) {
        if (tv != null) {
            // disable when there is no like info
            if (item == null) {
                tv.setEnabled(false);
            } else if (!item.isValid) {
                // like info is not valid, keep the view enabled
                tv.setEnabled(true);
            } else {
                // display like count number
                tv.setText(String.format(tv.getContext().getString(R.string.like_), item.count));

                // getCompoundDrawables returns left, top, right and bottom in that order; only
                // slots that already hold a drawable are swapped, so the icon keeps its position.
                Drawable[] draws = tv.getCompoundDrawables();

                if (draws.length == 4) {
                    for (int i = 0; i < draws.length; i++) {
                        if (draws[i] != null)
                            if (item.isLiked) {
                                draws[i] = ContextCompat.getDrawable(tv.getContext(), R.drawable.da_like);
                            } else {
                                draws[i] = ContextCompat.getDrawable(tv.getContext(), R.drawable.like);
                            }
                    }

                    tv.setCompoundDrawablesWithIntrinsicBounds(draws[0], draws[1], draws[2], draws[3]);
                }

                // A liked item is disabled so it cannot be liked twice; the ImageButton overload
                // below follows the same rule.
                if (item.isLiked) {
                    tv.setEnabled(false);
                } else {
                    tv.setEnabled(true);
                }
            }
        }
    }

    public static void updateLikeStatus(ImageButton ib, FbHelper.LikeInfo item) {
        if (ib != null) {
            if (item == null) {
                ib.setEnabled(false);
            } else if (!item.isValid) {
                ib.setEnabled(true);
            } else if (item.isLiked) {
                ib.setEnabled(false);
                ib.setImageResource(R.drawable.da_like);
            } else {
                ib.setEnabled(true);
                ib.setImageResource(R.drawable.like);
            }
        }
    }
}
