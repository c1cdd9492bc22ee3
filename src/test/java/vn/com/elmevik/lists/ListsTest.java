/*
 * Robolectric tests of the main screen's lists. start builds MainActivity from the intent the
 * splash starts and keeps its controller; tab selects a main tab, or a page of the hot-news pager,
 * and walks the fragment tree for the wanted fragment; loaded, items and row wait for the adapter
 * and scroll rows into view. The tests keep the adapter's own item list and poll it as the app
 * changes it. They check row order and view types, reloading after a failure, what a row's tap
 * starts, load-more paging and preloading, and follow state after the activity comes back.
 */
package vn.com.elmevik.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.adapter.holder.LoadMoreHolder;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.NoDataItem;
import vn.com.elmevik.item.VideoItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.main.fragment.hotnews.FilteredNewsFragment;
import vn.com.elmevik.screen.main.fragment.hotnews.HotNewsFragment;
import vn.com.elmevik.screen.main.fragment.hotnews.NewestNewsFragment;
import vn.com.elmevik.screen.main.fragment.menu.MenuFragment;
import vn.com.elmevik.screen.main.fragment.video.VideoNewsFragment;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.screen.reading.ReadingActivity;

/** The main screen's lists: "Tin hot" (newest, filtered), "Video", load more, and what their rows open. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /** MainActivity as the splash starts it; its controller is kept for lifecycle and rotation. */
    static ActivityController<MainActivity> start() throws Exception {
        // MainActivity is built from the splash's next started intent so its lifecycle can be
        // driven; setup followed by visible leaves it resumed and attached to a window.
        AppHost.startServer();
        Activity splash = AppHost.launch();
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible();
    }

    /**
     * Depth-first in each manager's order: the first instance of cls wins, a fragment's children
     * are searched only if it is added, and null comes back when nothing matches.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            T found = cls.isInstance(f) ? cls.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * tab indexes the main TabLayout; a page above 0 moves the inner pager of HotNewsFragment. The
     * fragment returned is the first one found in the tree, whether or not it is on screen.
     */
    static <T extends Fragment> T tab(MainActivity main, int tab, int page, Class<T> cls) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        if (page > 0) { // the second page of "Tin hot"
            HotNewsFragment hot = find(main.getSupportFragmentManager(), HotNewsFragment.class);
            ((ViewPager) hot.getView().findViewById(R.id.pager)).setCurrentItem(page);
        }
        return find(main.getSupportFragmentManager(), cls);
    }

    /**
     * Null until the fragment has a view, so loaded can poll before the fragment is created.
     */
    static RecyclerView list(Fragment f, int id) {
        return f.getView() == null ? null : (RecyclerView) f.getView().findViewById(id);
    }

    /** The list's adapter once it holds more than n rows. */
    static NewsGroupAdapter loaded(Fragment f, int id, int n) {
        // Each step is checked before the next so none is read while null; n = 0 waits for at
        // least one row.
        AppHost.waitFor(() -> list(f, id) != null && list(f, id).getAdapter() != null
                && list(f, id).getAdapter().getItemCount() > n, 15000);
        return (NewsGroupAdapter) list(f, id).getAdapter();
    }

    /**
     * The list returned is the adapter's own; tests hold on to it to watch rows being replaced,
     * inserted or removed.
     */
    static List<INewsItem> items(Fragment f) {
        return loaded(f, R.id.recycler_view, 0).getItems();
    }

    /**
     * The holder exists only once the scroll has been laid out, hence the wait of up to 3 seconds.
     */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        AppHost.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Fragment f, int position) {
        return row(list(f, R.id.recycler_view), position);
    }

    /**
     * Runs the main looper's tasks that fall due within the next ms of its clock.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Expected order: ten news rows by publish time, newest first, an appending load-more at index
     * 10, the hot-tag group, an open-tag row, a category under the other-categories header, and
     * small category rows to the end.
     */
    @Test
    public void hotTabShowsTheNewestNewsThenHotTagsAndCategories() throws Exception {
        MainActivity main = start().get();
        NewsGroupAdapter adapter = loaded(tab(main, 1, 0, NewestNewsFragment.class), R.id.recycler_view, 0);
        List<INewsItem> items = adapter.getItems();
        for (int i = 1; i < 10; i++) {
            assertTrue(((NewsItem) items.get(i - 1)).getPublishedData() >= ((NewsItem) items.get(i)).getPublishedData());
        }
        LoadMoreItem more = (LoadMoreItem) items.get(10);
        assertTrue(more.append && more.currentIndex == 10 && more.groupItem.getObjectType() == NewsGroupItem.TYPE_NEWEST_NEWS);
        HotTagGroupItem tags = (HotTagGroupItem) items.get(11);
        // Six or more tags give the double-row horizontal list; five would give the single-row
        // one.
        assertEquals(tags.hotTags.size() >= 6 ? ViewType.HORIZONTAL_RECYCLER_DOUBLE : ViewType.HORIZONTAL_RECYCLER_SINGLE,
                adapter.getItemViewType(11));
        assertEquals(main.getString(R.string.hot_cat_title), tags.getName());
        assertEquals(LoadMoreItem.TYPE_OPEN_TAG, ((LoadMoreItem) items.get(12)).getType());
        assertEquals(main.getString(R.string.other_cat_title), ((Category) items.get(13)).getHeaderTitle());
        assertEquals(ViewType.SMALL_CATEGORY, adapter.getItemViewType(items.size() - 1));
        List<String> texts = AppHost.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.contains("MỚI NHẤT") && texts.contains(items.get(0).getTitle()));
    }

    /**
     * With the server down a pull leaves one NoDataItem row shown as the error type; once it is
     * back, a pull restores the same row count and the same first title.
     */
    @Test
    public void aPullReloadsAndAFailedLoadShowsTheErrorRow() throws Exception {
        NewestNewsFragment newest = tab(start().get(), 1, 0, NewestNewsFragment.class);
        List<INewsItem> items = items(newest);
        int rows = items.size();
        String first = items.get(0).getTitle();
        NewsApiServer.stop();
        newest.onRefresh(); // what the refresh layout calls on a pull
        // items was taken before the failure, so this holds only if the adapter updates that same
        // list.
        assertTrue(AppHost.waitFor(() -> items.size() == 1 && items.get(0) instanceof NoDataItem, 15000));
        assertEquals(ViewType.ERROR_NO_DATA, list(newest, R.id.recycler_view).getAdapter().getItemViewType(0));
        AppHost.startServer();
        newest.onRefresh();
        assertTrue(AppHost.waitFor(() -> items.size() == rows, 15000)); // once, not after the old rows
        assertEquals(first, items.get(0).getTitle());
    }

    /**
     * A row's content opens ReadingActivity with the news id and the ten loaded news; its category
     * name opens NewsGroupActivity with that category; the open-tag row at 12 switches the main
     * pager to page 0 and the menu's pager to page 1.
     */
    @Test
    public void rowsOpenTheReaderWithTheListTheCategoryAndTheMenuTopics() throws Exception {
        MainActivity main = start().get();
        NewestNewsFragment newest = tab(main, 1, 0, NewestNewsFragment.class);
        NewsItem item = (NewsItem) items(newest).get(0);
        row(newest, 0).findViewById(R.id.layout_content).performClick();
        Intent reading = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(item.getId(), reading.getIntExtra("news_id", 0));
        assertEquals(10, reading.getParcelableArrayListExtra("news_items").size());
        row(newest, 0).findViewById(R.id.tv_cat_name).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsGroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(item.getCategoryId(), ((Category) group.getParcelableExtra("news_group")).getId());
        row(newest, 12).performClick(); // "see more" under the hot tags
        AppHost.settle(500);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        MenuFragment menu = find(main.getSupportFragmentManager(), MenuFragment.class);
        assertEquals(1, ((ViewPager) menu.getView().findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * With preload off, the holder at row 10 still has no preloaded data a second after showing. A
     * tap puts the next page where the row stood, moving load-more to 20 with currentIndex 20 and
     * a group of 20 items. With preload on, rebinding row 20 fills its preloaded data.
     */
    @Test
    public void loadMoreInsertsTheNextPageWhereTheRowStoodAndPreloadsOnlyWhenAllowed() throws Exception {
        NewestNewsFragment newest = tab(start().get(), 1, 0, NewestNewsFragment.class);
        List<INewsItem> items = items(newest);
        RecyclerView rv = list(newest, R.id.recycler_view);
        Setting.getInstance().setPreload(false); // the settings switch
        row(newest, 10);
        AppHost.settle(1000);
        assertNull(((LoadMoreHolder) rv.findViewHolderForAdapterPosition(10)).mPreloadData);
        row(newest, 10).performClick();
        assertTrue(AppHost.waitFor(() -> items.size() > 20 && items.get(20) instanceof LoadMoreItem, 15000));
        LoadMoreItem more = (LoadMoreItem) items.get(20);
        assertTrue(more.currentIndex == 20 && more.groupItem.getItems().size() == 20);
        Set<String> titles = new HashSet<>(); // one sequence over both pages: no title twice
        // Set.add answers false on a repeat, so allMatch fails at the first repeated title or the
        // first row that is not news.
        assertTrue(items.subList(0, 20).stream().allMatch(i -> i instanceof NewsItem && titles.add(i.getTitle())));
        Setting.getInstance().setPreload(true);
        row(newest, 20);
        // Rebinding makes the holder read the setting changed just above.
        rv.getAdapter().notifyItemChanged(20); // bound again
        assertTrue(AppHost.waitFor(() -> rv.findViewHolderForAdapterPosition(20) != null
                && ((LoadMoreHolder) rv.findViewHolderForAdapterPosition(20)).mPreloadData != null, 15000));
        assertEquals(20, more.groupItem.getItems().size()); // not shown before a tap
    }

    /**
     * The load-more row at 10 belongs to the filtered group; tapping the last row while it is
     * load-more appends pages until the row goes, after which more than 20 rows remain, all news
     * with distinct ids.
     */
    @Test
    public void theFilteredHotNewsLoadMoreUntilAShortPageEndsThem() throws Exception {
        FilteredNewsFragment filtered = tab(start().get(), 1, 1, FilteredNewsFragment.class);
        List<INewsItem> items = items(filtered);
        assertEquals(NewsGroupItem.TYPE_FILTERED_NEWS, ((LoadMoreItem) items.get(10)).groupItem.getObjectType());
        assertTrue(AppHost.visibleTexts(filtered.getView()).contains(items.get(0).getTitle()));
        for (int i = 0; items.get(items.size() - 1) instanceof LoadMoreItem; i++) {
            int size = items.size();
            assertTrue(i < 10);
            row(filtered, size - 1).performClick();
            // Ends when the list grows or the row at the old last index stops being load-more; the
            // check on i limits the loop to ten taps.
            AppHost.waitFor(() -> items.size() != size || !(items.get(size - 1) instanceof LoadMoreItem), 15000);
        }
        Set<Integer> ids = new HashSet<>();
        assertTrue(items.size() > 20 && items.stream().allMatch(i -> i instanceof NewsItem && ids.add(i.getId())));
    }

    /**
     * Expected: the lead hot video (type 1, first_item) in the BIG layout, the other type 1 rows
     * SMALL, the new videos under their header, load-more at 20, two-row hot tags at 21, the
     * open-tag row at 22 and a small category at 23.
     */
    @Test
    public void videoTabShowsHotVideosThenNewVideosThenHotTagsAndCategories() throws Exception {
        VideoNewsFragment video = tab(start().get(), 3, 0, VideoNewsFragment.class);
        NewsGroupAdapter adapter = loaded(video, R.id.recycler_view, 0);
        List<INewsItem> items = adapter.getItems();
        VideoItem lead = (VideoItem) items.get(0);
        assertTrue(lead.first_item && lead.video_type == 1 && adapter.getItemViewType(0) == ViewType.BIG);
        int n = 1;
        while (((VideoItem) items.get(n)).video_type == 1) assertEquals(ViewType.SMALL, adapter.getItemViewType(n++));
        assertEquals(video.getString(R.string.newest_videos), ((VideoItem) items.get(n)).getHeaderTitle());
        assertEquals(20, ((LoadMoreItem) items.get(20)).currentIndex);
        assertEquals(ViewType.HORIZONTAL_RECYCLER_DOUBLE, adapter.getItemViewType(21));
        assertEquals(LoadMoreItem.TYPE_OPEN_TAG, ((LoadMoreItem) items.get(22)).getType());
        assertEquals(ViewType.SMALL_CATEGORY, adapter.getItemViewType(23));
        assertTrue(AppHost.visibleTexts(video.getView()).contains(lead.getTitle()));
    }

    /**
     * A tap on row 20 puts the second pages of both feeds there, hot videos first and new videos
     * last, before a new load-more row; the next tap finds the third pages empty and the row goes.
     * A pull returns to the first pages, and a tap loads the second pages again.
     */
    @Test
    public void videoLoadMoreAddsBothFeedsUntilTheyEndAndAPullStartsAgainAtPageOne() throws Exception {
        VideoNewsFragment video = tab(start().get(), 3, 0, VideoNewsFragment.class);
        List<INewsItem> items = items(video);
        int first = items.get(0).getId();
        row(video, 20).performClick();
        assertTrue(AppHost.waitFor(() -> !(items.get(20) instanceof LoadMoreItem), 15000));
        int more = 20;
        while (!(items.get(more) instanceof LoadMoreItem)) more++;
        assertEquals(more, ((LoadMoreItem) items.get(more)).currentIndex);
        assertTrue(((VideoItem) items.get(20)).video_type == 1 && ((VideoItem) items.get(more - 1)).video_type == 2);
        row(video, more).performClick();
        int end = more; // the third pages are empty: the row goes
        assertTrue(AppHost.waitFor(() -> !(items.get(end) instanceof LoadMoreItem), 15000));
        video.onRefresh();
        assertTrue(AppHost.waitFor(() -> items.size() > 20 && items.get(20) instanceof LoadMoreItem, 15000));
        assertEquals(first, items.get(0).getId());
        row(video, 20).performClick(); // the second pages again
        assertTrue(AppHost.waitFor(() -> items.get(20) instanceof VideoItem, 15000));
    }

    /**
     * A tag on the video tab, not followed at first, must turn followed after a topic with its id
     * is stored while another tab is selected and the activity goes through stop and restart; its
     * chip then shows an empty status text.
     */
    @Test
    public void videoHotTagsTakeTheirFollowStateWhenTheScreenComesBack() throws Exception {
        ActivityController<MainActivity> controller = start();
        VideoNewsFragment video = tab(controller.get(), 3, 0, VideoNewsFragment.class);
        // Waits for more than 21 rows, so index 21 exists.
        HotTag tag = ((HotTagGroupItem) loaded(video, R.id.recycler_view, 21).getItems().get(21)).hotTags.get(0);
        assertFalse(tag.isFollowing());
        tab(controller.get(), 1, 0, NewestNewsFragment.class);
        FollowedTopic topic = new FollowedTopic(); // followed on another screen
        topic.setId(900);
        topic.setRid(tag.getId());
        // Written straight to the topic database with rid set to the tag's id, as a follow made
        // elsewhere would leave it.
        DBAccess.getInstance().getTopicDb().addFollowedTopic(topic);
        controller.pause().stop().restart().start().resume();
        // The same HotTag object is polled, so the app must update that tag in place.
        assertTrue(AppHost.waitFor(tag::isFollowing, 5000));
        tab(controller.get(), 3, 0, VideoNewsFragment.class);
        RecyclerView tags = (RecyclerView) row(video, 21).findViewById(R.id.recycler_view);
        assertTrue(AppHost.waitFor(() -> tags.getChildCount() > 0 // a check, no "follow" text
                && ((TextView) tags.getChildAt(0).findViewById(R.id.tv_status)).getText().length() == 0, 5000));
    }
}
