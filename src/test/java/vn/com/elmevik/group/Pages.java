package vn.com.elmevik.group;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.screen.main.fragment.menu.CategoryFragment;
import vn.com.elmevik.screen.newsgroup.NewsGroupFragment;

/** What a user does on the category and tag pages, from the app's start. */
final class Pages {
    private Pages() {
    }

    /** Launches the app and opens a category's page from Danh mục › CHUYÊN MỤC. */
    static FragmentActivity openCategory(String name) throws Exception {
        AppHost.startServer();
        Activity main = AppHost.follow(AppHost.launch(), 15000);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        AppHost.settle(300);
        clickText(page(main, CategoryFragment.class, f -> true).getView(), name);
        return follow(main);
    }

    /** The shown page of this class, once the condition holds. */
    static <T extends Fragment> T page(Activity activity, Class<T> cls, Predicate<T> loaded) {
        List<T> page = new ArrayList<>();
        assertTrue(AppHost.waitFor(() -> {
            page.clear();
            List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            for (int i = 0; i < all.size(); i++) {
                Fragment f = all.get(i);
                if (cls.isInstance(f) && f.getUserVisibleHint() && f.getView() != null && f.getView().isShown()) {
                    page.add(cls.cast(f));
                }
                all.addAll(f.getChildFragmentManager().getFragments());
            }
            return !page.isEmpty() && loaded.test(page.get(0));
        }, 10000));
        return page.get(0);
    }

    /** A category or tag page with its news and related groups. */
    static NewsGroupFragment groupPage(Activity activity) {
        return page(activity, NewsGroupFragment.class, f -> rows(f).stream().anyMatch(r -> r instanceof HotTagGroupItem));
    }

    /** Opens the activity the given one started, its intent parceled as the system passes it on. */
    static FragmentActivity follow(Activity from) {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5000));
        Parcel parcel = Parcel.obtain();
        next[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return (FragmentActivity) AppHost.open(Intent.CREATOR.createFromParcel(parcel));
    }

    /** Lets the clock run and draws the screen's frames, so animations and scrolls end. */
    static boolean waitAnimated(Activity activity, BooleanSupplier condition) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        }, 5000);
    }

    /** Clicks the nearest clickable view holding this text. */
    static void clickText(View root, String text) {
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.settle(100);
    }

    static View find(View root, Predicate<View> p) {
        if (p.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), p);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** A view of the page's own, not one of its pager's pages. */
    static View own(Fragment page, int id) {
        View pager = page.getView().findViewById(R.id.pager);
        return find(page.getView(), v -> v.getId() == id && !isIn(v, pager));
    }

    static boolean isIn(View v, View parent) {
        return v.getParent() == parent || v.getParent() instanceof View && isIn((View) v.getParent(), parent);
    }

    static List<INewsItem> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        return list.getAdapter() == null ? new ArrayList<>() : ((NewsGroupAdapter) list.getAdapter()).getItems();
    }

    /** Scrolls the page's list to the first row the test accepts and lays it out; answers that row's view. */
    static View showRow(Fragment page, Predicate<INewsItem> p) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        int i = 0;
        while (!p.test(rows(page).get(i))) {
            i++;
        }
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        AppHost.settle(100);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
