/*
 * Tests a category's page: its news rows and related groups, swiping to the next categories, pull
 * to refresh and load more, following the group, a failed load and its recovery, and the football
 * tag strip. Each test opens a category by name and reads the current page's rows. pull() plays a
 * user's pull-to-refresh and news() counts the news rows of one category.
 */
package vn.com.elmevik.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.NoDataItem;
import vn.com.elmevik.screen.newsgroup.NewsGroupFragment;
import vn.com.elmevik.view.follow.NewsGroupView;

/** A category's page (NewsGroupActivity -> NewsGroupFragment), opened from Danh mục › CHUYÊN MỤC. */
@RunWith(RobolectricTestRunner.class)
public class NewsGroupPageTest {

    /** Each test class may run in a sandbox of its own: the next one starts its own server. */
    @After
    public void stopServer() {
        NewsApiServer.stop();
    }

    static long news(NewsGroupFragment page, int category) {
        // Counts only NewsItem rows of that category, leaving out load-more, hot-tag and other
        // rows.
        return Pages.rows(page).stream().filter(r -> r instanceof NewsItem && r.getCategoryId() == category).count();
    }

    static void pull(NewsGroupFragment page) {
        SwipeRefreshLayout refresh = page.getView().findViewById(R.id.refresh_layout);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read from SwipeRefreshLayout's private field and called directly, as a
        // user's pull would.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    }

    @Test
    public void showsTheGroupsNewsThenItsRelatedGroupsAndSwipes() throws Exception {
        FragmentActivity activity = Pages.openCategory("Bóng đá");
        NewsGroupFragment page = Pages.groupPage(activity);
        assertEquals("Bóng đá", ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());
        List<INewsItem> rows = Pages.rows(page);
        // The first page is 10 football news, then a load-more row at index 10.
        assertTrue(rows.subList(0, 10).stream()
                .allMatch(r -> r instanceof NewsItem && r.getCategoryId() == CategoryManager.FOOTBALL_ID));
        assertTrue(rows.get(10) instanceof LoadMoreItem);
        assertTrue(AppHost.visibleTexts(page.getView()).contains(rows.get(0).getTitle()));
        HotTagGroupItem tags = (HotTagGroupItem) rows.stream().filter(r -> r instanceof HotTagGroupItem).findFirst().get();
        assertTrue(tags.hotTags.stream().anyMatch(t -> "Chuyển nhượng".equals(t.getName())));

        ViewPager pager = activity.findViewById(R.id.pager);
        // The next page is another category, whose 10 news are split between categories 55 and 56.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        NewsGroupFragment next = Pages.groupPage(activity);
        assertEquals("Công nghệ", ((TextView) next.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(10, news(next, 55) + news(next, 56));
        // Moving back to page 0 closes the screen, so the activity must be finishing once the
        // animation ends.
        pager.setCurrentItem(0);
        assertTrue(Pages.waitAnimated(activity, activity::isFinishing));
    }

    @Test
    public void pullToRefreshLoadsAgainAndLoadMoreAppendsUntilTheLastPage() throws Exception {
        NewsGroupFragment page = Pages.groupPage(Pages.openCategory("Tin tức trong ngày"));
        INewsItem first = Pages.rows(page).get(0);
        pull(page);
        // The refresh replaces the rows with new objects, yet the first article keeps its id.
        assertTrue(AppHost.waitFor(() -> news(page, 1) == 10 && Pages.rows(page).get(0) != first, 10000));
        assertEquals(first.getId(), Pages.rows(page).get(0).getId());
        // 24 articles: 10, then 20, then the last 4 and no more row
        for (int n : new int[]{20, 24}) {
            Pages.showRow(page, r -> r instanceof LoadMoreItem).performClick();
            assertTrue(AppHost.waitFor(() -> news(page, 1) == n, 10000));
        }
        assertFalse(Pages.rows(page).get(24) instanceof LoadMoreItem);
    }

    @Test
    public void followButtonFollowsAndUnfollowsTheGroup() throws Exception {
        View follow = Pages.groupPage(Pages.openCategory("Bóng đá")).getView().findViewById(R.id.tv_follow);
        // The button is disabled while its request runs; each round waits until it is enabled
        // again and the topic table matches the expected followed state.
        for (boolean followed : new boolean[]{true, false}) {
            assertTrue(follow.isEnabled());
            follow.performClick();
            assertTrue(AppHost.waitFor(() -> follow.isEnabled()
                    && (DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(CategoryManager.FOOTBALL_ID) != null)
                    == followed, 5000));
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorRowAndARefreshRecovers() throws Exception {
        FragmentActivity activity = Pages.openCategory("Bóng đá");
        Pages.groupPage(activity);
        NewsApiServer.stop();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Two pages ahead loads while the server is down, so its only row is the no-data row.
        pager.setCurrentItem(pager.getCurrentItem() + 2);
        NewsGroupFragment failed = Pages.page(activity, NewsGroupFragment.class,
                f -> Pages.rows(f).size() == 1 && Pages.rows(f).get(0) instanceof NoDataItem);
        AppHost.startServer();
        pull(failed);
        // The refresh recovers in the same fragment, not in a new one.
        assertEquals(failed, Pages.groupPage(activity));
        assertTrue(Pages.rows(failed).stream().noneMatch(r -> r instanceof NoDataItem));
        // a pull that fails keeps the news on screen
        List<INewsItem> shown = new ArrayList<>(Pages.rows(failed));
        NewsApiServer.stop();
        pull(failed);
        SwipeRefreshLayout refresh = failed.getView().findViewById(R.id.refresh_layout);
        assertTrue(AppHost.waitFor(() -> !refresh.isRefreshing(), 10000));
        assertEquals(shown, Pages.rows(failed));
    }

    @Test
    public void theFootballStripShowsTheFollowedFootballTags() throws Exception {
        FragmentActivity activity = Pages.openCategory("Bóng đá");
        NewsGroupFragment page = Pages.groupPage(activity);
        RecyclerView strip = page.getView().findViewById(R.id.recycler_view_tag);
        assertTrue(AppHost.waitFor(() -> strip.getAdapter() != null, 5000));
        // Three fixed entries before any tag is followed; following one tag from the hot-tags row
        // adds a fourth.
        assertEquals(3, strip.getAdapter().getItemCount());
        // follows Hà Nội in the page's hot tags
        Pages.find(Pages.showRow(page, r -> r instanceof HotTagGroupItem), v -> v instanceof NewsGroupView
                && "Hà Nội".equals(((NewsGroupView) v).getNewsGroupItem().getName())).findViewById(R.id.tv_status)
                .performClick();
        assertTrue(AppHost.waitFor(() -> strip.getAdapter().getItemCount() == 4, 5000));

        // The toggle is the first image button found in the page that is not the back button.
        View toggle = Pages.find(page.getView(), v -> v instanceof ImageButton && v.getId() != R.id.ib_back);
        toggle.performClick();
        // the fixtures, results and table first
        assertTrue(Pages.waitAnimated(activity, () -> AppHost.visibleTexts(strip).equals(List.of("Lịch thi đấu", "Kết quả", "Bảng xếp hạng", "Hà Nội"))));
        strip.getChildAt(3).performClick();
        assertEquals(621, shadowOf(activity).getNextStartedActivity().getIntExtra("news_group_id", 0));
        toggle.performClick();
        // A second tap on the toggle hides the strip again.
        assertTrue(Pages.waitAnimated(activity, () -> strip.getVisibility() == View.GONE));
    }
}
