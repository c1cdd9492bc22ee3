/*
 * Exposes showImage to JavaScript in a WebView; the @JavascriptInterface annotation is what lets
 * page script call it. It opens ImageGalleryActivity with a one-item list built from the given
 * image address and caption.
 */
package vn.com.elmevik.screen.reading;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.item.detail.ImageItem;
import vn.com.elmevik.screen.reading.gallery.ImageGalleryActivity;

public class WebInterface {
    private Context mContext;


    public WebInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void showImage(String url, String caption) {
        // Nothing opens when the interface was built without a context.
        if (mContext != null) {
            Intent intent = new Intent(mContext, ImageGalleryActivity.class);
            List<ImageItem> items = new ArrayList<>();
            ImageItem item = new ImageItem();
            item.img_big = url;
            item.event_description = caption;
            items.add(item);

            intent.putParcelableArrayListExtra("img_items", (ArrayList<ImageItem>) items);
            mContext.startActivity(intent);
        }
    }
}
