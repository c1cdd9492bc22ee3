/*
 * Robolectric tests of the app's start: the splash loads categories and leads to the main screen,
 * then the tests check its tabs and pager, the retry paths when the news server is down, the exit
 * dialog and the feedback mail. Each test reaches the main screen through startApp or
 * AppHost.open, then inspects views, fragments and started intents. The newest-news list is the
 * first child fragment of the hot news fragment. startServer runs before and after every test, so
 * a test may call NewsApiServer.stop and leave later tests unaffected.
 */
package vn.com.elmevik.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.NewsSmallHolder;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.SplashActivity;
import vn.com.elmevik.screen.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pictures; one sandbox for the class, as the server is one
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // This runs again after each test, so a test that stopped the server is followed by
        // another startServer call.
        AppHost.startServer();
    }

    /**
     * Goes the way a user does: the launched activity must be the splash, and the one it leads to
     * within 15 seconds must be the main screen, or the calling test fails.
     */
    private static MainActivity startApp() {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity main = AppHost.follow(splash, 15000);
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    /**
     * Reads the label TextView (id tv) in the custom view of tab i; a tab without a custom view
     * throws NullPointerException.
     */
    private static String tabText(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv)).getText().toString();
    }

    /**
     * Same lookup as tabText, but gives the label's current colour, which the tests compare
     * against the active and normal header colours.
     */
    private static int tabColor(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv)).getCurrentTextColor();
    }

    @Test
    public void launchLoadsCategoriesAndOpensTheMainScreenOnHotNews() throws Exception {
        MainActivity main = startApp();
        // the first row's thumbnail is the replacement's picture, not the placeholder
        android.support.v7.widget.RecyclerView list = newestList(main);
        // Rows are bound asynchronously, so wait up to 15 s for the first one to exist before
        // reading its holder.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() > 0, 15000));
        NewsSmallHolder row = (NewsSmallHolder) list.getChildViewHolder(list.getChildAt(0));
        Bitmap picture;
        // Downloads the thumbnail URL the row holds and decodes it here, to get the picture the
        // image view should end up showing.
        try (java.io.InputStream in = new java.net.URL(((NewsItem) row.itemData).getSmallImageThumb()).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        }
        // Two decoded bitmaps are different objects, so the check compares the pixel at (1, 1);
        // the view may first hold the placeholder, hence the wait until it holds a BitmapDrawable
        // with that pixel.
        assertTrue(AppHost.waitFor(() -> row.ivThumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) row.ivThumb.getDrawable()).getBitmap().getPixel(1, 1) == picture.getPixel(1, 1), 15000));
        assertTrue(CategoryManager.getInstance().hasCategoryData());
        assertNotNull(CategoryManager.getInstance().findCategory(CategoryManager.FOOTBALL_ID));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        String[] names = {"Danh mục", "Tin hot", "Đã chọn", "Video", "Khác"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabText(tabs, i));
        }
        // The pager opens on index 1, the hot news tab, and only that label has the active colour.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        int active = main.getColor(R.color.text_header_active);
        assertEquals(active, tabColor(tabs, 1));

        // Selecting tab 3 must move the pager and swap colours: tab 3 turns active and tab 1
        // returns to the normal colour.
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(active, tabColor(tabs, 3));
        assertEquals(main.getColor(R.color.text_header_normal), tabColor(tabs, 1));
    }

    @Test
    public void withoutCategoriesTheSplashSaysSoAndTriesAgain() throws Exception {
        // Stopped before launch, so the splash's category request fails.
        NewsApiServer.stop();
        Activity splash = AppHost.launch();
        TextView status = splash.findViewById(R.id.tv_loading_status);
        assertTrue(AppHost.waitFor(() -> splash.getString(R.string.msg_load_error).contentEquals(status.getText()), 15000));
        assertTrue(splash.findViewById(R.id.tv_retry).isShown());
        // Nothing is started while the error shows: the splash waits for the retry.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // The server must be back before the retry tap, or the retry would fail the same way.
        AppHost.startServer();
        splash.findViewById(R.id.tv_retry).performClick();
        assertTrue(AppHost.follow(splash, 15000) instanceof MainActivity);
    }

    @Test
    public void aMainScreenWithoutCategoriesRestartsAtTheSplash() {
        // Opens the main screen directly, skipping the splash, and expects it to start the splash
        // and finish itself.
        Activity main = AppHost.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabExtrasChooseTheTab() {
        // The app is started first so categories are loaded, since a main screen without them goes
        // back to the splash.
        MainActivity first = startApp();
        Intent intent = new Intent(first, MainActivity.class).putExtra(MainActivity.INTENT_DATA_TAB_INDEX, 0)
                .putExtra(MainActivity.INTENT_DATA_SUB_TAB_INDEX, 1).putExtra("cat_id", 48);
        Activity main = AppHost.open(intent);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // get() throws NoSuchElementException if no MenuFragment is attached, which fails the
        // test.
        Fragment menu = ((MainActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof vn.com.elmevik.screen.main.fragment.menu.MenuFragment).findFirst().get();
        assertEquals(1, ((ViewPager) menu.getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void backAtTheRootAsksThenExits() {
        MainActivity main = startApp();
        // Back at the root does not finish at once: it shows the exit question, and only the
        // positive button finishes the activity.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_exit_app), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertTrue(!main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> main.isFinishing(), 2000));
    }

    /**
     * Takes the hot news fragment and, through its child fragment manager, its first child as the
     * newest list; a missing hot news fragment throws NoSuchElementException.
     */
    private static android.support.v7.widget.RecyclerView newestList(MainActivity main) {
        Fragment hot = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof vn.com.elmevik.screen.main.fragment.hotnews.HotNewsFragment).findFirst().get();
        Fragment newest = hot.getChildFragmentManager().getFragments().get(0);
        return newest.getView().findViewById(R.id.recycler_view);
    }

    /** With the server away, a reload of the hot news ends in its error row alone. */
    private static android.support.v7.widget.RecyclerView failedNewestList(MainActivity main) {
        android.support.v7.widget.RecyclerView list = newestList(main);
        NewsApiServer.stop();
        // The server was stopped just before, so this reload has nothing to fetch.
        main.handleRetry();
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1, 15000));
        return list;
    }

    @Test
    public void aFailedLoadShowsTheErrorDialogAndItsRetryReloads() throws Exception {
        MainActivity main = startApp();
        android.support.v7.widget.RecyclerView list = failedNewestList(main);
        main.handleError(BaseActivity.ERR_CODE_INTERNET);
        // A fixed 300 ms pause: the condition is never true and the false result is ignored,
        // giving the dialog time to appear.
        AppHost.waitFor(() -> false, 300);
        android.app.Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());

        AppHost.startServer();
        // With the server back, the dialog's try-again image reloads; more than five items means
        // real news replaced the lone error row, and the dialog must be gone.
        error.findViewById(R.id.imgTryAGain).performClick();
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() > 5, 15000));
        assertTrue(!error.isShowing());
    }

    @Test
    public void networkRecoveryReloadsThePages() throws Exception {
        MainActivity main = startApp();
        android.support.v7.widget.RecyclerView list = failedNewestList(main);
        org.robolectric.shadows.ShadowConnectivityManager network = shadowOf(
                main.getSystemService(android.net.ConnectivityManager.class));
        // The connected network info is saved before it is cleared, so the same object can be
        // restored below.
        android.net.NetworkInfo connected = main.getSystemService(android.net.ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(200);
        AppHost.startServer();
        network.setActiveNetworkInfo(connected);
        // The first broadcast announces no network and the second, after the server restarts, the
        // saved one; the reload must follow the second.
        main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() > 5, 15000));
    }

    @Test
    public void feedbackSendsAScreenshotByMail() {
        MainActivity main = startApp();
        // Tapping the hiding layout hides the header message; the layout then settles before
        // positions are read.
        main.findViewById(R.id.lnrHidingLayout).performClick();
        assertTrue(!main.findViewById(R.id.msg_24h).isShown());
        AppHost.settle(300);
        Rect fab = new Rect(), tabs = new Rect();
        main.findViewById(R.id.fabSend).getGlobalVisibleRect(fab);
        main.findViewById(R.id.tab_layout).getGlobalVisibleRect(tabs);
        // In window coordinates the send button must sit wholly above the tab bar; on failure the
        // message shows both rectangles.
        assertTrue(fab + " " + tabs, fab.bottom <= tabs.top);
        main.findViewById(R.id.fabSend).performClick();
        // The click starts a chooser whose EXTRA_INTENT carries the ACTION_SEND intent with the
        // screenshot.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is written as feedback.png in the cache directory and shared through a
        // content Uri, not a file path.
        assertTrue(new File(main.getCacheDir(), "feedback.png").length() > 0);
        assertEquals("content", picture.getScheme());
    }
}
