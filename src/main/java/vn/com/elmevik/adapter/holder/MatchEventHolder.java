/*
 * Binds one football match event to a timeline row whose layout mirrors by team. Team A events put
 * the minute column on the left with the player names to its right, and team B events the reverse.
 * setData picks the side, sets the line and bottom margin for the last row, fills minute, names
 * and an optional header, then lets mapIcon put the event's icon under the minute. Every branch
 * sets both the shown and the hidden state, because a recycled row keeps whatever the previous
 * event left.
 */
package vn.com.elmevik.adapter.holder;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.football.MatchEvent;
import vn.com.elmevik.item.football.MatchSubstituteEvent;
import vn.com.elmevik.util.Util;

public class MatchEventHolder extends RecyclerView.ViewHolder {

    private TextView mTvTitle;
    private TextView mTvTime;
    private LinearLayout mView;
    private TextView mTvPlayerNameTop;
    private TextView mTvPlayerNameBot;

    private View mViewLeft;
    private View mViewRight;
    private RelativeLayout mViewLine;

    public MatchEventHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_header);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        mView = (LinearLayout) itemView.findViewById(R.id.layout_player);
        mTvPlayerNameTop = (TextView) itemView.findViewById(R.id.tv_player_name_top);
        mTvPlayerNameBot = (TextView) itemView.findViewById(R.id.tv_player_name_bot);
        mViewLeft = itemView.findViewById(R.id.view_line_l);
        mViewRight = itemView.findViewById(R.id.view_line_r);
        mViewLine = (RelativeLayout) itemView.findViewById(R.id.view_line);
    }

    /**
     * Null leaves the row as last bound.
     */
    public void setData(MatchEvent data) {
        if (data != null) {
            String time;
            if (data.isFromTeamA()) {
                setupTeamAUI();
            } else {
                setupTeamBUI();
            }

            // The last event hides the line container and gets an 8dp bottom margin; other rows
            // reset the margin to 0 so a reused last row does not keep its gap.
            if (data.isLastItem()) {
                mViewLine.setVisibility(View.GONE);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.bottomMargin = (int) Util.dpToPx(itemView.getContext(), 8);
                itemView.setLayoutParams(params);
            } else {
                mViewLine.setVisibility(View.VISIBLE);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.bottomMargin = 0;
                itemView.setLayoutParams(params);
            }

            // time
            time = String.format("%d'", data.getMinute());
            // The minute is shown with a trailing apostrophe, so 45 becomes 45'.
            mTvTime.setText(time);
            mTvPlayerNameTop.setText(data.getPersonName());
            // header
            if (data.isHeader()) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(data.getHeaderTitle());
            } else {
                mTvTitle.setVisibility(View.GONE);
                mTvTitle.setText("");
            }

            // Substitutions show a second name taken from the paired out event; every other event
            // hides that line.
            if (data instanceof MatchSubstituteEvent) {
                mTvPlayerNameBot.setVisibility(View.VISIBLE);
                MatchEvent out = ((MatchSubstituteEvent) data).getOutEvent();
                mTvPlayerNameBot.setText(out.getPersonName());
            } else {
                mTvPlayerNameBot.setVisibility(View.GONE);
            }

            mapIcon(data.getCode());
        }
    }

    /**
     * Puts the icon for the event code below the minute text. PSM and PM share one drawable, and
     * PG and PSG share another. Unknown codes clear the icon so a recycled row loses the old one,
     * and a null code throws NullPointerException from the string switch.
     */
    private void mapIcon(String eventCode) {
        switch (eventCode) {
            case "G":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ghi_ban);
                break;
            case "RC":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.the_do);
                break;
            case "YC":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.the_vang);
                break;
            case "SI":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.thay_nguoi);
                break;
            case "AS":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.fb_assist);
                break;
            case "Y2C":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.hai_the_vang);
                break;
            case "OG":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.phan_luoi_nha);
                break;
            case "PSM":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.miss_penalty);
                break;
            case "PG":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.goal_penalty);
                break;
            case "PM":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.miss_penalty);
                break;
            case "PSG":
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.goal_penalty);
                break;
            default:
                mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Places the 34dp minute column at the parent's top left with 16dp side and 8dp bottom
     * margins, and lets the player layout fill the space to its right. Fresh LayoutParams are
     * built on each call, so rules added by setupTeamBUI on a recycled row do not linger.
     */
    private void setupTeamAUI() {
        int width = (int) Util.dpToPx(itemView.getContext(), 34);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Start and end rules exist from API 17, hence the check above JELLY_BEAN; the left and
        // right rules cover older versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int margin = (int) Util.dpToPx(itemView.getContext(), 16);
        int smallMar = (int) Util.dpToPx(itemView.getContext(), 8);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.bottomMargin = smallMar;
        mTvTime.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // RIGHT_OF uses mTvTime's id, so the minute view must carry an id in the layout.
        params.addRule(RelativeLayout.RIGHT_OF, mTvTime.getId());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            params.addRule(RelativeLayout.END_OF, mTvTime.getId());
        }
        mView.setLayoutParams(params);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        // Only the left line shows for team A.
        mViewLeft.setVisibility(View.VISIBLE);
        mViewRight.setVisibility(View.GONE);
    }

    /**
     * Mirror of setupTeamAUI: the minute column sits at the top right and the player layout fills
     * the space to its left, with its content pushed to the end.
     */
    private void setupTeamBUI() {
        int width = (int) Util.dpToPx(itemView.getContext(), 34);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int margin = (int) Util.dpToPx(itemView.getContext(), 16);
        int smallMar = (int) Util.dpToPx(itemView.getContext(), 8);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.bottomMargin = smallMar;
        mTvTime.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.LEFT_OF, mTvTime.getId());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            params.addRule(RelativeLayout.START_OF, mTvTime.getId());
        }
        mView.setLayoutParams(params);
        mView.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
        mViewRight.setVisibility(View.VISIBLE);
        mViewLeft.setVisibility(View.GONE);
    }
}
