/*
 * Runs the app's main screen: five tab pages in a ViewPager tied to a TabLayout with custom
 * icon-and-label tab views, plus a floating video fragment laid over the root layout. Intent
 * extras pick the starting tab and, once only, the menu page's sub-tab and category; showMenu
 * stores a pending menu request in fields that the adapter reads when it builds page 0. Follow and
 * unfollow callbacks update the hot tags and CategoryManager, then ask each attached BaseFragment
 * to refresh, as onResume also does. Video rows open in the floating fragment; other items start
 * ReadingActivity.
 */
package vn.com.elmevik.screen.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.VideoItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.screen.favorite.FavContainerFragment;
import vn.com.elmevik.screen.main.fragment.MoreFragment;
import vn.com.elmevik.screen.main.fragment.VividVideoNewsFragment;
import vn.com.elmevik.screen.main.fragment.hotnews.HotNewsFragment;
import vn.com.elmevik.screen.main.fragment.menu.MenuFragment;
import vn.com.elmevik.screen.main.fragment.video.VideoNewsFragment;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.util.Util;

public class MainActivity extends BaseActivity {
    /**
     * Intent extra keys: the tab to open, and the menu page's sub-tab, which getItem removes once
     * it has read it.
     */
    public static final String INTENT_DATA_TAB_INDEX = "tab_index";
    public static final String INTENT_DATA_SUB_TAB_INDEX = "sub_tab_index";
    private static final int AUTO_HIDE_VIDEO_DELAY = 3000;
    private static final int VIDEO_PROGRESS_DELAY = 500;
    private static final String STATE_VIDEO_POS = "video_pos";
    /**
     * Array order is the pager position: entry i labels tab i and must match case i in
     * MyAdapter.getItem. getCount returns the length, so entries and cases have to change
     * together.
     */
    public static final TabData[] TAB_DATA = new TabData[]{
            new TabData(R.drawable.menu_normal, R.drawable.menu_active, "Danh mục"),
            new TabData(R.drawable.news_normal, R.drawable.news_active, "Tin hot"),
            new TabData(R.drawable.favorite_normal, R.drawable.favorite_active, "Đã chọn"),
            new TabData(R.drawable.video_normal, R.drawable.video_active, "Video"),
            new TabData(R.drawable.other_normal, R.drawable.other_active, "Khác")

    };

