/*
 * Tests the category menu of the main screen: the category list, the per-category topic lists of
 * the topic sub-tab, topic search, following, and the extras that open the menu at a given place.
 * Before each test, start runs the local API server and follows the app launch to MainActivity.
 * menu finds the MenuFragment among the activity's fragments and child finds its sub-fragments.
 * list reads a fragment's R.id.recycler_view, and topics and topic reach into the nested list each
 * category row holds. Clicks are checked through the intents the activity's shadow records.
 * Asynchronous loads are awaited with AppHost.waitFor, usually until the outer adapter is replaced
 * or a row's inner list has items. Expected ids and names come from the test server's data.
 */
package vn.com.elmevik.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.main.fragment.menu.CategoryFragment;
import vn.com.elmevik.screen.main.fragment.menu.MenuFragment;
import vn.com.elmevik.screen.main.fragment.menu.TagFragment;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.view.follow.NewsGroupView;

/**
 * The "Danh mục" tab from the app's start: categories, the topics of each category, topic search.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTabTest {
    /**
     * Set by start before each test; only the last two tests build a second MainActivity of their
     * own.
     */
    private Activity mMain;

    @Before
    public void start() throws Exception {
        AppHost.startServer();
        // Follows the activity chain from launch for up to 15000 ms and must end on MainActivity.
        mMain = AppHost.follow(AppHost.launch(), 15000);
        assertTrue(mMain instanceof MainActivity);
    }

    /**
     * Walks the parent's child fragment manager in its list order and returns the first fragment
     * of the class, or null when there is none.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /**
     * Returns null when no MenuFragment is attached, so callers that go on to getView fail with a
     * NullPointerException.
     */
    private static MenuFragment menu(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MenuFragment) return (MenuFragment) f;
        }
        return null;
    }

    /**
     * CategoryFragment and TagFragment both keep their list under R.id.recycler_view, so one
     * helper serves both.
     */
    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    /** The topic tab's rows, once each row of the category list shows its loaded topics. */
    private TagFragment openTopics(Activity main) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        ((TabLayout) menu(main).getView().findViewById(R.id.tab_lo_sub_header)).getTabAt(1).select();
        // The tab selections above must come first, since the TagFragment is looked up among the
        // menu's children only after its sub-tab is selected.
        TagFragment tag = child(menu(main), TagFragment.class);
        // Waits up to 10000 ms until row 0 of the category list is bound and its inner topic list
        // has items.
        assertTrue(AppHost.waitFor(() -> topics(list(tag), 0) != null, 10000));
        return tag;
    }

    /** The topics a row shows, or null while it has none. */
    private static RecyclerView topics(RecyclerView rows, int position) {
        // A row that is not bound yet has no holder. An inner list whose adapter is still empty
        // also gives null, so pollers keep waiting until topics arrive.
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        RecyclerView inner = row == null ? null : row.itemView.findViewById(R.id.recycler_view);
        return inner != null && inner.getAdapter().getItemCount() > 0 ? inner : null;
    }

    private static NewsGroupItem topic(RecyclerView inner, int position) {
        // The position must already be laid out. Otherwise findViewHolderForAdapterPosition gives
        // null and the cast throws.
        return ((NewsGroupView) inner.findViewHolderForAdapterPosition(position).itemView).getNewsGroupItem();
    }

    @Test
    public void categoriesOpenTheirPagesAndReselectScrollsUp() {
        ((TabLayout) mMain.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Lets the tab switch and first layout finish before the visible texts are collected.
        AppHost.settle(300);
        List<String> texts = AppHost.visibleTexts(menu(mMain).getView());
        // Both sub-tab headers and the first categories must be visible, while "Kinh doanh" must
        // not be among the visible texts.
        assertTrue(texts.toString(), texts.containsAll(List.of("CHUYÊN MỤC", "CHỦ ĐỀ", "Tin tức trong ngày", "Bóng đá",
                "Công nghệ", "Giải trí")));
        assertFalse(texts.contains("Kinh doanh"));

        RecyclerView cats = list(child(menu(mMain), CategoryFragment.class));
        // Clicking category row 2 starts NewsGroupActivity with a Category parcelable under
        // "news_group" whose id must be 55.
        cats.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout_content).performClick();
        Intent open = shadowOf(mMain).getNextStartedActivity();
        assertEquals(NewsGroupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(55, ((Category) open.getParcelableExtra("news_group")).getId());

        // the topic sub-tab's list, moved down, goes back to its top on reselect
        TagFragment tag = openTopics(mMain);
        // Scrolls the topic list down to row 3 and requires the first visible row to be past 0, so
        // the reselect below has something to undo.
        list(tag).scrollToPosition(3);
        AppHost.settle(200);
        assertTrue(first(list(tag)) > 0);
        ((TabLayout) menu(mMain).getView().findViewById(R.id.tab_lo_sub_header)).getTabAt(1).select();
        // Reselecting the already selected sub-tab has to bring the list back to row 0 within 5000
        // ms.
        assertTrue(AppHost.waitFor(() -> first(list(tag)) == 0, 5000));
    }

    private static int first(RecyclerView rows) {
        // Assumes a LinearLayoutManager; with no rows laid out it gives RecyclerView.NO_POSITION,
        // which is -1.
        return ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void eachCategoryRowShowsItsTopicsAndFollowsFromThere() {
        TagFragment tag = openTopics(mMain);
        // Row 2 loads its topics on its own, so it is awaited separately from row 0.
        assertTrue(AppHost.waitFor(() -> topics(list(tag), 2) != null, 10000));
        RecyclerView tech = topics(list(tag), 2);
        // Công nghệ: its own topics and those of its sub category Điện thoại, none of another
        assertEquals(5, tech.getAdapter().getItemCount());
        assertEquals("Trí tuệ nhân tạo", topic(tech, 0).getName());

        // a topic's name opens its page
        RecyclerView day = topics(list(tag), 0);
        // Tapping the name of topic 1 in row 0 passes only an int id under "news_group_id", where
        // a category tap passed a parcelable.
        day.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name).performClick();
        Intent open = shadowOf(mMain).getNextStartedActivity();
        assertEquals(NewsGroupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(102, open.getIntExtra("news_group_id", 0));

        // following one: the menu passes the change on, the list is rebuilt with the stored follow
        RecyclerView.Adapter before = list(tag).getAdapter();
        assertFalse(topic(day, 1).isFollowing());
        // Tapping the status view toggles the follow. Afterwards only topic 1 of row 0 is followed
        // and topic 0 stays unfollowed.
        day.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_status).performClick();
        assertTrue(AppHost.waitFor(() -> list(tag).getAdapter() != before && topics(list(tag), 0) != null, 10000));
        assertTrue(topic(topics(list(tag), 0), 1).isFollowing());
        assertFalse(topic(topics(list(tag), 0), 0).isFollowing());
    }

    @Test
    public void theMainScreenOpensTheTopicTabAtTheCategoryItWasGiven() {
        // the intent the hot topics' "see more" footer builds outside the main screen
        Intent intent = new Intent(mMain, MainActivity.class).putExtra("tab_index", 0)
                .putExtra("sub_tab_index", 1).putExtra("cat_id", 48);
        Activity main = AppHost.open(intent);
        AppHost.settle(300);
        TagFragment tag = child(menu(main), TagFragment.class);
        assertTrue(tag.isVisible());
        // Checked both before and after row 1's topics load, so loading must not move the list
        // away from row 1.
        assertEquals(1, first(list(tag)));
        assertTrue(AppHost.waitFor(() -> topics(list(tag), 1) != null, 10000));
        assertEquals(1, first(list(tag)));
    }

    @Test
    public void afterRecreationTheMenuStillReachesItsTopicTab() {
        Intent intent = new Intent(mMain, MainActivity.class).putExtra("tab_index", 0).putExtra("sub_tab_index", 1);
        // Built through an ActivityController rather than AppHost.open so the activity can be
        // recreated below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHost.settle(300);
        controller.recreate();
        Activity main = controller.get();
        // After recreation the menu's child manager must hold the restored TagFragment, and the
        // same instance is used for the rest of the test.
        TagFragment tag = child(menu(main), TagFragment.class);
        // the topic tab was added first, so it comes back first
        assertSame(tag, menu(main).getChildFragmentManager().getFragments().get(0));
        assertTrue(AppHost.waitFor(() -> topics(list(tag), 0) != null, 10000));
        list(tag).scrollToPosition(3);
        AppHost.settle(200);
        ((TabLayout) menu(main).getView().findViewById(R.id.tab_lo_sub_header)).getTabAt(1).select();
        assertTrue(AppHost.waitFor(() -> first(list(tag)) == 0, 5000));
    }

    @Test
    public void searchShowsMatchingTopicsByCategoryOrOthersAndClearingRestores() {
        TagFragment tag = openTopics(mMain);
        // The search view's first child is taken as its text field.
        EditText box = (EditText) ((android.view.ViewGroup) tag.getView().findViewById(R.id.search_view)).getChildAt(0);
        View noResult = tag.getView().findViewById(R.id.lo_no_result);
        RecyclerView.Adapter full = list(tag).getAdapter();

        // typed and cleared without searching: only the hint comes back, the list stays
        box.setText("abc");
        box.setText("");
        AppHost.settle(100);
        // Text changes alone start no search, so the original adapter instance is still in place.
        assertSame(full, list(tag).getAdapter());

        box.setText("thoại");
        // Only the search editor action sends the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.waitFor(() -> list(tag).getAdapter() != full && topics(list(tag), 0) != null, 10000));
        // "thoại" matches within one category row, "Công nghệ", and within it the two topics with
        // ids 202 and 204, while the no-result line stays hidden.
        assertEquals(1, list(tag).getAdapter().getItemCount());
        assertEquals("Công nghệ", ((TextView) list(tag).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_group_title)).getText().toString());
        RecyclerView found = topics(list(tag), 0);
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals(202, topic(found, 0).getId());
        assertEquals(204, topic(found, 1).getId());
        assertEquals(View.GONE, noResult.getVisibility());

        // nothing matches: the no-result line above other topics, each showing its name and follow state
        RecyclerView.Adapter byCategory = list(tag).getAdapter();
        box.setText("khong co chu de nay");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match replaces the adapter again; the no-result line appears with other
        // topics listed under it.
        assertTrue(AppHost.waitFor(() -> list(tag).getAdapter() != byCategory, 10000));
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertTrue(AppHost.waitFor(() -> list(tag).getChildAt(0) instanceof NewsGroupView, 5000)); // laid out
        int[] line = new int[2], rows = new int[2]; // the line above the list, not over it
        noResult.getLocationInWindow(line);
        list(tag).getLocationInWindow(rows);
        // Window coordinates: the bottom of the no-result line must be at or above the top of the
        // list, and the line must have height.
        assertTrue(noResult.getHeight() > 0 && line[1] + noResult.getHeight() <= rows[1]);
        View cell = list(tag).getChildAt(0);
        // In this list each cell's name takes more than half of the cell width and its follow
        // status is shown.
        assertTrue(cell.findViewById(R.id.tv_name).getWidth() > cell.getWidth() / 2);
        assertTrue(cell.findViewById(R.id.tv_status).isShown());
        int others = list(tag).getAdapter().getItemCount();
        // The other topics offered must number between 1 and 30.
        assertTrue(others > 0 && others <= 30);

        box.setText("");
        AppHost.settle(100);
        assertEquals(View.GONE, noResult.getVisibility());
        // Clearing after a search restores the 4 category rows, but in a new adapter rather than
        // the one seen before any search.
        assertEquals(4, list(tag).getAdapter().getItemCount());
        assertNotSame(full, list(tag).getAdapter());
    }
}
