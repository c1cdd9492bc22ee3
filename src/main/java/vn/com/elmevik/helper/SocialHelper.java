/*
 * Sends feedback by mail. It draws the window's view tree into a bitmap, writes it as a PNG in the
 * cache dir, and attaches it to an ACTION_SEND chooser through a FileProvider URI. When no bitmap
 * or no file can be made, the mail carries only the subject. Every call writes the same cache
 * file, replacing the previous screenshot.
 */
package vn.com.elmevik.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;

public class SocialHelper {

    public void takeScreenShotAndSendViaMail(BaseActivity activity) {
        sendFeedbackViaMail(activity, takeScreenShot(activity));
    }

    /**
     * Opens a mail app (ACTION_SEND) with the screenshot attached. A null screenshot is taken of the
     * screen as it is now; when none can be had the mail carries only the subject.
     */
    public void sendFeedbackViaMail(BaseActivity activity, Bitmap screenshot) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name)));
        if (screenshot == null) {
            screenshot = takeScreenShot(activity);
        }
        File file = screenshot != null ? saveScreenShot(activity, screenshot) : null;
        if (file != null) {
            intent.setType("image/png");
            // The mail app reads the picture through the app's file provider.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file));
            // Without this grant, the receiving app cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // With no attachment, the type asks for apps that handle mail messages rather than
            // images.
            intent.setType("message/rfc822");
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback_send)));
    }

    private Bitmap takeScreenShot(BaseActivity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        // A view that has not been laid out has zero size, and createBitmap would throw on it, so
        // null is returned instead.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes a pixel, so a 1080 x 1920 window needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private File saveScreenShot(BaseActivity activity, Bitmap bitmap) {
        File dir = activity.getCacheDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "feedback.png");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The finally block closes the stream even when compress throws. A failed close is
                // caught below and returns null, so no file is attached.
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
