package vn.com.elmevik.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.user.FbHelper;

/**
 * Base for the app's fragments. BaseActivity passes connectivity, follow and Facebook events to
 * every added BaseFragment; the Facebook jobs themselves are done by the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Delivers like info only while the fragment is still added.
     */
    private final FbHelper.FbLikeInfoCallback mLikeInfoCallback = new FbHelper.FbLikeInfoCallback() {
        @Override
        public void onDone(FbHelper.LikeInfo info) {
            if (isAdded()) {
                onFbLikeChanged(info);
            }
        }
    };

    protected abstract String getScreenName();

    protected abstract String getScreenId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "Open screen [" + getScreenId() + "] " + getScreenName());
    }

    /**
     * Null when the fragment is detached or hosted by another kind of activity.
     */
    protected BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    /**
     * Containers return true: BaseActivity only reaches its own fragments, so the events below are
     * passed on to their pages.
     */
    protected boolean passesEventsToChildren() {
        return false;
    }

    /**
     * The added child BaseFragments of a container; empty for other fragments.
     */
    private List<BaseFragment> getChildBaseFragments() {
        List<BaseFragment> result = new ArrayList<>();
        if (!passesEventsToChildren() || !isAdded()) {
            return result;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    result.add((BaseFragment) fragment);
                }
            }
        }
        return result;
    }

    public void onInternetRecovered() {
        for (BaseFragment fragment : getChildBaseFragments()) {
            fragment.onInternetRecovered();
        }
    }

    public void onFollowChanged() {
        for (BaseFragment fragment : getChildBaseFragments()) {
            fragment.onFollowChanged();
        }
    }

    public void onFBLoginSuccess() {
        for (BaseFragment fragment : getChildBaseFragments()) {
            fragment.onFBLoginSuccess();
        }
    }

    public void onFBLoginCancel() {
        for (BaseFragment fragment : getChildBaseFragments()) {
            fragment.onFBLoginCancel();
        }
    }

    public void onFBLoginError(FacebookException e) {
        for (BaseFragment fragment : getChildBaseFragments()) {
            fragment.onFBLoginError(e);
        }
    }

    public void onFbLogOut() {
        for (BaseFragment fragment : getChildBaseFragments()) {
            fragment.onFbLogOut();
        }
    }

    /**
     * Called with the like state of the link passed to likeFb or requestLikeInfo.
     */
    public void onFbLikeChanged(FbHelper.LikeInfo likeInfo) {
    }

    public FbHelper.FbLikeInfoCallback getFBFbLikeInfoCallback() {
        return mLikeInfoCallback;
    }

    public void likeFb(String url) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.likeFb(url, getFBFbLikeInfoCallback());
        }
    }

    public void shareFb(String url) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.shareFb(url);
        }
    }

    public void requestLikeInfo(String url) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.requestFbLike(url, getFBFbLikeInfoCallback());
        }
    }

    /**
     * @param errorCode e.g. {@link BaseActivity#ERR_CODE_INTERNET}, which shows the error dialog.
     */
    public void handleError(int errorCode) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.handleError(errorCode);
        }
    }

    /**
     * Hides the layout_loading view of this fragment's layout, if it has one.
     */
    public void hideLoading() {
        View root = getView();
        View loading = root != null ? root.findViewById(R.id.layout_loading) : null;
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
