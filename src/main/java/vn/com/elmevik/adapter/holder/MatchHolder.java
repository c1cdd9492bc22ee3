/*
 * Binds one Match to a fixture row: optional competition header, a time cell, team names with
 * logos, the score, a follow button, a channel strip and a full-schedule link. setData picks one
 * of three time displays. Date-type rows show the start date. Matches in play show the live minute
 * on a red background with a live icon. All other rows show the start time as hh:mm. showChannel
 * fills the channel strip through setupChannelViews with one TextView of channel text, or
 * hideChannel hides it. Taps on the content area go to the inherited onClick, and so do taps on
 * the schedule link for date-type rows; onClick forwards them to the group click listener.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.follow.FollowView;

public class MatchHolder extends NewsGroupHolder {

    private TextView mTvGroupName, mTvTime,
            mTvTeamA, mTvTeamB, mTvTiSo;
    private FollowView mFollowView;
    private ImageView mIvIconTeamA, mIvIconTeamB;
    /**
     * Image views built by fakeChannels; that method clears the list before refilling it.
     */
    private List<ImageView> mChannels = new ArrayList<>();

    RelativeLayout mLayoutContent;
    private LinearLayout mSpace;
    private LinearLayout mParentView;
    private LinearLayout mLnrSchedule;

    /**
     * Returned by getItemDataHolder; it becomes null after setData(null).
     */
    private Match mItemData;

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * The header font and both follow styles are set once here, since they are the same for every
     * match this row shows.
     */
    public MatchHolder(View itemView) {
        super(itemView);
        mTvGroupName = (TextView) itemView.findViewById(R.id.tv_header);
        mTvGroupName.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        mFollowView = (FollowView) itemView.findViewById(R.id.tv_follow);
        // Unfollowed: green bookmark icon, green background and the follow label. Followed: check
        // icon, no background (0) and empty text.
        mFollowView.setFollowStyle(R.drawable.bookmark_green, R.drawable.tv_follow_green_bg,
                getContext().getString(R.string.follow));
        mFollowView.setFollowedStyle(R.drawable.checked_followed_green, 0, "");

        mTvTeamA = (TextView) itemView.findViewById(R.id.tv_team_a);
        mTvTeamB = (TextView) itemView.findViewById(R.id.tv_team_b);
        mTvTiSo = (TextView) itemView.findViewById(R.id.tv_ti_so);

        mIvIconTeamA = (ImageView) itemView.findViewById(R.id.iv_fb_team_a);
        mIvIconTeamB = (ImageView) itemView.findViewById(R.id.iv_fb_team_b);
        mSpace = (LinearLayout) itemView.findViewById(R.id.space);
        mParentView = (LinearLayout) itemView.findViewById(R.id.parent_view);
        mLayoutContent = (RelativeLayout) itemView.findViewById(R.id.item);
        mLnrSchedule = (LinearLayout) itemView.findViewById(R.id.lnr_Lich_day_du);
    }

    public Match getItemDataHolder() {

        return mItemData;
    }

    /**
     * setFollowItem runs before the null check, so the follow view receives null matches too.
     */
    public void setData(final Match match) {
        mItemData = match;
        mFollowView.setFollowItem(match);
        if (match != null) {
            if (match.isHeader()) {
                mTvGroupName.setVisibility(View.VISIBLE);
                mTvGroupName.setText(match.getCompetitionName());
            } else {
                mTvGroupName.setVisibility(View.GONE);
            }

            if (match.getTypeMatch() == Match.DATE_TYPE) {
                mTvTime.setText(match.getStartDate());
            } else {
                if (match.isPlaying()) {
                    // Example: minute 90 with 3 extra minutes uses match_live_extra with both
                    // numbers; minute 45 with 0 extras uses match_live with just 45.
                    if (match.getMinuteExtras() > 0) {
                        mTvTime.setText(String.format(getContext().getString(R.string
                                        .match_live_extra),
                                match.getMinute(), match.getMinuteExtras()));
                    } else {
                        mTvTime.setText(String.format(getContext().getString(R.string
                                .match_live), match.getMinute()));
                    }
                    mTvTime.setBackgroundColor(ContextCompat.getColor(getContext(), R.color
                            .text_red_live));
                    mTvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_live_white,
                            0, 0, 0);
                    mTvTime.setCompoundDrawablePadding(((int) Util.dpToPx(getContext(), 8)));
                } else {
                    // The live background, icon and padding are reset here, so a reused row that
                    // showed a live match looks like a scheduled one.
                    mTvTime.setText(Formatter.hhmmOnly(match.getStartTime()));
                    mTvTime.setBackgroundColor(ContextCompat.getColor(getContext(), R.color
                            .text_dark));
                    mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvTime.setCompoundDrawablePadding(0);
                }
            }

            mTvTeamA.setText(match.getTeamAName());
            // ti_so is filled with FSA first, then FSB.
            mTvTiSo.setText(String.format(itemView.getContext().getString(R.string.ti_so),
                    match.getFSA(), match.getFSB()));
            mTvTeamB.setText(match.getTeamBName());

            if (mItemData.hasChannel()) {
                showChannel();
            } else {
                hideChannel();
            }

            ImageLoader.getInstance().startLoadingImage(mIvIconTeamA, match.getTeamALogo());
            ImageLoader.getInstance().startLoadingImage(mIvIconTeamB, match.getTeamBLogo());

            // Only the last item shows the spacer, which separates it from what follows.
            if (match.isLastItem()) {
                mSpace.setVisibility(View.VISIBLE);
            } else {
                mSpace.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind; it routes to the inherited onClick, which
            // passes this holder and the view to the group listener.
            mLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MatchHolder.this.onClick(v);
                }
            });

            // The listener captures this bind's match. Taps act only for date-type rows; for other
            // rows the link is hidden just below.
            mLnrSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (match.getTypeMatch() == Match.DATE_TYPE) {
                        MatchHolder.this.onClick(v);
                    }
                }
            });

            if (match.getTypeMatch() != Match.DATE_TYPE) {
                mLnrSchedule.setVisibility(View.GONE);
            } else {
                mLnrSchedule.setVisibility(View.VISIBLE);
            }
        } else {
            // A null match hides only the channel strip; the other views keep the previous bind's
            // content.
            hideChannel();
        }
    }

    /**
     * Builds four image views that alternate two drawables, each centred inside its bounds; the
     * list is cleared first so repeated calls do not grow it.
     */
    private void fakeChannels() {
        mChannels.clear();

        ImageView iv = new ImageView(itemView.getContext());
        iv.setImageResource(R.drawable.vtv3);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mChannels.add(iv);

        iv = new ImageView(itemView.getContext());
        iv.setImageResource(R.drawable.tv_hd);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mChannels.add(iv);

        iv = new ImageView(itemView.getContext());
        iv.setImageResource(R.drawable.vtv3);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mChannels.add(iv);

        iv = new ImageView(itemView.getContext());
        iv.setImageResource(R.drawable.tv_hd);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mChannels.add(iv);
    }

    /**
     * Replaces the strip's children with the given image views. One LayoutParams instance is
     * shared by all of them, and its margin is text_drawable_padding in pixels. Each
     * view must not already have a parent, or addView throws.
     */
    public void addViewHorizontalScrollView(List<ImageView> c) {
        mParentView.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        float px = getContext().getResources().getDimension(R.dimen.text_drawable_padding);
        if (c.size() > 0) {
            for (int i = 0; i < c.size(); i++) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER;
                lp.setMargins((int) px, 0, (int) px, 0);
                c.get(i).setLayoutParams(lp);
                mParentView.addView(c.get(i));
            }
        }
    }

    /**
     * Hides both the channel scroller and its divider line; the itemView check guards the lookups.
     */
    private void hideChannel() {
        if (itemView != null) {
            itemView.findViewById(R.id.hor_scroll).setVisibility(View.GONE);
            itemView.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
    }

    /**
     * Old children are removed first so rebinding does not stack labels. The whole channel text
     * goes into a single TextView. hasChannel is checked again here because this method reads
     * mItemData rather than a parameter.
     */
    private void setupChannelViews() {
        mParentView.removeAllViews();
        if (mItemData != null && mItemData.hasChannel()) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            tv.setText(mItemData.getChannels());
            mParentView.addView(tv);
        }
    }

    /**
     * Shows the scroller and divider, then rebuilds their content for the current match.
     */
    private void showChannel() {
        if (itemView != null) {
            itemView.findViewById(R.id.hor_scroll).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

            setupChannelViews();
        }
    }

    /**
     * Cancels both logo loads so late images do not land in a reused row; the base version is
     * empty, so skipping super changes nothing.
     */
    @Override
    public void onViewRecycled() {
        ImageLoader.getInstance().cancel(mIvIconTeamA);
        ImageLoader.getInstance().cancel(mIvIconTeamB);
    }
}
