package vn.com.elmevik.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.dialog.CompetitionPickerDialog;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.newsgroup.BXHFragment;
import vn.com.elmevik.screen.newsgroup.MatchFragment;
import vn.com.elmevik.screen.newsgroup.NewsProfileFragment;
import vn.com.elmevik.screen.reading.ReadingActivity;

/** A football profile (tag 621, Hà Nội): its TRẬN ĐẤU (MatchFragment) and BXH (BXHFragment) tabs. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    static NewsProfileFragment team(int tab) throws Exception {
        NewsProfileFragment profile = ProfileTest.openProfile("Bóng đá", "Hà Nội");
        TabLayout tabs = (TabLayout) ProfileTest.own(profile, R.id.tab_layout);
        assertTrue(AppHost.visibleTexts(tabs).containsAll(List.of("TIN TỨC", "TRẬN ĐẤU", "VIDEO", "BXH")));
        tabs.getTabAt(tab).select();
        return profile;
    }

    @Test
    public void theMatchesTabListsTheTournamentsMatchesAndOpensThem() throws Exception {
        NewsProfileFragment profile = team(1);
        MatchFragment[] page = new MatchFragment[1];
        assertTrue(AppHost.waitFor(() -> (page[0] = Pages.fragment(profile.getActivity(), MatchFragment.class)) != null
                && Pages.rows(page[0]).stream().anyMatch(r -> r instanceof HotTagGroupItem), 10000));
        List<Match> matches = Pages.rows(page[0]).stream().filter(r -> r instanceof Match).map(r -> (Match) r)
                .collect(Collectors.toList());
        assertEquals(24, matches.size()); // the 20 league and 4 cup matches: no team is asked for (team 1000 is fixed)
        View first = Pages.showRow(page[0], r -> r == matches.get(0));
        assertTrue(AppHost.visibleTexts(first).containsAll(List.of("Giải Vô địch Quốc gia", matches.get(0).getTeamAName())));

        first.findViewById(R.id.item).performClick();
        Intent reading = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(matches.get(0).getId(), ((NotificationItem) reading.getParcelableExtra("push_item")).getMatchId());

        Pages.showRow(page[0], r -> r instanceof Match && ((Match) r).isLastItem())
                .findViewById(R.id.lnr_Lich_day_du).performClick();
        Intent fixtures = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(FootballActivity.class.getName(), fixtures.getComponent().getClassName());
        assertEquals(4800, fixtures.getIntExtra("fb_frag_type", 0));
        assertEquals("Giải Vô địch Quốc gia", fixtures.getStringExtra("position_LTDFragment"));
    }

    @Test
    public void theTableTabLoadsTheChosenCompetitionsTable() throws Exception {
        NewsProfileFragment profile = team(3);
        BXHFragment[] page = new BXHFragment[1];
        assertTrue(AppHost.waitFor(() -> (page[0] = Pages.fragment(profile.getActivity(), BXHFragment.class)) != null
                && ((RecyclerView) page[0].getView().findViewById(R.id.recycler_view)).getChildCount() > 0, 10000));
        TextView competition = page[0].getView().findViewById(R.id.tv_competition);
        RecyclerView table = page[0].getView().findViewById(R.id.recycler_view);
        assertEquals("Giải Vô địch Quốc gia", competition.getText().toString());
        assertEquals(8, table.getAdapter().getItemCount());
        assertEquals("1", ((TextView) table.getChildAt(0).findViewById(R.id.tv_index)).getText().toString());
        int played = Integer.parseInt(((TextView) table.getChildAt(0).findViewById(R.id.tv_tran)).getText().toString());

        competition.performClick();
        AppHost.settle(100);
        DialogFragment picker = (DialogFragment) page[0].getChildFragmentManager().findFragmentByTag(CompetitionPickerDialog.TAG);
        ListView list = (ListView) Pages.find(picker.getDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        assertEquals("Cúp Quốc gia", list.getAdapter().getItem(1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Cúp Quốc gia", competition.getText().toString());
        // the cup has had two rounds at most, the league more
        assertTrue(AppHost.waitFor(() -> table.getChildCount() > 0 && Integer.parseInt(((TextView) table.getChildAt(0)
                .findViewById(R.id.tv_tran)).getText().toString()) < played, 10000));
    }
}
