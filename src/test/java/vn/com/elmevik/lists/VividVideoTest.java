/*
 * Drives the floating video panel of the main screen through Robolectric, starting from the video
 * tab's first row by way of openVideo, which also fills the controller, activity and title fields
 * the tests read later. The first test feeds the VideoView's prepared listener a MediaPlayer that
 * reports 125000 ms. It then checks the control overlay, the time label, and the orientation and
 * full-screen flags across configuration changes. The second test sends synthetic touches to the
 * layout to minimize, restore and dismiss it. The third walks the article rows below the player,
 * the like button and the cast button's route selector.
 */
package vn.com.elmevik.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.main.fragment.VividVideoNewsFragment;
import vn.com.elmevik.screen.main.fragment.video.VideoNewsFragment;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.view.VividVideoLayout;

/** The floating video a video row of the main screen opens: playback, full screen, minimize/swipe, rows, cast. */
@RunWith(RobolectricTestRunner.class)
public class VividVideoTest {
    /**
     * Filled by openVideo so that configurationChange acts on the same MainActivity the assertions
     * inspect.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;
    /**
     * Read from the first video row before it is clicked, so the first test can look for the same
     * title inside the opened panel.
     */
    private String mTitle;

    /** Taps the first row of the video tab; answers the floating video once its article rows are in. */
    private VividVideoNewsFragment openVideo() throws Exception {
        mController = ListsTest.start();
        mMain = mController.get();
        // ListsTest.tab with 3 and 0 yields the main screen's VideoNewsFragment, whose row 0 is
        // the one opened below.
        VideoNewsFragment video = ListsTest.tab(mMain, 3, 0, VideoNewsFragment.class);
        mTitle = ListsTest.items(video).get(0).getTitle();
        ListsTest.row(video, 0).findViewById(R.id.layout_content).performClick();
        // The fragment is added asynchronously after the click, so the support fragment manager is
        // polled for up to 5000 ms before the lookup is repeated to obtain it.
        AppHost.waitFor(() -> ListsTest.find(mMain.getSupportFragmentManager(), VividVideoNewsFragment.class) != null, 5000);
        VividVideoNewsFragment vivid = ListsTest.find(mMain.getSupportFragmentManager(), VividVideoNewsFragment.class);
        // Blocks until ListsTest.loaded reports the list under R.id.layout_content filled, so
        // callers can index its rows and adapter items right away.
        ListsTest.loaded(vivid, R.id.layout_content, 10);
        return vivid;
    }

    /**
     * Builds an event whose down time and event time are both now, with meta state 0, and
     * dispatches it straight to the view rather than through the window; recycle returns it to
     * MotionEvent's pool.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aVideoRowOpensTheFloatingVideoThatPlaysItsFirstLinkAndGoesFullScreen() throws Exception {
        View root = openVideo().getView();
        // The panel's view hangs directly under R.id.layout_root, so it sits over the main screen
        // instead of inside a tab.
        assertEquals(R.id.layout_root, ((View) root.getParent()).getId());
        assertTrue(AppHost.visibleTexts(root).contains(mTitle));
        VideoView videoView = (VideoView) root.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(videoView);
        String link = shadow.getVideoURIString();
        // The link must end in "/video/<digits>_0.mp4", the first link of the item, which the
        // method name says is the one that plays.
        assertTrue(link, link.matches(".*/video/\\d+_0\\.mp4"));
        // the host's player gets ready: 2 min 5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(link));
        player.prepare();
        // The shadow duration is set before the listener runs, so the app reads 125000 when it is
        // handed the prepared player.
        shadow.setDuration(125000);
        shadow.getOnPreparedListener().onPrepared(player);
        videoView.start(); // the VideoView stand-in keeps its own state: playing, as the player is
        assertTrue(player.isPlaying());
        View controller = root.findViewById(R.id.layout_controller);
        // Right after preparation the control overlay stays hidden until the video area is tapped.
        assertEquals(View.INVISIBLE, controller.getVisibility());
        root.findViewById(R.id.header_view).performClick();
        // Tapping the header shows the controls; 125000 ms is 125 s, that is 2 min 5 s, so the
        // total time reads 02:05.
        assertTrue(AppHost.visibleTexts(root).contains("02:05"));
        ListsTest.idleFor(3000);
        // After 3000 ms without input the overlay has hidden again, so its auto-hide delay is at
        // most 3 s.
        assertEquals(View.INVISIBLE, controller.getVisibility());
        root.findViewById(R.id.ib_play_pause).performClick();
        assertFalse(player.isPlaying());
        // Pausing keeps the overlay on screen, unlike playback, which let it hide.
        assertEquals(View.VISIBLE, controller.getVisibility());

