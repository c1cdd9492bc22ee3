package vn.com.elmevik.football;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.reading.FootballNewsFragment;

/** The football screens as a user reaches them: the app started, then the screens its own intents open. */
final class Fb {
    private Fb() {
    }

    /** The app started (splash, then the main screen). */
    static Activity main() throws Exception {
        AppHost.startServer();
        return AppHost.follow(AppHost.launch(), 15000);
    }

    /** FootballActivity of a type, opened with the extras ReadingActivity's back and the football tags give it. */
    static FootballActivity football(int type) throws Exception {
        Activity main = main();
        return (FootballActivity) AppHost.open(new Intent(main, FootballActivity.class).putExtra("fb_frag_type", type));
    }

    /** The fragment of the pager's current page, once its list has rows. */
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

    /** Taps the competition label and picks a competition by name in the picker it opens. */
    static void pickCompetition(FootballActivity fb, String name) {
        fb.findViewById(R.id.tv_competition).performClick();
        AppHost.settle(300);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AppHost.settle(300);
    }

    static List<INewsItem> rows(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        NewsGroupAdapter adapter = list != null ? (NewsGroupAdapter) list.getAdapter() : null;
        return adapter == null || adapter.getItems() == null ? List.of() : adapter.getItems();
    }

    /** Swipes the pager to a page and lets it settle, drawing frames as the screen would. */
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of a class under a root. */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first added fragment of a class, searched through the child fragments too. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T child = f != null && f.isAdded() ? fragment(f.getChildFragmentManager(), cls) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The match page a reading screen shows, once it has its tabs. */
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

    /** Selects a tab by name; the view of its page once that has rows. */
    static View tab(Fragment page, String name) {
        TabLayout tabs = page.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(tabs(page).indexOf(name)).select();
        AppHost.settle(200);
        return page(page.getView().findViewById(R.id.pager)).getView();
    }
}
