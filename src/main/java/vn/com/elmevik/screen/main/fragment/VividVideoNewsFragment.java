/*
 * Shows one news article with a video player as its header inside a VividVideoLayout, lists the
 * article's related content below it in a RecyclerView, and can send the video to a cast route or
 * a secondary display. Once the activity is created with a news item, startLoadingData is called.
 * fillData turns the detail data into adapter rows and then loads the playlist's first link into
 * the VideoView, which seeks to the remembered position and starts in onPrepared. One millisecond
 * position, mCurrentVideoProgress, ties together pause, resume, saved state and completion. Two
 * handlers drive the controller overlay: one polls playback progress while the controller shows,
 * the other hides it after a delay.
 */
package vn.com.elmevik.screen.main.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaItemStatus;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaSessionStatus;
import android.support.v7.media.RemotePlaybackClient;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.item.detail.VideoPlaylist;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.reading.BaseReadingFragment;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.view.MyCastPresentation;
import vn.com.elmevik.view.VividVideoLayout;

/**
 * The host must be MainActivity, because a swipe on the layout casts getActivity() to it.
 */
public class VividVideoNewsFragment extends BaseReadingFragment implements MediaPlayer.OnPreparedListener {
    /**
     * Progress poll period in milliseconds, so the seek bar and played time refresh twice a second
     * while the controller is shown during playback.
     */
    private static final int VIDEO_PROGRESS_DELAY = 500;
    /**
     * Milliseconds that a playing video keeps its controller visible after showVideoController,
     * before hideVideoController runs.
     */
    private static final int AUTO_HIDE_VIDEO_DELAY = 3000;

    /**
     * Bundle key for the playback position in milliseconds, written in onSaveInstanceState and
     * read back in onActivityCreated.
     */
    private static final String STATE_VIDEO_POS = "video_pos";
    private static final String STATE_VIDEO_STATUS = "video_status";

    /**
     * These are static, so every instance reports the values set by the latest onCreate that had a
     * news item; they also become the adapter's log title.
     */
    public static String SCREEN_TITLE = "";
    public static String SCREEN_ID = "";
    public static final String TAG = VividVideoNewsFragment.class.getSimpleName();

    // data
    private int mCurrentVideoProgress;

    // views
    private VividVideoLayout mRootView;
    private MediaRouteButton mMediaRouteButton;
    private VideoView mVideoView;
    private SeekBar mSeekVideoProgress;
    private TextView mTvVideoTime;
    private TextView mTvTotalVideoTime;
    private ImageButton mIbFullScreen;
    private ImageButton mIbPlayPause;
    private TextView mTvLike;
    private TextView mTvShare;

    protected RecyclerView mRecyclerView;
    protected NewsGroupAdapter mAdapter;
    private FrameLayout mLayoutVideo;
    private RelativeLayout mLayoutVideoParent;
    private RelativeLayout mLayoutVideoController;
    private LinearLayout mLayoutVideoControllerParent;
    private RelativeLayout mLayoutLikeShare;

    /**
     * Playlist from the loaded article's content; prepareVideo plays only the first link of its
     * first link source.
     */
    private VideoPlaylist mVideoPlaylist;

    /**
     * True in landscape. The full-screen button sets it, and onConfigurationChanged sets it again
     * from the orientation actually reached; it decides which controller layer hideVideoController
     * hides.
     */
    private boolean mFullScreenMode;
    /**
     * Clearing a handler with removeCallbacksAndMessages(null) drops everything queued on it, so
     * polling and auto-hide sit on separate handlers that can be cleared independently.
     */
    private Handler mVideoProgressHandler = new Handler();
    private Handler mAutoHideVideoController = new Handler();
    /**
     * Route and client are set together in updateRemotePlayer; releaseRemotePlayer frees the
     * client only while both are non-null.
     */
    private MediaRouter.RouteInfo mRoute;
    private RemotePlaybackClient mRemotePlaybackClient;


