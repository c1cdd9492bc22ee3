/*
 * Draws one bar from the two numbers setVote stores, which then invalidates so onDraw reads them.
 * Inside the padding it paints a grey track, a coloured part as wide as the rounded percentage and
 * that percentage as text near the right end. The paints are built once in init.
 */
package vn.com.elmevik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import vn.com.elmevik.R;

/**
 * One vote bar: the share votes/total filled in the primary colour over a grey track, with the
 * percentage written at the bar's right end.
 */
public class VoteView extends View {
    private Paint mTrackPaint;
    private Paint mBarPaint;
    private Paint mTextPaint;
    private int mVotes;
    private int mTotal;

    public VoteView(Context context) {
        super(context);
        init();
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTrackPaint = new Paint();
        mTrackPaint.setColor(0xFFE0E0E0);
        mBarPaint = new Paint();
        mBarPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_normal));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * A total of 0 or less draws an empty bar at 0%.
     */
    public void setVote(int votes, int total) {
        mVotes = votes;
        mTotal = total;
        invalidate();
    }

    private int getPercent() {
        // E.g. 1 vote of 3 gives 33.3, rounded to 33, and 2 of 3 gives 66.7, rounded to 67.
        return mTotal > 0 ? Math.round(100f * mVotes / mTotal) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, mTrackPaint);
        // The width uses the rounded percent, so bar and label agree; 33% of a 300 px content
        // width fills 99 px.
        canvas.drawRect(left, top, left + (right - left) * getPercent() / 100f, bottom, mBarPaint);
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline from
        // the middle by half the glyph height, centring the text.
        float baseline = (top + bottom) / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        // The paint is right-aligned, so the text ends a third of the text size inside the bar's
        // right edge.
        canvas.drawText(getPercent() + "%", right - mTextPaint.getTextSize() / 3f, baseline, mTextPaint);
    }
}
