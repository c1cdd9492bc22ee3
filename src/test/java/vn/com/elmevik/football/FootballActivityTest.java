package vn.com.elmevik.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.screen.football.FootballActivity;

@RunWith(RobolectricTestRunner.class)
public class FootballActivityTest {
    private static final long DAY = 24 * 3600 * 1000L;

    private static String day(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /** Matches of the page's day; with results only played ones. */
    private static List<INewsItem> checkMatches(Fragment page, long day, boolean results) {
        List<INewsItem> rows = Fb.rows(page.getView());
        for (INewsItem row : rows) {
            if (row instanceof Match) {
                assertEquals(day(day, "dd/MM/yyyy"), ((Match) row).getStartDate());
                assertTrue(!results || "FT".equals(((Match) row).getMatchPeriod()));
            }
        }
        return rows;
    }

    @Test
    public void fixturesAndResultsByDay() throws Exception {
        FootballActivity fb = Fb.football(4800);
        ViewPager pager = fb.findViewById(R.id.pager);
        long now = System.currentTimeMillis();

        // today's fixtures, then the football category's groups the activity loaded itself
        List<INewsItem> rows = checkMatches(Fb.page(pager), now, false);
        assertEquals(100, pager.getCurrentItem());
        assertTrue(rows.get(0) instanceof Match);
        assertTrue(rows.stream().anyMatch(r -> r instanceof NewsItem));
        assertTrue(rows.stream().anyMatch(r -> r instanceof HotTagGroupItem));
        assertEquals("Lịch thi đấu", Fb.text(fb, R.id.tv_title));

        // yesterday: results, and the title and calendar follow the page
        Fb.swipe(pager, 99);
        rows = checkMatches(Fb.page(pager), now - DAY, true);
        assertTrue(rows.get(0) instanceof Match);
        assertEquals("Kết quả", Fb.text(fb, R.id.tv_title));
        assertEquals(day(now - DAY, "dd-MM-yyyy"), Fb.text(fb, R.id.tv_calendar));

        // a day without matches: the empty row, then the groups
        Fb.swipe(pager, 106);
        rows = Fb.rows(Fb.page(pager).getView());
        assertTrue(rows.get(0) instanceof EmptyDataItem);
        assertFalse(rows.stream().anyMatch(r -> r instanceof Match));
        assertEquals("Lịch thi đấu", Fb.text(fb, R.id.tv_title));
        assertEquals(day(now + 6 * DAY, "dd-MM-yyyy"), Fb.text(fb, R.id.tv_calendar));
    }
}
