/*
 * Builds a status text and a login button in code. The status reads UserManager once, when the
 * view is created, and is not refreshed while the screen is shown. The button starts the Facebook
 * login through the base activity, and onFBLoginSuccess closes the hosting activity.
 */
package vn.com.elmevik.screen.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;

/**
 * The login screen: the user's state and the login the app has, through Facebook. A successful
 * login closes the screen.
 */
public class NormalLoginFragment extends BaseFragment {
    public static final String TAG = NormalLoginFragment.class.getSimpleName();

    @Override
    protected String getScreenName() {
        return "Dang nhap";
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setTitle(R.id.tv_title, R.string.scr_login_fb);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.header_height) / 3;
        layout.setPadding(padding, padding, padding, padding);

        TextView tvStatus = new TextView(getActivity());
        User user = UserManager.getInstance().getUser();
        // With no user the guide text is shown; otherwise the user's full name is filled into
        // scr_logged_in_as.
        if (user == null) {
            tvStatus.setText(R.string.scr_login_guide);
        } else {
            tvStatus.setText(getString(R.string.scr_logged_in_as, user.getFullName()));
        }
        layout.addView(tvStatus);

        Button btnLogin = new Button(getActivity());
        btnLogin.setText(R.string.scr_login_fb);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null once the fragment is detached, and then a tap does nothing.
                BaseActivity activity = getBaseActivity();
                if (activity != null) {
                    activity.loginFb(null);
                }
            }
        });
        layout.addView(btnLogin);
        return layout;
    }

    @Override
    public void onFBLoginSuccess() {
        // getActivity is null after detach, so nothing is finished then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
