package vn.com.elmevik.screen.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.screen.setting.UserSettingActivity;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;

/**
 * The "Khác" tab, where BaseActivity.openLogin lands: the user card with the Facebook login, and
 * the way into the settings.
 */
public class MoreFragment extends BaseFragment {
    public static final String TAG = MoreFragment.class.getSimpleName();

    private View mRootView;

    @Override
    protected String getScreenName() {
        return "Khac";
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_more, container, false);
        mRootView.findViewById(R.id.layout_fb_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = getBaseActivity();
                if (activity != null) {
                    activity.loginFb(null);
                }
            }
        });
        mRootView.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserSettingActivity.class));
            }
        });
        updateUserUI();
        return mRootView;
    }

    /**
     * The user may have logged in or out in the settings screen meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserUI();
    }

    final void updateUserUI() {
        if (mRootView == null) {
            return;
        }
        TextView tvName = (TextView) mRootView.findViewById(R.id.tv_user_name);
        TextView tvMail = (TextView) mRootView.findViewById(R.id.tv_user_mail);
        View loginView = mRootView.findViewById(R.id.layout_fb_login);
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            tvName.setText(R.string.scr_not_logged_in);
            tvMail.setText(R.string.scr_login_guide);
            loginView.setVisibility(View.VISIBLE);
        } else {
            tvName.setText(user.getFullName());
            boolean hasMail = user.getEmail() != null && user.getEmail().length() > 0;
            tvMail.setText(hasMail ? user.getEmail() : getString(R.string.not_updated));
            loginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFBLoginSuccess() {
        updateUserUI();
    }

    @Override
    public void onFbLogOut() {
        updateUserUI();
    }
}
