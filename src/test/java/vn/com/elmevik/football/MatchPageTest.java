/*
 * Tests the match page reached from a match row or from a push item: its header, title and tab
 * order for live, played and upcoming matches, the live commentary refresh, voting on predictions,
 * event lines while scrolling, and what a pause and resume reload. Pages are opened from the
 * fixtures screen at a position chosen for the match state: today's 100 for live, 99 for played,
 * 103 and 104 for not yet played. title(), voted() and vote() read and drive a page, and resume()
 * pauses, resumes and then runs the clock until a condition holds.
 */
package vn.com.elmevik.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.MatchGuessAfterHolder;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.football.LineUp;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.item.football.MatchEvent;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.item.football.MatchStatistic;
import vn.com.elmevik.item.football.TuongThuatTextItem;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

@RunWith(RobolectricTestRunner.class)
public class MatchPageTest {
    /** Yesterday's first league match in the replacement's data: played. */
    private static final int PLAYED_MATCH = 3009;

    @After
    public void stopServer() {
        NewsApiServer.stop();
    }

    private static String title(FootballNewsFragment page) {
        // The title is looked up inside the back button's parent, so the text comes from the bar
        // holding that button rather than from another title view in the page.
        return Fb.text((View) page.getView().findViewById(R.id.ib_back).getParent(), R.id.tv_title);
    }

    private static boolean voted(View prediction) {
        List<INewsItem> rows = Fb.rows(prediction);
        // An empty list counts as not voted; otherwise the first row's view type tells the state
        // before the vote from the state after it.
        return !rows.isEmpty() && ((MatchInfo) rows.get(0)).getType() == ViewType.MATCH_GUESS_AFTER;
    }

    /** Taps a vote area of the prediction row and confirms. */
    private static AlertDialog vote(View prediction, int area) {
        // Taps the area in the first holder, then confirms with the positive button of the alert
        // that tap shows; the dialog is returned so its message can be checked.
        RecyclerView list = prediction.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(area).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return confirm;
    }

    @Test
    public void aMatchRowOpensItsPage() throws Exception {
        Match[] match = new Match[1];
        // Position 100 is today, and the array receives the match row that was opened.
        Activity reading = Fb.openFirstMatch(Fb.football("Lịch thi đấu"), 100, match);
        // The reading screen's intent carries a push item whose match id is the opened match's.
        assertEquals(match[0].getId(), ((NotificationItem) reading.getIntent().getParcelableExtra("push_item")).getMatchId());

        // today's first match is being played
        FootballNewsFragment page = Fb.matchPage(reading);
        List<String> header = AppHost.visibleTexts(page.getView().findViewById(R.id.layout_header_expand));
        // The header reads team A, the score as "A : B", the running minute ending in an
        // apostrophe, then team B.
        assertEquals(List.of(match[0].getTeamAName(), match[0].getFSA() + " : " + match[0].getFSB()), header.subList(0, 2));
        assertTrue(header.get(2).endsWith("'"));
        assertEquals(match[0].getTeamBName(), header.get(3));
        assertEquals("Trong trận đấu", title(page));
        // A match in play gets this tab order; played and upcoming matches use other orders,
        // checked in the tests below.
        assertEquals(List.of("Tóm Tắt", "Chi tiết", "Chỉ Số", "Đội Hình", "Dự Đoán", "Đối Đầu"), Fb.tabs(page));
        assertTrue(Fb.rows(Fb.tab(page, "Tóm Tắt")).get(0) instanceof MatchEvent);
        assertTrue(Fb.rows(Fb.tab(page, "Chi tiết")).get(0) instanceof TuongThuatTextItem);
        assertTrue(Fb.rows(Fb.tab(page, "Chỉ Số")).get(0) instanceof MatchStatistic);
        assertTrue(Fb.rows(Fb.tab(page, "Dự Đoán")).get(0) instanceof MatchInfo);
        assertTrue(Fb.rows(Fb.tab(page, "Đối Đầu")).get(0) instanceof EmptyDataItem);

        // the line-ups of team A, then of team B
        View lineUps = Fb.tab(page, "Đội Hình");
        // Row 1 is team A's first line-up entry; after the tap on team B's label, row 0 keeps the
        // section heading and row 1 must name someone else.
        String teamA = ((LineUp) Fb.rows(lineUps).get(1)).getName();
        lineUps.findViewById(R.id.tv_doi_hinh_b).performClick();
        AppHost.settle(300);
        assertEquals("Đội hình", ((LineUp) Fb.rows(lineUps).get(0)).getName());
        assertFalse(teamA.equals(((LineUp) Fb.rows(lineUps).get(1)).getName()));
    }

