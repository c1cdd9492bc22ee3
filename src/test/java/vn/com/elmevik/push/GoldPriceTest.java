/*
 * Checks the gold-price row of the main screen's tab 0 and the gold-price screen it opens, using
 * PushTest's helpers to launch the app and find views by text prefix. The first test compares the
 * row's short price with the first sell price on the screen. The second stops the API server so
 * the screen's first load fails, then restarts it before tapping retry.
 */
package vn.com.elmevik.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import newsapi.NewsApiServer;
import vn.com.elmevik.AppHost;
import vn.com.elmevik.screen.ttcb.TTCBActivity;

/**
 * The gold-price row of the categories (its short price) and the gold-price screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldPriceTest {

    @Test
    public void goldRowShowsTheShortPriceAndOpensThePrices() {
        Activity main = PushTest.main();
        PushTest.selectTab(main, 0);
        TextView[] row = new TextView[1];
        // The found view is written into a one-element array because a lambda can only capture
        // effectively final locals; polling lasts up to 10000 ms.
        assertTrue(AppHost.waitFor(() -> (row[0] = PushTest.findText(main.getWindow().getDecorView(), "Giá vàng: ")) != null, 10000));
        // "Giá vàng: SJC, 80.250": the first kind of gold of the first province today, its sell price
        String preview = row[0].getText().toString();
        assertTrue(preview, preview.matches("Giá vàng: SJC, [0-9.]+"));

        ((View) row[0].getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TTCBActivity.class.getName(), next.getComponent().getClassName());
        Activity ttcb = AppHost.open(next);
        View root = ttcb.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(root).contains("Giá vàng hôm qua"), 10000));
        List<String> texts = AppHost.visibleTexts(root);
        int today = texts.indexOf("Giá vàng hôm nay");
        // header, province with the column names, then its first row: SJC, buy, sell
        assertEquals(List.of("Hà Nội", "Mua vào", "Bán ra", "SJC"), texts.subList(today + 1, today + 5));
        // The number in the row's preview must equal that sell price.
        assertEquals(preview.substring("Giá vàng: SJC, ".length()), texts.get(today + 6));
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        Activity main = PushTest.main();
        // With the server stopped, the screen's first load fails and shows the retry message.
        NewsApiServer.stop();
        Activity ttcb = AppHost.open(new Intent(main, TTCBActivity.class));
        View root = ttcb.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(root).contains("Không tải được dữ liệu. Vui lòng thử lại."), 10000));
        // Restarted before the tap, so the retried load succeeds; afterwards the retry text must
        // be gone.
        AppHost.startServer();
        PushTest.findText(root, "Thử lại").performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(root).contains("Giá vàng hôm nay"), 10000));
        assertTrue(!AppHost.visibleTexts(root).contains("Thử lại"));
    }
}
