/*
 * Robolectric tests that drive the reading screen end to end against a local news server.
 * openReader starts the server, launches the app, taps the main screen's first news row and
 * replays the intent it started; open builds a ReadingActivity from such an intent and waits until
 * the current page's adapter holds the article. The static helpers find the current page (the
 * pager's visible fragment is put first), its RecyclerView, adapter and rows. They also scroll to
 * a row, advance the main looper while drawing frames, and pop the next started intent. mOpened,
 * mIntent and mController are set by the latest openReader or open call, so later steps act on
 * whatever was opened last.
 */
package vn.com.elmevik.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.ContentDetail;
import vn.com.elmevik.item.detail.ImageGallery;
import vn.com.elmevik.item.detail.ImageItem;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.parser.DisplayableItem;
import vn.com.elmevik.parser.StyleItem;
import vn.com.elmevik.parser.VideoDisplayableItem;
import vn.com.elmevik.screen.reading.NewsContentFragment;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.screen.reading.WebInterface;
import vn.com.elmevik.user.UserManager;
import vn.com.elmevik.util.Util;

/** Reading an article, from the app's start: the main screen's first news row (article 1001) opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Base of the links the server serves; the image, video and share links the tests compare
     * against are built from it.
     */
    private static final String HOST = "http://127.0.0.1:18024/";
    /**
     * The article from the news_items extra whose id equals the news_id extra; only openReader
     * sets it.
     */
    private NewsItem mOpened;
    /**
     * The intent the main screen started; open replays it to show the same article again in a new
     * reader.
     */
    private Intent mIntent;
    /**
     * Controller of the reader built most recently; each open call overwrites it, so
     * configurationChange and pause/resume reach only the last reader opened.
     */
    private ActivityController<ReadingActivity> mController;

    /** The app's singletons outlive a test: start each as a fresh install (signed out, default font). */
    @Before
    public void freshInstall() {
        UserManager.getInstance().setUser(null);
        AccessToken.setCurrentAccessToken(null);
        // The default font matters later: the WebView test expects the ROBOTO_REGULAR font path
        // before any menu change.
        Setting.getInstance().setFontType(FontHelper.ROBOTO_REGULAR);
        Setting.getInstance().setFontSize(FontHelper.DEF_FONT_SIZE);
    }

    /** Opens the reader as AppHost.open does, keeping its controller; waits for article id's rows. */
    private ReadingActivity open(Intent intent, int id) {
        // setup() runs create, start and resume; visible() attaches the window, so views report
        // isShown and get sizes, which find and frames depend on.
        mController = Robolectric.buildActivity(ReadingActivity.class, intent).setup().visible();
        ReadingActivity reading = mController.get();
        // More than five rows, with the first row's id equal to id, means the page shows this
        // article fully and not a neighbour or a partial list. rows gives an empty list until the
        // adapter exists, so the condition never throws while loading.
        assertTrue(AppHost.waitFor(() -> rows(page(reading)).size() > 5 && rows(page(reading)).get(0).getId() == id, 20000));
        return reading;
    }

    private ReadingActivity openReader() throws Exception {
        // The server must be up before launch so the main screen can load its rows from it.
        AppHost.startServer();
        Activity main = AppHost.follow(AppHost.launch(), 15000);
        // find only returns views that are shown, so this waits for a visible news row.
        AppHost.waitFor(() -> find(main.getWindow().getDecorView(), R.id.layout_content) != null, 10000);
        find(main.getWindow().getDecorView(), R.id.layout_content).performClick();
        // Robolectric records startActivity instead of launching, so the reader's intent is read
        // back here.
        mIntent = shadowOf(main).getNextStartedActivity();
        for (NewsItem item : mIntent.<NewsItem>getParcelableArrayListExtra("news_items")) {
            // If no listed item matches news_id, mOpened stays null and the next line throws.
            if (item.getId() == mIntent.getIntExtra("news_id", -1)) mOpened = item;
        }
        // open also asserts that the first row's id is the opened article's id.
        return open(mIntent, mOpened.getId());
    }

    /** Taps the related row of article id and opens the reader it starts. */
    private ReadingActivity openRelated(ReadingActivity reading, int id) {
        // Rows are matched on both the id and the SMALL view type, so a row of another kind that
        // carries the same id is not the one tapped. An index of -1 makes row fail.
        row(reading, index(page(reading), r -> r instanceof NewsItem && r.getId() == id && ((NewsItem) r).getViewType() == ViewType.SMALL))
                .findViewById(R.id.layout_content).performClick();
        // The intent is popped and built into a new reader, while the calling reader stays open
        // behind it.
        return open(shadowOf(reading).getNextStartedActivity(), id);
    }

    /**
     * Depth-first search that returns the first matching view that is shown. A match inside a
     * hidden layout is skipped and the search goes on into its siblings; the result is null when
     * nothing matches.
     */
    static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    static ViewPager pager(ReadingActivity reading) {
        // The pager sits inside the container fragment's view, not the activity's own layout.
        return (ViewPager) reading.getContainerFragment().getView().findViewById(R.id.pager);
    }

    /** The reading fragments of the open pages; the current one first. */
    static List<Fragment> pages(ReadingActivity reading) {
        List<Fragment> out = new ArrayList<>();
        // Only NewsContentFragment wrappers count, and only when their inner fragment already has
        // a view.
        for (Fragment f : reading.getContainerFragment().getChildFragmentManager().getFragments()) {
            Fragment child = f instanceof NewsContentFragment ? ((NewsContentFragment) f).getFragment() : null;
            // The pager's current fragment carries the user-visible hint and is inserted at 0; the
            // others are appended. For example, fragments [A hidden, B visible] give [B, A].
            if (child != null && child.getView() != null) out.add(f.getUserVisibleHint() ? 0 : out.size(), child);
        }
        return out;
    }

    static Fragment page(ReadingActivity reading) {
        List<Fragment> pages = pages(reading);
        // null until a page has loaded; rows(null) then gives an empty list.
        return pages.isEmpty() ? null : pages.get(0);
    }

    static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    static NewsGroupAdapter adapter(Fragment page) {
        return (NewsGroupAdapter) list(page).getAdapter();
    }

    static List<INewsItem> rows(Fragment page) {
        // This returns the adapter's own list, so tests can tell a reload by comparing a row
        // object by reference. An empty list stands in while the adapter or its items are missing.
        return page == null || adapter(page) == null || adapter(page).getItems() == null ? new ArrayList<>() : adapter(page).getItems();
    }

    static int index(Fragment page, Predicate<INewsItem> test) {
        // -1 when no row passes the test.
        for (int i = 0; i < rows(page).size(); i++) if (test.test(rows(page).get(i))) return i;
        return -1;
    }

    static int indexOfType(Fragment page, int viewType) {
        // This uses the adapter's view type for each position, which can differ from the row's
        // class. The positions are adapter positions, and content uses them as indexes into rows.
        for (int i = 0; i < adapter(page).getItemCount(); i++) if (adapter(page).getItemViewType(i) == viewType) return i;
        return -1;
    }

    static String content(Fragment page, int viewType) {
        // The row at that position must be a ParsedChildNewsDetailItem; a missing type gives -1
        // and the call throws.
        return ((ParsedChildNewsDetailItem) rows(page).get(indexOfType(page, viewType))).getContent();
    }

    /** Scrolls the current page's list to the row and gives the row's view. */
    static View row(ReadingActivity reading, int position) {
        return row(reading, page(reading), position);
    }

    static View row(Activity activity, Fragment page, int position) {
        // Scrolling only queues a layout; the frames let it run, so the view holder at that
        // position exists when it is looked up. Without them the lookup can return null.
        list(page).scrollToPosition(position);
        frames(activity, 100);
        return list(page).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets time pass on the main thread, drawing a frame each 16 ms as the display would. */
    static void frames(Activity activity, long ms) {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which the decor view has before layout;
        // hence the minimum of 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // Steps of 16 ms: for 100 ms, t takes the values 0, 16 … 96, which is seven steps and 112
        // ms in all.
        for (long t = 0; t < ms; t += 16) {
            // Each step runs the main-thread tasks and animations due within it, then draws as a
            // frame would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    static String started(Activity from, String extra) {
        // Pops the next started intent and gives its short class name and one extra. A
        // NewsGroupItem extra is shown by its name, for example ".screen.football.FootballActivity
        // 4800".
        Intent intent = shadowOf(from).getNextStartedActivity();
        Object value = intent.getExtras().get(extra);
        return intent.getComponent().getShortClassName() + " " + (value instanceof NewsGroupItem ? ((NewsGroupItem) value).getName() : value);
    }

    /** Opens the gallery the app started and answers its caption. */
    static String galleryCaption(Activity from) {
        // The intent is popped from the activity, opened through AppHost.open, and the caption is
        // read from tv_desc.
        return ((TextView) AppHost.open(shadowOf(from).getNextStartedActivity()).findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void opensAnArticleWithItsHeaderParsedBodyAndRelatedRows() throws Exception {
        ReadingActivity reading = openReader();
        Fragment page = page(reading);
        // The header shows the opened item's title.
        assertTrue(AppHost.visibleTexts(page.getView()).contains(mOpened.getTitle()));
        assertTrue(content(page, ViewType.PARSED_DETAIL_TEXT).startsWith("Theo ghi nhận của phóng viên, Bão lũ miền Trung"));
        // The body's image row points at an image under the server's img path, with a single digit
        // in its file name.
        assertTrue(content(page, ViewType.PARSED_DETAIL_IMAGE).matches(HOST + "img/t\\d.png"));
        assertEquals(ViewType.MENU_BAR_FOOTER, adapter(page).getItemViewType(adapter(page).getItemCount() - 1));
        // The author line is the row just above the LIKE_SHARE row.
        TextView author = (TextView) row(reading, indexOfType(page, ViewType.LIKE_SHARE) - 1).findViewById(R.id.tv_content);
        assertEquals("Hoàng Long", author.getText().toString());
        assertEquals(Typeface.BOLD, author.getTypeface().getStyle());
    }

    @Test
    public void swipingMovesBetweenArticlesAndOntoTheBlankPagesCloses() throws Exception {
        ReadingActivity reading = openReader();
        // Smooth scroll to the next article; the 1000 ms of frames let the scroll settle and the
        // page load.
        pager(reading).setCurrentItem(pager(reading).getCurrentItem() + 1, true);
        frames(reading, 1000);
        // The new current page shows a different article, with its title visible.
        assertTrue(AppHost.waitFor(() -> rows(page(reading)).size() > 5 && rows(page(reading)).get(0).getId() != mOpened.getId()
                && AppHost.visibleTexts(page(reading).getView()).contains(rows(page(reading)).get(0).getTitle()), 15000));
        // Going back to pager item 0 finishes the reader and starts FootballActivity with 4800.
        pager(reading).setCurrentItem(0, true);
        frames(reading, 1000);
        assertTrue(reading.isFinishing());
        assertEquals(".screen.football.FootballActivity 4800", started(reading, "fb_frag_type"));

        ReadingActivity again = openReader();
        ((ViewPager) again.findViewById(R.id.outer_pager)).setCurrentItem(1, true);
        frames(again, 1000);
        assertTrue(again.isFinishing());
    }

    /**
     * Down at (100, 100), move to (100, 600), then up: a 500 px downward drag. All events carry
     * time 0.
     */
    private static void pull(View list) {
        // Each pair holds the action and its y offset from 100.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, 100 + e[1], 0));
        }
    }

    @Test
    public void pullToRefreshReloadsTheArticleOfflineItFailsTheCacheStillOpensItAndAnUncachedOneRetriesFromItsErrorDialog() throws Exception {
        ReadingActivity reading = openReader();
        Fragment page = page(reading);
        INewsItem before = rows(page).get(2);
        pull(list(page));
        // The updating label shows while the refresh runs.
        assertEquals(reading.getString(R.string.updating), ((TextView) page.getView().findViewById(R.id.tv_refreshing)).getText().toString());
        // The reload replaces row objects, so the old third row is no longer the same object.
        assertTrue(AppHost.waitFor(() -> rows(page).size() > 5 && rows(page).get(2) != before, 15000));

        // The try/finally restarts the server even when an assertion fails.
        NewsApiServer.stop();
        try {
            pull(list(page));
            // An offline refresh leaves a single ERROR_NO_DATA row.
            assertTrue(AppHost.waitFor(() -> adapter(page).getItemCount() == 1
                    && adapter(page).getItemViewType(0) == ViewType.ERROR_NO_DATA, 30000));
            // Offline, the article read before still opens with all its rows.
            open(mIntent, mOpened.getId());
            List<NewsItem> items = mIntent.getParcelableArrayListExtra("news_items");
            // The list's last item, which no earlier step opened, is opened with its own id and
            // category.
            NewsItem last = items.get(items.size() - 1);
            ReadingActivity reader = Robolectric.buildActivity(ReadingActivity.class, new Intent(mIntent)
                    .putExtra("news_id", last.getId()).putExtra("cat_id", last.getCategoryId())).setup().visible().get();
            // With no data to load, the reader it opened shows an error dialog it owns.
            assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().getOwnerActivity() == reader, 30000));
            AppHost.startServer();
            // The server is up again before the retry button is tapped, so the retry loads the
            // article.
            ShadowDialog.getLatestDialog().findViewById(R.id.imgTryAGain).performClick();
            assertTrue(AppHost.waitFor(() -> rows(page(reader)).size() > 5 && rows(page(reader)).get(0).getId() == last.getId(), 20000));
        } finally {
            AppHost.startServer();
        }
    }

    @Test
    public void theReadingMenuSetsFontAndTextSizeOnEveryPageAndSendsFeedback() throws Exception {
        ReadingActivity reading = openReader();
        // Two loaded pages, the current one and a neighbour, so the change can be checked on both.
        assertTrue(AppHost.waitFor(() -> pages(reading).size() == 2 && rows(pages(reading).get(1)).size() > 5, 15000));
        View root = page(reading).getView();
        root.findViewById(R.id.ib_setting).performClick();
        frames(reading, 500);
        // This button selects NOTO_REGULAR and closes the settings panel to INVISIBLE.
        root.findViewById(R.id.ib_font_size_3).performClick();
        frames(reading, 500);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_setting).getVisibility());
        SeekBar seek = (SeekBar) root.findViewById(R.id.seek_text_size);
        seek.setProgress(100);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself;
        // the size is saved only then. Progress 100 gives size 20.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(FontHelper.NOTO_REGULAR, Setting.getInstance().getCurrentFontType());
        assertEquals(20, Setting.getInstance().getCurrentFontSize());

        // Expected size of 20 sp in pixels; the comparison allows 0.01 of difference.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, reading.getResources().getDisplayMetrics());
        // Every open page takes the new font and size, the neighbour as well as the current one.
        for (Fragment page : pages(reading)) {
            TextView paragraph = (TextView) row(reading, page, indexOfType(page, ViewType.PARSED_DETAIL_TEXT)).findViewById(R.id.tv_content);
            assertEquals(FontHelper.getInstance().getTypeface(FontHelper.NOTO_REGULAR), paragraph.getTypeface());
            assertEquals(px, paragraph.getTextSize(), 0.01f);
        }

        root.findViewById(R.id.ib_setting).performClick();
        frames(reading, 500);
        root.findViewById(R.id.tv_send_fb).performClick();
        frames(reading, 500);
        Intent mail = shadowOf(reading).getNextStartedActivity();
        // The started intent wraps the real one in EXTRA_INTENT, as a chooser intent does; it must
        // be a send with an attached stream.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(Intent.ACTION_SEND.equals(send.getAction()) && send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // Tapping the hiding layout dismisses the feedback tip before the reader closes.
        reading.findViewById(R.id.lnrHidingLayout).performClick();
        root.findViewById(R.id.ib_back).performClick();
        assertTrue(reading.isFinishing());

        // the feedback tip dismissed, the next reader's feedback button sits on the right, clear of its header
        ReadingActivity next = open(mIntent, mOpened.getId());
        Rect fab = new Rect(), header = new Rect();
        next.findViewById(R.id.fabSend).getGlobalVisibleRect(fab);
        page(next).getView().findViewById(R.id.layout_header).getGlobalVisibleRect(header);
        // The message prints both rectangles: the button lies below the header and right of its
        // centre.
        assertTrue(fab + " " + header, fab.top >= header.bottom && fab.left > header.centerX());
    }

    @Test
    public void imagesOpenTheGalleryAtTheTappedImageFromTheBodyTheAlbumAndTheWebView() throws Exception {
        ReadingActivity reading = openReader();
        // The body's single image opens the gallery at image 1 of 1.
        row(reading, indexOfType(page(reading), ViewType.PARSED_DETAIL_IMAGE)).findViewById(R.id.iv_content).performClick();
        assertEquals("1/1  Bão lũ miền Trung", galleryCaption(reading));

        // Article 1005 is an album of six images.
        ReadingActivity album = openRelated(reading, 1005);
        // the album's six images make rows of 2, 3 and 1 images, and no empty row
        for (INewsItem r : rows(page(album))) assertFalse(r instanceof ImageGallery && ((ImageGallery) r).tab_image.isEmpty());
        // The images of the row after the first ImageGallery row; its first image is not the
        // album's first, which at > 0 checks.
        ViewGroup images = (ViewGroup) row(album, index(page(album), r -> r instanceof ImageGallery) + 1).findViewById(R.id.layout_content);
        while (!images.getChildAt(0).hasOnClickListeners()) images = (ViewGroup) images.getChildAt(0);
        images.getChildAt(0).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        List<ImageItem> items = intent.getParcelableArrayListExtra("img_items");
        int at = 0;
        while (items.get(at).img_id != intent.getIntExtra("img_id", -1)) at++;
        assertTrue(items.size() == 6 && at > 0);
        // getNextStartedActivity removed the intent, so it is started again for galleryCaption to
        // pop.
        album.startActivity(intent);
        // Positions count from 1: at = 2 gives 3/6 and image number 3 in the caption.
        assertEquals((at + 1) + "/6  Ảnh " + (at + 1) + ": Bão lũ miền Trung", galleryCaption(album));

        // Article 1002 shows its body in a WebView, so it has no parsed rows.
        ReadingActivity web = openRelated(reading, 1002);
        assertEquals(-1, index(page(web), r -> r instanceof ParsedChildNewsDetailItem));
        WebView view = (WebView) row(web, index(page(web), r -> r instanceof ContentDetail)).findViewById(R.id.web_view);
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The HTML declares a font face and embeds the image link in an iframe.
        assertTrue(html, html.contains("@font-face") && html.contains("<iframe src=\"" + HOST + "img/t0.png\">"));
        ((WebInterface) shadowOf(view).getJavascriptInterface("Android")).showImage(HOST + "img/t0.png", "Bão lũ");
        assertEquals("1/1  Bão lũ", galleryCaption(web));
    }

    @Test
    public void aPullReloadsAWebViewArticleInTheFontChosenSince() throws Exception {
        ReadingActivity web = openRelated(openReader(), 1002);
        Fragment page = page(web);
        WebView shown = (WebView) row(web, index(page, r -> r instanceof ContentDetail)).findViewById(R.id.web_view);
        // Before any change, the HTML uses the default font set up by freshInstall.
        assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains(FontHelper.getInstance().getFontPath(FontHelper.ROBOTO_REGULAR)));
        list(page).scrollToPosition(0);
        View root = page.getView();
        root.findViewById(R.id.ib_setting).performClick();
        frames(web, 500);
        // Picks NOTO_REGULAR, as the menu test checks.
        root.findViewById(R.id.ib_font_size_3).performClick();
        frames(web, 500);
        INewsItem before = rows(page).get(0);
        pull(list(page));
        // A WebView article has fewer rows, hence more than two; the first row's object is
        // replaced by the reload.
        assertTrue(AppHost.waitFor(() -> rows(page).size() > 2 && rows(page).get(0) != before, 15000));
        WebView view = (WebView) row(web, index(page, r -> r instanceof ContentDetail)).findViewById(R.id.web_view);
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The reloaded HTML uses the font chosen since the first load.
        assertTrue(html, html.contains(FontHelper.getInstance().getFontPath(FontHelper.NOTO_REGULAR)));
    }

    /** The media system's part: a player prepared with the link's media. */
    static MediaPlayer prepared(String link) throws Exception {
        // ShadowMediaPlayer prepares only data sources whose info was added; this one is given
        // 60000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(link);
        mp.prepare();
        return mp;
    }

    @Test
    public void aVideoArticlePlaysItsPlaylistWithItsControls() throws Exception {
        ReadingActivity video = openRelated(openReader(), 1003);
        View root = page(video).getView();
        ShadowVideoView player = shadowOf((VideoView) root.findViewById(R.id.video_view));
        String link = HOST + "video/1003_";
        assertEquals(link + "0.mp4", player.getVideoURIString());
        MediaPlayer mp = prepared(link + "0.mp4");
        // Calls the prepared callback as the VideoView would; the app then starts playing.
        player.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isPlaying());

        // Next moves to the second link; after it the next button is gone, so this playlist ends
        // there.
        root.findViewById(R.id.ib_next).performClick();
        assertEquals(link + "1.mp4", player.getVideoURIString());
        assertEquals(View.GONE, root.findViewById(R.id.ib_next).getVisibility());
        // A player error shows the video loading error text.
        player.getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        TextView status = (TextView) root.findViewById(R.id.tv_loading_status);
        assertTrue(status.isShown() && status.getText().toString().equals(video.getString(R.string.msg_video_loading_error)));

        root.findViewById(R.id.ib_close).performClick();
        frames(video, 400);
        assertEquals(View.GONE, root.findViewById(R.id.layout_video).getVisibility());
        // Tapping the body's video row shows the player again from the first link.
        row(video, indexOfType(page(video), ViewType.PARSED_DETAIL_VIDEO)).performClick();
        frames(video, 400);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_video).getVisibility());
        assertEquals(link + "0.mp4", player.getVideoURIString());

        root.findViewById(R.id.ib_fullscreen).performClick();
        // Fullscreen asks for sensor landscape; Robolectric does not rotate by itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, video.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // The landscape qualifiers and the configuration change go through mController, which here
        // is the video reader's.
        mController.configurationChange(new Configuration(video.getResources().getConfiguration()));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_header).getVisibility());
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Moving to the next page stops playback.
        pager(video).setCurrentItem(pager(video).getCurrentItem() + 1, true);
        frames(video, 1000);
        assertTrue(!mp.isPlaying());
    }

    /** The status view of the third hot tag (103) in the page's hot-tag row. */
    static TextView tagStatus(ReadingActivity reading) {
        RecyclerView tags = (RecyclerView) row(reading, indexOfType(page(reading), ViewType.HORIZONTAL_RECYCLER_SINGLE))
                .findViewById(R.id.recycler_view);
        // Checks that the third tag is 103, so the status read belongs to that tag.
        assertEquals(103, ((HotTagGroupItem) rows(page(reading)).get(indexOfType(page(reading),
                ViewType.HORIZONTAL_RECYCLER_SINGLE))).getItems().get(2).getId());
        // The tag list scrolls sideways inside its row; frames let it lay out the holder.
        tags.scrollToPosition(2);
        frames(reading, 100);
        return (TextView) tags.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_status);
    }

    @Test
    public void relatedRowsOpenArticlesGroupsCategoriesAndTabsAndHotTagsShowWhetherFollowed() throws Exception {
        ReadingActivity reading = openReader();
        Fragment page = page(reading);
        // The header's event link opens the news group with id 9001.
        row(reading, indexOfType(page, ViewType.DETAIL_HEADER)).findViewById(R.id.tv_event).performClick();
        assertEquals(".screen.newsgroup.NewsGroupActivity 9001", started(reading, "news_group_id"));
        int related = indexOfType(page, ViewType.TEXT_LIST);
        ((RecyclerView) row(reading, related).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertEquals(".screen.reading.ReadingActivity " + ((NewsGroupItem) rows(page).get(related)).getItems().get(0).getId(),
                started(reading, "news_id"));
        // Load more opens the group list with the same-category group first.
        row(reading, indexOfType(page, ViewType.LOAD_MORE)).performClick();
        Intent group = shadowOf(reading).getNextStartedActivity();
        assertEquals("Cùng chuyên mục", ((NewsGroupItem) group.getParcelableArrayListExtra("news_groups").get(0)).getName());
        row(reading, indexOfType(page, ViewType.SMALL_CATEGORY_FLAT)).findViewById(R.id.layout_content).performClick();
        assertEquals(".screen.newsgroup.NewsGroupActivity Bóng đá", started(reading, "news_group"));
        // The footer's video button opens the main screen on tab 3.
        row(reading, indexOfType(page, ViewType.MENU_BAR_FOOTER)).findViewById(R.id.tv_video).performClick();
        assertEquals(".screen.main.MainActivity 3", started(reading, "tab_index"));

        TextView status = tagStatus(reading);
        assertEquals("Theo dõi", status.getText().toString());
        status.performClick();
        // Following writes the topic to the database under its original id 103.
        assertTrue(AppHost.waitFor(() -> DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(103) != null, 10000));
        ReadingActivity other = openRelated(reading, 1002);
        // open made mController the new reader's, so this pause and resume reach that reader and
        // make it refresh its hot tags.
        mController.pause().resume();
        AppHost.settle(500);
        // Once followed, the tag's status text is empty.
        assertEquals("", tagStatus(other).getText().toString());
    }

    @Test
    public void theBodySplitsIntoStyledTextImagesAndPlaylistVideos() {
        // Body HTML with a heading, a paragraph, a script holding markup, a centred image with alt
        // text, a centred caption and a video, plus a playlist.
        ContentDetail content = Util.getGSON().fromJson("{content_detail: \"<h2>Tiêu đề</h2><p>Đoạn <b>một</b><br>dòng hai"
                + "</p><script>var s = '<p>ẩn</p>';</script><p style='text-align:center'><img src='http://h/a.png' alt='Chú thích'/>"
                + "</p><p style='text-align: center'>Ảnh</p><video id='video_5_1' src='http://h/x.mp4'></video>\","
                + "playlist_video: [{video_type: ['mp4'], link_source: [['http://h/a.mp4', 'http://h/b.mp4,http://h/c.mp4']]}]}",
                ContentDetail.class);
        List<String> out = new ArrayList<>();
        // Each parsed item is written as view type, content (a video's first link), then
        // description and style gravity and font style where present.
        for (ParsedChildNewsDetailItem item : content.parsedChildNewsDetailItems()) {
            StyleItem style = item.getItemStyle();
            DisplayableItem d = item.getDisplayableItem();
            out.add(item.getViewType() + " " + (d instanceof VideoDisplayableItem ? ((VideoDisplayableItem) d).getFirstLink() : d.getContent())
                    + (d.getDescription() != null ? " / " + d.getDescription() : "")
                    + (style != null ? " / " + style.getGravity() + "," + style.getFontStyle() : ""));
        }
        // The heading becomes bold text of type 17; the script adds no row; the image is type 18
        // with its alt as description; the caption is centred with style 4; the video is type 29,
        // whose first link is b.mp4.
        assertEquals(Arrays.asList("17 <b>Tiêu đề</b>", "17 Đoạn <b>một</b><br>dòng hai", "18 http://h/a.png / Chú thích",
                "17 Ảnh / " + Gravity.CENTER + ",4", "29 http://h/b.mp4"), out);
        // The playlist counts three links, one from the first string and two from the comma-joined
        // second.
        assertEquals(3, content.getVideoPlaylist().getTotalVideoSize());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likeAndShareGoThroughSignInToFacebook() throws Exception {
        ReadingActivity reading = openReader();
        View root = page(reading).getView();
        // A small scroll lays out the like bar.
        list(page(reading)).scrollBy(0, 40);
        TextView like = (TextView) root.findViewById(R.id.tv_like);
        assertTrue(AppHost.waitFor(() -> like.isShown() && like.isEnabled() && like.getText().toString().equals("0 thích"), 10000));
        // Signed out, a like starts the sign-in screen on tab 4.
        like.performClick();
        Intent login = shadowOf(reading).getNextStartedActivity();
        assertEquals(4, login.getIntExtra("tab_index", -1));
        Activity more = AppHost.open(login);
        assertTrue(AppHost.waitFor(() -> find(more.getWindow().getDecorView(), R.id.layout_fb_login) != null, 10000));
        find(more.getWindow().getDecorView(), R.id.layout_fb_login).performClick();
        // After sign-in the like is enabled again.
        assertTrue(AppHost.waitFor(() -> UserManager.getInstance().getUser() != null && like.isEnabled(), 15000));

        like.performClick();
        // The second like asks for publish permission; this wait is not asserted.
        AppHost.waitFor(() -> AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"), 5000);
        root.findViewById(R.id.tv_share).performClick();
        // Reads ShareDialog's static sSharedLinks list by reflection to see what was shared.
        java.lang.reflect.Field shared = ShareDialog.class.getDeclaredField("sSharedLinks");
        shared.setAccessible(true);
        // The shared link is the article's news path on the server.
        assertTrue(((List<String>) shared.get(null)).contains(HOST + "news/" + mOpened.getId()));

        ReadingActivity again = open(mIntent, mOpened.getId());
        list(page(again)).scrollBy(0, 40);
        TextView like2 = (TextView) page(again).getView().findViewById(R.id.tv_like);
        // A new reader of the same article shows zero likes and can be liked.
        assertTrue(AppHost.waitFor(() -> like2.isEnabled() && like2.getText().toString().equals("0 thích"), 10000));
        like2.performClick();
        // The like raises the count to one and disables the button.
        assertTrue(AppHost.waitFor(() -> like2.getText().toString().equals("1 thích") && !like2.isEnabled(), 10000));
    }
}
