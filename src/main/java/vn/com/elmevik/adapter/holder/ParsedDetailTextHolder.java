/*
 * Renders one text block of a parsed article. The HTML content becomes styled text with trailing
 * whitespace runs cut down, and the block's own style, when present, overrides the size and colour
 * from Setting.
 */
package vn.com.elmevik.adapter.holder;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.parser.StyleItem;

public class ParsedDetailTextHolder extends RecyclerView.ViewHolder {
    public TextView tvContent;
    public ParsedChildNewsDetailItem itemData;

    public ParsedDetailTextHolder(View itemView) {
        super(itemView);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
    }

    public void setData(ParsedChildNewsDetailItem item) {
        itemData = item;
        if (itemData != null) {
            // The current font setting is applied first, so both branches below build on that
            // typeface.
            tvContent.setTypeface(FontHelper.getInstance().getTypeface(Setting.getInstance().getCurrentFontType()));

            StyleItem style = item.getItemStyle();
            if (style != null) {
                tvContent.setGravity(style.getGravity());
                int fontStyle = Typeface.NORMAL; // default
                // Style code 2 maps to bold, 4 to italic, 3 to bold italic, and any other value to
                // normal.
                if (style.getFontStyle() == 2) {
                    fontStyle = Typeface.BOLD;
                } else if (style.getFontStyle() == 4) {
                    fontStyle = Typeface.ITALIC;
                } else if (style.getFontStyle() == 3) {
                    fontStyle = Typeface.BOLD_ITALIC;
                }
                tvContent.setTypeface(tvContent.getTypeface(), fontStyle);
                tvContent.setTextColor(style.getColor());
                tvContent.setTextSize(style.getTextSize());
            }
            else {
                // Without a style, each property is reset so a recycled view does not keep the
                // previous block's gravity, colour or size.
                tvContent.setGravity(Gravity.START);
                tvContent.setTypeface(tvContent.getTypeface());
                tvContent.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_normal));
                tvContent.setTextSize(Setting.getInstance().getCurrentFontSize());
            }

            tvContent.setText(trimEndSpace(itemData.getContent()));
        }
    }

    /**
     * Walks back from the end while the last two characters are both whitespace, so a trailing run
     * shrinks to one character: "ab  " becomes "ab ", and "ab\n" is kept whole. Empty content
     * returns null, which leaves the text empty.
     */
    public SpannableStringBuilder trimEndSpace(String content) {
        Spanned s = Html.fromHtml(content);

        SpannableStringBuilder ssb = null;
        if (s != null && s.length() >= 1) {
            int i = s.length();
            while (--i >= 0 && i - 1 >= 0 && Character.isWhitespace(s.charAt(i)) && Character.isWhitespace(s.charAt(i - 1))) {
                continue;
            }
            ssb = new SpannableStringBuilder(s.subSequence(0, i + 1));
        }
        return ssb;
    }
}
