/*
 * Hosts one FollowedNewsFragment in a FrameLayout built in code. It returns true from
 * passesEventsToChildren, so the connectivity, follow and Facebook events that BaseActivity passes
 * here also reach that page.
 */
package vn.com.elmevik.screen.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseFragment;

/**
 * The "Đã chọn" tab. It holds FollowedNewsFragment, which starts its screens through this parent,
 * so their results (add topic, manage topics) are handed back to it here.
 */
public class FavContainerFragment extends BaseFragment {
    public static final String TAG = FavContainerFragment.class.getSimpleName();
    /**
     * Only results carrying one of these two request codes are forwarded to the child page. Any
     * other result stops at super.
     */
    private static final int RQC_ADD = 69;
    private static final int RQC_UPDATE_ORDER = 79;

    @Override
    protected String getScreenName() {
        return "Da chon";
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        // The replace transaction below targets this id, and the fragment manager needs it to put
        // a restored page back into this view.
        rootView.setId(R.id.container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the page itself.
        if (getChildFragmentManager().findFragmentByTag(FollowedNewsFragment.TAG) == null) {
            // Tagging the page lets both the restore check above and onActivityResult find it
            // again.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, new FollowedNewsFragment(), FollowedNewsFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected boolean passesEventsToChildren() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQC_ADD || requestCode == RQC_UPDATE_ORDER) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(FollowedNewsFragment.TAG);
            // If the page is not present, for example because the commit has not run yet, the
            // result is dropped.
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
