/*
 * Tests the app's push and background work by running its services by hand under Robolectric. main
 * starts the local API server, sets the device's ANDROID_ID and follows the launch to
 * MainActivity; GoldPriceTest reuses it. startedService takes from the application's recorded
 * started services the intent the app queued. register and receive then run
 * GCMRegistrationIntentService and ElmevikGCMListenerService synchronously. Registrations are read
 * from the server's private mDevices map by reflection. Notifications are read through the shadow
 * NotificationManager, which receive clears first so id 0 belongs to the push just sent.
 */
package vn.com.elmevik.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.gcm.ElmevikGCMListenerService;
import vn.com.elmevik.gcm.ElmevikInstanceIDListenerService;
import vn.com.elmevik.gcm.GCMRegistrationIntentService;
import vn.com.elmevik.helper.DeviceHelper;
import vn.com.elmevik.helper.GCMHelper;
import vn.com.elmevik.screen.SplashActivity;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.screen.setting.UserSettingActivity;
import vn.com.elmevik.service.CleanImageCacheService;
import vn.com.elmevik.user.UserManager;
import vn.com.elmevik.util.SharePrefUtil;
import vn.com.elmevik.util.Util;

/**
 * Push registration and token refresh, a received push and opening it, the notification's second action and the
 * image-cache cleaning, each as the app's start or the push service sets it off.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The title as the notification and the article screen must show it; TITLE_ENCODED is the form
     * the push carries.
     */
    private static final String TITLE = "Cập nhật mới nhất về Bão lũ miền Trung";

    // --- the app as a user reaches it

    static Activity main() {
        try {
            AppHost.startServer();
        } catch (java.io.IOException e) {
            // Wrapped so that main and its callers need not declare IOException.
            throw new IllegalStateException(e);
        }
        // the device's own id, which every device since Android 8 has
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5f2c9a71d3e4b860");
        // Follows launch until it settles, for up to 15000 ms, and requires the result to be
        // MainActivity.
        Activity main = AppHost.follow(AppHost.launch(), 15000);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Selects a tab of the main screen's bottom bar (the TabLayout with five tabs). */
    static void selectTab(Activity main, int index) {
        // The bottom bar is the first TabLayout in the view tree with exactly five tabs, which
        // tells it apart from other TabLayouts such as the menu's sub-tabs.
        TabLayout tabs = find(main.getWindow().getDecorView(), TabLayout.class, 5);
        tabs.getTabAt(index).select();
        AppHost.settle(300);
    }

    private static <T extends View> T find(View view, Class<T> cls, int tabs) {
        // Depth-first, pre-order: a parent is tested before its children. tabs 0 accepts any
        // count; a nonzero count casts the match to TabLayout.
        if (cls.isInstance(view) && (tabs == 0 || ((TabLayout) view).getTabCount() == tabs)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls, tabs);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(View view, String prefix) {
        // Matches only shown TextViews whose text starts with the prefix, searching depth-first
        // and returning the first hit.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next service the app started of that class (others skipped). */
    private static Intent startedService(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService consumes the queue, so intents of other classes skipped here are
        // lost to later calls; null comes back once the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    private static void register(Intent intent) {
        // handleIntent runs the service's intent handling synchronously on the test thread, so its
        // effects are visible on return.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, intent).create().handleIntent();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> serverDevices() throws Exception {
        Field f = NewsApiServer.class.getDeclaredField("mDevices");
        f.setAccessible(true);
        // Reads the private mDevices field of the server instance NewsApiServer.start returns for
        // the default port; keys are device ids and values are field maps.
        return (Map<String, Map<String, Object>>) f.get(NewsApiServer.start(NewsApiServer.DEFAULT_PORT));
    }

    private static Notification receive(String title, String extras) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ElmevikGCMListenerService.class)
                .putExtra("from", "sender").putExtra("title", title).putExtra("date", "1449832656000")
                .putExtra("extras", extras).putExtra("desc", "B%E1%BA%A3n+tin+m%E1%BB%9Bi");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so that notification id 0 can only come from this push; the result is null
        // when the service posts nothing.
        nm.cancelAll();
        // Runs the listener service once with the push's extras as its start intent: title,
        // description, date and the JSON extras.
        Robolectric.buildService(ElmevikGCMListenerService.class, push).create().startCommand(0, 1);
        return shadowOf(nm).getNotification(0);
    }

    private static final String TITLE_ENCODED = "C%E1%BA%ADp+nh%E1%BA%ADt+m%E1%BB%9Bi+nh%E1%BA%A5t+v%E1%BB%81+B%C3%A3o+l%C5%A9+mi%E1%BB%81n+Trung";
    /**
     * The news id 1002 and category 1 select the article that opening the notification must lead
     * to.
     */
    private static final String EXTRAS = "{\"newsId\":1002,\"categoryId\":1,\"pushType\":\"AL\"}";

    /**
     * Opens the settings screen from tab 4 of the bottom bar and returns that started activity.
     */
    private static Activity userSettings(Activity main) {
        selectTab(main, 4);
        main.findViewById(R.id.tv_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), next.getComponent().getClassName());
        return AppHost.open(next);
    }

    // --- the jobs

    @Test
    public void launchRegistersTheDevice() throws Exception {
        Activity main = main();
        // The launch queued a registration intent; running it stores a token in GCMHelper's cache.
        register(startedService(GCMRegistrationIntentService.class));
        String token = new GCMHelper(main).getCacheToken();
        assertFalse(token.isEmpty());
        // The server keys the device by DeviceHelper.getAndroidId for that token, and its "info"
        // JSON must carry the token.
        Map<String, Object> device = serverDevices().get(DeviceHelper.getAndroidId(main, token));
        assertTrue(String.valueOf(device), String.valueOf(device.get("info")).contains("\"token\":\"" + token + "\""));
        // a platform that hides the serial gives every device the same placeholder: not an id
        assertFalse(serverDevices().containsKey(Build.UNKNOWN));
    }

    @Test
    public void tokenRefreshRegistersTheNewTokenAndKeepsTheUserTheServerAnswers() throws Exception {
        Activity main = main();
        register(startedService(GCMRegistrationIntentService.class));
        String oldToken = new GCMHelper(main).getCacheToken();
        // signed in with Facebook: the server knows this device's user
        selectTab(main, 4);
        main.findViewById(R.id.layout_fb_login).performClick();
        assertTrue(AppHost.waitFor(() -> UserManager.getInstance().getUser() != null, 10000));
        int uid = UserManager.getInstance().getUser().getId();

        // the push service gives the install a new token and says so
        main.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).edit().clear().commit();
        Robolectric.buildService(ElmevikInstanceIDListenerService.class, new Intent()).create().startCommand(0, 1);
        // The refresh service appends "OLD: <previous token>" to the "token_refresh" temp
        // preference, empties the cached token and queues a new registration.
        assertTrue(SharePrefUtil.readStringTempPref(main, "token_refresh", "").endsWith("OLD: " + oldToken));
        assertEquals("", new GCMHelper(main).getCacheToken());
        register(startedService(GCMRegistrationIntentService.class));

        String newToken = new GCMHelper(main).getCacheToken();
        assertFalse(newToken.isEmpty() || newToken.equals(oldToken));
        // The re-registration answer keeps the signed-in user's id and gives the user object the
        // new token.
        assertEquals(uid, UserManager.getInstance().getUser().getId());
        assertEquals(newToken, UserManager.getInstance().getUser().getToken());
    }

    @Test
    public void pushShowsANotificationThatOpensTheArticle() {
        Activity main = main();
        Notification n = receive(TITLE_ENCODED, EXTRAS);
        // The pushed title and description arrive URL-encoded and must be shown decoded.
        assertEquals(TITLE, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bản tin mới", n.extras.getString(Notification.EXTRA_TEXT));

        // The notification's content intent opens FootballActivity, which in turn starts
        // ReadingActivity, whose screen must show the title within 10000 ms.
        Intent football = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FootballActivity.class.getName(), football.getComponent().getClassName());
        Activity fa = AppHost.open(football);
        Intent reading = shadowOf(fa).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
        View root = AppHost.open(reading).getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(root).contains(TITLE), 10000));
    }

    @Test
    public void theFootballScreenAPushOpenedDoesNotOpenItAgainWhenRotated() {
        Activity main = main();
        Notification n = receive(TITLE_ENCODED, EXTRAS);
        ActivityController<FootballActivity> football = Robolectric.buildActivity(FootballActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().visible();
        assertEquals(ReadingActivity.class.getName(), shadowOf(football.get()).getNextStartedActivity().getComponent().getClassName());
        // Two recreations in a row; each started activity is consumed when read, so null means no
        // new start since the first ReadingActivity.
        for (int turn = 0; turn < 2; turn++) {
            football.recreate();
            AppHost.settle(300);
            assertNull(shadowOf(football.get()).getNextStartedActivity());
        }
    }

    @Test
    public void pushWhileTheAppIsNotReadyGoesThroughTheSplash() {
        Activity main = main();
        Notification n = receive(TITLE_ENCODED, EXTRAS);
        // the app's process is new: nothing loaded yet
        CategoryManager.getInstance().getCategories().clear();
        Activity fa = AppHost.open(shadowOf(n.contentIntent).getSavedIntent());
        Intent splash = shadowOf(fa).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(fa.isFinishing());
        Activity s = AppHost.open(splash);
        assertTrue(AppHost.waitFor(() -> s.isFinishing(), 15000));
        Intent football = null;
        boolean mainToo = false;
        // Drains every activity the splash started: MainActivity must be among them, and the last
        // FootballActivity intent is kept and reopened.
        for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; ) {
            mainToo |= i.getComponent().getClassName().equals(MainActivity.class.getName());
            football = i.getComponent().getClassName().equals(FootballActivity.class.getName()) ? i : football;
        }
        assertTrue(mainToo);
        Activity fa2 = AppHost.open(football);
        assertEquals(ReadingActivity.class.getName(), shadowOf(fa2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushIsDroppedWithoutTitleOrWithNotificationsOff() {
        Activity main = main();
        // A push with an empty title posts no notification.
        assertNull(receive("", EXTRAS));
        Activity settings = userSettings(main);
        TextView toggle = settings.findViewById(R.id.switch_notification);
        toggle.performClick();
        // The finally block switches notifications back on even if the assertion fails, so the
        // last receive sees them enabled.
        try {
            assertNull(receive(TITLE_ENCODED, EXTRAS));
        } finally {
            toggle.performClick();
        }
        assertNotNull(receive(TITLE_ENCODED, EXTRAS));
    }

    @Test
    public void secondActionClosesTheNotification() throws Exception {
        Activity settings = userSettings(main());
        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the other-login entry posts notification 0 with two actions; sending the second
        // action's PendingIntent must remove it.
        settings.findViewById(R.id.tv_other_login).performClick();
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(2, n.actions.length);
        n.actions[1].actionIntent.send();
        AppHost.settle(200);
        assertNull(shadowOf(nm).getNotification(0));
    }

    @Test
    public void launchCleansImagesOlderThanAWeek() throws Exception {
        Activity main = main();
        File dir = Util.getDiskCacheDir(main, "img");
        File old = new File(dir, "old"), recent = new File(dir, "recent");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // One day in milliseconds; the files are dated 8 and 6 days back, on either side of a
        // one-week limit.
        long day = 24 * 60 * 60 * 1000L;
        old.setLastModified(System.currentTimeMillis() - 8 * day);
        recent.setLastModified(System.currentTimeMillis() - 6 * day);
        // Runs the cleaning service with the intent the launch queued, synchronously; only the
        // 8-day-old file may be deleted.
        Robolectric.buildIntentService(CleanImageCacheService.class, startedService(CleanImageCacheService.class))
                .create().handleIntent();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
