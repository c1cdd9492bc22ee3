// Stand-in for the support media router (not served): a plain router that finds no route, so its
// callbacks never fire.
package android.support.v7.media;

import android.content.Context;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * Selector and flags are ignored and nothing is discovered, so no callback ever fires; the real
 * router discovers routes matching the selector.
 */
public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;
    private static MediaRouter sInstance;

    private final List<Callback> mCallbacks = new ArrayList<>();

    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public static final class RouteInfo {
        private final List<String> mControlCategories;

        RouteInfo(List<String> controlCategories) {
            mControlCategories = controlCategories;
        }

        public boolean supportsControlCategory(String category) {
            return mControlCategories.contains(category);
        }

        public Display getPresentationDisplay() {
            return null;
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }
    }
}
