/*
 * Drives the football screen in Robolectric: fixtures and results by day, the date and competition
 * pickers, the league table, following matches and hot tags, the case without group data, and
 * recreation. Screens are reached through the category tiles or opened directly. Each test reads
 * the rows of the pager's current page and checks them against the day and competition it expects.
 * Pager positions map to days: 100 is today, 99 yesterday and 106 six days ahead, so position p
 * shows now + (p − 100) days. matches() both asserts a page's rows and returns them for further
 * checks.
 */
package vn.com.elmevik.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.screen.football.FootballActivity;

@RunWith(RobolectricTestRunner.class)
public class FootballActivityTest {
    /**
     * Milliseconds per day, 86,400,000; every expected day below is the current time plus a
     * multiple of it.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** Frees the port for test classes of another sandbox (each has its own server class). */
    @After
    public void stopServer() {
        NewsApiServer.stop();
    }

    /**
     * Formats in the default locale and time zone; two patterns are needed because match rows
     * carry dates as dd/MM/yyyy while the calendar label shows dd-MM-yyyy.
     */
    private static String day(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /** The page's rows: its matches are of that day, with results played ones, each competition's first its header. */
    private static List<INewsItem> matches(Fragment page, long day, boolean results) {
        List<INewsItem> rows = Fb.rows(page.getView());
        // Starts at 0, so the first match must be a header unless its competition id is 0.
        int competition = 0;
        for (INewsItem row : rows) {
            // && binds tighter than ||: rows that are not matches pass, while every match must
            // fall on the given day and, for results, have the finished period "FT".
            assertTrue(!(row instanceof Match) || day(day, "dd/MM/yyyy").equals(((Match) row).getStartDate())
                    && (!results || "FT".equals(((Match) row).getMatchPeriod())));
            if (row instanceof Match) {
                // A match is a header exactly when its competition differs from the previous
                // match's; for ids 1, 1, 2 the flags must be true, false, true. Non-match rows in
                // between leave the remembered id unchanged.
                assertEquals(((Match) row).getCompetitionId() != competition, ((Match) row).isHeader());
                competition = ((Match) row).getCompetitionId();
            }
        }
        return rows;
    }

    /**
     * The title switches between fixtures and results by day, and the calendar label shows the
     * page's day.
     */
    private static void checkBar(FootballActivity fb, String title, long day) {
        assertEquals(title, Fb.text(fb.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(day(day, "dd-MM-yyyy"), Fb.text(fb.getWindow().getDecorView(), R.id.tv_calendar));
    }

    @Test
    public void fixturesAndResultsByDay() throws Exception {
        Activity category = Fb.category(Fb.main());
        FootballActivity fb = Fb.tile(category, "Lịch thi đấu");
        ViewPager pager = fb.findViewById(R.id.pager);
        // Read once so every expected day in the test comes from the same instant.
        long now = System.currentTimeMillis();

        // today's matches under their competitions' names, then the football category's groups
        List<INewsItem> rows = matches(Fb.page(pager), now, false);
        // Today's data puts a second competition's first match at row 2, so the page holds at
        // least two competition groups.
        assertTrue(((Match) rows.get(2)).isHeader());
        RecyclerView list = Fb.page(pager).getView().findViewById(R.id.recycler_view);
        // Row 0 is the first competition's header, and its view must show that competition's name.
        assertTrue(AppHost.visibleTexts(list.findViewHolderForAdapterPosition(0).itemView).contains(((Match) rows.get(0)).getCompetitionName()));
        assertTrue(rows.stream().anyMatch(r -> r instanceof NewsItem) && rows.stream().anyMatch(r -> r instanceof HotTagGroupItem));
        assertEquals("Lịch thi đấu", Fb.text(fb.getWindow().getDecorView(), R.id.tv_title));

        // Position 99 is one before today's 100, so the page is yesterday's: the title turns to
        // results and only finished matches may show.
        Fb.swipe(pager, 99);
        assertTrue(matches(Fb.page(pager), now - DAY, true).get(0) instanceof Match);
        checkBar(fb, "Kết quả", now - DAY);

        // a day without matches: the empty row
        Fb.swipe(pager, 106);
        rows = Fb.rows(Fb.page(pager).getView());
        assertTrue(rows.get(0) instanceof EmptyDataItem && rows.stream().noneMatch(r -> r instanceof Match));
        checkBar(fb, "Lịch thi đấu", now + 6 * DAY);

        // the results open on yesterday
        fb = Fb.tile(category, "Kết quả");
        pager = fb.findViewById(R.id.pager);
        assertTrue(matches(Fb.page(pager), now - DAY, true).get(0) instanceof Match);
        assertEquals(99, pager.getCurrentItem());
        checkBar(fb, "Kết quả", now - DAY);
    }

    @Test
    public void pickADayAndACompetition() throws Exception {
        FootballActivity fb = Fb.football("Lịch thi đấu");
        ViewPager pager = fb.findViewById(R.id.pager);
        Fb.page(pager);
        // Four days back, which would be position 96 if the pager only moved.
        long picked = System.currentTimeMillis() - 4 * DAY;

        // Tapping the calendar label opens a date picker; the settle lets the dialog show before
        // it is read as the latest dialog.
        fb.findViewById(R.id.tv_calendar).performClick();
        AppHost.settle(300);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(picked);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as DatePickerDialog expects, so the values pass straight
        // through.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);

        // the pager is rebuilt around the day
        assertEquals(100, pager.getCurrentItem());
        assertTrue(matches(Fb.page(pager), picked, true).stream().filter(r -> r instanceof Match).count() > 1);
        checkBar(fb, "Kết quả", picked);

        // and around the competition
        Fb.pickCompetition(fb, "Cúp Quốc gia");
        assertEquals("Cúp Quốc gia", Fb.text(fb.getWindow().getDecorView(), R.id.tv_competition));
        List<INewsItem> rows = matches(Fb.page(pager), picked, true);
        assertTrue(rows.get(0) instanceof Match);
        assertTrue(rows.stream().allMatch(r -> !(r instanceof Match) || ((Match) r).getCompetitionId() == 2));
    }

    @Test
    public void leagueTable() throws Exception {
        FootballActivity fb = Fb.football("Bảng xếp hạng");
        ViewPager pager = fb.findViewById(R.id.pager);
        // The pager gets its adapter only after loading, so the wait comes before any page is
        // read; a table has no day, so the calendar label is gone.
        AppHost.waitFor(() -> pager.getAdapter() != null, 15000);
        assertEquals("Bảng xếp hạng", Fb.text(fb.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.GONE, fb.findViewById(R.id.tv_calendar).getVisibility());

        Fb.pickCompetition(fb, "Giải Vô địch Quốc gia");
        View table = Fb.page(pager).getView();
        // The chosen league's table has 8 rows, and its first visible text is rank 1.
        assertEquals(8, Fb.count(table));
        List<String> texts = AppHost.visibleTexts(table);
        assertEquals("1", texts.get(0));
        assertTrue(texts.contains("Hà Nội") && texts.contains("Hoàng Anh Gia Lai"));
    }

    @Test
    public void aMatchFollowedFromItsRowStaysFollowedAfterTheReload() throws Exception {
        FootballActivity fb = Fb.football("Lịch thi đấu");
        RecyclerView list = Fb.page(fb.findViewById(R.id.pager)).getView().findViewById(R.id.recycler_view);
        Match match = (Match) Fb.rows(list).get(0);
        assertFalse(match.isFollowing());

        // Following is asynchronous: the wait polls the model until it turns followed, and the
        // local topic table must then hold the entry under the match id.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow).performClick();
        AppHost.waitFor(match::isFollowing, 15000);
        assertEquals(match.getFollowedId(), DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(match.getId()).getId());

        // the list reloads 5 s later: the row keeps its mark, and one tap unfollows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A one-element array because the lambda can't assign a local; shows() stores the current
        // follow label there so the later click hits the rebound view, not a stale one.
        TextView[] follow = new TextView[1];
        Function<String, Boolean> shows = text -> {
            // Each poll runs 20 ms of queued main-thread work first; the holder is null while row
            // 0 is not laid out, and then the poll answers false.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            return row != null && text.equals((follow[0] = row.itemView.findViewById(R.id.tv_follow)).getText().toString());
        };
        // Waits for a new Match object at row 0, proving the reload happened, and for an empty
        // follow label, the text a followed row shows.
        assertTrue(AppHost.waitFor(() -> Fb.rows(list).get(0) != match && shows.apply(""), 15000));
        Match reloaded = (Match) Fb.rows(list).get(0);
        assertTrue(reloaded.isFollowing());
        follow[0].performClick();
        // Unfollowing must clear the model flag, bring the label back to the follow text and
        // remove the topic entry.
        assertTrue(AppHost.waitFor(() -> !reloaded.isFollowing() && shows.apply("Theo dõi"), 15000));
        assertNull(DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(match.getId()));
    }

    @Test
    public void withoutGroupDataNoPagerAndNoCompetitions() throws Exception {
        Activity main = Fb.main();
        // The server stops after the main screen is up, so the football screen's group request
        // fails: it shows an alert and leaves the pager without an adapter.
        NewsApiServer.stop();
        FootballActivity fb = Fb.tile(Fb.category(main), "Lịch thi đấu");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        assertEquals("Chưa có giải đấu", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(((ViewPager) fb.findViewById(R.id.pager)).getAdapter());

        // Clears the recorded dialogs so the next assertion sees the dialog shown by the
        // competition tap, not the earlier one.
        ShadowAlertDialog.reset();
        fb.findViewById(R.id.tv_competition).performClick();
        assertEquals("Chưa có giải đấu", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theResultsKeepTheirDayAcrossRotations() throws Exception {
        FootballActivity first = Fb.football("Kết quả");
        // A second instance built from the first's intent, driven by a controller so it can be
        // recreated as on a rotation.
        ActivityController<FootballActivity> controller = Robolectric.buildActivity(FootballActivity.class,
                first.getIntent()).setup().visible();
        long yesterday = System.currentTimeMillis() - DAY;
        // Turn 0 checks the fresh screen, turns 1 and 2 check after each recreate; each time the
        // page must still be yesterday's results.
        for (int turn = 0; turn < 3; turn++) {
            if (turn > 0) controller.recreate();
            FootballActivity fb = controller.get();
            ViewPager pager = fb.findViewById(R.id.pager);
            assertTrue(matches(Fb.page(pager), yesterday, true).get(0) instanceof Match);
            checkBar(fb, "Kết quả", yesterday);
        }
    }

    @Test
    public void aHotTagFollowedElsewhereShowsFollowedWhenTheScreenResumes() throws Exception {
        FootballActivity fb = Fb.football("Lịch thi đấu");
        RecyclerView list = Fb.page(fb.findViewById(R.id.pager)).getView().findViewById(R.id.recycler_view);
        List<INewsItem> rows = Fb.rows(list);
        // Index of the first hot-tag group row; the first tag in it is the one tracked.
        int group = rows.indexOf(rows.stream().filter(r -> r instanceof HotTagGroupItem).findFirst().get());
        HotTag tag = ((HotTagGroupItem) rows.get(group)).hotTags.get(0);
        Function<String, Boolean> shows = text -> {
            // Scrolls the group row into view on each poll so its holder exists, then reads the
            // status from the first holder of the nested tag list; a missing holder at either
            // level answers false.
            list.scrollToPosition(group);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(group);
            RecyclerView.ViewHolder first = row == null ? null
                    : ((RecyclerView) row.itemView.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0);
            return first != null && text.equals(((TextView) first.itemView.findViewById(R.id.tv_status)).getText().toString());
        };
        // Before anything else the tag shows the follow text, that is, not followed.
        assertTrue(AppHost.waitFor(() -> shows.apply("Theo dõi"), 5000));

        // followed on the server (from another screen of this user): the next resume asks, the row shows the mark
        try (InputStream in = new URL("http://127.0.0.1:18024/ants/follow_me?rids=" + tag.getId() + "_2_1&uid=0").openStream()) {
            in.readAllBytes();
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then resume makes the screen ask the server again; the wait checks both the model
        // flag and the empty status label.
        instrumentation.callActivityOnPause(fb);
        instrumentation.callActivityOnResume(fb);
        assertTrue(AppHost.waitFor(() -> tag.isFollowing() && shows.apply(""), 4000));
    }
}
