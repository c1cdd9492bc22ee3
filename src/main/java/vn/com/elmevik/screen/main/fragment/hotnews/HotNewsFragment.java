/*
 * Creates a ViewPager with the child fragment manager and binds the TabLayout to it, so the tabs
 * take their titles from the adapter. MyAdapter builds page 0 as NewestNewsFragment and every
 * other page as FilteredNewsFragment, and TAB_DATA sets both the count and the titles. Returning
 * true from passesEventsToChildren lets the base class forward events to these pages.
 */
package vn.com.elmevik.screen.main.fragment.hotnews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseFragment;

/**
 * The "Tin hot" tab: a pager with the newest news and the filtered hot news. Events from the
 * activity are passed on to the two pages.
 */
public class HotNewsFragment extends BaseFragment {
    public static final String TAG = HotNewsFragment.class.getSimpleName();
    /**
     * Its length is the page count, and its order must match getItem: index 0 is the newest news
     * and index 1 is the filtered news.
     */
    private static final String TAB_DATA[] = {"MỚI NHẤT", "NỔI BẬT"};

    @Override
    protected String getScreenName() {
        return "Tin hot";
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot_news, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pager.setAdapter(new MyAdapter(getChildFragmentManager()));

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_lo_sub_header);
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.text_sub_header_normal),
                ContextCompat.getColor(getActivity(), R.color.text_sub_header_active));
        // Runs after the adapter is set, so the tabs are built from getPageTitle.
        tabLayout.setupWithViewPager(pager);
        return rootView;
    }

    @Override
    protected boolean passesEventsToChildren() {
        return true;
    }

    class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position,
            // so a new instance is created only on the first visit.
            return position == 0 ? new NewestNewsFragment() : new FilteredNewsFragment();
        }

        @Override
        public int getCount() {
            return TAB_DATA.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_DATA[position];
        }
    }
}
