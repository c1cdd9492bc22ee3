// Stand-in for Facebook's SDK share dialog: showing it records the shared link (in memory).
package com.facebook.share.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    static final List<String> sSharedLinks = new ArrayList<>();

    public ShareDialog(Activity activity) {
    }

    public ShareDialog(Fragment fragment) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    /**
     * Shows no dialog, only records the URL; the SDK opens one.
     */
    public void show(ShareLinkContent content) {
        synchronized (sSharedLinks) {
            sSharedLinks.add(String.valueOf(content.getContentUrl()));
        }
    }
}
