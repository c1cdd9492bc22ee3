/*
 * Robolectric tests of the signed-in features; each test starts signed out on a main screen built
 * through an ActivityController, so it can pause, resume or destroy that screen. Helpers open the
 * Khác tab (the last pager page), log in from it, open its rows and the settings screen, and find
 * views by id or text among shown views. texts joins the visible texts with |, so a test can match
 * neighbouring strings in order. Waits poll with AppHost.waitFor, or with waitAnimated where the
 * main looper's clock must move. The server restarts before and after each test, so stopping it
 * only affects that test.
 */
package vn.com.elmevik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.helper.follow.FollowHelper;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.NewestNewsData;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.main.fragment.hotnews.HotNewsFragment;
import vn.com.elmevik.screen.setting.FlexSettingActivity;
import vn.com.elmevik.screen.setting.UserSettingActivity;

/**
 * The user's jobs from the app's start: Facebook login and logout, like and share, the "Khác" tab, the settings
 * screens and the offline download.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * Controller and activity of the current main screen; launchMain replaces both, also partway
     * through a test after a simulated restart.
     */
    private ActivityController<MainActivity> mMainController;
    private Activity mMain;

    @Before
    public void start() throws Exception {
        AppHost.startServer();
        // the singletons outlive a test: start signed out
        UserManager.getInstance().logout();
        LoginManager.getInstance().logOut();
        launchMain();
    }

    /**
     * Lets the splash run and takes the intent it starts, then builds MainActivity from it with a
     * controller rather than AppHost.open, keeping the controller for lifecycle calls.
     */
    private void launchMain() {
        Activity splash = AppHost.launch();
        // A one-element array, because the lambda may only assign into an effectively final
        // variable.
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000));
        mMainController = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible();
        mMain = mMainController.get();
    }

    @After
    public void restartServer() throws Exception {
        AppHost.startServer();
    }

    /**
     * Adjacent labels come out as A|B, so a test can check both a text and what follows it.
     */
    private static String texts(Activity activity) {
        return String.join("|", AppHost.visibleTexts(activity.getWindow().getDecorView()));
    }

    /** The "Khác" tab of the main screen. */
    private void openMoreTab() {
        ((ViewPager) mMain.findViewById(R.id.pager)).setCurrentItem(MainActivity.TAB_DATA.length - 1);
        // Gives the page change time to lay out before its rows are clicked.
        AppHost.settle(300);
    }

    private void loginFromMoreTab() {
        openMoreTab();
        mMain.findViewById(R.id.layout_fb_login).performClick();
        // Login counts as done once the tab shows the account's name, within 10 s.
        assertTrue(AppHost.waitFor(() -> texts(mMain).contains("Nguyễn Văn An"), 10000));
    }

    /** Taps a row of the "Khác" tab and opens the setting screen it starts. */
    private Activity openMoreRow(int id) {
        openMoreTab();
        // performClick would fire on a hidden row too, so this assert makes the test fail if the
        // row is not shown.
        assertTrue(mMain.findViewById(id).isShown());
        mMain.findViewById(id).performClick();
        // The row starts an activity, so the started intent is opened as a separate screen.
        return AppHost.open(shadowOf(mMain).getNextStartedActivity());
    }

    private Activity openSettings() {
        openMoreTab();
        mMain.findViewById(R.id.tv_setting).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        // The settings row must start UserSettingActivity; this is checked before the screen is
        // opened.
        assertEquals(UserSettingActivity.class.getName(), intent.getComponent().getClassName());
        return AppHost.open(intent);
    }

    /** Runs the main looper with the clock moving, for the animations. */
    private static boolean waitAnimated(BooleanSupplier condition, long timeoutMs) {
        // The deadline uses the wall clock, while idleFor moves the looper's clock 50 ms a round;
        // the condition is checked first, so one that is already true returns without idling.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppHost.settle(20);
        }
        return true;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This is null only when no alert dialog has been shown; String.valueOf turns the
        // CharSequence message into a String.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void loginFromMoreTabRegistersKeepsAndMovesAnonymousFollows() {
        // Index 1 assumes at least two categories are loaded; following while signed out stores
        // the topic under the anonymous id.
        Category category = CategoryManager.getInstance().getCategories().get(1);
        new FollowHelper(mMain).follow(category);
        assertTrue(AppHost.waitFor(() -> followOf(category) != null, 5000));
        assertEquals(User.ANONYMOUS_ID, followOf(category).getUserId());
        openMoreTab();
        assertTrue(texts(mMain).contains("Bạn chưa đăng nhập"));

        loginFromMoreTab();
        User user = UserManager.getInstance().getUser();
        assertTrue(texts(mMain).contains("nguyenvanan@example.com"));
        assertEquals(View.GONE, mMain.findViewById(R.id.layout_fb_login).getVisibility());
        assertEquals(View.GONE, mMain.findViewById(R.id.tv_normal_login).getVisibility());
        // A positive id shows the server answered the registration.
        assertTrue("the server gives the account id", user.getId() > 0);
        // The anonymous follow is moved to the new account id, possibly later than login, hence
        // the wait.
        assertTrue(AppHost.waitFor(() -> followOf(category).getUserId() == user.getId(), 5000));
        // kept: read back from the file
        UserManager.getInstance().setUser(null);
        UserManager.getInstance().readUserCache();
        assertEquals(user.getId(), UserManager.getInstance().getUser().getId());
    }

    private static FollowedTopic followOf(Category category) {
        // Null when the category is not followed; the category id is looked up as the topic's
        // original id.
        return DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(category.getId());
    }

    @Test
    public void loginWithoutServerShowsTheError() {
        openMoreTab();
        // Stopped after the tab opens and before the login tap, so the request made while logging
        // in fails.
        NewsApiServer.stop();
        mMain.findViewById(R.id.layout_fb_login).performClick();
        assertTrue(AppHost.waitFor(() -> texts(mMain).contains("Đăng nhập không thành công"), 10000));
        assertNull(UserManager.getInstance().getUser());
        assertTrue(texts(mMain).contains("Bạn chưa đăng nhập"));
        // the failed save is logged by its URL, which carries none of the user's data
        String save = ShadowLog.getLogsForTag("DataLoader").stream().map(l -> l.msg).filter(m -> m.contains("save_user"))
                .findFirst().get();
        assertFalse(save, save.contains("nguyenvanan@example.com"));
    }

    /** A Facebook account that gives no email or gender (signed up by phone, say) logs in all the same. */
    @Test
    public void loginWithAnAccountWithoutEmailOrGender() throws Exception {
        // A temporary properties file with only an id and a name; its path goes in the
        // facebook.account system property.
        Path account = Files.createTempFile("account", ".properties");
        Files.write(account, "id=100000000000002\nname=Nguyễn Văn An\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("facebook.account", account.toString());
        try {
            loginFromMoreTab();
        } finally {
            // Cleared and deleted in finally, so even a failed login leaves later tests without
            // this override.
            System.clearProperty("facebook.account");
            Files.delete(account);
        }
        assertNull(UserManager.getInstance().getUser().getEmail());
        assertTrue(UserManager.getInstance().getUser().getId() > 0);
    }

    /** The Facebook session already ended (no token left): logging out from the settings still signs out. */
    @Test
    public void logoutWithTheFacebookSessionEndedSignsOut() {
        loginFromMoreTab();
        // Drops the Facebook token while the app still holds its user.
        AccessToken.setCurrentAccessToken(null);
        Activity settings = openSettings();
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> UserManager.getInstance().getUser() == null, 5000));
        // Once signed out, the settings screen shows the login card.
        assertTrue(AppHost.waitFor(() -> settings.findViewById(R.id.layout_fb_login) != null, 2000));
    }

    @Test
    public void logoutAfterARestartClearsUserAndTokenEverywhereThenLoginAgain() {
        loginFromMoreTab();
        // a new process, started from the launcher, logs out as well
        mMainController.pause().stop().destroy();
        RuntimeEnvironment.getApplication().onCreate();
        launchMain();
        // Paused while the settings screen is in front; it is resumed below to check the Khác tab.
        mMainController.pause();
        Activity settings = openSettings();
        settings.findViewById(R.id.tv_logout).performClick();
        assertEquals("Bạn có muốn đăng xuất?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> UserManager.getInstance().getUser() == null, 5000));
        // The Facebook token must be cleared too, not just the app's user.
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(AppHost.waitFor(() -> settings.findViewById(R.id.layout_fb_login) != null, 2000));
        assertFalse(texts(settings).contains("Nguyễn Văn An"));
        // back on the main screen, the "Khác" tab shows the user gone
        mMainController.resume();
        assertTrue(texts(mMain).contains("Bạn chưa đăng nhập"));
        // the settings card logs in again
        settings.findViewById(R.id.layout_fb_login).performClick();
        assertTrue(AppHost.waitFor(() -> texts(settings).contains("Nguyễn Văn An"), 10000));
    }

    /**
     * Depth-first search: it tests the view itself before its children in order, and returns the
     * first match or null.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View root, int id) {
        // Only shown views count, so views with the same id on hidden pager pages or gone layouts
        // are skipped.
        return find(root, v -> v.getId() == id && v.isShown());
    }

    /** The view showing the text (or hint). */
    private static TextView findText(View root, String text) {
        // Matches the exact text or the exact hint; a missing hint becomes the string null through
        // String.valueOf.
        return (TextView) find(root, v -> v instanceof TextView && (text.equals(((TextView) v).getText().toString())
                || text.equals(String.valueOf(((TextView) v).getHint()))));
    }

    /** Taps the big news of the "Tin hot" tab, opens the article it starts and scrolls to its like bar. */
    private Activity openFirstArticle() {
        ((ViewPager) mMain.findViewById(R.id.pager)).setCurrentItem(1);
        AppHost.settle(300);
        for (Fragment page : mMainController.get().getSupportFragmentManager().getFragments()) {
            // Clicks the shown big news item of the hot news fragment; if none is shown, find
            // returns null and this throws.
            if (page instanceof HotNewsFragment) find(page.getView(), R.id.layout_content).performClick();
        }
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        Activity reading = AppHost.open(intent);
        // the like bar shows once the article is scrolled
        assertTrue(AppHost.waitFor(() -> {
            View list = find(reading.getWindow().getDecorView(), R.id.recycler_view);
            if (list != null) list.scrollBy(0, 40);
            View like = find(reading.getWindow().getDecorView(), R.id.tv_like);
            return like != null && like.isEnabled();
        }, 10000));
        return reading;
    }

    @Test
    public void likeAndShareWithoutUserOpenLogin() {
        Activity reading = openFirstArticle();
        View like = find(reading.getWindow().getDecorView(), R.id.tv_like);
        like.performClick();
        Intent login = shadowOf(reading).getNextStartedActivity();
        // Without a user, like starts a screen whose tab extra is the last tab, where the Facebook
        // login card is.
        assertEquals(MainActivity.TAB_DATA.length - 1, login.getIntExtra(MainActivity.INTENT_DATA_TAB_INDEX, 0));
        AppHost.settle(200);
        assertTrue("an invalid like info leaves the button usable", like.isEnabled());
        find(reading.getWindow().getDecorView(), R.id.tv_share).performClick();
        // Share leads to the same screen as like.
        assertEquals(login.getComponent(), shadowOf(reading).getNextStartedActivity().getComponent());
        Activity more = AppHost.open(login);
        assertTrue(AppHost.waitFor(() -> texts(more).contains("Đăng nhập bằng Facebook"), 5000));
    }

    @Test
    public void likeAsksPublishPermissionThenLikesAndCounts() {
        loginFromMoreTab();
        Activity reading = openFirstArticle();
        TextView like = (TextView) find(reading.getWindow().getDecorView(), R.id.tv_like);
        like.performClick();
        // The first like only asks for the publish permission, so the test waits until the token
        // holds it.
        assertTrue(AppHost.waitFor(() -> AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"), 5000));
        // The article is opened again so the like uses the new permission; the count then starts
        // with 1 and the button is disabled.
        Activity again = openFirstArticle();
        TextView like2 = (TextView) find(again.getWindow().getDecorView(), R.id.tv_like);
        like2.performClick();
        assertTrue(AppHost.waitFor(() -> like2.getText().toString().startsWith("1 "), 5000));
        assertFalse("liked", like2.isEnabled());
    }

    @Test
    public void settingsKeepTheSwitchesAndUpdateInfoSavesTheUser() {
        loginFromMoreTab();
        mMain.findViewById(R.id.tv_setting).performClick();
        ActivityController<UserSettingActivity> controller = Robolectric.buildActivity(UserSettingActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().visible();
        UserSettingActivity settings = controller.get();
        assertTrue(texts(settings).contains("Nguyễn Văn An|nguyenvanan@example.com"));
        // The current values are kept so the test works whichever way the switches start.
        boolean preload = Setting.getInstance().canPreload(), notify = Setting.getInstance().canReceiveNotification();
        settings.findViewById(R.id.switch_save_battery).performClick();
        settings.findViewById(R.id.switch_notification).performClick();
        // Pausing the screen is expected to store the switches; loadSetting then reads them back
        // from storage.
        controller.pause();
        Setting.getInstance().loadSetting();
        assertEquals(!preload, Setting.getInstance().canPreload());
        assertEquals(!notify, Setting.getInstance().canReceiveNotification());
        controller.resume();

        settings.findViewById(R.id.tv_update_info).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The update row opens FlexSettingActivity with the update-user fragment id.
        assertEquals(FlexSettingActivity.FRG_UPDATE_USER, intent.getIntExtra(FlexSettingActivity.INTENT_DATA_FRAG_ID, 0));
        Activity update = AppHost.open(intent);
        View root = update.findViewById(R.id.container);
        assertEquals("Nguyễn Văn An", findText(root, "Họ tên").getText().toString());
        // Fields are found by their hints; the email is emptied to check how an empty value is
        // shown.
        findText(root, "Số điện thoại").setText("0912345678");
        findText(root, "Email").setText("");
        findText(root, "Cập nhật").performClick();
        assertTrue(AppHost.waitFor(() -> texts(update).contains("Đã cập nhật thông tin"), 5000));
        assertEquals("0912345678", UserManager.getInstance().getUser().getPhone());
        mMain.findViewById(R.id.tv_setting).performClick();
        // Reopened from the main screen, settings show the name followed by the not-updated label
        // in place of the emptied email.
        assertTrue(texts(AppHost.open(shadowOf(mMain).getNextStartedActivity())).contains("Nguyễn Văn An|Chưa cập nhật"));
    }

    /**
     * Builds the intent FlexSettingActivity reads to choose its fragment.
     */
    private static Intent flex(int cmd) {
        return new Intent(RuntimeEnvironment.getApplication(), FlexSettingActivity.class)
                .putExtra(FlexSettingActivity.INTENT_DATA_FRAG_ID, cmd);
    }

    @Test
    public void moreTabRowsOpenTheSettingScreens() {
        // An id of 0 selects no fragment, so the screen finishes at once.
        assertTrue("no cmd: nothing to show", AppHost.open(flex(0)).isFinishing());
        String info = texts(openMoreRow(R.id.tv_more_info));
        assertTrue(info, info.startsWith("Thông tin ứng dụng|") && info.contains("Phiên bản 1.0"));
        assertTrue(texts(openMoreRow(R.id.tv_privacy)).startsWith("Chính sách bảo mật|Ứng dụng"));
        // This row opens a login screen of its own, which finishes once Facebook login succeeds.
        Activity login = openMoreRow(R.id.tv_normal_login);
        assertTrue(texts(login).contains("Đăng nhập để lưu các chủ đề"));
        findText(login.findViewById(R.id.container), "Đăng nhập bằng Facebook").performClick();
        assertTrue("logged in, the screen closes", AppHost.waitFor(login::isFinishing, 10000));
        assertNotNull(UserManager.getInstance().getUser());
    }

    @Test
    public void favoriteNewsListsTheFollowedCategoryNews() {
        // Index 2 assumes at least three categories are loaded.
        Category category = CategoryManager.getInstance().getCategories().get(2);
        new FollowHelper(mMain).follow(category);
        assertTrue(AppHost.waitFor(() -> followOf(category) != null, 5000));
        Activity fav = openMoreRow(R.id.tv_fav_news);
        assertTrue(AppHost.waitFor(() -> find(fav.getWindow().getDecorView(), R.id.layout_content) != null, 10000));
        assertTrue(texts(fav).startsWith("Tin từ chủ đề đã chọn|"));
        // The | on both sides makes the name match a whole visible text, not part of a longer one.
        assertTrue(texts(fav).contains("|" + category.getName() + "|"));
    }

    @Test
    public void offlineDownloadKeepsTheNewestNews() {
        Activity settings = openSettings();
        // Stored articles are deleted first, so only this download can satisfy the checks below.
        DBAccess.getInstance().getArticleDb().deleteAllRawNews();
        settings.findViewById(R.id.layout_download).performClick();
        // Polled with waitAnimated, which moves the main looper's clock, for up to 20 s.
        assertTrue(waitAnimated(() -> dialogMessage() != null, 20000));
        assertEquals("Đã tải xong tin đọc offline", dialogMessage());
        HashMap<String, String> prs = new HashMap<>();
        prs.put("rows_per_page", "10");
        // Asks the server for the ten newest items with the same URL builder the app uses, then
        // checks that each one has a stored detail for offline reading.
        NewestNewsData[] newest = DataLoader.loadData(new UrlBuilder().build(settings, R.string.base_url,
                R.string.api_list_news, prs), NewestNewsData[].class);
        assertEquals(10, newest[0].data.list_news.size());
        for (NewsItem item : newest[0].data.list_news) {
            assertNotNull(DBAccess.getInstance().getArticleDb().getNewsDetailItem(item.getId(), item.getCategoryId()));
        }
    }

    @Test
    public void offlineDownloadWithoutServerSaysItFailed() {
        Activity settings = openSettings();
        // Stopped after the settings screen opens, so only the download fails.
        NewsApiServer.stop();
        settings.findViewById(R.id.layout_download).performClick();
        assertTrue(waitAnimated(() -> dialogMessage() != null, 20000));
        assertEquals("Không tải được tin đọc offline", dialogMessage());
    }
}
