/*
 * Shows a news article with a video player above a list of related items, and runs that player
 * through the fragment lifecycle and orientation changes. onCreateView binds the views and
 * setupVideoStuff wires the listeners. onActivityCreated restores the saved playlist index and
 * position, then starts loading. fillData builds the list items and, when the playlist has links,
 * prepareVideo hands the current link to the VideoView. onPrepared seeks to the saved position and
 * starts playback, then pauses again if the parent fragment disallows video or the fragment is
 * paused. The buttons, the callbacks and onConfigurationChanged all read and write the shared
 * fields mVideoIndex, mCurrentVideoProgress, mMediaPlayer and mFullScreenMode.
 */
package vn.com.elmevik.screen.reading;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.ParsedDetailVideoHolder;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.item.detail.VideoPlaylist;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.parser.VideoDisplayableItem;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.MyVerRecyclerView;

/**
 * Registers itself as the VideoView's prepared and error listener in prepareVideo, so onPrepared
 * and onError below are callbacks for the current playlist entry.
 */
public class VideoNewsReadingFragment extends NewsReadingFragment
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String TAG = VideoNewsReadingFragment.class.getSimpleName();
    /**
     * Bundle key for the playback position in milliseconds. It is written in onSaveInstanceState
     * and read back in onActivityCreated.
     */
    private static final String STATE_VIDEO_POS = "video_pos";
    /**
     * Bundle key for the playlist index, restored together with the position so the same video
     * resumes after recreation.
     */
    private static final String STATE_VIDEO_INDEX = "video_index";

    /**
     * Milliseconds between ticks of mVideoProgressRunnable while the controller is shown and the
     * video plays.
     */
    private static final int VIDEO_PROGRESS_DELAY = 500;

    /**
     * Milliseconds after showVideoController before a playing video's controller is hidden again.
     */
    private static final int AUTO_HIDE_VIDEO_DELAY = 3000;

    /**
     * Stops startLoadingData from starting a second load. Only this class touches it and only
     * onDetach clears it.
     */
    private boolean mLoading;
    /**
     * Set in onPause and cleared in onResume. onPrepared reads it so that a video finishing
     * preparation while the fragment is paused is paused straight away.
     */
    private boolean mIsPaused;
    /**
     * Toggled by the full-screen button and overwritten from the real orientation in
     * onConfigurationChanged. The hide logic uses it to pick which controller layout to hide.
     */
    private boolean mFullScreenMode;

    /**
     * Position in milliseconds that onPrepared seeks to. It is stored on pause, restored from the
     * bundle and zeroed by resetVideo before a different video is prepared.
     */
    private int mCurrentVideoProgress;
    /**
     * Index into mVideoPlaylist. Next and previous change it first and roll it back when getLinkAt
     * returns null for the new value.
     */
    private int mVideoIndex;

    /**
     * Set just before the URI is handed over, so onPrepared can log how long preparation took.
     */
    private long mStartLoadVideoTime;

    private FrameLayout mLayoutVideo;
    private VideoView mVideoView;
    private SeekBar mSeekVideoProgress;
    private TextView mTvVideoTime, mTvTotalVideoTime, mTvVideoStatus;
    private ImageButton mIbFullScreen, mIbPlayPause, mIbNext, mIbPrevious, mIbClose;
    private RelativeLayout mLayoutVideoParent, mLayoutVideoController;
    private LinearLayout mLayoutVideoControllerParent;
    private RelativeLayout mLayoutTitle, mLayoutLikeShare;

    /**
     * Carries the repeating progress runnable. Both showVideoController and hideVideoController
     * clear it before doing anything else.
     */
    private Handler mVideoProgressHandler = new Handler();

    /**
     * Carries the pending auto-hide runnable. Clearing it stops the controller from being hidden
     * after the user touches it again.
     */
    private Handler mAutoHideVideoController = new Handler();

    /**
     * Null until the first onPrepared, so doPauseVideo and doPlayVideo do nothing before a video
     * is ready.
     */
    private MediaPlayer mMediaPlayer;

    private VideoPlaylist mVideoPlaylist;

    /**
     * Reposts itself every VIDEO_PROGRESS_DELAY ms, so it keeps running until
     * removeCallbacksAndMessages is called on its handler.
     */
    private Runnable mVideoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            int currentProgress = mVideoView.getCurrentPosition();
            updateVideoProgress(currentProgress);
            mVideoProgressHandler.postDelayed(this, VIDEO_PROGRESS_DELAY);
        }
    };

    /**
     * The last valid detail data passed to fillData.
     */
    private NewsDetailData mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_reading_content_news_video, container, false);
        View convertView = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns null, the activity is finished and the inflated root is
        // returned without binding any view fields or listeners.
        if (convertView == null) {
            getActivity().finish();
            return mRootView;
        }
        mRootView.findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);

        ((MyVerRecyclerView) mRecyclerView).setDefault(true);

        mLayoutTitle = (RelativeLayout) mRootView.findViewById(R.id.layout_header);
        mLayoutVideo = (FrameLayout) mRootView.findViewById(R.id.layout_video);
        mLayoutVideoParent = (RelativeLayout) mRootView.findViewById(R.id.layout_video_parent);
        mLayoutVideoController = (RelativeLayout) mRootView.findViewById(R.id.layout_controller);
        mLayoutVideoControllerParent = (LinearLayout) mRootView.findViewById(R.id.layout_controller_parent);
        mLayoutLikeShare = (RelativeLayout) mRootView.findViewById(R.id.layout_like_share);
        mVideoView = (VideoView) mRootView.findViewById(R.id.video_view);
        mSeekVideoProgress = (SeekBar) mRootView.findViewById(R.id.seek_video_play);
        mTvVideoTime = (TextView) mRootView.findViewById(R.id.tv_played_time);
        mTvTotalVideoTime = (TextView) mRootView.findViewById(R.id.tv_total_time);
        mIbFullScreen = (ImageButton) mRootView.findViewById(R.id.ib_fullscreen);
        mIbClose = (ImageButton) mRootView.findViewById(R.id.ib_close);
        mIbPrevious = (ImageButton) mRootView.findViewById(R.id.ib_prev);
        mIbPlayPause = (ImageButton) mRootView.findViewById(R.id.ib_play_pause);
        mIbNext = (ImageButton) mRootView.findViewById(R.id.ib_next);
        mTvVideoStatus = (TextView) mRootView.findViewById(R.id.tv_loading_status);

        // Must run after the lookups above, because every listener is attached to a view found
        // there.
        setupVideoStuff();

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restoring before startLoadingData means prepareVideo uses the restored index and
        // onPrepared seeks to the restored position.
        if (savedInstanceState != null) {
            mCurrentVideoProgress = savedInstanceState.getInt(STATE_VIDEO_POS);
            mVideoIndex = savedInstanceState.getInt(STATE_VIDEO_INDEX);
        }

        // Without a news item, neither the like state nor the detail data is loaded.
        if (mNewsItem != null) {
            checkLikeInfo();
            startLoadingData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mVideoView != null) {
            // Releases the VideoView's player when the fragment leaves its activity. mLoading is
            // then cleared so a later attach may load again.
            mVideoView.suspend();
        }
        mLoading = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Takes the live position from the VideoView, not mCurrentVideoProgress, which is updated
        // only on pause.
        outState.putInt(STATE_VIDEO_POS, mVideoView.getCurrentPosition());
        outState.putInt(STATE_VIDEO_INDEX, mVideoIndex);
    }

    private void setupVideoStuff() {
        // A tap on the video area shows the controller and restarts both timers.
        mLayoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoController();
            }
        });

        // Moves to the next playlist entry on completion. At the last entry playNextVideo pauses
        // and keeps the index unchanged.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNextVideo();
            }
        });

        mSeekVideoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /// do nothing
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                /// do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user lifts the thumb. Seek-bar progress is in milliseconds
                // because updateVideoUIPrepared sets its max to the duration.
                if (mVideoView.canSeekBackward() || mVideoView.canSeekForward()) {
                    mVideoView.seekTo(seekBar.getProgress());
                }
            }
        });

        mIbPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses pause or play from the VideoView's live state, not from a stored flag.
                if (mVideoView.isPlaying()) {
                    doPauseVideo();
                } else {
                    doPlayVideo();
                }
            }
        });

        mIbFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests an orientation here. The layout switch happens in
                // onConfigurationChanged once the orientation really changes, and that method sets
                // mFullScreenMode again.
                if (mFullScreenMode) {
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    mFullScreenMode = false;
                } else {
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    mFullScreenMode = true;
                }
            }
        });

        mIbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLayoutVideo();
            }
        });

        mIbNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNextVideo();
            }
        });

        mIbPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPreviousVideo();
            }
        });
    }

    @Override
    public void startLoadingData() {
        // Ignores repeat calls until onDetach resets mLoading.
        if (!mLoading) {
            mLoading = true;
            super.startLoadingData();
        }
    }

    /**
     * Returns true only when the fragment is added and its parent is a NewsContentFragment that
     * allows video news. Each true result also enables orientation changes on that parent.
     */
    private boolean canPlayVideo() {
        if (!isAdded()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof NewsContentFragment
                && ((NewsContentFragment) parent).shouldVideoNewsLoad()) {
            ((NewsContentFragment) parent).setEnableOrientation(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void fillData(NewsDetailData data,
            List<ParsedChildNewsDetailItem> childNewsDetailItems) {
        super.fillData(data, childNewsDetailItems);

        // With missing or invalid data, the list keeps whatever the superclass filled and no video
        // is prepared.
        if (data == null || !data.isValid()) {
            return;
        }

        mData = data;

        // The list is built in a fixed order: header, under-sapo news, parsed children or raw
        // content, related, same-event, the video list, then the flattened groups with their
        // load-more rows, other news and other categories.
        List<INewsItem> items = new ArrayList<>();
        // The header row is the result of cloneBasic with the no-image header view type.
        NewsItem header = data.content.cloneBasic();
        header.setViewType(ViewType.DETAIL_HEADER_NO_IMG);
        items.add(header);

        if (data.checkGroupItem(data.under_sapo_related_news)) {
            items.add(data.under_sapo_related_news);
        }

        // The author row is added only after parsed children. Without children, the raw content is
        // added only when content_detail is longer than one character.
        if (childNewsDetailItems != null) {
            items.addAll(childNewsDetailItems);

            if (data.content.hasAuthor()) {
                items.add(createAuthorItem(data.content.getAuthor()));
            }
        } else if (data.content.content_detail.length() > 1) {
            items.add(data.content);
        }

        if (data.checkGroupItem(data.related_news)) {
            items.add(data.related_news);
        }

        if (data.checkGroupItem(data.same_event_news)) {
            items.add(data.same_event_news);
        }

        if (data.checkGroupItem(data.list_video)) {
            items.add(data.list_video);
        }

        // These groups are flattened. Their items go straight into the list, followed by a
        // LoadMoreItem that points back to the group with append false.
        if (data.checkGroupItem(data.same_category_news)) {
            items.addAll(data.same_category_news.getItems());
            LoadMoreItem item = new LoadMoreItem();
            item.groupItem = data.same_category_news;
            item.append = false;
            items.add(item);
        }

        if (data.checkGroupItem(data.same_parent_category_news)) {
            items.addAll(data.same_parent_category_news.getItems());
            LoadMoreItem item = new LoadMoreItem();
            item.groupItem = data.same_parent_category_news;
            item.append = false;
            items.add(item);
        }

        // The hot-tag group stays a single row. Its parent group carries the current news category
        // id, and its load-more row uses TYPE_OPEN_TAG.
        if (data.checkGroupItem(data.category_hot_tags)) {
            items.add(data.category_hot_tags);
            NewsGroupItem parent = new NewsGroupItem();
            parent.setId(mNewsItem.getCategoryId());
            data.category_hot_tags.setParent(parent);
            LoadMoreItem item = new LoadMoreItem();
            item.append = false;
            item.groupItem = data.category_hot_tags;
            item.setType(LoadMoreItem.TYPE_OPEN_TAG);
            items.add(item);
        }

        if (data.checkGroupItem(data.cross_category_news)) {
            items.addAll(data.cross_category_news.getItems());
            LoadMoreItem item = new LoadMoreItem();
            item.groupItem = data.cross_category_news;
            item.append = false;
            items.add(item);
        }

        if (data.checkGroupItem(data.others_news)) {
            items.add(data.others_news);
        }

        if (data.checkGroupItem(data.other_category)) {
            // The group name becomes the header of the first category entry, so the flattened
            // items show one heading above them.
            data.other_category.category_list.get(0).setHeader(data.other_category.getName());
            items.addAll(data.other_category.getItems());
        }

        fillListNewsData(items);

        // The playlist is stored even when it has no link_source. The click handler later looks up
        // indices in it.
        mVideoPlaylist = data.content.getVideoPlaylist();
        if (mVideoPlaylist == null || mVideoPlaylist.link_source == null) {
            return;
        }

        prepareVideo();
    }

    private void resetVideo() {
        // A zero position makes the next onPrepared start the new video from the beginning.
        mCurrentVideoProgress = 0;
        resetVideoUI();
    }

    private void resetVideoUI() {
        mTvVideoTime.setText(Formatter.formatDuration(0, true));
        mTvTotalVideoTime.setText(Formatter.formatDuration(0, true));
        mSeekVideoProgress.setProgress(0);
    }

    private void prepareVideo() {
        // Rejects a missing playlist, a null link array or an empty link array before any UI is
        // changed.
        if (mVideoPlaylist == null
                || mVideoPlaylist.link_source == null
                || mVideoPlaylist.link_source.length < 1) {
            Log.e("vvv", "no video link found");
            return;
        }
        mTvVideoStatus.setVisibility(View.GONE);
        mTvVideoStatus.setText(getString(R.string.loading));
        mIbPrevious.setVisibility(View.VISIBLE);
        mIbNext.setVisibility(View.VISIBLE);

        // Previous is hidden at index 0 and next at the last index. With three videos, index 2 is
        // at least 3 − 1 = 2, so next is hidden.
        if (mVideoIndex == 0) {
            mIbPrevious.setVisibility(View.GONE);
        }

        if (mVideoIndex >= mVideoPlaylist.getTotalVideoSize() - 1) {
            mIbNext.setVisibility(View.GONE);
        }

        // getLinkAt may return null, and then nothing is loaded, although the button visibility
        // above has already been updated.
        String linkSource = mVideoPlaylist.getLinkAt(mVideoIndex);
        Log.e(TAG, "first video link: " + mVideoIndex + " --> " + linkSource);

        if (linkSource != null) {
            mStartLoadVideoTime = System.currentTimeMillis();
            mVideoView.setVideoURI(Uri.parse(linkSource));
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnErrorListener(this);
        }
    }

    /**
     * Playback is started before the permission check. When the parent disallows video or the
     * fragment is paused, the player is paused at once and its layout made invisible.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("vvv", "video onPrepared");
        if (!isAdded()) {
            return;
        }
        // Kept so the play and pause buttons can drive this player directly.
        mMediaPlayer = mp;

        /// play video
        updateVideoUIPrepared();
        // Seeks to the saved or restored position, or to 0 after resetVideo.
        mp.seekTo(mCurrentVideoProgress);
        mp.start();
        mLayoutVideoParent.setVisibility(View.VISIBLE);

        // canPlayVideo is evaluated twice, once in this log line and once in the condition below,
        // so its orientation side effect can run twice.
        Log.e("xxx", "Video news should be play: " + canPlayVideo() + ",  and paused: " + mIsPaused);

        if (!canPlayVideo() || mIsPaused) {
            doPauseVideo(true);
        }
        Logger.logFile(TAG, mNewsItem.getTitle() + " Video load time: " + (System.currentTimeMillis() - mStartLoadVideoTime) + " ms");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Shows an error message in place of the loading status. Returning true reports the error
        // as handled to the framework.
        mTvVideoStatus.setVisibility(View.VISIBLE);
        mTvVideoStatus.setText(getString(R.string.msg_video_loading_error));
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stores the current position in mCurrentVideoProgress and hides the video layout.
        // The flag is then set so a later onPrepared also pauses.
        doPauseVideo(true);
        mIsPaused = true;
        Log.e("vvv", "Pause: " + mCurrentVideoProgress);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does not restart playback. showVideoController starts the timers only if the video is
        // already playing.
        mIsPaused = false;
        showVideoController();
    }

    /**
     * In full screen this only requests portrait and the video frame stays. Otherwise the frame is
     * hidden and the list's top padding is animated from 272dp to 52dp over 250 ms.
     */
    private void closeLayoutVideo() {
        mVideoView.suspend();
        if (mFullScreenMode) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mFullScreenMode = false;
        } else {
            mLayoutVideo.setVisibility(View.GONE);

            final int maxPadding = (int) Util.dpToPx(getActivity(), 272);
            final int minPadding = (int) Util.dpToPx(getActivity(), 52);

            ValueAnimator animator = ValueAnimator.ofInt(maxPadding, minPadding);
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int top = (int) animation.getAnimatedValue();
                    mRecyclerView.setPadding(0, top, 0, 0);
                    // The last animation frame delivers the end value, so portrait is locked only
                    // when the padding reaches 52dp.
                    if (top == minPadding) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Reverses closeLayoutVideo, animating the padding from 52dp up to 272dp. With prepare true,
     * the video is prepared only on the frame that reaches 272dp.
     */
    private void reshowLayoutVideo(final boolean prepare) {
        mLayoutVideo.setVisibility(View.VISIBLE);

        final int maxPadding = (int) Util.dpToPx(getActivity(), 272);
        final int minPadding = (int) Util.dpToPx(getActivity(), 52);

        ValueAnimator animator = ValueAnimator.ofInt(minPadding, maxPadding);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int top = (int) animation.getAnimatedValue();
                mRecyclerView.setPadding(0, top, 0, 0);
                if (prepare && top == maxPadding) {
                    prepareVideo();
                }
            }
        });

        animator.start();
    }

    /**
     * Does nothing before the first onPrepared. If pause throws, the position is not saved, but
     * the play icon is still set and the controller still shown.
     */
    public void doPauseVideo() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
                mCurrentVideoProgress = mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException ignored) { }
            mIbPlayPause.setImageResource(R.drawable.video_play);
            showVideoController();
        }
    }

    /**
     * INVISIBLE hides the video but keeps its space in the layout. False makes it visible again.
     */
    private void doPauseVideo(boolean hideVideoLayout) {
        doPauseVideo();
        if (hideVideoLayout) {
            mLayoutVideoParent.setVisibility(View.INVISIBLE);
        } else {
            mLayoutVideoParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pause icon is set and the controller hidden only when start did not throw.
     */
    private void doPlayVideo() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
                mIbPlayPause.setImageBitmap(null);
                mLayoutVideoParent.setVisibility(View.VISIBLE);
                mIbPlayPause.setImageResource(R.drawable.video_pause);

                hideVideoController();
            } catch (IllegalStateException ignored) { }
        }
    }

    /**
     * The seek bar and time text go to zero before the index moves. With three videos at index 2,
     * index 3 has no link, so playback pauses and the index returns to 2.
     */
    private void playNextVideo() {
        updateVideoProgress(0);
        mVideoIndex++;
        String nextLink = mVideoPlaylist.getLinkAt(mVideoIndex);
        if (nextLink != null) {
            resetVideo();
            showVideoController();
            prepareVideo();
        } else {
            doPauseVideo();
            mVideoIndex--;
        }
    }

    /**
     * Unlike the next button, a failed step back leaves playback as it is and only restores the
     * index.
     */
    private void playPreviousVideo() {
        mVideoIndex--;
        String nextLink = mVideoPlaylist.getLinkAt(mVideoIndex);
        if (nextLink != null) {
            resetVideo();
            showVideoController();
            prepareVideo();
        } else {
            mVideoIndex++;
        }
    }

    private void showVideoController() {
        // Both handlers are cleared first, so repeated taps never stack progress ticks or hide
        // timers.
        mVideoProgressHandler.removeCallbacksAndMessages(null);
        mAutoHideVideoController.removeCallbacksAndMessages(null);
        // Both branches make the parent and the inner controller visible.
        if (mFullScreenMode) {
            mLayoutVideoControllerParent.setVisibility(View.VISIBLE);
            mLayoutVideoController.setVisibility(View.VISIBLE);
        } else {
            mLayoutVideoControllerParent.setVisibility(View.VISIBLE);
            mLayoutVideoController.setVisibility(View.VISIBLE);
        }
        // Progress ticks and the 3000 ms auto-hide are scheduled only while playing, so a paused
        // video keeps its controller on screen.
        if (mVideoView.isPlaying()) {
            mVideoProgressHandler.post(mVideoProgressRunnable);
            mAutoHideVideoController.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideVideoController();
                }
            }, AUTO_HIDE_VIDEO_DELAY);
        }
    }

    private void hideVideoController() {
        mAutoHideVideoController.removeCallbacksAndMessages(null);

        // Full screen hides the outer parent and keeps the inner controller visible. Portrait
        // keeps the parent visible and hides the inner controller.
        if (mFullScreenMode) {
            mLayoutVideoControllerParent.setVisibility(View.INVISIBLE);
            mLayoutVideoController.setVisibility(View.VISIBLE);
        } else {
            mLayoutVideoControllerParent.setVisibility(View.VISIBLE);
            mLayoutVideoController.setVisibility(View.INVISIBLE);
        }
        // Stops the progress ticks, so the time text stays frozen while the controller is hidden.
        mVideoProgressHandler.removeCallbacksAndMessages(null);
    }

    private void updateVideoUIPrepared() {
        /// update progress
        hideVideoController();
        // The max is the duration in milliseconds, matching the positions passed to
        // updateVideoProgress and seekTo.
        mSeekVideoProgress.setMax(mVideoView.getDuration());
        mIbPlayPause.setImageResource(R.drawable.video_pause);
        // The total time is formatted from whole seconds, using the one-argument formatDuration
        // overload.
        mTvTotalVideoTime.setText(Formatter.formatDuration(mVideoView.getDuration()/1000));
        mTvVideoStatus.setVisibility(View.GONE);
    }

    private void updateVideoProgress(int progress) {
        // The progress is in milliseconds and the text uses whole seconds. For example, 65000 ms
        // passes 65 to formatDuration.
        mTvVideoTime.setText(Formatter.formatDuration(progress/1000, true));
        mSeekVideoProgress.setProgress(progress);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait and any other orientation keep the floating send button at the bottom right.
        // Landscape moves it to the top right. The margin is {0, 30, 0, 0} in both cases.
        int gravity = Gravity.RIGHT | Gravity.BOTTOM;
        int positionFloatingButtonSend = Gravity.BOTTOM;
        int[] margin = new int[]{0, 30, 0, 0};
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("vvv", "onConfigurationChanged land");
            positionFloatingButtonSend = Gravity.TOP;
            gravity = Gravity.RIGHT | Gravity.TOP;
            updateControllerUIBaseOnScreenOrientation(true);
            mFullScreenMode = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateControllerUIBaseOnScreenOrientation(false);
            mFullScreenMode = false;
        }

        ((BaseActivity) getActivity()).setPositionFloatingButtonSend(positionFloatingButtonSend, gravity, margin);
    }

    /**
     * Landscape hides the title, sets the window full-screen flag and stretches the video frame
     * and its parent to fill the screen. The translucent 0x40000000 background moves from the
     * inner controller to the outer parent, and the like and share labels turn white. Portrait
     * reverses these changes using the dimension resources.
     */
    private void updateControllerUIBaseOnScreenOrientation(boolean land) {
        if (land) {
            mLayoutTitle.setVisibility(View.INVISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            FrameLayout.LayoutParams pr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);

            mLayoutVideo.setLayoutParams(pr);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mLayoutVideoParent.setLayoutParams(params);
            mLayoutLikeShare.setBackgroundColor(Color.TRANSPARENT);
            mRootView.findViewById(R.id.layout_sub_controller).setBackgroundColor(Color.TRANSPARENT);
            mLayoutVideoControllerParent.setBackgroundColor(0x40000000);
            mLayoutVideoController.setBackgroundColor(Color.TRANSPARENT);

            // Copies the inner controller's visibility to the parent. A controller hidden in
            // portrait, with the inner one invisible, therefore stays hidden under the full-screen
            // rule.
            mLayoutVideoControllerParent.setVisibility(mLayoutVideoController.getVisibility());
            mTvLike.setTextColor(0xffffffff);
            mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_fullscreen, 0, 0, 0);
            mTvShare.setTextColor(0xffffffff);
            mTvShare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_fullscreen, 0, 0, 0);

            mIbFullScreen.setImageResource(R.drawable.smallscreen);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.e("vvv", "onConfigurationChanged portrait");
            mLayoutTitle.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams pr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , getResources().getDimensionPixelSize(R.dimen.layout_video_height));
            // In portrait, the video frame sits below the header because of this top margin.
            pr.topMargin = getResources().getDimensionPixelSize(R.dimen.header_height);
            mLayoutVideo.setLayoutParams(pr);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.video_height));

            mLayoutVideoParent.setLayoutParams(params);

            mLayoutLikeShare.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.like_share_bg));

            // Portrait starts with the controller in its hidden state.
            mLayoutVideoControllerParent.setVisibility(View.VISIBLE);
            mLayoutVideoController.setVisibility(View.INVISIBLE);

            mRootView.findViewById(R.id.layout_sub_controller).setBackgroundColor(0x75000000);
            mLayoutVideoControllerParent.setBackgroundColor(Color.TRANSPARENT);
            mLayoutVideoController.setBackgroundColor(0x40000000);
            mTvLike.setTextColor(0xff7f8c8d);
            mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
            mTvShare.setTextColor(0xff7f8c8d);
            mTvShare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share, 0, 0, 0);

            mIbFullScreen.setImageResource(R.drawable.fullscreen);

            mLayoutVideo.requestLayout();
        }
        // Called after either branch, once the icons and colours have been replaced.
        checkLikeInfo();
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, View v) {
        // A tap on a video row looks up that row's first link in the playlist. When it is found,
        // the player switches to it from position 0. A hidden frame is reopened with the
        // animation, which prepares the video at its end. If the link is not found, nothing
        // happens.
        if (holder instanceof ParsedDetailVideoHolder) {
            ParsedChildNewsDetailItem adapterItem = ((ParsedDetailVideoHolder) holder).itemData;
            VideoDisplayableItem item = (VideoDisplayableItem) adapterItem.getDisplayableItem();
            int index = mVideoPlaylist.findVideoLinkIndex(item.getFirstLink());
            if (index >= 0) {
                mVideoIndex = index;
                resetVideo();
                showVideoController();
                if (mLayoutVideo.getVisibility() != View.VISIBLE) {
                    reshowLayoutVideo(true);
                } else {
                    prepareVideo();
                }
            }
        }
    }

    @Override
    public void onNewsLoaded(NewsDetailData detail) {
        Fragment parent = getParentFragment();
        // The detail is forwarded only when the parent allows video news. Otherwise it is dropped,
        // and mLoading stays true, so startLoadingData will not load again until onDetach.
        if (parent instanceof NewsContentFragment
                && ((NewsContentFragment) parent).shouldVideoNewsLoad()) {
            super.onNewsLoaded(detail);
        }
    }
}
