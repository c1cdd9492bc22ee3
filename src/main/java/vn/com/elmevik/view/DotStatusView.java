/*
 * Draws a horizontal row of evenly spaced dots, with one dot drawn in a highlight colour. Dot
 * positions depend on the view width, so initPoints rebuilds them both when setMaxPoint changes
 * the count and when onSizeChanged reports a new size. Paints are created on the first size
 * change, and setSelectedPoint and the colour setters repaint.
 */
package vn.com.elmevik.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import vn.com.elmevik.util.Util;

public class DotStatusView extends View {
    /**
     * ARGB: unselected dots use the selected RGB at alpha 0x25 instead of 0xFF.
     */
    private int mPointColor = 0x25EA4C89;
    private int mSelectPointColor = 0xFFEA4C89;

    private int mLayoutWidth;
    private int mLayoutHeight;
    private float mPointSpace = 30;
    private Paint mPointPainter;
    private Paint mSelectedPointPainter;
    private PointF mPoint[];
    private PointF mSelectedPoint;
    private float mPointRadius;
    private int mMax;
    private int mSelectedPointIndex = 0;

    public DotStatusView(Context context) {
        super(context);

        init();
    }

    public DotStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DotStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DotStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        // Spacing and radius come from Util.dpToPx with 12 and 3.5, replacing the field default.
        mPointSpace = Util.dpToPx(getContext(), 12);
        mPointRadius = Util.dpToPx(getContext(), 3.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mLayoutWidth = w;
        mLayoutHeight = h;

        setupPainters();

        initPoints(mMax);
    }

    public void setupPainters() {
        if (mPointPainter == null)
            mPointPainter = new Paint();

        mPointPainter.setColor(mPointColor);
        mPointPainter.setAntiAlias(true);

        if (mSelectedPointPainter == null)
            mSelectedPointPainter = new Paint();

        mSelectedPointPainter.setColor(mSelectPointColor);
        mSelectedPointPainter.setAntiAlias(true);
    }

    /**
     * A count of 0 keeps any earlier array. The first x is half the width minus half of max
     * spacings, and each later dot is one spacing further: width 300, spacing 36 and max 5 give
     * 60, 96, 132, 168, 204. The highlight moves back to the first dot.
     */
    private void initPoints(int max) {
        if (max == 0) return;

        mPoint = new PointF[max];
        for (int i = 0; i < max; ++i) {
            if (i == 0) {
                mPoint[i] = new PointF((mLayoutWidth / 2 - (mPointSpace * max) / 2.f), mLayoutHeight);
            } else {
                mPoint[i] = new PointF(mPoint[i - 1].x + mPointSpace, mLayoutHeight);
            }
        }

        mSelectedPoint = new PointF(mPoint[0].x, mPoint[0].y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // mPoint stays null until a positive count is set. Every dot is drawn at half the height,
        // ignoring the stored y, and the highlight is drawn last so it covers its dot.
        if (mPoint != null) {
            for (PointF point : mPoint) {
                canvas.drawCircle(point.x, mLayoutHeight / 2, mPointRadius, mPointPainter);
            }

            canvas.drawCircle(mSelectedPoint.x, mLayoutHeight / 2, mPointRadius, mSelectedPointPainter);
        }
    }

    /**
     * Before layout the positions use width 0, and onSizeChanged rebuilds them once the size is
     * known.
     */
    public void setMaxPoint(int max) {
        if (max != mMax) {
            mMax = max;

            initPoints(max);
            invalidate();
        }
    }

    /**
     * Out-of-range indexes, and calls made before any points exist, are ignored. Only x is copied,
     * because drawing uses half the height.
     */
    public void setSelectedPoint(int index) {
        if (mPoint != null && index >= 0 && index < mPoint.length) {
            mSelectedPointIndex = index;

            mSelectedPoint.x = mPoint[mSelectedPointIndex].x;

            invalidate();
        }
    }

    /**
     * Before the first size change only the field is set, and setupPainters applies it later.
     */
    public void setSelectedDotColor(int color) {
        mSelectPointColor = color;
        if (mSelectedPointPainter != null) {
            mSelectedPointPainter.setColor(mSelectPointColor);
            invalidate();
        }
    }

    public void setDotColor(int color) {
        mPointColor = color;
        if (mPointPainter != null) {
            mPointPainter.setColor(mPointColor);
            invalidate();
        }
    }
}
