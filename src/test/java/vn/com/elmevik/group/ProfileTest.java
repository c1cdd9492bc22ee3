/*
 * Robolectric tests of a tag's profile page, each following the user's path. Pages.openCategory
 * launches the app against the local NewsApiServer, a hot-tag chip on the category page is
 * clicked, and the activity it starts is opened from a parceled copy of its intent. The helpers
 * open, tab and shown wrap that path and wait on NewsProfileFragment and its tab pages until their
 * data has arrived. The tests check the header, following through the topic database of DBAccess,
 * each tab's rows, the match list and table, and reloading after the server was stopped.
 */
package vn.com.elmevik.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.dialog.CompetitionPickerDialog;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.screen.newsgroup.BXHFragment;
import vn.com.elmevik.screen.newsgroup.MatchFragment;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.screen.newsgroup.NewsProfileContentFragment;
import vn.com.elmevik.screen.newsgroup.NewsProfileFragment;

/** A star_profile tag's page (NewsProfileFragment) and its tabs, opened from its category page's hot tags. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Each test class may run in a sandbox of its own: the next one starts its own server. */
    @After
    public void stopServer() {
        // Runs after every test, including those that stop the server midway and start it again.
        NewsApiServer.stop();
    }

    /**
     * Returns only once the profile's getRelatedData is non-null. Every tab label given must be
     * among the visible texts of the profile's own tab layout, not one inside its pager; with no
     * labels the check passes, since containsAll of an empty list holds. The chip is looked for
     * only inside the first HotTagGroupItem row of the group page, so the tag must be one of that
     * group's chips.
     */
    static NewsProfileFragment open(String category, String tag, String... tabs) throws Exception {
        FragmentActivity group = Pages.openCategory(category);
        Pages.clickText(Pages.showRow(Pages.groupPage(group), r -> r instanceof HotTagGroupItem), tag);
        NewsProfileFragment profile = Pages.page(Pages.follow(group), NewsProfileFragment.class,
                p -> p.getRelatedData() != null);
        assertTrue(AppHost.visibleTexts(Pages.own(profile, R.id.tab_layout)).containsAll(List.of(tabs)));
        return profile;
    }

    /** Selects a tab; answers its list's rows once its news is there. */
    static List<INewsItem> tab(NewsProfileFragment profile, int index) {
        ((TabLayout) Pages.own(profile, R.id.tab_layout)).getTabAt(index).select();
        // A tab page counts as loaded when it has more than two rows, holds a hot-tag group, and
        // its first row is not that group, so the tab's own news or its empty-data row sits above
        // the related groups. Pages.page takes the first shown, user-visible
        // NewsProfileContentFragment, which is the selected tab's page.
        return Pages.rows(Pages.page(profile.getActivity(), NewsProfileContentFragment.class, f -> Pages.rows(f).size() > 2
                && Pages.rows(f).stream().anyMatch(r -> r instanceof HotTagGroupItem)
                && !(Pages.rows(f).get(0) instanceof HotTagGroupItem)));
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both answer false. The view is looked up outside the
     * pager, so a same-id view in a tab page is never the one checked.
     */
    static boolean shown(NewsProfileFragment profile, int id) {
        return Pages.own(profile, id).getVisibility() == View.VISIBLE;
    }

    /**
     * Covers the header title, the share, like and follow buttons, a follow being stored, the
     * biography panel and how back closes it, the header collapsing on a scroll, and the empty
     * photo tab.
     */
    @Test
    public void theProfileShowsItsHeaderFollowLikeShareAndBiographyAndCollapses() throws Exception {
        NewsProfileFragment profile = open("Giải trí", "Ca sĩ Minh Anh", "TIN TỨC", "ẢNH", "VIDEO");
        assertEquals("Ca sĩ Minh Anh", ((TextView) Pages.own(profile, R.id.tv_big_title)).getText().toString());
        // Share is polled for up to 5 seconds; like is then read once, without waiting.
        assertTrue(AppHost.waitFor(() -> Pages.own(profile, R.id.tv_share).isEnabled(), 5000));
        assertTrue(Pages.own(profile, R.id.tv_like).isEnabled());
        View follow = Pages.own(profile, R.id.tv_follow);
        assertTrue(follow.isEnabled() && Pages.own(profile, R.id.follow_view_mini).isEnabled());
        follow.performClick();
        // Both must hold together: the follow button enabled and a followed topic stored under
        // original id 301.
        assertTrue(AppHost.waitFor(() -> follow.isEnabled()
                && DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(301) != null, 5000));

        Pages.own(profile, R.id.ib_info).performClick();
        assertTrue(shown(profile, R.id.scroll_tieu_su)); // with the star's biography
        assertTrue(((TextView) Pages.own(profile, R.id.tv_tieu_su)).getText().toString().startsWith("Ca sĩ Minh Anh sinh"));
        profile.getActivity().onBackPressed();
        // The back press must be taken by the biography panel: this fails if the panel still shows
        // or if the activity began finishing.
        assertFalse(shown(profile, R.id.scroll_tieu_su) || profile.getActivity().isFinishing());

        // scrolling the news up collapses the header: the small title takes over
        assertFalse(shown(profile, R.id.tv_title));
        ((RecyclerView) Pages.page(profile.getActivity(), NewsProfileContentFragment.class, f -> true).getView()
                .findViewById(R.id.recycler_view)).scrollBy(0, 2000);
        AppHost.settle(100);
        // A 2000 px scroll is far past the header's range, so its translation is expected at
        // exactly minus SCROLLABLE_RANGE, within half a pixel.
        assertEquals(-NewsProfileFragment.SCROLLABLE_RANGE, Pages.own(profile, R.id.layout_header_base).getTranslationY(), 0.5);
        assertTrue(shown(profile, R.id.tv_title));
        // no album of this tag: its ẢNH tab says so
        assertTrue(tab(profile, 1).get(0) instanceof EmptyDataItem);
    }

    /**
     * In each of the three tabs the leading news rows about the tag must all have that tab's
     * content type (tab 1 gives NEWS_TYPE_IMAGE, tab 2 NEWS_TYPE_VIDEO), and the row right after
     * them must be a hot-tag group.
     */
    @Test
    public void eachTabShowsTheTagsNewsOfItsTypeAboveTheRelatedGroups() throws Exception {
        NewsProfileFragment profile = open("Giải trí", "Diễn viên Thu Trang");
        int[] types = {Constant.NEWS_TYPE_NORMAL, Constant.NEWS_TYPE_IMAGE, Constant.NEWS_TYPE_VIDEO};
        for (int t = 0; t < 3; t++) {
            List<INewsItem> rows = tab(profile, t);
            int n = 0;
            // The run stops at the first row that is not a NewsItem or whose title lacks the tag's
            // name; n then indexes that row, so n > 0 demands at least one matching news row.
            for (; rows.get(n) instanceof NewsItem && rows.get(n).getTitle().contains("Diễn viên Thu Trang"); n++) {
                assertEquals(types[t], ((NewsItem) rows.get(n)).getContentType());
            }
            assertTrue(n > 0 && rows.get(n) instanceof HotTagGroupItem);
        }
    }

    /**
     * The matches tab lists the tournament's matches; a match row opens the reader for that match,
     * and the last match's full-fixtures link opens the fixtures screen on the same competition.
     */
    @Test
    public void theMatchesTabListsTheTournamentsMatchesAndOpensThem() throws Exception {
        NewsProfileFragment profile = open("Bóng đá", "Hà Nội", "TIN TỨC", "TRẬN ĐẤU", "VIDEO", "BXH");
        ((TabLayout) Pages.own(profile, R.id.tab_layout)).getTabAt(1).select();
        MatchFragment page = Pages.page(profile.getActivity(), MatchFragment.class,
                f -> Pages.rows(f).stream().anyMatch(r -> r instanceof HotTagGroupItem));
        List<Match> matches = Pages.rows(page).stream().filter(r -> r instanceof Match).map(r -> (Match) r)
                .collect(Collectors.toList());
        assertEquals(24, matches.size()); // the 20 league and 4 cup matches: no team is asked for (team 1000 is fixed)
        // Rows are matched by identity with the first Match, so showRow stops at that object's own
        // position.
        View first = Pages.showRow(page, r -> r == matches.get(0));
        assertTrue(AppHost.visibleTexts(first).containsAll(List.of("Giải Vô địch Quốc gia", matches.get(0).getTeamAName())));

        first.findViewById(R.id.item).performClick();
        // getNextStartedActivity hands back the intent just started and removes it, so the later
        // call sees only what the later click starts. The extra is read from the intent as
        // started, with no parcel round trip.
        Intent reading = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(matches.get(0).getId(), ((NotificationItem) reading.getParcelableExtra("push_item")).getMatchId());
        // isLastItem marks the match row that carries the full-fixtures link.
        Pages.showRow(page, r -> r instanceof Match && ((Match) r).isLastItem())
                .findViewById(R.id.lnr_Lich_day_du).performClick();
        Intent fixtures = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(CategoryManager.FB_LTD_ID, fixtures.getIntExtra("fb_frag_type", 0));
        assertEquals("Giải Vô địch Quốc gia", fixtures.getStringExtra("position_LTDFragment"));
    }

    /**
     * The table opens on the league with eight teams; picking the second competition relabels the
     * picker at once and reloads the table.
     */
    @Test
    public void theTableTabLoadsTheChosenCompetitionsTable() throws Exception {
        NewsProfileFragment profile = open("Bóng đá", "Hà Nội");
        ((TabLayout) Pages.own(profile, R.id.tab_layout)).getTabAt(3).select();
        BXHFragment page = Pages.page(profile.getActivity(), BXHFragment.class,
                f -> ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
        TextView competition = page.getView().findViewById(R.id.tv_competition);
        RecyclerView table = page.getView().findViewById(R.id.recycler_view);
        assertEquals("Giải Vô địch Quốc gia", competition.getText().toString());
        assertEquals(8, table.getAdapter().getItemCount());
        // Games played by the first team in the league, kept to compare with the cup table.
        int played = Integer.parseInt(((TextView) table.getChildAt(0).findViewById(R.id.tv_tran)).getText().toString());

        competition.performClick();
        AppHost.settle(100);
        DialogFragment picker = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(CompetitionPickerDialog.TAG);
        ListView list = (ListView) Pages.find(picker.getDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Clicks the second entry the way the ListView would, with a row view its adapter makes
        // for position 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The label is checked at once; the table, which loads over the network, is waited for
        // below.
        assertEquals("Cúp Quốc gia", competition.getText().toString());
        // the cup has had two rounds at most, the league more
        assertTrue(AppHost.waitFor(() -> table.getChildCount() > 0 && Integer.parseInt(((TextView) table.getChildAt(0)
                .findViewById(R.id.tv_tran)).getText().toString()) < played, 10000));
    }

    /** The page the group page started, in an activity whose lifecycle the test drives. */
    static ActivityController<NewsGroupActivity> build(Activity group) {
        // Same parcel round trip as Pages.follow, but built through Robolectric so the test holds
        // the controller. It reads the started intent without waiting, so it must come after the
        // click that started it; setup leaves the activity resumed.
        Parcel parcel = Parcel.obtain();
        shadowOf(group).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(NewsGroupActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().visible();
    }

    @Test
    public void theProfilesFollowStaysAsStoredWhenTheScreenComesBack() throws Exception {
        // Same path as open, except that build makes the profile's activity so its lifecycle can
        // be driven.
        FragmentActivity group = Pages.openCategory("Giải trí");
        Pages.clickText(Pages.showRow(Pages.groupPage(group), r -> r instanceof HotTagGroupItem), "Ca sĩ Minh Anh");
        ActivityController<NewsGroupActivity> controller = build(group);
        NewsProfileFragment profile = Pages.page(controller.get(), NewsProfileFragment.class, p -> p.getRelatedData() != null);
        View follow = Pages.own(profile, R.id.tv_follow);
        follow.performClick();
        assertTrue(AppHost.waitFor(() -> follow.isEnabled()
                && DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(301) != null, 5000));
        controller.pause().resume(); // back from another screen, its related topics not followed
        // Lets the work started on resume finish before the second click.
        AppHost.settle(300);
        follow.performClick(); // still followed: the click unfollows
        assertTrue(AppHost.waitFor(() -> follow.isEnabled()
                && DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(301) == null, 5000));
    }

    /**
     * A pull starts a reload of the profile's groups, then the pager jumps two pages on without
     * animation. The profile fragment must end up detached, so its getActivity answers null, while
     * the group page it leaves for still loads and shows its title.
     */
    @Test
    public void swipingAwayWhileTheProfileReloadsLeavesTheOtherPagesRunning() throws Exception {
        NewsProfileFragment profile = open("Giải trí", "Ca sĩ Minh Anh");
        Activity activity = profile.getActivity();
        NewsProfileContentFragment news = Pages.page(activity, NewsProfileContentFragment.class, f -> true);
        news.onRefresh(); // a pull: the profile loads its groups again
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false); // two swipes on: the profile's page goes
        assertNull(profile.getActivity());
        // groupPage waits for that page's hot-tag group, so this passes only once its load has
        // completed.
        assertEquals("Phim Việt", Pages.groupPage(activity).getView().<TextView>findViewById(R.id.tv_title).getText().toString());
    }

    /**
     * With the server down while the profile opens, the matches tab stays empty. Once the server
     * is back, a pull fills it even though another tab is selected before the answer, and the
     * table tab then loads the league.
     */
    @Test
    public void aFailedFirstLoadOfTheMatchesComesBackWithAPullAndTheTableWithIt() throws Exception {
        FragmentActivity group = Pages.openCategory("Bóng đá");
        Pages.clickText(Pages.showRow(Pages.groupPage(group), r -> r instanceof HotTagGroupItem), "Hà Nội");
        // Stopped after the click, so the started intent is already queued and only the profile's
        // own requests meet no server.
        NewsApiServer.stop(); // no network as the profile opens
        // Accepts the page at once, since no related data can arrive.
        NewsProfileFragment profile = Pages.page(Pages.follow(group), NewsProfileFragment.class, p -> true);
        TabLayout tabs = (TabLayout) Pages.own(profile, R.id.tab_layout);
        tabs.getTabAt(1).select();
        MatchFragment matches = Pages.page(profile.getActivity(), MatchFragment.class, f -> true);
        // A full second lets the failed request end before the list is checked empty.
        AppHost.settle(1000);
        assertTrue(Pages.rows(matches).isEmpty());
        AppHost.startServer();
        matches.onRefresh(); // a pull
        tabs.getTabAt(2).select(); // on to VIDEO before the answer: the table's page is made beside it
        assertTrue(AppHost.waitFor(() -> Pages.rows(matches).stream().anyMatch(r -> r instanceof Match), 10000));
        tabs.getTabAt(3).select();
        BXHFragment table = Pages.page(profile.getActivity(), BXHFragment.class,
                f -> ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
        assertEquals("Giải Vô địch Quốc gia", ((TextView) table.getView().findViewById(R.id.tv_competition)).getText().toString());
    }
}
