// Stand-in for the support media router (not served): the route categories a caller asks for.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> mControlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = controlCategories;
    }

    public boolean hasControlCategory(String category) {
        return mControlCategories.contains(category);
    }

    public static final class Builder {
        private final List<String> mControlCategories = new ArrayList<>();

        /**
         * A null category is accepted and stored in this stub, unlike the support library's
         * builder, which throws IllegalArgumentException.
         */
        public Builder addControlCategory(String category) {
            if (!mControlCategories.contains(category)) {
                mControlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(mControlCategories);
        }
    }
}
