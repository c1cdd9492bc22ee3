/*
 * A BaseFragment that reports null for both its screen name and its screen id; onCreate only calls
 * the base implementation.
 */
package vn.com.elmevik.screen.football.fragment;

import android.os.Bundle;

import vn.com.elmevik.screen.BaseFragment;

public class FootballContainerFragment extends BaseFragment {

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
