package vn.com.elmevik;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start command (see README.md): the news API replacement first, then the launcher activity and the
 * screens it opens; a PNG of the last screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.startServer();
        Activity activity = AppHost.launch();
        for (Activity next; (next = AppHost.follow(activity, 15000)) != null; ) {
            activity = next;
        }
        AppHost.settle(Long.getLong("settle", 5000));
        File png = new File(System.getProperty("png", "target/start.png"));
        AppHost.savePng(activity, png);
        System.out.println("Screen: " + activity.getClass().getName() + ", saved to " + png);
        print(activity.getWindow().getDecorView());
    }

    /** The texts on screen: shown and inside the window (a pager's other pages are not). */
    private static void print(android.view.View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            System.out.println(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                print(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }
}
