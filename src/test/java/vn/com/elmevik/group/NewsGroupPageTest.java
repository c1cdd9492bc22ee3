package vn.com.elmevik.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.HotTag;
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

    static NewsGroupFragment page(FragmentActivity activity) {
        NewsGroupFragment[] page = new NewsGroupFragment[1];
        assertTrue(AppHost.waitFor(() -> (page[0] = Pages.fragment(activity, NewsGroupFragment.class)) != null
                && Pages.rows(page[0]).stream().anyMatch(r -> r instanceof HotTagGroupItem), 10000));
        return page[0];
    }

    static List<NewsItem> news(NewsGroupFragment page) {
        return Pages.rows(page).stream().filter(r -> r instanceof NewsItem).map(r -> (NewsItem) r)
                .collect(Collectors.toList());
    }

    @Test
    public void showsTheGroupsNewsThenItsRelatedGroupsAndSwipes() throws Exception {
        FragmentActivity activity = Pages.openCategory("Bóng đá");
        NewsGroupFragment page = page(activity);
        assertEquals("Bóng đá", ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());
        List<INewsItem> rows = Pages.rows(page);
        for (int i = 0; i < 10; i++) {
            assertEquals(48, rows.get(i).getCategoryId());
        }
        assertTrue(rows.get(10) instanceof LoadMoreItem);
        assertTrue(AppHost.visibleTexts(page.getView()).contains(rows.get(0).getTitle()));
        HotTagGroupItem tags = (HotTagGroupItem) rows.stream().filter(r -> r instanceof HotTagGroupItem)
                .findFirst().get();
        assertTrue(tags.hotTags.stream().anyMatch(t -> "Chuyển nhượng".equals(t.getName())));
        assertTrue(tags.hotTags.stream().allMatch(t -> t.getCategoryId() == 48));

        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        NewsGroupFragment next = page(activity);
        assertNotSame(page, next);
        assertEquals("Công nghệ", ((TextView) next.getView().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(news(next).stream().limit(10).allMatch(n -> n.getCategoryId() == 55 || n.getCategoryId() == 56));

        pager.setCurrentItem(0);
        assertTrue(Pages.waitAnimated(activity, activity::isFinishing));
    }

    @Test
    public void pullToRefreshLoadsAgainAndLoadMoreAppendsUntilTheLastPage() throws Exception {
        FragmentActivity activity = Pages.openCategory("Tin tức trong ngày");
        NewsGroupFragment page = page(activity);
        NewsItem first = news(page).get(0);
        SwipeRefreshLayout refresh = page.getView().findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertTrue(AppHost.waitFor(() -> !refresh.isRefreshing() && news(page).size() > 0
                && news(page).get(0) != first, 10000));
        assertEquals(first.getId(), news(page).get(0).getId());

        // 24 articles: 10, then 20, then the last 4 and no more row
        for (int n : new int[]{20, 24}) {
            Pages.showRow(page, r -> r instanceof LoadMoreItem).performClick();
            assertTrue(AppHost.waitFor(() -> news(page).stream().filter(a -> a.getCategoryId() == 1).count() == n, 10000));
        }
        assertFalse(Pages.rows(page).get(24) instanceof LoadMoreItem);
    }

    @Test
    public void followButtonFollowsAndUnfollowsTheGroup() throws Exception {
        FragmentActivity activity = Pages.openCategory("Bóng đá");
        View follow = page(activity).getView().findViewById(R.id.tv_follow);
        assertTrue(follow.isEnabled());
        follow.performClick();
        assertTrue(AppHost.waitFor(() -> follow.isEnabled()
                && DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(48) != null, 5000));
        follow.performClick();
        assertTrue(AppHost.waitFor(() -> follow.isEnabled()
                && DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(48) == null, 5000));
    }

    @Test
    public void aFailedLoadShowsTheErrorRowAndARefreshRecovers() throws Exception {
        FragmentActivity activity = Pages.openCategory("Bóng đá");
        page(activity);
        NewsApiServer.stop();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getCurrentItem() + 2);
        NewsGroupFragment[] failed = new NewsGroupFragment[1];
        assertTrue(AppHost.waitFor(() -> (failed[0] = Pages.fragment(activity, NewsGroupFragment.class)) != null
                && Pages.rows(failed[0]).size() == 1 && Pages.rows(failed[0]).get(0) instanceof NoDataItem, 10000));
        AppHost.startServer();
        ((SwipeRefreshLayout.OnRefreshListener) failed[0]).onRefresh();
        assertEquals(failed[0], page(activity));
        assertNull(Pages.rows(failed[0]).stream().filter(r -> r instanceof NoDataItem).findFirst().orElse(null));
    }

    @Test
    public void theFootballStripShowsTheFollowedFootballTags() throws Exception {
        FragmentActivity activity = Pages.openCategory("Bóng đá");
        NewsGroupFragment page = page(activity);
        RecyclerView strip = page.getView().findViewById(R.id.recycler_view_tag);
        assertTrue(AppHost.waitFor(() -> strip.getAdapter() != null, 5000));
        assertEquals(0, strip.getAdapter().getItemCount());
        View tags = Pages.showRow(page, r -> r instanceof HotTagGroupItem);
        Pages.find(tags, v -> v instanceof NewsGroupView
                && "Hà Nội".equals(((NewsGroupView) v).getNewsGroupItem().getName())).findViewById(R.id.tv_status)
                .performClick();
        assertTrue(AppHost.waitFor(() -> strip.getAdapter().getItemCount() == 1, 5000));

        View toggle = Pages.find(page.getView(), v -> v instanceof ImageButton && v.getId() != R.id.ib_back);
        toggle.performClick();
        assertTrue(Pages.waitAnimated(activity, () -> AppHost.visibleTexts(strip).contains("Hà Nội")));
        strip.getChildAt(0).performClick();
        assertEquals(621, shadowOf(activity).getNextStartedActivity().getIntExtra("news_group_id", 0));
        toggle.performClick();
        assertTrue(Pages.waitAnimated(activity, () -> strip.getVisibility() == View.GONE));
    }
}
