/*
 * Builds the screen in code inside one padded vertical LinearLayout: the bold app name, the
 * version line and the content text, in that order.
 */
package vn.com.elmevik.screen.setting.fragment;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;

/**
 * About the app: its name, version and what it offers.
 */
public class MoreInfoFragment extends BaseFragment {
    public static final String TAG = MoreInfoFragment.class.getSimpleName();

    @Override
    protected String getScreenName() {
        return "Thong tin ung dung";
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setTitle(R.id.tv_title, R.string.scr_more_info);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // A third of the header height; a header of 48 px gives 16 px.
        int padding = getResources().getDimensionPixelSize(R.dimen.header_height) / 3;
        layout.setPadding(padding, padding, padding, padding);

        TextView tvName = new TextView(getActivity());
        tvName.setText(R.string.app_name);
        tvName.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(tvName);

        // Stays "" when the package lookup fails.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tvVersion = new TextView(getActivity());
        // versionName can be null, so it is replaced by "" before formatting.
        tvVersion.setText(getString(R.string.scr_app_version, version != null ? version : ""));
        layout.addView(tvVersion);

        TextView tvContent = new TextView(getActivity());
        tvContent.setText(R.string.scr_more_info_content);
        // Only top padding, which separates the content from the version line.
        tvContent.setPadding(0, padding, 0, 0);
        layout.addView(tvContent);
        return layout;
    }
}