    @Test
    public void aPushItemOpensTheMatchPageThroughFootballActivity() throws Exception {
        // The server is started before the launch so the splash screen's requests are answered.
        AppHost.startServer();
        NotificationItem item = new NotificationItem();
        NotificationItem.Extra extra = new NotificationItem.Extra();
        extra.setMatchId(PLAYED_MATCH);
        item.setExtra(extra);
        Context app = RuntimeEnvironment.getApplication();
        // Launches the app through its launcher intent, with the push item attached.
        Activity splash = AppHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("push_item", item));

        // the splash starts the main screen and FootballActivity with the push item, which opens the match
        Intent[] next = new Intent[1];
        // The splash starts two screens in an order not assumed here, so the one whose class name
        // ends in FootballActivity is picked out and the other is opened first.
        AppHost.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000);
        Intent first = next[0], second = shadowOf(splash).getNextStartedActivity();
        boolean footballFirst = first.getComponent().getClassName().endsWith("FootballActivity");
        AppHost.open(footballFirst ? second : first);
        FootballActivity fb = (FootballActivity) AppHost.open(footballFirst ? first : second);
        // The football screen passes the push on by starting the reading screen, and stays open
        // itself.
        Intent intent = shadowOf(fb).getNextStartedActivity();
        assertFalse(fb.isFinishing());

        FootballNewsFragment page = Fb.matchPage(AppHost.open(intent));
        // The pushed match is a played one, so the page uses the after-match title and tab order.
        assertEquals(PLAYED_MATCH, page.getMatchDetailGroupItem().getMatchInfo().getId());
        assertEquals("Hoàng Anh Gia Lai", AppHost.visibleTexts(page.getView().findViewById(R.id.layout_header_expand)).get(0));
        assertEquals("Sau trận đấu", title(page));
        assertEquals(List.of("Bình luận", "Tóm Tắt", "Chỉ Số", "Đội Hình", "Dự Đoán", "Đối Đầu"), Fb.tabs(page));
        // the push has no article: the reader's own spinner does not stay over the match page
        View spinner = ((ViewGroup) page.getParentFragment().getView()).getChildAt(1);
        assertEquals(R.id.layout_loading, spinner.getId());
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void theLiveCommentaryShowsTheUpdatedArticle() throws Exception {
        FootballNewsFragment live = Fb.matchPage(Fb.openFirstMatch(Fb.football("Lịch thi đấu"), 100, new Match[1]));
        View detail = Fb.tab(live, "Chi tiết");
        INewsItem before = Fb.rows(detail).get(0);
        assertTrue(before instanceof TuongThuatTextItem);

        // 5 s later the commentary asks for the article again: its rows are read anew from the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppHost.waitFor(() -> Fb.rows(detail).get(0) != before, 10000));
        assertTrue(Fb.rows(detail).get(0) instanceof TuongThuatTextItem);
    }

    @Test
    public void voteOnAPrediction() throws Exception {
        Match[] match = new Match[1];
        // Position 103 is three days ahead, so the match is not yet played and the page uses the
        // before-match title and tabs.
        FootballNewsFragment page = Fb.matchPage(Fb.openFirstMatch(Fb.football("Lịch thi đấu"), 103, match));
        assertEquals("Trước trận đấu", title(page));
        assertEquals(List.of("Bình luận", "Đội hình", "Đối đầu", "Dự đoán", "Tóm Tắt", "Chỉ số"), Fb.tabs(page));

        // a draw, confirmed: the counts come back and show in bars
        View prediction = Fb.tab(page, "Dự đoán");
        // The combined area is the draw vote, and the confirmation names both teams.
        AlertDialog confirm = vote(prediction, R.id.layout_vote_ab);
        assertEquals("Bạn dự đoán " + match[0].getTeamAName() + " và " + match[0].getTeamBName() + " hòa?",
                shadowOf(confirm).getMessage().toString());
        AppHost.waitFor(() -> voted(prediction), 15000);
        MatchInfo voted = (MatchInfo) Fb.rows(prediction).get(0);
        // After one vote, the count read with argument 1 and the total are both 1, and the first
        // holder is of the after-vote class.
        assertEquals(1, voted.getMatchGuess().getTeamVoteWorkaround(1));
        assertEquals(1, voted.getMatchGuess().getTotalVote());
        AppHost.settle(300);
        assertTrue(((RecyclerView) prediction.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0)
                instanceof MatchGuessAfterHolder);

        // the match opens again as voted, counted once
        View again = Fb.tab(Fb.matchPage(AppHost.open(new Intent(page.getActivity().getIntent()))), "Dự đoán");
        AppHost.waitFor(() -> voted(again), 15000);
        assertEquals(1, ((MatchInfo) Fb.rows(again).get(0)).getMatchGuess().getTotalVote());
    }

    @Test
    public void aVoteThatFailsIsNotKeptAndCanBeMadeAgain() throws Exception {
        // Position 104 is four days ahead, another match not yet played and not voted on before.
        View prediction = Fb.tab(Fb.matchPage(Fb.openFirstMatch(Fb.football("Lịch thi đấu"), 104, new Match[1])), "Dự đoán");
        MatchInfo info = (MatchInfo) Fb.rows(prediction).get(0);

        // With the server stopped the vote fails: after 2 s the row is still the before-vote type,
        // the model is not marked and the local vote table has no record.
        NewsApiServer.stop();
        vote(prediction, R.id.layout_vote_a);
        AppHost.settle(2000);
        assertEquals(ViewType.MATCH_GUESS_BEFORE, ((MatchInfo) Fb.rows(prediction).get(0)).getType());
        assertFalse(info.isVoted());
        assertNull(DBAccess.getInstance().getVoteDb().checkVote(info.getId()));

        // Once the server runs again the same area works: team A's count is 1 and the local record
        // holds team A's id.
        AppHost.startServer();
        vote(prediction, R.id.layout_vote_a);
        AppHost.waitFor(() -> voted(prediction), 15000);
        assertEquals(1, ((MatchInfo) Fb.rows(prediction).get(0)).getMatchGuess().getVoteA());
        assertEquals(info.getTeamAId(), DBAccess.getInstance().getVoteDb().checkVote(info.getId()));
    }

    @Test
    public void eventRowsKeepTheLineOnTheirTeamsSideAsTheListScrolls() throws Exception {
        // Position 99 gives yesterday's played match, with events on both sides.
        FootballNewsFragment played = Fb.matchPage(Fb.openFirstMatch(Fb.football("Lịch thi đấu"), 99, new Match[1]));
        View summary = Fb.tab(played, "Tóm Tắt");
        RecyclerView list = summary.findViewById(R.id.recycler_view);
        int checked = 0;
        // 12 steps down by 200 px and 12 back up, so holders are recycled and rebound in both
        // directions; each visible event except the last must show the line on its team's side,
        // left for A and right for B.
        for (int step = 0; step < 24; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                // The adapter position maps each child's holder back to its model row.
                INewsItem row = Fb.rows(summary).get(holder.getAdapterPosition());
                if (row instanceof MatchEvent && !((MatchEvent) row).isLastItem()) {
                    int line = ((MatchEvent) row).isFromTeamA() ? R.id.view_line_l : R.id.view_line_r;
                    assertEquals(View.VISIBLE, holder.itemView.findViewById(line).getVisibility());
                    checked++;
                }
            }
            list.scrollBy(0, step < 12 ? 200 : -200);
            AppHost.settle(50);
        }
        // More than 20 checks proves the loop really met event rows and did not pass on an empty
        // list.
        assertTrue(checked > 20);
    }

    /** Pauses and resumes the screen, then lets the clock run up to 10 s until the condition holds. */
    private static void resume(Activity activity, java.util.function.BooleanSupplier until) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        // At most 20 rounds of 500 ms of clock plus a 100 ms settle, about 10 s in all, stopping
        // early once the condition holds.
        for (int i = 0; i < 20 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppHost.settle(100);
        }
    }

    @Test
    public void onResumeTheHotTagsAreCheckedAndOnlyAMatchNotPlayedReloads() throws Exception {
        FootballActivity fb = Fb.football("Lịch thi đấu");
        FootballNewsFragment live = Fb.matchPage(Fb.openFirstMatch(fb, 100, new Match[1]));
        // Follows hot tag 621 on the server, outside the app, so only the resume's query can
        // reveal it.
        try (InputStream in = new URL("http://127.0.0.1:18024/ants/follow_me?rids=621_2_1&uid=0").openStream()) {
            in.readAllBytes();
        }

        // the followed hot tag is marked (its rows redrawn without a crash), and the live match reloads 5 s later
        Object before = live.getMatchDetailGroupItem();
        // Gathers exceptions thrown on any thread during the resume; the list is concurrent
        // because the handler can run off the main thread. The handler is cleared right after, and
        // an empty list means no redraw crashed.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // For the live match the data object is replaced, which ends the wait.
        resume(live.getActivity(), () -> live.getMatchDetailGroupItem() != before);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        assertNotSame(before, live.getMatchDetailGroupItem());
        HotTagGroupItem tags = (HotTagGroupItem) live.getCommonItems().stream()
                .filter(r -> r instanceof HotTagGroupItem).findFirst().get();
        // Only tag 621 is followed; every other tag must stay unfollowed.
        for (HotTag tag : tags.hotTags) {
            assertEquals(tag.getId() == 621, tag.isFollowing());
        }

        // a played match does not reload
        FootballNewsFragment played = Fb.matchPage(Fb.openFirstMatch(fb, 99, new Match[1]));
        Object data = played.getMatchDetailGroupItem();
        // A condition that never holds runs all 20 rounds; the played match's data must still be
        // the very same object.
        resume(played.getActivity(), () -> false);
        assertSame(data, played.getMatchDetailGroupItem());
    }
}
