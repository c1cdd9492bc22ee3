/*
 * Hosts a two-page pager: position 0 is a CategoryFragment and position 1 is a TagFragment, under
 * a TabLayout with custom tab views whose text color marks the selected tab. The fragment
 * arguments choose the starting page through "sub_tab_index" and give the TagFragment its
 * "cat_id". References to both child pages are kept so that reselecting a tab scrolls its list to
 * the top and showTag can jump to a category. MyAdapter recovers those references from the child
 * FragmentManager when the pages already exist.
 */
package vn.com.elmevik.screen.main.fragment.menu;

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
import android.widget.TextView;

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.screen.main.fragment.hotnews.FilteredNewsFragment;

public class MenuFragment extends BaseFragment {
    /**
     * Its length sets both the tab count in setupTabs and the page count in getCount, so titles
     * and pages must stay in step.
     */
    private static final String TAB_DATA[] = {"CHUYÊN MỤC", "CHỦ ĐỀ"};

    private View mRootView;
    private ViewPager mPager;
    private MyAdapter mAdapter;
    private CategoryFragment mCategoryFragment;
    private TagFragment mTagFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_menu, container, false);

        mPager = (ViewPager) mRootView.findViewById(R.id.pager);
        // The child FragmentManager makes both pages nested fragments of this one, which is also
        // where MyAdapter looks for existing pages.
        mAdapter = new MyAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);

        TabLayout tabLayout = (TabLayout) mRootView.findViewById(R.id.tab_lo_sub_header);
        // setupWithViewPager creates the tabs from the adapter, so setupTabs must come after it
        // because it reads them with getTabAt.
        tabLayout.setupWithViewPager(mPager);
        setupTabs(tabLayout);

        // Chon tab con theo tham so truyen vao
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, which keeps the first tab selected.
            int subIndex = bundle.getInt("sub_tab_index");
            mPager.setCurrentItem(subIndex);
        }
        return mRootView;
    }

    private void setupTabs(TabLayout tabLayout) {
        int tabCount = TAB_DATA.length;
        TabLayout.Tab tab;
        for (int i = 0; i < tabCount; i++) {
            tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.layout_sub_tab_item);
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
                    tv.setText(TAB_DATA[i]);
                    // The listener is installed after this loop, so the tab that is already
                    // selected is colored here.
                    if (tab.isSelected()) {
                        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_sub_header_active));
                    } else {
                        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_sub_header_normal));
                    }
                }
            }
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // onTabSelected moves the pager itself, so a tap on a tab always switches the page as well
        // as recoloring the text.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int pos = tab.getPosition();
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_sub_header_active));
                }

                mPager.setCurrentItem(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getPosition();
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_sub_header_normal));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab scrolls its own list to the top, but only once that child
                // fragment has been added.
                int pos = tab.getPosition();
                if (pos == 0) {
                    if (mCategoryFragment != null && mCategoryFragment.isAdded()) {
                        mCategoryFragment.scrollToTop();
                    }
                } else if (pos == 1) {
                    // chu de
                    if (mTagFragment != null && mTagFragment.isAdded()) {
                        mTagFragment.scrollToTop();
                    }
                }
            }
        });
    }

    /**
     * chuyen sang tab chu de va cuon toi chuyen muc catId
     */
    public void showTag(int catId) {
        // Selects the topic tab. If the TagFragment is not added yet, only the page changes and no
        // scroll happens.
        mPager.setCurrentItem(1);
        if (mTagFragment != null && mTagFragment.isAdded()) {
            mTagFragment.scrollToCategory(catId, true);
        }
    }

    @Override
    protected boolean passesEventsToChildren() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
            // Lay lai fragment cu neu app bi kill
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && fragments.size() == 2) {
                Fragment f1 = fragments.get(0);
                if (f1 instanceof CategoryFragment) {
                    // f1 = chuyen muc; f2 = chu de
                    mCategoryFragment = (CategoryFragment) f1;
                    mTagFragment = (TagFragment) fragments.get(1);
                } else if (f1 instanceof TagFragment) {
                    // f1 = chu de; f2 = chuyen muc
                    mTagFragment = (TagFragment) f1;
                    mCategoryFragment = (CategoryFragment) fragments.get(1);
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // getItem runs only for a position that has no existing fragment, and it
                    // stores the new page in the field used by reselection and showTag.
                    mCategoryFragment = new CategoryFragment();
                    fragment = mCategoryFragment;
                    break;
                case 1:
                    mTagFragment = new TagFragment();
                    // The TagFragment gets this fragment's cat_id (0 when absent) and
                    // config_child_clickable set to false; without arguments it gets none.
                    if (getArguments() != null) {
                        Bundle bundle = new Bundle();
                        int catId = getArguments().getInt("cat_id");
                        bundle.putInt("cat_id", catId);
                        bundle.putBoolean("config_child_clickable", false);
                        mTagFragment.setArguments(bundle);
                    }

                    fragment = mTagFragment;
                    break;

            }

            // Only positions 0 and 1 produce a page, and getCount limits the pager to those two.
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_DATA.length;
        }
    }

}
