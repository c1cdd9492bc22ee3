package vn.com.elmevik.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.screen.newsgroup.NewsProfileContentFragment;
import vn.com.elmevik.screen.newsgroup.NewsProfileFragment;

/** A star_profile tag's page (NewsProfileFragment), opened from its category page's hot tags. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static NewsProfileFragment openProfile(String category, String tag) throws Exception {
        FragmentActivity activity = Pages.openCategory(category);
        Pages.clickText(Pages.showRow(NewsGroupPageTest.page(activity), r -> r instanceof HotTagGroupItem), tag);
        FragmentActivity profile = Pages.follow(activity);
        NewsProfileFragment[] page = new NewsProfileFragment[1];
        assertTrue(AppHost.waitFor(() -> (page[0] = Pages.fragment(profile, NewsProfileFragment.class)) != null
                && page[0].getRelatedData() != null, 10000));
        return page[0];
    }

    /** The rows of the selected tab, once its news is there. */
    static List<INewsItem> tab(NewsProfileFragment profile, int index) {
        ((TabLayout) profile.getView().findViewById(R.id.tab_layout)).getTabAt(index).select();
        NewsProfileContentFragment[] tab = new NewsProfileContentFragment[1];
        assertTrue(AppHost.waitFor(() -> (tab[0] = Pages.fragment(profile.getActivity(),
                NewsProfileContentFragment.class)) != null && Pages.rows(tab[0]).stream()
                .anyMatch(r -> r instanceof HotTagGroupItem) && !(Pages.rows(tab[0]).get(0) instanceof HotTagGroupItem), 10000));
        return Pages.rows(tab[0]);
    }

    /** A view of the profile's own, outside its pages. */
    static View own(NewsProfileFragment profile, int id) {
        View pager = profile.getView().findViewById(R.id.pager);
        return Pages.find(profile.getView(), v -> v.getId() == id && !Pages.isIn(v, pager));
    }

    static boolean shown(NewsProfileFragment profile, int id) {
        return own(profile, id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theProfileShowsItsHeaderAndItsFollowLikeShareAndBiography() throws Exception {
        NewsProfileFragment profile = openProfile("Giải trí", "Ca sĩ Minh Anh");
        assertEquals("Ca sĩ Minh Anh", ((TextView) own(profile, R.id.tv_big_title)).getText().toString());
        assertTrue(AppHost.visibleTexts(own(profile, R.id.tab_layout)).containsAll(List.of("TIN TỨC", "ẢNH", "VIDEO")));
        assertTrue(AppHost.waitFor(() -> own(profile, R.id.tv_share).isEnabled(), 5000));
        assertTrue(own(profile, R.id.tv_like).isEnabled());

        View follow = own(profile, R.id.tv_follow);
        assertTrue(follow.isEnabled() && own(profile, R.id.follow_view_mini).isEnabled());
        follow.performClick();
        assertTrue(AppHost.waitFor(() -> follow.isEnabled()
                && DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(301) != null, 5000));

        own(profile, R.id.ib_info).performClick();
        assertTrue(shown(profile, R.id.scroll_tieu_su));
        profile.getActivity().onBackPressed();
        assertFalse(shown(profile, R.id.scroll_tieu_su));
        assertFalse(profile.getActivity().isFinishing());

        // the header collapses as the news scrolls up: the small title and the mini buttons take over
        assertFalse(shown(profile, R.id.tv_title));
        ((RecyclerView) Pages.fragment(profile.getActivity(), NewsProfileContentFragment.class).getView()
                .findViewById(R.id.recycler_view)).scrollBy(0, 2000);
        AppHost.settle(100);
        assertEquals(-NewsProfileFragment.SCROLLABLE_RANGE, own(profile, R.id.layout_header_base).getTranslationY(), 0.5);
        assertTrue(shown(profile, R.id.tv_title));
        // no album of this tag: its ẢNH tab says so
        assertTrue(tab(profile, 1).get(0) instanceof EmptyDataItem);
    }

    @Test
    public void eachTabShowsTheTagsNewsOfItsTypeAboveTheRelatedGroups() throws Exception {
        NewsProfileFragment profile = openProfile("Giải trí", "Diễn viên Thu Trang");
        int[] types = {1, 3, 2};
        for (int t = 0; t < 3; t++) {
            List<INewsItem> rows = tab(profile, t);
            assertTrue(rows.get(0) instanceof NewsItem);
            for (INewsItem row : rows.subList(0, rows.indexOf(rows.stream().filter(r -> !(r instanceof NewsItem)).findFirst().get()))) {
                assertEquals(types[t], ((NewsItem) row).getContentType());
                assertTrue(row.getTitle().contains("Diễn viên Thu Trang"));
            }
        }
    }
}
