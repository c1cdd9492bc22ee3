package vn.com.elmevik.helper;

import android.support.v4.app.Fragment;

public class FragmentHelper {

    /**
     * True while the fragment is attached to an activity, so its views and context may be used.
     */
    public static boolean isAddedFragment(Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
    }
}
