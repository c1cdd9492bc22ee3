package vn.com.elmevik.follow;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import vn.com.elmevik.AppHost;
import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.screen.favorite.FollowedNewsFragment;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.view.follow.NewsGroupView;

/** The app from its start, the "Đã chọn" tab, the follow views on a screen and what the replacement recorded. */
final class Follows {
    private Follows() {
    }

    /** The app's start. */
    static MainActivity main() throws Exception {
        AppHost.startServer();
        return (MainActivity) AppHost.follow(AppHost.launch(), 15000);
    }

    static TopicDB db() {
        return DBAccess.getInstance().getTopicDb();
    }

    /** Does the work of the IntentServices the app has started, as the system would. */
    static void runStartedServices() throws Exception {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<?> cls = Class.forName(i.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService(cls.asSubclass(IntentService.class), i).create().handleIntent();
            }
        }
    }

    /** Selects the "Đã chọn" tab and answers its page once it shows its list. */
    static FollowedNewsFragment favTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        FollowedNewsFragment[] page = new FollowedNewsFragment[1];
        AppHost.waitFor(() -> (page[0] = find(main.getSupportFragmentManager(), FollowedNewsFragment.class)) != null
                && list(page[0]).getAdapter() != null && list(page[0]).getAdapter().getItemCount() > 0, 15000);
        return page[0];
    }

    static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            T found = cls.isInstance(f) ? cls.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls to each row of a list in turn and hands it over while it shows. */
    static void eachRow(RecyclerView rv, Consumer<View> action) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            final int p = i;
            rv.scrollToPosition(p);
            AppHost.waitFor(() -> rv.findViewHolderForAdapterPosition(p) != null, 3000);
            action.accept(rv.findViewHolderForAdapterPosition(p).itemView);
        }
    }

    static List<String> rowTexts(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        eachRow(rv, row -> texts.addAll(AppHost.visibleTexts(row)));
        return texts;
    }

    /** The follow views of a list (nested lists too), in order. */
    static List<NewsGroupView> groupViews(RecyclerView rv) {
        List<NewsGroupView> views = new ArrayList<>();
        eachRow(rv, row -> collect(row, views));
        return views;
    }

    private static void collect(View v, List<NewsGroupView> out) {
        if (v instanceof NewsGroupView && !out.contains(v)) {
            out.add((NewsGroupView) v);
        } else if (v instanceof RecyclerView) {
            out.addAll(groupViews((RecyclerView) v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps a follow view's status, confirms an unfollow when asked and waits for the request to end. */
    static void tapStatus(NewsGroupView view) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.performStatusClick();
        if (ShadowAlertDialog.getLatestAlertDialog() != before) {
            confirm();
        }
        View progress = view.findViewById(R.id.progress_bar);
        AppHost.waitFor(() -> progress.getVisibility() != View.VISIBLE, 10000);
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Long-presses a row and drags it past the middle of another, as a finger would. */
    static void drag(RecyclerView rv, int from, int to) {
        View a = rv.findViewHolderForAdapterPosition(from).itemView;
        View b = rv.findViewHolderForAdapterPosition(to).itemView;
        float x = a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f;
        float y1 = b.getTop() + b.getHeight() * (to > from ? 0.75f : 0.25f);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 20; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y0 + (y1 - y0) * i / 20, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The "data" object of the replacement's answer (the first element of an array). */
    static com.google.gson.JsonObject data(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18024/" + pathAndQuery).openStream()) {
            JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return (e.isJsonArray() ? e.getAsJsonArray().get(0) : e).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Whether the replacement has recorded that the user follows the hot tag. */
    static boolean followedOnServer(int tagId, int uid) throws Exception {
        return data("api/user_check_follow_tag?tag_id=" + tagId + "&uid=" + uid).get("is_follow").getAsInt() == 1;
    }
}
