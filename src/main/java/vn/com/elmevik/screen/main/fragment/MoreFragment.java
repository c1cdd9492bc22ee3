/*
 * Builds the tab's view once in onCreateView, wiring every click listener there, and then keeps
 * the user card current through updateUserUI. That method runs when the view is created, on every
 * resume and on the Facebook login and logout callbacks. The four rows that open
 * FlexSettingActivity share setFlexSettingRow, which differs only in the screen constant put into
 * the intent. mRootView is the state these methods share, and updateUserUI does nothing until it
 * is set, so a callback that comes before the view exists changes nothing.
 */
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
import vn.com.elmevik.screen.setting.FlexSettingActivity;
import vn.com.elmevik.screen.setting.UserSettingActivity;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;

/**
 * The "Khác" tab, where BaseActivity.openLogin lands: the user card with the Facebook login, and
 * the ways into the settings and the other setting screens.
 */
public class MoreFragment extends BaseFragment {
    public static final String TAG = MoreFragment.class.getSimpleName();

    /**
     * Set only in onCreateView; updateUserUI and setFlexSettingRow look their views up from it, so
     * both need onCreateView to have run.
     */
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_more, container, false);
        mRootView.findViewById(R.id.layout_fb_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBaseActivity can be null once the fragment is detached, and then a tap does
                // nothing.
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
        // Each call binds one row id to one FlexSettingActivity screen constant, so a new row
        // needs one more call here.
        setFlexSettingRow(R.id.tv_normal_login, FlexSettingActivity.FRG_NORMAL_LOGIN);
        setFlexSettingRow(R.id.tv_fav_news, FlexSettingActivity.FRG_FAV_NEWS);
        setFlexSettingRow(R.id.tv_more_info, FlexSettingActivity.FRG_MORE_INFO);
        setFlexSettingRow(R.id.tv_privacy, FlexSettingActivity.FRG_PRIVACY);
        // Fills the card before the view is first shown; onResume repeats this later.
        updateUserUI();
        return mRootView;
    }

    /**
     * cmd is final so the anonymous listener can capture it; each listener carries its own
     * constant.
     */
    private void setFlexSettingRow(int id, final int cmd) {
        mRootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FlexSettingActivity.class)
                        .putExtra(FlexSettingActivity.INTENT_DATA_FRAG_ID, cmd));
            }
        });
    }

    /**
     * The user may have logged in or out in the settings screen meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserUI();
    }

    /**
     * Chooses between two states. With no user, the guide texts are shown and both login entries
     * are visible. With a user, the name and email are shown and both login entries are gone.
     */
    final void updateUserUI() {
        if (mRootView == null) {
            return;
        }
        TextView tvName = (TextView) mRootView.findViewById(R.id.tv_user_name);
        TextView tvMail = (TextView) mRootView.findViewById(R.id.tv_user_mail);
        View loginView = mRootView.findViewById(R.id.layout_fb_login);
        View normalLoginView = mRootView.findViewById(R.id.tv_normal_login);
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            tvName.setText(R.string.scr_not_logged_in);
            tvMail.setText(R.string.scr_login_guide);
            loginView.setVisibility(View.VISIBLE);
            normalLoginView.setVisibility(View.VISIBLE);
        } else {
            tvName.setText(user.getFullName());
            // An empty email counts as missing: a user with email "" gets the not_updated text,
            // the same as a null email.
            boolean hasMail = user.getEmail() != null && user.getEmail().length() > 0;
            tvMail.setText(hasMail ? user.getEmail() : getString(R.string.not_updated));
            loginView.setVisibility(View.GONE);
            normalLoginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFBLoginSuccess() {
        // Login and logout only switch between the two states of updateUserUI.
        updateUserUI();
    }

    @Override
    public void onFbLogOut() {
        updateUserUI();
    }
}