        root.findViewById(R.id.ib_fullscreen).performClick();
        // The full-screen button only requests sensor landscape; the layout changes wait for the
        // configuration change that follows.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, mMain.getRequestedOrientation());
        Configuration config = new Configuration(mMain.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(config); // the device turns
        // In landscape the header fills the full height and the window carries FLAG_FULLSCREEN;
        // the portrait change below must clear the flag again.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.findViewById(R.id.header_view).getLayoutParams().height);
        assertTrue((mMain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        mController.configurationChange(config);
        assertEquals(0, mMain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void backMinimizesItATapMaximizesItAndASwipeTakesItAway() throws Exception {
        VividVideoNewsFragment vivid = openVideo();
        VividVideoLayout layout = (VividVideoLayout) vivid.getView();
        // Back minimizes the panel instead of finishing the activity, as the combined assertion
        // after the 500 ms idle checks.
        mMain.onBackPressed();
        ListsTest.idleFor(500);
        assertFalse(layout.isMaximized() || mMain.isFinishing());
        // A point 20 px inside the bottom-right corner, where the minimized panel is hit.
        float x = layout.getWidth() - 20, y = layout.getHeight() - 20;
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        // Down and up at the same point with no move in between count as a tap, which maximizes
        // the panel.
        touch(layout, MotionEvent.ACTION_UP, x, y);
        ListsTest.idleFor(500);
        assertTrue(layout.isMaximized());
        mMain.onBackPressed();
        // After a second back press, a drag of 200 px to the left (x-100 on move, x-200 on up)
        // swipes the minimized panel away, which removes the fragment.
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(layout, MotionEvent.ACTION_UP, x - 200, y);
        ListsTest.idleFor(500);
        assertFalse(vivid.isAdded());
    }

    @Test
    public void theRowsBelowOpenAGroupAndPageThroughNewsLikeAsksForAnAccountAndCastForRemotePlayback() throws Exception {
        VividVideoNewsFragment vivid = openVideo();
        RecyclerView rv = ListsTest.list(vivid, R.id.layout_content);
        NewsGroupAdapter adapter = (NewsGroupAdapter) rv.getAdapter();
        List<INewsItem> items = adapter.getItems();
        // Both scans start at position 1. If no LoadMoreItem exists, items.get runs past the
        // list's end and throws.
        int more = 1, pager = 1;
        while (!(items.get(more) instanceof LoadMoreItem)) more++;
        while (adapter.getItemViewType(pager) != ViewType.PAGER_SINGLE) pager++;
        // The load-more row is clicked, and the next intent the activity recorded is read from its
        // shadow.
        ListsTest.row(rv, more).performClick(); // "see more" of a group
        Intent group = shadowOf(mMain).getNextStartedActivity();
        assertEquals(NewsGroupActivity.class.getName(), group.getComponent().getClassName());
        // The started NewsGroupActivity gets a list under "news_groups" whose first entry has the
        // id of the group behind that load-more row.
        assertEquals(((LoadMoreItem) items.get(more)).groupItem.getId(),
                ((NewsGroupItem) group.getParcelableArrayListExtra("news_groups").get(0)).getId());
        ViewPager vp = (ViewPager) ListsTest.row(rv, pager).findViewById(R.id.pager);
        // Page 1 of the row's ViewPager must show the title of the second news item in that row's
        // NewsGroupItem.
        vp.setCurrentItem(1);
        AppHost.settle(200);
        String second = ((NewsGroupItem) items.get(pager)).getItems().get(1).getTitle();
        assertTrue(AppHost.visibleTexts(vp).contains(second));

        vivid.getView().findViewById(R.id.tv_like).performClick(); // no account: the login tab
        Intent login = shadowOf(mMain).getNextStartedActivity();
        // With no signed-in user, the like button starts MainActivity at the last index of
        // TAB_DATA.
        assertEquals(MainActivity.TAB_DATA.length - 1, login.getIntExtra(MainActivity.INTENT_DATA_TAB_INDEX, 0));
        MediaRouteButton cast = (MediaRouteButton) vivid.getView().findViewById(R.id.ib_cast);
        // The cast button's selector has to accept routes that offer both remote playback and live
        // video.
        assertTrue(cast.getRouteSelector().hasControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK));
        assertTrue(cast.getRouteSelector().hasControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO));
    }
}
