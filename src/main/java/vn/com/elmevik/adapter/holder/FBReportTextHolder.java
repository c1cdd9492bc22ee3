/*
 * Binds a TuongThuatTextItem to a time label and a content label. The content is parsed as HTML
 * and stripped of trailing whitespace by trimEndSpace. The minute, when present, is shown with an
 * apostrophe suffix.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.football.TuongThuatTextItem;

public class FBReportTextHolder extends RecyclerView.ViewHolder {
    private TextView mTvTime ;
    private TextView mTvContent;
    private TuongThuatTextItem mItemData;
    public FBReportTextHolder(View itemView) {
        super(itemView);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
    }

    public void setData(TuongThuatTextItem item){
        mItemData = item;
        if (mItemData != null) {
            mTvContent.setText(trimEndSpace(item.getContent()));
            if (mItemData.getMinute() != null && mItemData.getMinute().length() > 0) {
                // A minute of "45" shows as 45'. An empty or null minute clears the label, so a
                // reused holder shows no stale time.
                mTvTime.setText(String.format("%s\'", mItemData.getMinute()));
            } else {
                mTvTime.setText("");
            }
        }
    }

    public SpannableStringBuilder trimEndSpace(String string) {
        Spanned s = Html.fromHtml(string);
        SpannableStringBuilder ssb = null;
        // Returns null when the parsed text is empty, so the content label is set to null.
        if (s == null || s.length() < 1) {
            return ssb;
        }
        // walk back past trailing whitespace
        int i = s.length();
        // The pre-decrement starts at the last index. For parsed text "Goal\n\n" (length 6) the
        // loop stops at i=3, keeping subSequence(0, 4) = "Goal". All-whitespace text ends at i=-1
        // and gives an empty builder.
        while (0 <= --i && Character.isWhitespace(s.charAt(i))) {
        }

        ssb = new SpannableStringBuilder(s.subSequence(0, i + 1));
        return ssb;
    }
}
