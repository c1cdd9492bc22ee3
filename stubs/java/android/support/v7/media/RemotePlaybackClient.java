// Stand-in for the support media router (not served): remote playback on a route; the plain router
// finds no route that supports it, so a request answers an error.
package android.support.v7.media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class RemotePlaybackClient {
    private final MediaRouter.RouteInfo mRoute;

    public RemotePlaybackClient(Context context, MediaRouter.RouteInfo route) {
        mRoute = route;
    }

    public void play(Uri contentUri, String mimeType, Bundle metadata, long positionMillis, Bundle extras,
                     ItemActionCallback callback) {
        if (callback != null && !mRoute.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
            callback.onError("Remote playback not supported by route", 0, null);
        }
    }

    public void release() {
    }

    public abstract static class ActionCallback {
        public void onError(String error, int code, Bundle data) {
        }
    }

    public abstract static class ItemActionCallback extends ActionCallback {
        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus,
                             String itemId, MediaItemStatus itemStatus) {
        }
    }
}