    private MyAdapter mAdapter;
    private ViewPager mPager;
    /**
     * Holds the menu page currently built by the adapter, or the one restored in onCreate;
     * showMenu uses it only while it is added.
     */
    private MenuFragment mMenuFragment;
    /**
     * One instance is reused for every video shown; it is created on first use or found again by
     * tag after recreation.
     */
    private VividVideoNewsFragment mVividVideoNewsFragment;
    private FrameLayout mLayoutRoot;
    /**
     * Pending sub-tab and category from showMenu for a menu page not yet built. getItem reads them
     * and then sets both back to 0.
     */
    private int mMenuSubIndex;
    private int mMenuCatId;
    private boolean mAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validateApp();
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager has already restored its fragments, so the fields
        // are pointed at those instances. This lets back handling and showVideoView act on the
        // restored video fragment rather than a new one.
        if (savedInstanceState != null) {
            mVividVideoNewsFragment = (VividVideoNewsFragment)
                    getSupportFragmentManager().findFragmentByTag(VividVideoNewsFragment.TAG);
            // The restored menu page skips getItem; showMenu reaches it through this field.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MenuFragment) {
                    mMenuFragment = (MenuFragment) fragment;
                }
            }
        }


        setUpFeedBack();
        mLayoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        mPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to two pages on each side alive: on tab 1, pages 0 to 3 are kept. Pages further
        // away are destroyed by the state adapter and built again later.
        mPager.setOffscreenPageLimit(2);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page, so setupTabs must run after it or
        // getTabAt would find no tabs to style.
        tabLayout.setupWithViewPager(mPager);
        setupTabs(tabLayout);

        // With no extra, the screen opens on tab 1.
        int index = 1;
        if (getIntent() != null) {
            index = getIntent().getIntExtra(INTENT_DATA_TAB_INDEX, 1);
        }
        mPager.setCurrentItem(index);
        setupQuickListeners();
    }


    /**
     * Gives each tab the shared custom view, painted with the active colour and icon if it is
     * selected and the normal ones otherwise. It then installs a listener that swaps between them
     * as the selection moves. The tab position indexes TAB_DATA directly.
     */
    private void setupTabs(TabLayout tabLayout) {
        for (int i = 0; i < TAB_DATA.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.layout_tab_item);
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setText(TAB_DATA[i].name);
                    if (tab.isSelected()) {
                        tv.setTextColor(ContextCompat.getColor(this, R.color.text_header_active));
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, TAB_DATA[i].selectedIconId, 0, 0);
                    } else {
                        tv.setTextColor(ContextCompat.getColor(this, R.color.text_header_normal));
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, TAB_DATA[i].iconId, 0, 0);
                    }
                }
            }
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_header_active));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, TAB_DATA[pos].selectedIconId, 0, 0);
                }
                // Closes any open soft keyboard, using the tab view's window token, whenever a tab
                // is chosen.
                InputMethodManager imm = (InputMethodManager) getBaseContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Keeps the pager on the same page as the chosen tab.
                mPager.setCurrentItem(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_header_normal));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, TAB_DATA[pos].iconId, 0, 0);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Lets other code switch the visible page; the tab highlight follows through the tab listener.
     */
    public void setCurrentItemMain(int pos) {
        mPager.setCurrentItem(pos);
    }

    private void setupQuickListeners() {

    }


    @Override
    public void onBackPressed() {

        // The floating video gets the first chance at Back, and a true return consumes the press.
        // Otherwise, on the task's root activity, leaving needs confirmation, and only the
        // dialog's listener calls the default back handling.
        if (mVividVideoNewsFragment != null && mVividVideoNewsFragment.onBackPressed()) {

        } else if (isTaskRoot()) {
            showConfirmDialog(getString(R.string.msg_exit_app), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume each attached BaseFragment redraws its follow state, so changes made
        // while this screen was hidden show up.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onFollowChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFollowed(boolean success, int id, FollowedTopic followedTopic) {
        super.onFollowed(success, id, followedTopic);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            List<HotTag> tags = CategoryManager.getInstance().getHotTags();
            if (followedTopic != null && Util.isListValid(tags)) {
                for (HotTag hotTag : tags) {
                    if (hotTag != null && id == hotTag.getTagCategoryId()) {
                        hotTag.setFollowing(followedTopic.getId());
                    }
                }
            }
            CategoryManager.getInstance().resolveFollow(id, followedTopic);
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onFollowChanged();
                }
            }
        }
    }

    @Override
    public void onUnFollowed(boolean success, int fid, IFollowable followedTopic) {
        super.onUnFollowed(success, fid, followedTopic);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            List<HotTag> tags = CategoryManager.getInstance().getHotTags();
            if (followedTopic != null && Util.isListValid(tags)) {
                for (HotTag hotTag : tags) {
                    if (hotTag != null && fid == hotTag.getFollowedId()) {
                        hotTag.setUnFollowed();
                    }
                }
            }
            CategoryManager.getInstance().resolveUnFollow(fid);
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onFollowChanged();
                }
            }
        }
    }


    /**
     * Normal icon, selected icon and label for one bottom tab.
     */
    public static class TabData {
        public int iconId;
        public int selectedIconId;
        public String name;

        public TabData(int id, int selId, String name) {
            this.iconId = id;
            this.selectedIconId = selId;
            this.name = name;
        }
    }

    public void openReading(int newsId, int catId) {
        Intent intent = new Intent(this, ReadingActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the one item to the reader as the news_item extra.
     */
    public void openReading(INewsItem item) {
        Intent intent = new Intent(this, ReadingActivity.class);
        intent.putExtra("news_item", item);
        startActivity(intent);
    }

    /**
     * A null or empty list starts nothing. Entries that are not NewsItem are dropped: from
     * [NewsItem a, other b, NewsItem c] only [a, c] is sent. A curId of -1 means no start item, so
     * news_id and cat_id are left out. The raw ArrayList cast lets the filtered list be passed as
     * a parcelable list extra.
     */
    public void openReading(List<INewsItem> items, int curId, int catId) {
        if (items == null || items.size() < 1) {
            return;
        }
        List<INewsItem> listItem = new ArrayList<>();
        for (INewsItem item : items) {
            if (item instanceof NewsItem) {
                listItem.add(item);
            }
        }
        Intent intent = new Intent(this, ReadingActivity.class);
        if (curId != -1) {
            intent.putExtra("news_id", curId);
            intent.putExtra("cat_id", catId);
        }
        intent.putParcelableArrayListExtra("news_items", (ArrayList) listItem);

        startActivity(intent);
    }


    /**
     * Passes the group id and its items to NewsGroupActivity as extras.
     */
    public void openNewsGroup(int id, ArrayList<? extends NewsGroupItem> items) {
        Intent intent = new Intent(this, NewsGroupActivity.class);
        intent.putExtra("news_group_id", id);
        intent.putParcelableArrayListExtra("news_groups", items);
        startActivity(intent);
    }

    /**
     * A video row of the main screen's lists plays in the floating video; other rows open the reader.
     */
    @Override
    public void openReading(NewsItem item, List<INewsItem> items) {
        if (item instanceof VideoItem) {
            showVideoView(item);
        } else {
            super.openReading(item, items);
        }
    }

    /**
     * If the video fragment is already on screen, it either loads the new item or, when
     * shouldUseThisData refuses it, just maximizes. Otherwise its adapter is cleared, the item is
     * passed as an argument, and it is put into layout_root under its TAG, which onCreate uses to
     * find it after recreation.
     */
    public void showVideoView(NewsItem item) {
        if (mVividVideoNewsFragment == null) {
            mVividVideoNewsFragment = new VividVideoNewsFragment();
        }
        if (mVividVideoNewsFragment.isAdded()) {
            if (mVividVideoNewsFragment.shouldUseThisData(item)) {
                mVividVideoNewsFragment.resetNewsItem(item, true);
            } else {
                mVividVideoNewsFragment.maximize();
            }
        } else {
            mVividVideoNewsFragment.clearAdapter();
            Bundle bundle = new Bundle();
            bundle.putParcelable("news_item", item);
            mVividVideoNewsFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.vivid_open, 0);
            transaction.replace(R.id.layout_root, mVividVideoNewsFragment, VividVideoNewsFragment.TAG);
            transaction.commit();
        }
    }

    /**
     * Removes the floating video only while it is added; the instance stays in the field for the
     * next showVideoView.
     */
    public void removeVividFragment() {
        if (mVividVideoNewsFragment != null && mVividVideoNewsFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mVividVideoNewsFragment).commit();
        }
    }


    /**
     * Always moves to page 0. If the menu page exists, only a subIndex of 1 has an effect (showing
     * tag 0), and catId is not used. If not, both values are stored for getItem; for example,
     * showMenu(1, 7) before page 0 exists builds the menu with sub-tab 1 and category 7.
     */
    public void showMenu(int subIndex, int catId) {

        mPager.setCurrentItem(0);
        if (mMenuFragment != null && mMenuFragment.isAdded()) {
            if (subIndex == 1) {
                mMenuFragment.showTag(0);
            }
        } else {
            // Menu page not created yet: remember the request for MyAdapter.getItem
            mMenuSubIndex = subIndex;
            mMenuCatId = catId;
        }
    }

    /**
     * Moves to the last tab, position TAB_DATA.length - 1.
     */
    public void jumpToOtherPage() {
        mPager.setCurrentItem(TAB_DATA.length - 1);
    }

    @Override
    protected void onInternetRecovered() {
        super.onInternetRecovered();
    }

    /**
     * Because this is a state pager adapter, page 0 can be destroyed and built again through
     * getItem when the user moves three or more tabs away, so the pending menu values must be
     * cleared after use.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // A page built here updates mMenuFragment. A page restored from saved state
                    // skips getItem and is found in onCreate.
                    mMenuFragment = new MenuFragment();
                    Bundle bundle = new Bundle();
                    int subIndex = mMenuSubIndex;
                    int catId = mMenuCatId;
                    // Non-zero intent extras override the values stashed by showMenu. Zero counts
                    // as absent, so a sub-tab or category of 0 can never be forced through the
                    // intent. They are taken once, as the stash is.
                    if (getIntent() != null) {
                        // A missing extra reads as 0, the same as the default.
                        int sub = getIntent().getIntExtra(MainActivity.INTENT_DATA_SUB_TAB_INDEX, 0);
                        int cat = getIntent().getIntExtra("cat_id", 0);
                        getIntent().removeExtra(MainActivity.INTENT_DATA_SUB_TAB_INDEX);
                        getIntent().removeExtra("cat_id");
                        if (sub != 0) {
                            subIndex = sub;
                        }
                        if (cat != 0) {
                            catId = cat;
                        }
                    }
                    bundle.putInt(INTENT_DATA_SUB_TAB_INDEX, subIndex);
                    bundle.putInt("cat_id", catId);
                    mMenuFragment.setArguments(bundle);
                    // Resets the stored request so a later rebuild of page 0 does not repeat it.
                    mMenuSubIndex = 0;
                    mMenuCatId = 0;
                    fragment = mMenuFragment;
                    break;
                case 1:
                    fragment = new HotNewsFragment();
                    break;
                case 2:
                    fragment = new FavContainerFragment();
                    break;

                case 3:
                    fragment = new VideoNewsFragment();
                    break;
                case 4:
                    fragment = new MoreFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count comes from TAB_DATA, so it matches the number of tabs styled in
            // setupTabs.
            return TAB_DATA.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by setupWithViewPager; setupTabs then shows the same names in the
            // custom tab views.
            return TAB_DATA[position].name;
        }

    }
}
