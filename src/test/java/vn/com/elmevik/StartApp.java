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
        for (String text : AppHost.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
