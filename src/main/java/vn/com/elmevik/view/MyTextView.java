/*
 * TextView that, at construction, swaps whatever typeface its attributes produced for the matching
 * Roboto face from FontHelper. The bold and italic style is kept, and a null typeface gets the
 * regular face.
 */
package vn.com.elmevik.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import vn.com.elmevik.helper.FontHelper;

public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);

        initTypeFace();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTypeFace();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTypeFace();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initTypeFace();
    }

    // 1 = regular, 2 = bold, 3 = italic, 4 = bold italic
    private void initTypeFace() {
        // Bold together with italic is tested first, since a bold italic face would otherwise fall
        // into the bold-only branch. This runs only from the constructors, so a typeface set later
        // is not remapped.
        Typeface tf = getTypeface();
        if (tf == null) {
            setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_REGULAR));
        } else if (tf.isBold() && tf.isItalic()) {
            setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_BOLD_ITALIC));
        } else if (tf.isBold()) {
            setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_BOLD));
        } else if (tf.isItalic()) {
            setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_ITALIC));
        } else {
            setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_REGULAR));
        }
    }
}
