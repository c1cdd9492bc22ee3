/*
 * Robolectric tests that drive following through real activities, the local news API replacement,
 * the app's database and its follow cache. Each test builds its state through taps and activity
 * results, then checks several layers together: the database row, the cached "true,"/"false,"
 * string, the status text and, with a user, the server. Helpers from AppHost run the main looper
 * until a condition holds, so asynchronous loads are awaited rather than slept through.
 */
package vn.com.elmevik.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.helper.follow.FollowHelper;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.screen.favorite.FollowedNewsFragment;
import vn.com.elmevik.screen.favorite.SelectTopicActivity;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.main.fragment.hotnews.HotNewsFragment;
import vn.com.elmevik.service.SyncTopicService;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;
import vn.com.elmevik.view.follow.NewsGroupView;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /** Without a user a hot tag of the "Đã chọn" tab is followed and unfollowed on this device; other pages follow. */
    @Test
    public void followAndUnfollowAHotTagAnonymously() throws Exception {
        MainActivity main = Follows.main();
        // The first tag group on the tab; its id and name tie the database row, the cache and the
        // message on screen together below.
        NewsGroupView tag = Follows.groupViews(Follows.list(Follows.favTab(main))).get(0);
        int id = tag.getNewsGroupItem().getId();
        String name = tag.getNewsGroupItem().getName();
        TextView status = (TextView) tag.findViewById(R.id.tv_status);
        // The status label shows the follow text, so the tag starts unfollowed.
        assertEquals("Theo dõi", status.getText().toString());

        Follows.tapStatus(tag);
        FollowedTopic row = Follows.db().getFollowedTopicByOriginalId(id);
        // Without a login the row is kept under User.ANONYMOUS_ID and found by the tag's original
        // id.
        assertEquals(User.ANONYMOUS_ID, row.getUserId());
        assertEquals(name, row.getName());
        // The cache holds "true," or "false," followed by the local row id; e.g. a row id of 7
        // gives "true,7".
        assertEquals("true," + row.getId(), new FollowHelper(main).readCache(main, id));
        assertEquals("", status.getText().toString());
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Đã theo dõi " + name));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Changing to page 1 and running the looper for 1 s lets the other page load; any of its
        // views with the same id must show the follow.
        AppHost.settle(1000);
        for (NewsGroupView same : Follows.groupViews(Follows.list(Follows.find(main.getSupportFragmentManager(),
                HotNewsFragment.class)))) {
            // Rows of other tags pass as they are; only those with the followed id must report
            // isFollowing.
            assertTrue(same.getNewsGroupItem().getId() != id || same.getNewsGroupItem().isFollowing());
        }

        Follows.tapStatus(tag);
        // Unfollowing deletes the row, yet the cache keeps its old row id after "false,".
        assertNull(Follows.db().getFollowedTopicByOriginalId(id));
        assertEquals("false," + row.getId(), new FollowHelper(main).readCache(main, id));
        assertEquals("Theo dõi", status.getText().toString());
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Đã bỏ theo dõi " + name));
    }

    /**
     * "Thêm chủ đề" opens the topic picker; a category followed there comes back as a result, and the tab lists it
     * with its newest news (the replacement's first page of it), then the hot tags and the categories.
     */
    @Test
    public void pickATopicAndTheTabListsItsNews() throws Exception {
        MainActivity main = Follows.main();
        FollowedNewsFragment page = Follows.favTab(main);
        // Without a user the tab shows the login request layout.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_request_login_fb).getVisibility());

        page.getView().findViewById(R.id.tv_add_topic).performClick();
        // The picker is started for a result, which is what lets the tab reload when it returns.
        IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectTopicActivity.class.getName(), add.intent.getComponent().getClassName());
        Activity select = AppHost.open(add.intent);
        NewsGroupView category = Follows.groupViews((RecyclerView) select.findViewById(R.id.recycler_view)).stream()
                .filter(v -> v.getNewsGroupItem().getName().equals("Công nghệ")).findFirst().get();
        Follows.tapStatus(category);
        assertTrue(category.getNewsGroupItem().isFollowing());
        select.findViewById(R.id.ib_back).performClick();
        // Leaving by back sets RESULT_OK, the result the tab reloads on.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // Delivers that result to main for the request made with add.intent.
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, null);
        List<String> texts = footerShown(page);
        // The picked category heads the tab's list.
        assertEquals("Công nghệ", texts.get(0));
        int last = 0;
        for (JsonElement news : Follows.data("api/tag_news?object_type=1&id=55&page=1&rows_per_page=5")
                .getAsJsonArray("tag_news")) {
            String title = news.getAsJsonObject().get("title").getAsString();
            // Each title must come after the previous one; last starts at 0, so a missing title
            // (-1) fails, as does one on row 0, which holds the category. E.g. rows 2, 3, 5 pass,
            // but 3 then 2 fails.
            assertTrue(title, texts.indexOf(title) > last);
            last = texts.indexOf(title);
        }
        // The news end before the hot tags heading, which comes before the other categories
        // heading.
        assertTrue(last < texts.indexOf("Chủ đề nóng"));
        assertTrue(texts.indexOf("Chuyên mục khác") > texts.indexOf("Chủ đề nóng"));
    }

    /** The tab's rows once it has loaded again (down to its hot tags). */
    private static List<String> footerShown(FollowedNewsFragment page) {
        // A one-element array lets the lambda keep the last rows it read, since lambdas can
        // capture only effectively final locals.
        List<String>[] rows = new List[1];
        // Fails after 15 s if the hot tags heading never appears.
        assertTrue(AppHost.waitFor(() -> (rows[0] = Follows.rowTexts(Follows.list(page))).contains("Chủ đề nóng"), 15000));
        return rows[0];
    }

    /**
     * "Quản lý chủ đề" lists the followed topics in their order; a dragged row and one deleted (confirmed, with no
     * item behind it) are kept on leaving, and the tab, told by the result, shows the new order.
     */
    @Test
    public void manageTopics() throws Exception {
        MainActivity main = Follows.main();
        FollowedNewsFragment page = Follows.favTab(main);
        List<NewsGroupView> tags = Follows.groupViews(Follows.list(page));
        String[] names = new String[3];
        // Follows the first three tags without a user, in list order, keeping their names in that
        // order.
        for (int i = 0; i < 3; i++) {
            Follows.tapStatus(tags.get(i));
            names[i] = tags.get(i).getNewsGroupItem().getName();
        }

        page.getView().findViewById(R.id.tv_topic_manager).performClick();
        IntentForResult manage = shadowOf(main).getNextStartedActivityForResult();
        Activity manager = AppHost.open(manage.intent);
        RecyclerView rv = (RecyclerView) manager.findViewById(R.id.recycler_view);
        // The manager fills its list asynchronously, so the test waits for all three rows.
        assertTrue(AppHost.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3, 5000));
        assertEquals(Arrays.asList(names), Follows.rowTexts(rv));

        // Moving row 0 to position 2 turns a, b, c into b, c, a.
        Follows.drag(rv, 0, 2);
        assertEquals(Arrays.asList(names[1], names[2], names[0]), Follows.rowTexts(rv));
        // "Thêm" keeps the new order first: the picker's result reloads the list
        manager.findViewById(R.id.tv_add).performClick();
        // The database's first topic is names[1], so tapping "Thêm" saved the dragged order before
        // the picker opened.
        assertEquals(names[1], Follows.db().getFollowedTopics().get(0).getName());
        IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        shadowOf(manager).receiveResult(add.intent, Activity.RESULT_OK, null);
        AppHost.settle(1000);
        // After the picker's result the reloaded list still shows the dragged order.
        assertEquals(Arrays.asList(names[1], names[2], names[0]), Follows.rowTexts(rv));
        // Row 1 now holds names[2], the third tag followed.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_delete).performClick();
        Follows.confirm();
        // The delete waits for the confirmation dialog, and then for the list to shrink to two
        // rows.
        assertTrue(AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 2, 5000));
        int deleted = tags.get(2).getNewsGroupItem().getId();
        assertNull(Follows.db().getFollowedTopicByOriginalId(deleted));
        // Deleting also marks the tag unfollowed in the cache.
        assertTrue(new FollowHelper(main).readCache(main, deleted).startsWith("false,"));

        manager.findViewById(R.id.ib_back).performClick();
        // Back finishes the manager asynchronously, so the test waits for isFinishing.
        assertTrue(AppHost.waitFor(manager::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        List<FollowedTopic> kept = Follows.db().getFollowedTopics();
        // The kept order is b then a: the dragged order without the deleted row.
        assertEquals(Arrays.asList(names[1], names[0]), Arrays.asList(kept.get(0).getName(), kept.get(1).getName()));
        shadowOf(main).receiveResult(manage.intent, Activity.RESULT_OK, null);
        List<String> texts = footerShown(page);
        assertEquals(names[1], texts.get(0));
        // The tab opens with names[1] and lists names[0] before the hot tags.
        assertTrue(texts.indexOf(names[0]) > 0 && texts.indexOf(names[0]) < texts.indexOf("Chủ đề nóng"));
    }

    /**
     * A login moves the follows kept without a user to the account (api_ants_follow_me); the follow view, still
     * holding the follow id from before the move, then unfollows and follows again through the account.
     */
    @Test
    public void loginMovesTheAnonymousFollowsToTheAccount() throws Exception {
        MainActivity main = Follows.main();
        Follows.runStartedServices();
        FollowedNewsFragment page = Follows.favTab(main);
        NewsGroupView tag = Follows.groupViews(Follows.list(page)).get(0);
        int id = tag.getNewsGroupItem().getId();
        Follows.tapStatus(tag);
        // The local row id from before login, to compare with the row after the move.
        int anonymousId = Follows.db().getFollowedTopicByOriginalId(id).getId();

        page.getView().findViewById(R.id.btn_Login_fb_dialog).performClick();
        // Waits for the user and for the row to leave ANONYMOUS_ID, since the move follows the
        // login.
        assertTrue(AppHost.waitFor(() -> UserManager.getInstance().getUser() != null
                && Follows.db().getFollowedTopicByOriginalId(id).getUserId() != User.ANONYMOUS_ID, 15000));
        int uid = UserManager.getInstance().getUser().getId();
        FollowedTopic moved = Follows.db().getFollowedTopicByOriginalId(id);
        assertEquals(uid, moved.getUserId());
        // A new row id means the view's stored follow id is stale, which the next two taps
        // exercise.
        assertTrue(moved.getId() != anonymousId);
        assertTrue(Follows.followedOnServer(id, uid));

        // This unfollow must reach the server, the database and the view.
        Follows.tapStatus(tag);
        assertFalse(Follows.followedOnServer(id, uid));
        assertNull(Follows.db().getFollowedTopicByOriginalId(id));
        assertFalse(tag.getNewsGroupItem().isFollowing());

        // Following again creates a row owned by the account.
        Follows.tapStatus(tag);
        assertTrue(Follows.followedOnServer(id, uid));
        assertEquals(uid, Follows.db().getFollowedTopicByOriginalId(id).getUserId());
    }

    /**
     * With a user a failed follow changes nothing: no network (-6) sends nothing, a server out of reach (-7) leaves
     * the view unfollowed, and one with no account for the user (-5) opens the login page.
     */
    @Test
    public void followErrorsLeaveTheStateAsItWas() throws Exception {
        MainActivity main = Follows.main();
        Follows.runStartedServices();
        FollowedNewsFragment page = Follows.favTab(main);
        page.getView().findViewById(R.id.btn_Login_fb_dialog).performClick();
        assertTrue(AppHost.waitFor(() -> UserManager.getInstance().getUser() != null, 15000));
        int uid = UserManager.getInstance().getUser().getId();
        NewsGroupView tag = Follows.groupViews(Follows.list(page)).get(0);
        int id = tag.getNewsGroupItem().getId();

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The server state before the offline tap, so that tap can be shown to change nothing.
        boolean before = Follows.followedOnServer(id, uid);
        // With no active network, NetworkUtil.hasInternetConnection answers false.
        shadowOf(cm).setActiveNetworkInfo(null);
        Follows.tapStatus(tag);
        // Restored right after the tap so the later steps have a network.
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(before, Follows.followedOnServer(id, uid));

        // With the replacement stopped, the follow request cannot connect.
        NewsApiServer.stop();
        Follows.tapStatus(tag);
        // Restarted before the checks so the third tap reaches the server.
        AppHost.startServer();
        assertNull(Follows.db().getFollowedTopicByOriginalId(id));
        assertFalse(tag.getNewsGroupItem().isFollowing());
        assertEquals("Theo dõi", ((TextView) tag.findViewById(R.id.tv_status)).getText().toString());
        // A failed connection starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        Follows.tapStatus(tag);
        assertNull(Follows.db().getFollowedTopicByOriginalId(id));
        // The started activity's tab_index must be the last index of MainActivity.TAB_DATA, e.g. 4
        // for five entries.
        assertEquals(MainActivity.TAB_DATA.length - 1, shadowOf(main).getNextStartedActivity().getIntExtra("tab_index", 0));
    }

    /**
     * The news slow to come (the replacement takes requests and answers none yet), the "Đã chọn" tab pulled to
     * refresh lists a followed topic whose header starts loading its news, is pulled again and left: the answers
     * that come after the screen has gone break nothing.
     */
    @Test
    public void leaveWhileTheTabLoads() throws Exception {
        AppHost.startServer();
        Activity splash = AppHost.launch();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000));
        // A controller, rather than AppHost.open, lets the test pause, stop and destroy
        // MainActivity itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible();
        FollowedNewsFragment page = Follows.favTab(main.get());
        Follows.tapStatus(Follows.groupViews(Follows.list(page)).get(0));
        NewsApiServer.stop();
        // A plain socket on the replacement's port accepts connections but never answers, so
        // requests stay pending; it closes when the block ends, after the activity is destroyed.
        try (ServerSocket slow = new ServerSocket(NewsApiServer.DEFAULT_PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            page.onRefresh();
            RecyclerView list = Follows.list(page);
            // The header holder at position 0 shows that the followed topic's header has started
            // loading.
            assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                    && list.findViewHolderForAdapterPosition(0).getClass().getSimpleName().equals("HeaderHolder"), 5000));
            page.onRefresh();
            main.pause().stop().destroy();
        }
        // Runs the main looper for 2 s so late callbacks land on the destroyed screen; the test
        // passes if none throws.
        AppHost.settle(2000);
    }

    /** The start's SyncTopicService keeps the hot tags and the time; started again within the hour it loads nothing. */
    @Test
    public void hotTagSyncAtMostHourly() throws Exception {
        Follows.main();
        Context app = RuntimeEnvironment.getApplication();
        // Opens the app's "db" database directly to empty and count the topic table.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(app.getDatabasePath("db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Emptied so that every row counted below comes from the sync.
        sql.delete("topic", null, null);
        // The stored sync time must be no earlier than this.
        long start = System.currentTimeMillis();
        Follows.runStartedServices();
        int n = 0;
        // Each hot tag in the replacement's data must be stored under its tag_id with its name,
        // and the table must hold exactly that many rows.
        for (JsonElement t : Follows.data("api/hot_tags?rows_per_page=300&page=1").getAsJsonArray("hot_tags")) {
            assertEquals(t.getAsJsonObject().get("tag_name").getAsString(),
                    Follows.db().getHotTag(t.getAsJsonObject().get("tag_id").getAsInt()).getTagName());
            n++;
        }
        assertEquals(n, DatabaseUtils.queryNumEntries(sql, "topic"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("last_sync", 0) >= start);

        // Emptied again and the service restarted within the hour; a table still empty shows the
        // load was skipped.
        sql.delete("topic", null, null);
        app.startService(new Intent(app, SyncTopicService.class));
        Follows.runStartedServices();
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, "topic"));
    }
}
