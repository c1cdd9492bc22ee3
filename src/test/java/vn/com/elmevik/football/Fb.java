package vn.com.elmevik.football;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.main.fragment.menu.CategoryFragment;
import vn.com.elmevik.screen.newsgroup.NewsGroupFragment;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

/** The football screens reached as a user does: the app started, then taps. */
final class Fb {
    private Fb() {
    }

    /** The app started: splash, then the main screen. */
    static Activity main() throws Exception {
        AppHost.startServer();
        return AppHost.follow(AppHost.launch(), 15000);
    }

    /** Danh mục › Bóng đá: the football category's page, its strip of tags shown by its button. */
    static Activity category(Activity main) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        AppHost.waitFor(() -> fragment(((FragmentActivity) main).getSupportFragmentManager(), CategoryFragment.class) != null, 5000);
        tap(fragment(((FragmentActivity) main).getSupportFragmentManager(), CategoryFragment.class).getView(), "Bóng đá");
        Activity category = AppHost.follow(main, 5000);
        AppHost.waitFor(() -> page(category) != null && ((RecyclerView) page(category).findViewById(R.id.recycler_view_tag)).getAdapter() != null, 15000);
        View page = page(category);
        find(page, v -> v instanceof ImageButton && v.getId() != R.id.ib_back).performClick();
        return category;
    }

    /** The football category's page of the category pager. */
    static View page(Activity category) {
        for (Fragment f : ((FragmentActivity) category).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsGroupFragment && ((NewsGroupFragment) f).isFootballFragment()) return f.getView();
        }
        return null;
    }

    /** Taps a tag of the football category's strip: the FootballActivity it opens. */
    static FootballActivity tile(Activity category, String name) {
        View strip = page(category).findViewById(R.id.recycler_view_tag);
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return AppHost.visibleTexts(strip).contains(name);
        }, 5000);
        tap(strip, name);
        return (FootballActivity) AppHost.follow(category, 15000);
    }

    static FootballActivity football(String name) throws Exception {
        return tile(category(main()), name);
    }

    /** Clicks the nearest clickable view holding this text. */
    static void tap(View root, String text) {
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View root, Predicate<View> p) {
        for (int i = 0; !p.test(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), p);
            if (v != null) return v;
        }
        return p.test(root) ? root : null;
    }

    /** The current page's fragment, once its list has rows. */
    static Fragment page(ViewPager pager) {
        Fragment[] f = new Fragment[1];
        AppHost.waitFor(() -> pager.getAdapter() != null && (f[0] = (Fragment) ((FragmentStatePagerAdapter)
                pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem())).getView() != null
                && count(f[0].getView()) > 0, 15000);
        return f[0];
    }

    static int count(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        return list != null && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    static List<INewsItem> rows(View root) {
        NewsGroupAdapter adapter = (NewsGroupAdapter) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter();
        return adapter == null || adapter.getItems() == null ? List.of() : adapter.getItems();
    }

    /** Swipes the pager to a page, drawing frames until it settles. */
    static void swipe(ViewPager pager, int item) {
        boolean[] idle = new boolean[1];
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                idle[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        };
        pager.addOnPageChangeListener(listener);
        pager.setCurrentItem(item, true);
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
            return idle[0];
        }, 5000);
        pager.removeOnPageChangeListener(listener);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the competition label and picks one by name in the picker. */
    static void pickCompetition(FootballActivity fb, String name) {
        ListView[] picker = new ListView[1];
        // until the competition list has loaded, the label answers with the "no competition" message instead
        AppHost.waitFor(() -> {
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing()) {
                picker[0] = (ListView) find(shown.getWindow().getDecorView(), v -> v instanceof ListView);
                if (picker[0] != null) {
                    return true;
                }
                shown.dismiss();
            }
            fb.findViewById(R.id.tv_competition).performClick();
            AppHost.settle(300);
            return false;
        }, 15000);
        ListView list = picker[0];
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        AppHost.settle(300);
    }

    /** Taps the first match row of a page: the match it showed, and the reading screen the tap opens. */
    static Activity openFirstMatch(FootballActivity fb, int page, Match[] shown) {
        ViewPager pager = fb.findViewById(R.id.pager);
        // once the pager is built: before, the page asked for is ignored and the pager opens on today
        page(pager);
        pager.setCurrentItem(page, false);
        RecyclerView list = page(pager).getView().findViewById(R.id.recycler_view);
        // the page's own day: its rows may still be an earlier load's for a moment
        String day = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(
                page(pager).getArguments().getLong("date")));
        AppHost.waitFor(() -> rows(list).get(0) instanceof Match
                && String.valueOf(((Match) rows(list).get(0)).getStartDate()).contains(day), 15000);
        shown[0] = (Match) rows(list).get(0);
        // and the row on screen is bound to it
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            return holder != null && AppHost.visibleTexts(holder.itemView).containsAll(
                    List.of(shown[0].getTeamAName(), shown[0].getTeamBName()));
        }, 15000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        return AppHost.open(shadowOf(fb).getNextStartedActivity());
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            T found = cls.isInstance(f) ? cls.cast(f) : f != null && f.isAdded() ? fragment(f.getChildFragmentManager(), cls) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The match page of a reading screen, once it has its tabs. */
    static FootballNewsFragment matchPage(Activity reading) {
        FootballNewsFragment[] page = new FootballNewsFragment[1];
        AppHost.waitFor(() -> (page[0] = fragment(((FragmentActivity) reading).getSupportFragmentManager(),
                FootballNewsFragment.class)) != null && page[0].getMatchDetailGroupItem() != null
                && tabs(page[0]).size() > 1, 15000);
        return page[0];
    }

    static List<String> tabs(Fragment page) {
        TabLayout tabs = page.getView().findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
        return names;
    }

    /** Selects a tab by name: its page's view, once that has rows. */
    static View tab(Fragment page, String name) {
        AppHost.waitFor(() -> tabs(page).contains(name), 15000);
        ((TabLayout) page.getView().findViewById(R.id.tab_layout)).getTabAt(tabs(page).indexOf(name)).select();
        AppHost.settle(200);
        return page(page.getView().findViewById(R.id.pager)).getView();
    }
}