    private String mVideoLink;
    /**
     * Null until the VideoView reports prepared; until then doPauseVideo and doPlayVideo do
     * nothing.
     */
    private MediaPlayer mMediaPlayer;

    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter mMediaRouter;
    /**
     * Presentation shown on a route's secondary display, or null when none is shown.
     */
    private MyCastPresentation mPresentation;

    /**
     * Routes that support remote playback get a RemotePlaybackClient; every other route goes to
     * the secondary-display presentation path. An unselected route's client is released and its
     * presentation dismissed.
     */
    private MediaRouter.Callback mRouteCallback = new MediaRouter.Callback() {
        // Called when a route's presentation display appears, goes away or changes, so the
        // presentation can be moved or dismissed.
        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRoutePresentationDisplayChanged(router, route);

            // This string is the value of MediaControlIntent.CATEGORY_REMOTE_PLAYBACK, the same
            // category the selector adds in onStart.
            if (route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
                updateRemotePlayer(route);
            } else {
                updatePresentation(route);
            }

        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteSelected(router, route);
            if (route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
                updateRemotePlayer(route);
            } else {
                updatePresentation(route);
            }
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteUnselected(router, route);
            if (route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
                releaseRemotePlayer();
            } else {
                // Passing null dismisses any current presentation, because its display cannot
                // match a null target.
                updatePresentation(null);
            }
        }
    };

    /**
     * Keeps at most one presentation, on the given route's display. A presentation on a different
     * display is dismissed first, then a new one carrying mVideoLink is created for the target
     * display. A null route, or a route without a display, leaves no presentation at all.
     * Presentations need API level 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updatePresentation(MediaRouter.RouteInfo route) {
        Display selectedDisplay = null;
        if (route != null) {
            selectedDisplay = route.getPresentationDisplay();
        }
        if (mPresentation != null && mPresentation.getDisplay() != selectedDisplay) {
            mPresentation.dismiss();
            mPresentation = null;
        }

        if (mPresentation == null && selectedDisplay != null) {
            mPresentation = new MyCastPresentation(getActivity(), selectedDisplay);
            mPresentation.setVideoLink(mVideoLink);
            mPresentation.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the field only if the dismissed dialog is still the current one, so a
                    // late dismiss of an older presentation cannot drop a newer one.
                    if (dialog == mPresentation) {
                        mPresentation = null;
                    }
                }
            });
            // show throws InvalidDisplayException if the display went away before the window was
            // added; the presentation is then dropped, and a later route event can try again.
            try {
                mPresentation.show();
            } catch (WindowManager.InvalidDisplayException ex) {
                mPresentation = null;
            }
        }

    }


    /**
     * Reads the VideoView position and reposts itself every VIDEO_PROGRESS_DELAY ms. The loop ends
     * only when showVideoController or hideVideoController clears the progress handler.
     */
    private Runnable mVideoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            int currentProgress = mVideoView.getCurrentPosition();
            updateVideoProgress(currentProgress);
            mVideoProgressHandler.postDelayed(this, VIDEO_PROGRESS_DELAY);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Values are set before super.onCreate, so getScreenName and getScreenId already return
        // them during the base call. Example: category 3 and id 42 give
        // VividVideoNewsFragment_3_42.
        if (getArguments() != null) {
            mNewsItem = (INewsItem) getArguments().getParcelable("news_item");
            if (mNewsItem != null) {
                SCREEN_ID = TAG + "_" + mNewsItem.getCategoryId() + "_" + mNewsItem.getId();
                SCREEN_TITLE = String.format("Vivid video [%s]", mNewsItem.getTitle());
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getScreenName() {
        return SCREEN_TITLE;
    }

    @Override
    protected String getScreenId() {
        return SCREEN_ID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (VividVideoLayout) inflater.inflate(R.layout.layout_vivid_video_news_detail, container, false);
        Bundle b = getArguments();
        // Without arguments, the bare layout is returned and no child view is looked up or wired.
        if (b == null) return mRootView;
        mNewsItem = (INewsItem) b.getParcelable("news_item");

        mLayoutVideo = (FrameLayout) mRootView.findViewById(R.id.header_view);
        mLayoutVideoParent = (RelativeLayout) mRootView.findViewById(R.id.layout_video_parent);
        mLayoutVideoController = (RelativeLayout) mRootView.findViewById(R.id.layout_controller);
        mLayoutVideoControllerParent = (LinearLayout) mRootView.findViewById(R.id.layout_controller_parent);
        mLayoutLikeShare = (RelativeLayout) mRootView.findViewById(R.id.layout_like_share);
        mVideoView = (VideoView) mRootView.findViewById(R.id.video_view);
        mSeekVideoProgress = (SeekBar) mRootView.findViewById(R.id.seek_video_play);
        mTvVideoTime = (TextView) mRootView.findViewById(R.id.tv_played_time);
        mTvTotalVideoTime = (TextView) mRootView.findViewById(R.id.tv_total_time);
        mIbFullScreen = (ImageButton) mRootView.findViewById(R.id.ib_fullscreen);
        mIbPlayPause = (ImageButton) mRootView.findViewById(R.id.ib_play_pause);
        mTvLike = (TextView) mRootView.findViewById(R.id.tv_like);
        mTvShare = (TextView) mRootView.findViewById(R.id.tv_share);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.layout_content);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMediaRouteButton = (MediaRouteButton) mRootView.findViewById(R.id.ib_cast);

        // setup video view
        setupVideoStuff();

        return mRootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Route discovery runs from onStart to onStop: the callback registered here with
        // CALLBACK_FLAG_REQUEST_DISCOVERY is removed again in onStop.
        mMediaRouter = MediaRouter.getInstance(getActivity().getApplicationContext());
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build();
        // The cast button offers only routes that match these three categories.
        mMediaRouteButton.setRouteSelector(mMediaRouteSelector);

        mMediaRouter.addCallback(mMediaRouteSelector, mRouteCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    @Override
    public void onStop() {
        super.onStop();

        // stop routes discovery
        mMediaRouter.removeCallback(mRouteCallback);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // onPrepared picks up the restored position and seeks there before starting.
            mCurrentVideoProgress = savedInstanceState.getInt(STATE_VIDEO_POS);
        }

        if (mNewsItem != null) {
            startLoadingData();
        }

        // Lets the user rotate freely while this fragment is attached; onDetach forces portrait
        // again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mVideoView != null) {
            // suspend frees the VideoView's player resources.
            mVideoView.suspend();
        }
        // The cast client and presentation hold the activity.
        releaseRemotePlayer();
        // A null route dismisses any presentation.
        updatePresentation(null);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_VIDEO_POS, mVideoView.getCurrentPosition());
    }

    /**
     * Wires the layout, video and button listeners once per created view; all of them use view
     * fields looked up just before in onCreateView.
     */
    private void setupVideoStuff() {
        mRootView.setOnVividLayoutChanged(new VividVideoLayout.OnVividLayoutChanged() {
            @Override
            public void onMinimized() {
                // A minimized player is kept upright.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            @Override
            public void onMaximized() {

            }

            // A swipe in either direction removes this fragment through MainActivity.
            @Override
            public void onSwiped(boolean isLeft) {
                ((MainActivity) getActivity()).removeVividFragment();
            }
        });
        mLayoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoController();
            }
        });

        // On completion the remembered position goes back to 0, so the next play starts at the
        // beginning. The controller then stays up, because nothing is playing and no auto-hide is
        // scheduled.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                resetVideo();

                // show controller
                showVideoController();
            }
        });

        mSeekVideoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only on release, not while dragging. Progress is in milliseconds because the
            // bar's max is the video duration, so a bar left at 30000 seeks to 30 s.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVideoView.canSeekBackward() || mVideoView.canSeekForward())
                    mVideoView.seekTo(seekBar.getProgress());
            }

        });

        mIbPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the VideoView's live state, not on a stored flag.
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
                // Only requests a sensor orientation. The layout switch happens in
                // onConfigurationChanged, which also sets mFullScreenMode again from the
                // orientation actually reached.
                if (mFullScreenMode) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    mFullScreenMode = false;
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    mFullScreenMode = true;
                }
            }
        });

        mTvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like and share use the link of the video being played, which is null before a
                // video is prepared.
                likeFb(mVideoLink);
            }
        });

        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFb(mVideoLink);
            }
        });
    }

    /**
     * Returns true when it minimized a maximized player, so the caller should not handle back
     * itself. Returns false when there is no view or the player is already minimized.
     */
    public boolean onBackPressed() {
        // if mRootView is maximized -> minimize it
        boolean consumed = false;
        if (mRootView != null && mRootView.isMaximized()) {
            mRootView.minimize(true);
            consumed = true;
        }
        return consumed;
    }

    /**
     * True only for a non-null item that is not equal to the one shown; a null item or the same
     * item gives false.
     */
    public boolean shouldUseThisData(NewsItem item) {
        return item != null && !item.equals(mNewsItem);
    }

    /**
     * Swaps the shown item, empties the list and maximizes the player; data is fetched again only
     * when isReload is true. The video keeps its current source until prepareVideo runs again.
     */
    public void resetNewsItem(NewsItem newsItem, boolean isReload) {
        this.mNewsItem = newsItem;

        // clear data
        if (mAdapter != null) {
            mAdapter.clearData();
        }

        mRootView.maximize();

        if (isReload)
            startLoadingData();
    }

    /**
     * Dropping the adapter makes the next fillListNewsData create a new one and attach it to the
     * RecyclerView.
     */
    public void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.clearData();
            mAdapter = null;
        }
    }

    public void maximize() {
        if (!mRootView.isMaximized()) {
            mRootView.maximize();
        }
    }

    /**
     * Builds the rows in a fixed order: main-item header, under-sapo related news, article body,
     * related news, video list, three flattened news groups, other news, hot tags and other
     * categories. Nothing changes when the data is null or invalid. The video is prepared last,
     * after the list is set.
     */
    @Override
    protected void fillData(NewsDetailData detailData, List<ParsedChildNewsDetailItem> parsedItems) {
        if (detailData == null || !detailData.isValid())
            return;

        // UI
        final List<INewsItem> newsItemListList = new ArrayList<>();

        final NewsItem mainNewsItem;
        // A header row is added only when the shown item is a NewsItem; it is built from
        // cloneBasic with a detail-header view type.
        if (mNewsItem instanceof NewsItem) {
            mainNewsItem = ((NewsItem) mNewsItem).cloneBasic();

            // serve logging real news id: add event to main news item
            mainNewsItem.setViewType(ViewType.DETAIL_HEADER_NO_IMG);
            mainNewsItem.setEvent(detailData.content.getEvent());

            newsItemListList.add(mainNewsItem);
        }

        if (detailData.checkGroupItem(detailData.under_sapo_related_news)) {
            newsItemListList.add(detailData.under_sapo_related_news);
        }

        // Parsed child items take the place of the raw content. Without them, the content row is
        // used only when content_detail has more than one character.
        if (parsedItems != null) {
            newsItemListList.addAll(parsedItems);
        } else if (detailData.content.content_detail.length() > 1) {
            newsItemListList.add(detailData.content);
        }
        if (detailData.checkGroupItem(detailData.related_news)) {
            newsItemListList.add(detailData.related_news);
        }
        if (detailData.checkGroupItem(detailData.list_video)) {
            newsItemListList.add(detailData.list_video);
        }

        // These three groups are flattened: each item becomes its own row, followed by a
        // LoadMoreItem that points back at the group.
        if (detailData.checkGroupItem(detailData.same_category_news)) {
            newsItemListList.addAll(detailData.same_category_news.getItems());
            final LoadMoreItem loadMoreItem = new LoadMoreItem();
            loadMoreItem.groupItem = detailData.same_category_news;
            loadMoreItem.append = false;
            newsItemListList.add(loadMoreItem);
        }
        if (detailData.checkGroupItem(detailData.same_parent_category_news)) {
            newsItemListList.addAll(detailData.same_parent_category_news.getItems());
            final LoadMoreItem loadMoreItem = new LoadMoreItem();
            loadMoreItem.groupItem = detailData.same_parent_category_news;
            loadMoreItem.append = false;
            newsItemListList.add(loadMoreItem);
        }
        if (detailData.checkGroupItem(detailData.cross_category_news)) {
            newsItemListList.addAll(detailData.cross_category_news.getItems());
            final LoadMoreItem loadMoreItem = new LoadMoreItem();
            loadMoreItem.groupItem = detailData.cross_category_news;
            loadMoreItem.append = false;

            newsItemListList.add(loadMoreItem);
        }
        if (detailData.checkGroupItem(detailData.others_news)) {
            newsItemListList.add(detailData.others_news);
        }
        if (detailData.checkGroupItem(detailData.category_hot_tags)) {
            newsItemListList.add(detailData.category_hot_tags);
        }
        if (detailData.checkGroupItem(detailData.other_category)) {
            // The other-category group's name becomes the header of the first entry in its
            // category_list before the group's items are added.
            detailData.other_category.category_list.get(0).setHeader(detailData.other_category.getName());
            newsItemListList.addAll(detailData.other_category.getItems());
        }

        // show video view
        fillListNewsData(newsItemListList);
        // Only a playlist with link_source set leads to prepareVideo; otherwise the player keeps
        // whatever it had.
        mVideoPlaylist = detailData.content.getVideoPlaylist();
        if (mVideoPlaylist != null && mVideoPlaylist.link_source != null) {
            prepareVideo();
        }
    }

    /**
     * Creates and attaches the adapter on first use, then replaces its data with the given rows.
     */
    protected void fillListNewsData(List<INewsItem> newsItems) {
        if (mAdapter == null) {
            mAdapter = new NewsGroupAdapter();
            mAdapter.setFragmentManager(getChildFragmentManager());
            mAdapter.setLogTitle(SCREEN_ID, SCREEN_TITLE);
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.setData(newsItems, false);
    }

    // controller update
    private void resetVideo() {
        // Reset to zero so the next onPrepared starts from the beginning; the labels and seek bar
        // are zeroed too, including the total time.
        mCurrentVideoProgress = 0;
        resetVideoUI();
    }

    private void resetVideoUI() {
        mTvVideoTime.setText(Formatter.formatDuration(0));
        mTvTotalVideoTime.setText(Formatter.formatDuration(0));
        mSeekVideoProgress.setProgress(0);
    }

    /**
     * Picks the first link of the first link source: getLinkSource(0) gives an array,
     * parseLinkSource splits its first entry, and element 0 is used. That link is also kept in
     * mVideoLink for like, share, casting and presentations. Playback itself starts later, in
     * onPrepared.
     */
    private void prepareVideo() {
        if (mVideoPlaylist == null || mVideoPlaylist.link_source == null || mVideoPlaylist.link_source.length < 1) {
            Log.e(TAG, "no video link found");
            return;
        }

        // get first playlist
        String[] playlists = mVideoPlaylist.getLinkSource(0);
        String videoLink = mVideoPlaylist.parseLinkSource(playlists[0])[0];
        Log.e(TAG, "first video link: " + videoLink);

        mVideoLink = videoLink;
        mVideoView.setVideoURI(Uri.parse(mVideoLink));
        mVideoView.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e(TAG, "video onPrepared");
        // The player is kept so pause and play can act on it directly.
        mMediaPlayer = mp;
        updateVideoUIPrepared();
        // Resumes at the remembered position: 0 on first load, the saved value after recreation,
        // or wherever the last pause stopped.
        mp.seekTo(mCurrentVideoProgress);
        // auto run video
        mp.start();
        // Shown again here because doPauseVideo hides it.
        mLayoutVideoParent.setVisibility(View.VISIBLE);
    }

    /**
     * On pause, doPauseVideo stores the position; nothing is released here.
     */
    @Override
    public void onPause() {
        super.onPause();

        // pause video
        doPauseVideo();

        Log.e("vvv", "Pause: " + mCurrentVideoProgress);
    }

    /**
     * Shows the controller on return; since the video was paused, it stays until the user acts.
     */
    @Override
    public void onResume() {
        super.onResume();

        // auto show video controller
        showVideoController();
    }

    /**
     * Does nothing until the player is prepared. The position is read right after pausing. If the
     * player throws IllegalStateException, the rest of the try is skipped, but the play icon and
     * controller are still shown.
     */
    private void doPauseVideo() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
                mCurrentVideoProgress = mMediaPlayer.getCurrentPosition();
                // INVISIBLE hides the player but keeps its space in the layout.
                mLayoutVideoParent.setVisibility(View.INVISIBLE);
            } catch (IllegalStateException ex) {
            }

            mIbPlayPause.setImageResource(R.drawable.video_play);
            showVideoController();
        }
    }

    private void doPlayVideo() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
                // Clearing the image leaves the button blank while playing; doPauseVideo puts the
                // play icon back.
                mIbPlayPause.setImageBitmap(null);
                mLayoutVideoParent.setVisibility(View.VISIBLE);
            } catch (IllegalStateException ex) {
            }
            // Hidden right away, since the controller is not needed while playing.
            hideVideoController();
        }
    }

    private void showVideoController() {
        // Pending polls and hide tasks are cancelled first, so repeated taps never stack a second
        // polling loop or keep an earlier hide.
        mVideoProgressHandler.removeCallbacksAndMessages(null);
        mAutoHideVideoController.removeCallbacksAndMessages(null);

        if (mFullScreenMode) {
            mLayoutVideoControllerParent.setVisibility(View.VISIBLE);
            mLayoutVideoController.setVisibility(View.VISIBLE);
        } else {
            mLayoutVideoControllerParent.setVisibility(View.VISIBLE);
            mLayoutVideoController.setVisibility(View.VISIBLE);
        }

        // Polling and the 3000 ms auto-hide start only while playing; a paused controller stays
        // shown without updates.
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

        // hide controller
        if (mFullScreenMode) {
            // Full screen hides the whole controller parent and leaves the inner layer as it was;
            // inline keeps the parent and hides only the inner controller.
            mLayoutVideoControllerParent.setVisibility(View.INVISIBLE);
            mLayoutVideoController.setVisibility(View.VISIBLE);
        } else {
            mLayoutVideoControllerParent.setVisibility(View.VISIBLE);
            mLayoutVideoController.setVisibility(View.INVISIBLE);
        }
        // Polling stops with the controller, so the seek bar and time advance only while it is
        // shown.
        mVideoProgressHandler.removeCallbacksAndMessages(null);
    }

    private void updateVideoUIPrepared() {
        hideVideoController();

        // The seek bar range is the duration in milliseconds, while the total label gets whole
        // seconds: 95400 ms becomes 95.
        mSeekVideoProgress.setMax(mVideoView.getDuration());
        mTvTotalVideoTime.setText(Formatter.formatDuration(mVideoView.getDuration() / 1000));
    }

    private void updateVideoProgress(int progress) {
        // Same units here: the bar takes milliseconds, and the label takes seconds truncated by
        // integer division.
        mTvVideoTime.setText(Formatter.formatDuration(progress / 1000));
        mSeekVideoProgress.setProgress(progress);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any other orientation value leaves both the layout and the flag unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("vvv", "onConfigurationChanged land");
            updateControllerUIBaseOnScreenOrientation(true);
            mFullScreenMode = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateControllerUIBaseOnScreenOrientation(false);
            mFullScreenMode = false;
        }
    }

    private void updateControllerUIBaseOnScreenOrientation(boolean isLandscape) {
        // Landscape hides the status bar, stretches the frame and player to fill, and moves the
        // translucent black background (alpha 0x40) from the inner controller to its parent.
        if (isLandscape) {
            // hide status bar
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // FrameLayout params here require both views to sit in FrameLayout parents.
            FrameLayout.LayoutParams pr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLayoutVideo.setLayoutParams(pr);

            // video view
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLayoutVideoParent.setLayoutParams(params);


            // background for layout
            mLayoutLikeShare.setBackgroundColor(0x00000000);
            mRootView.findViewById(R.id.layout_sub_controller).setBackgroundColor(0x00000000);
            mLayoutVideoControllerParent.setBackgroundColor(0x40000000);
            mLayoutVideoController.setBackgroundColor(0x00000000);

            // The parent copies the inner controller's visibility, so a controller hidden inline
            // stays hidden in full screen.
            mLayoutVideoControllerParent.setVisibility(mLayoutVideoController.getVisibility());

            // set text color for button
            mTvLike.setTextColor(0xFFFFFFFF);
            mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_fullscreen, 0, 0, 0);

            mTvShare.setTextColor(0xFFFFFFFF);
            mTvShare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_fullscreen, 0, 0, 0);

            // set icon for full screen button
            mIbFullScreen.setImageResource(R.drawable.smallscreen);
        } else {
            // Portrait restores the status bar and gives the frame and player their fixed
            // dimension heights, with the frame pushed below the header by its top margin.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.e("vvv", "onConfigurationChanged portrait");
            ViewGroup.LayoutParams pr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.layout_video_height));
            ((FrameLayout.LayoutParams) pr).topMargin = getResources().getDimensionPixelSize(R.dimen.header_height);
            mLayoutVideo.setLayoutParams(pr);

            // video view
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.video_height));
            mLayoutVideoParent.setLayoutParams(params);


            // background for layout
            mLayoutLikeShare.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.like_share_bg));

            // Same state that hideVideoController uses inline: parent shown, inner controller
            // hidden.
            mLayoutVideoControllerParent.setVisibility(View.VISIBLE);
            mLayoutVideoController.setVisibility(View.INVISIBLE);


            mRootView.findViewById(R.id.layout_sub_controller).setBackgroundColor(0x75000000);
            mLayoutVideoControllerParent.setBackgroundColor(0x00000000);
            mLayoutVideoController.setBackgroundColor(0x40000000);

            // set text color for button
            mTvLike.setTextColor(0xFF7F8C8D);
            mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);

            mTvShare.setTextColor(0xFF7F8C8D);
            mTvShare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share, 0, 0, 0);

            // set icon for full screen button
            mIbFullScreen.setImageResource(R.drawable.fullscreen);
            mLayoutVideo.requestLayout();
        }
    }

    /**
     * Does nothing until a video link exists. Any earlier client is released before a new one is
     * bound to the route, so only one remote client is driven at a time. Playback is requested as
     * video/mp4 from position 0, not from the local position, and success or failure is only
     * logged.
     */
    private void updateRemotePlayer(MediaRouter.RouteInfo route) {
        if (mVideoLink == null || mVideoLink.length() < 1)
            return;

        releaseRemotePlayer();
        mRoute = route;
        mRemotePlaybackClient = new RemotePlaybackClient(getActivity(), mRoute);
        mRemotePlaybackClient.play(Uri.parse(mVideoLink), "video/mp4", null, 0, null,
                new RemotePlaybackClient.ItemActionCallback() {
                    @Override
                    public void onResult(Bundle data, String sessionId,
                                         MediaSessionStatus sessionStatus, String itemId,
                                         MediaItemStatus itemStatus) {
                        Log.e("xxx", "play: succeeded for item " + itemId);
                    }

                    @Override
                    public void onError(String error, int code, Bundle data) {
                        Log.e("xxx", "play: failed - error:" + code + " - " + error);
                    }
                });
    }

    /**
     * Frees the client only when both route and client are set; mRoute keeps the last route.
     */
    private void releaseRemotePlayer() {
        if (mRoute != null && mRemotePlaybackClient != null) {
            mRemotePlaybackClient.release();
            mRemotePlaybackClient = null;
        }
    }


}
