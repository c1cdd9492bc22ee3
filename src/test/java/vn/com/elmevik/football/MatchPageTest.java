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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.MatchGuessAfterHolder;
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
    /** Yesterday's first league match (played) in the replacement's data. */
    private static final int PLAYED_MATCH = 3009;

    /** Taps the first match row of a fixtures page: the match it showed and the reading screen it opens. */
    static Activity openFirstMatch(FootballActivity fb, int page, Match[] shown) {
        ViewPager pager = fb.findViewById(R.id.pager);
        if (pager.getCurrentItem() != page) Fb.swipe(pager, page);
        RecyclerView list = Fb.page(pager).getView().findViewById(R.id.recycler_view);
        shown[0] = (Match) Fb.rows(list).get(0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        return AppHost.open(shadowOf(fb).getNextStartedActivity());
    }

    private static List<String> header(FootballNewsFragment page) {
        return AppHost.visibleTexts(page.getView().findViewById(R.id.layout_header_expand));
    }

    private static String title(FootballNewsFragment page) {
        View bar = (View) page.getView().findViewById(R.id.ib_back).getParent();
        return ((TextView) bar.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Frees the port for test classes of another sandbox (each has its own server class). */
    @After
    public void stopServer() {
        NewsApiServer.stop();
    }

    @Test
    public void aMatchRowOpensItsPage() throws Exception {
        FootballActivity fb = Fb.football(4800);
        Match[] match = new Match[1];
        Activity reading = openFirstMatch(fb, 100, match);
        NotificationItem pushItem = reading.getIntent().getParcelableExtra("push_item");
        assertEquals(match[0].getId(), pushItem.getMatchId());

        // today's first match is being played
        FootballNewsFragment page = Fb.matchPage(reading);
        List<String> header = header(page);
        assertEquals(match[0].getTeamAName(), header.get(0));
        assertEquals(match[0].getFSA() + " : " + match[0].getFSB(), header.get(1));
        assertTrue(header.get(2).endsWith("'"));
        assertEquals(match[0].getTeamBName(), header.get(3));
        assertEquals("Trong trận đấu", title(page));
        assertEquals(List.of("Tóm Tắt", "Chi tiết", "Chỉ Số", "Đội Hình", "Dự Đoán", "Đối Đầu"), Fb.tabs(page));

        assertTrue(Fb.rows(Fb.tab(page, "Tóm Tắt")).get(0) instanceof MatchEvent);
        assertTrue(Fb.rows(Fb.tab(page, "Chi tiết")).get(0) instanceof TuongThuatTextItem);
        assertTrue(Fb.rows(Fb.tab(page, "Chỉ Số")).get(0) instanceof MatchStatistic);
        assertTrue(Fb.rows(Fb.tab(page, "Dự Đoán")).get(0) instanceof MatchInfo);
        assertTrue(Fb.rows(Fb.tab(page, "Đối Đầu")).get(0) instanceof EmptyDataItem);

        // the line-ups of team A, then of team B
        View lineUps = Fb.tab(page, "Đội Hình");
        String teamA = ((LineUp) Fb.rows(lineUps).get(1)).getName();
        lineUps.findViewById(R.id.tv_doi_hinh_b).performClick();
        AppHost.settle(300);
        List<INewsItem> rows = Fb.rows(lineUps);
        assertEquals("Đội hình", ((LineUp) rows.get(0)).getName());
        assertFalse(teamA.equals(((LineUp) rows.get(1)).getName()));
    }

    @Test
    public void aPushItemOpensTheMatchPageThroughFootballActivity() throws Exception {
        AppHost.startServer();
        NotificationItem item = new NotificationItem();
        NotificationItem.Extra extra = new NotificationItem.Extra();
        extra.setMatchId(PLAYED_MATCH);
        item.setExtra(extra);
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = AppHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("push_item", item));
        // the splash starts the main screen and FootballActivity with the push item
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000);
        Intent first = next[0], second = shadowOf(splash).getNextStartedActivity();
        Intent football = first.getComponent().getClassName().endsWith("FootballActivity") ? first : second;
        AppHost.open(football == first ? second : first);
        FootballActivity fb = (FootballActivity) AppHost.open(football);

        Intent intent = shadowOf(fb).getNextStartedActivity();
        assertEquals(PLAYED_MATCH, ((NotificationItem) intent.getParcelableExtra("push_item")).getMatchId());
        assertFalse(fb.isFinishing());
        FootballNewsFragment page = Fb.matchPage(AppHost.open(intent));
        assertEquals(PLAYED_MATCH, page.getMatchDetailGroupItem().getMatchInfo().getId());
        assertEquals("Hoàng Anh Gia Lai", header(page).get(0));
        assertEquals("Sau trận đấu", title(page));
        assertEquals(List.of("Bình luận", "Tóm Tắt", "Chỉ Số", "Đội Hình", "Dự Đoán", "Đối Đầu"), Fb.tabs(page));
    }

    private static boolean voted(View prediction) {
        List<INewsItem> rows = Fb.rows(prediction);
        return !rows.isEmpty() && ((MatchInfo) rows.get(0)).getType() == 26;
    }

    @Test
    public void voteOnAPrediction() throws Exception {
        FootballActivity fb = Fb.football(4800);
        Match[] match = new Match[1];
        FootballNewsFragment page = Fb.matchPage(openFirstMatch(fb, 101, match));
        assertEquals("Trước trận đấu", title(page));
        assertEquals(List.of("Bình luận", "Đội hình", "Đối đầu", "Dự đoán", "Tóm Tắt", "Chỉ số"), Fb.tabs(page));

        // a draw, confirmed
        View prediction = Fb.tab(page, "Dự đoán");
        RecyclerView list = prediction.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_vote_ab).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bạn dự đoán " + match[0].getTeamAName() + " và " + match[0].getTeamBName() + " hòa?",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the counts come back and show in bars
        AppHost.waitFor(() -> voted(prediction), 15000);
        MatchInfo voted = (MatchInfo) Fb.rows(prediction).get(0);
        assertEquals(1, voted.getMatchGuess().getTeamVoteWorkaround(1));
        assertEquals(1, voted.getMatchGuess().getTotalVote());
        AppHost.settle(300);
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof MatchGuessAfterHolder);

        // the match opens again as voted, counted once
        page = Fb.matchPage(AppHost.open(new Intent(page.getActivity().getIntent())));
        View again = Fb.tab(page, "Dự đoán");
        AppHost.waitFor(() -> voted(again), 15000);
        assertEquals(1, ((MatchInfo) Fb.rows(again).get(0)).getMatchGuess().getTotalVote());
    }

    @Test
    public void aVoteThatFailsIsNotKeptAndCanBeMadeAgain() throws Exception {
        FootballActivity fb = Fb.football(4800);
        FootballNewsFragment page = Fb.matchPage(openFirstMatch(fb, 102, new Match[1]));
        View prediction = Fb.tab(page, "Dự đoán");
        RecyclerView list = prediction.findViewById(R.id.recycler_view);
        MatchInfo info = (MatchInfo) Fb.rows(prediction).get(0);

        NewsApiServer.stop();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_vote_a).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(2000);
        assertEquals(25, ((MatchInfo) Fb.rows(prediction).get(0)).getType());
        assertFalse(info.isVoted());
        assertNull(DBAccess.getInstance().getVoteDb().checkVote(info.getId()));

        AppHost.startServer();
        ShadowAlertDialog.reset();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_vote_a).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> voted(prediction), 15000);
        assertEquals(1, ((MatchInfo) Fb.rows(prediction).get(0)).getMatchGuess().getVoteA());
        assertEquals(info.getTeamAId(), DBAccess.getInstance().getVoteDb().checkVote(info.getId()));
    }

    @Test
    public void onResumeTheHotTagsAreCheckedAndOnlyAMatchNotPlayedReloads() throws Exception {
        FootballActivity fb = Fb.football(4800);
        Match[] match = new Match[1];
        Activity reading = openFirstMatch(fb, 100, match);
        FootballNewsFragment live = Fb.matchPage(reading);
        try (InputStream in = new URL("http://127.0.0.1:18024/ants/follow_me?rids=621_2_1&uid=0").openStream()) {
            in.readAllBytes();
        }

        // after a pause and a resume: the followed hot tag is marked, and the live match reloads 5 s later
        Object before = live.getMatchDetailGroupItem();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reading);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(reading);
        AppHost.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return live.getMatchDetailGroupItem() != before;
        }, 15000);
        assertNotSame(before, live.getMatchDetailGroupItem());
        HotTagGroupItem tags = (HotTagGroupItem) live.getCommonItems().stream()
                .filter(r -> r instanceof HotTagGroupItem).findFirst().get();
        for (HotTag tag : tags.hotTags) {
            assertEquals(tag.getId() == 621, tag.isFollowing());
        }

        // a played match does not
        FootballNewsFragment played = Fb.matchPage(openFirstMatch(fb, 99, match));
        Object data = played.getMatchDetailGroupItem();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(played.getActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(played.getActivity());
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            AppHost.settle(50);
        }
        assertSame(data, played.getMatchDetailGroupItem());
    }
}
