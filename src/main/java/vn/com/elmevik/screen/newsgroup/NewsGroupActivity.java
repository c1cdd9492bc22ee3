/*
 * Pages sideways through news groups passed in the intent, starting at the group named by
 * "news_group_id" or by the "news_group" item. A null entry goes in front so page 0 is an empty
 * fading page; when the pager comes to rest there the activity finishes, which gives a
 * swipe-to-close. MyAdapter builds a profile or group fragment for each page and keeps a map of
 * live fragments, so a back press goes to the current page first. Follow and unfollow results, and
 * follow changes noticed on resume, are passed to every BaseFragment in the activity's fragment
 * manager.
 */
package vn.com.elmevik.screen.newsgroup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.helper.follow.FollowResolveHelper;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.reading.EmptyFadeFragment;
import vn.com.elmevik.screen.reading.MyPagerTransformer;
import vn.com.elmevik.util.Util;

public class NewsGroupActivity extends BaseActivity {

    private static final String STATE_DATA = "state_data";
    private ViewPager mPager;
    private MyAdapter mAdapter;
    /**
     * Group list from the intent; after setup index 0 holds the null placeholder, and the adapter
     * shares this same list object.
     */
    private List<NewsGroupItem> mData;
    private AsyncTask<Void, Void, NewsGroupData> mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_group);

        setUpFeedBack();
        mPager = (ViewPager) findViewById(R.id.pager);

        if (getIntent() != null) {
            mData = getIntent().getParcelableArrayListExtra("news_groups");
        }

        // Without a group list there is nothing to page through, so the screen closes.
        if (mData == null) {
            finish();
        } else {
            int selId = -1;
            if (getIntent() != null) {
                // The int extra is tried first, then the id of the parcelable group; if both are
                // missing, -1 closes the screen.
                selId = getIntent().getIntExtra("news_group_id", -1);
                if(selId==-1){
                    NewsGroupItem category = getIntent().getParcelableExtra("news_group");
                    if(category!=null) {
                        selId=category.getId();
                    }
                }
            }

            if(selId==-1) {
                finish();
            } else {
                // The index is found before the placeholder is inserted, hence the +1 below. E.g.
                // a group at index 2 moves to 3 and page 3 opens; an unknown id gives 0, which
                // opens page 1, the first real group.
                int index = findIndex(selId);

                // Page 0 is an empty placeholder; settling on it closes the screen
                if(mData.get(0)!=null) {
                    // The null check keeps a list that already starts with the placeholder from
                    // getting a second one.
                    mData.add(0, null);
                }

                mPager.setPageTransformer(false, new MyPagerTransformer());
                mAdapter = new MyAdapter(getSupportFragmentManager(), mData);
                mPager.setAdapter(mAdapter);
                mPager.setCurrentItem(index + 1);

                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Finishes only once scrolling has stopped on page 0, not while a swipe is
                        // passing over it.
                        if (state == ViewPager.SCROLL_STATE_IDLE && mPager.getCurrentItem() == 0) {
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the first matching position and skips null entries; returns 0 when nothing matches.
     */
    private int findIndex(int id) {
        NewsGroupItem item;
        for(int i=0;i<mData.size();i++) {
            item = mData.get(i);
            if(item!=null && item.getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Repeats onCreate's pager setup for the given intent, building a new adapter and adding
     * another page listener.
     */
    private void startFollow(Intent intent) {
        if (intent != null) {
            mData = intent.getParcelableArrayListExtra("news_groups");
        }
        if (mData == null) {
            finish();
        } else {
            int selId = -1;
            if (getIntent() != null) {
                selId = getIntent().getIntExtra("news_group_id", -1);
                if(selId==-1){
                    NewsGroupItem category = getIntent().getParcelableExtra("news_group");
                    if(category!=null) {
                        selId=category.getId();
                    }
                }
            }

            if(selId==-1) {
                finish();
            } else {
                int index = findIndex(selId);

                if(mData.get(0)!=null) {
                    mData.add(0, null);
                }

                mPager.setPageTransformer(false, new MyPagerTransformer());
                mAdapter = new MyAdapter(getSupportFragmentManager(), mData);
                mPager.setAdapter(mAdapter);
                mPager.setCurrentItem(index + 1);

                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager.SCROLL_STATE_IDLE && mPager.getCurrentItem() == 0) {
                            finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mData!=null) {
        }
    }

    /**
     * Adds one tab for each MainActivity.TAB_DATA entry; selecting or reselecting a tab opens
     * MainActivity with that tab's position.
     */
    private void setupTabs(TabLayout tabLayout) {
        for (int i = 0; i < MainActivity.TAB_DATA.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.layout_tab_item);
            View view = tab.getCustomView();
            if (view != null) {
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setText(MainActivity.TAB_DATA[i].name);
                tv.setTextColor(ContextCompat.getColor(this, R.color.text_header_normal));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, MainActivity.TAB_DATA[i].iconId, 0, 0);
            }
            tabLayout.addTab(tab);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);



        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intent intent = new Intent(NewsGroupActivity.this, MainActivity.class);
                intent.putExtra("tab_index", tab.getPosition());
                startActivity(intent);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Intent intent = new Intent(NewsGroupActivity.this, MainActivity.class);
                intent.putExtra("tab_index", tab.getPosition());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Lets the current page consume the back press first. Only a NewsProfileFragment can do
        // so; a page with no live fragment gives null and falls through to the default behaviour.
        Fragment fragment =mAdapter.getActiveFragment(mPager.getCurrentItem());
        if(fragment instanceof NewsProfileFragment) {
            if(((NewsProfileFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Page 0 is always an EmptyFadeFragment; every other page gets a profile or group fragment
     * depending on isProfile, with the group as its "news_group" argument.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private List<NewsGroupItem> mItems;
        /**
         * Maps position to fragment. It is filled in instantiateItem and emptied in destroyItem,
         * so it holds only the pages the pager currently keeps.
         */
        private SparseArray<Fragment> mActiveFrags;

        public MyAdapter(FragmentManager fm, List<NewsGroupItem> items) {
            super(fm);
            mItems = items;
            mActiveFrags = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment ;
            if (position == 0) {
                fragment = new EmptyFadeFragment();
            } else {
                // Reached only for positions above 0, so the null placeholder is never read here.
                NewsGroupItem item = mItems.get(position);
                boolean isProfile = item.isProfile();
                if (isProfile) {
                    fragment = new NewsProfileFragment();
                } else {
                    fragment = new NewsGroupFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("news_group", item);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count includes the placeholder page.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a restored fragment without calling getItem, so recording
            // the fragment here covers both new and restored pages.
            Object obj = super.instantiateItem(container, position);
            mActiveFrags.put(position, (Fragment) obj);
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mActiveFrags.remove(position);
        }

        public Fragment getActiveFragment(int pos) {
            return mActiveFrags.get(pos);
        }
    }

    @Override
    public void onFollowed(boolean success, int id, FollowedTopic followedTopic) {
        super.onFollowed(success, id, followedTopic);

        // Reaches only fragments added to the activity's own manager; fragments nested inside them
        // hear of the change only if their parents pass it on.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment: fragments) {
            if(fragment instanceof BaseFragment) {
                ((BaseFragment)fragment).onFollowChanged();
            }
        }
    }

    @Override
    public void onUnFollowed(boolean success, int fid, IFollowable followedTopic) {
        super.onUnFollowed(success, fid, followedTopic);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment: fragments) {
            if(fragment instanceof BaseFragment) {
                ((BaseFragment)fragment).onFollowChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the fragments only when the helper reports a change under the news-group key,
        // and skips an empty or null fragment list.
        if (FollowResolveHelper.getInstance().checkChanged(FollowResolveHelper.K_NEWS_GROUP)) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (Util.isListValid(fragments)) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onFollowChanged();
                    }
                }
            }
        }
    }
}
