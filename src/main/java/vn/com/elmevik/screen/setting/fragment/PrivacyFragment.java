/*
 * Shows the policy text from scr_privacy_content as one padded TextView inside a ScrollView.
 */
package vn.com.elmevik.screen.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;

/**
 * The privacy policy: what the app keeps and what the Facebook login shares.
 */
public class PrivacyFragment extends BaseFragment {
    public static final String TAG = PrivacyFragment.class.getSimpleName();

    @Override
    protected String getScreenName() {
        return "Chinh sach bao mat";
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setTitle(R.id.tv_title, R.string.scr_privacy);
        // A ScrollView takes a single child and lets the long text scroll.
        ScrollView scrollView = new ScrollView(getActivity());
        TextView tvContent = new TextView(getActivity());
        // A third of the header height; a header of 48 px gives 16 px.
        int padding = getResources().getDimensionPixelSize(R.dimen.header_height) / 3;
        tvContent.setPadding(padding, padding, padding, padding);
        tvContent.setText(R.string.scr_privacy_content);
        scrollView.addView(tvContent);
        return scrollView;
    }
}
