/*
 * Pages sideways through a list of articles, one NewsContentFragment per page, behind an empty
 * first page that closes the reader when the pager settles on it. onCreateView builds the list
 * from the fragment arguments and picks the start page by news and category id. It also adds a
 * listener that, each time the pager settles on a new page, fixes portrait unless that page hosts
 * a video article and pauses videos on all other pages. The adapter keeps a position-to-fragment
 * map of instantiated content pages, which the listener, requestRebindHolder and
 * shouldVideoNewsLoad use to reach live pages.
 */
package vn.com.elmevik.screen.reading;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.EmptyNewsItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.util.Util;

public class ReadingContainerFragment extends BaseFragment {
    public static final String TAG = ReadingContainerFragment.class.getSimpleName();
    private ViewPager mPager;
    private View mRootView;
    /**
     * List shown by the pager; once onCreateView succeeds, index 0 holds an EmptyNewsItem, so list
     * indexes equal pager positions.
     */
    private List<INewsItem> mNewsItems;
    private MyAdapter mAdapter;
    /**
     * Page the pager last settled on; the starting -1 makes the first settle count as a change.
     */
    private int mPreviousPage = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        mRootView = inflater.inflate(R.layout.fragment_reading_content_container, container, false);
        Bundle args = getArguments();
        // Without arguments, or with neither articles nor a push item, the activity is finished
        // and no view is returned.
        if (args == null) {
            getActivity().finish();
        } else {
            mNewsItems = args.getParcelableArrayList("news_items");
            // A copy takes the additions below, so the arguments kept for a recreation stay as given.
            if (mNewsItems != null) {
                mNewsItems = new ArrayList<>(mNewsItems);
            }
            NotificationItem notificationItem = args.getParcelable("push_item");
            if (notificationItem != null) {
                if (mNewsItems == null) {
                    mNewsItems = new ArrayList<>();
                }
                // A push notification item is added after any articles passed in.
                mNewsItems.add(notificationItem);
            }
            if (mNewsItems == null || mNewsItems.size() < 1) {
                getActivity().finish();
            } else {
                // Page 0 is an empty page used to swipe the reader away
                if (!(mNewsItems.get(0) instanceof EmptyNewsItem)) {
                    mNewsItems.add(0, new EmptyNewsItem());
                }
                // Missing ids default to -1; when no item matches both ids the pager opens on page
                // 1, the first article.
                int newsId = args.getInt("news_id", -1);
                int catId = args.getInt("cat_id", -1);
                int position = findNewsItemIndex(newsId, catId);
                mPager = (ViewPager) mRootView.findViewById(R.id.pager);
                mPager.setPageTransformer(false, new MyPagerTransformer());

                mAdapter = new MyAdapter(getChildFragmentManager());
                mPager.setAdapter(mAdapter);
                mPager.setCurrentItem(position);

                mPager.clearOnPageChangeListeners();
                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // Settling on page 0 backs out of the activity with no transition
                            // animation.
                            if (mPager.getCurrentItem() == 0) {
                                getActivity().onBackPressed();
                                getActivity().overridePendingTransition(0, 0);
                            } else {
                                // Orientation and video handling run only when the settled page
                                // differs from the last one, so settling again on the same page
                                // does nothing.
                                if (mPreviousPage != mPager.getCurrentItem()) {
                                    NewsContentFragment newsContentFragment = mAdapter.getActiveFragment(mPager.getCurrentItem());

                                    // Portrait is fixed unless the current page is an instantiated
                                    // video article; a page not yet in the map also gets portrait.
                                    if (newsContentFragment == null || !(newsContentFragment.getFragment() instanceof VideoNewsReadingFragment)) {
                                        setEnableOrientation(false);
                                    }

                                    // Pause videos on every page other than the current one
                                    List<Fragment> childFragments = getChildFragmentManager().getFragments();
                                    if (Util.isListValid(childFragments)) {
                                        for (Fragment fragment : childFragments) {
                                            if (fragment != null && fragment instanceof NewsContentFragment) {
                                                Fragment childFrag = ((NewsContentFragment) fragment).getFragment();
                                                if (childFrag instanceof VideoNewsReadingFragment) {
                                                    // The current page's video is left alone; every
                                                    // other instantiated video page is paused.
                                                    if (!fragment.equals(newsContentFragment)) {
                                                        ((VideoNewsReadingFragment) childFrag).doPauseVideo();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                mPreviousPage = mPager.getCurrentItem();
                            }
                        }
                    }
                });
                v = mRootView;
            }
        }

        return v;
    }

    /**
     * Returns the first index whose item matches both ids, else 1. With [empty, A(id 10, cat 2),
     * B(id 11, cat 2)], ids 11 and 2 give 2, while 12 and 2 give the fallback 1.
     */
    private int findNewsItemIndex(int newsId, int catId) {
        if (mNewsItems == null || mNewsItems.size() < 1)
            return 1;

        for (int i = 0; i < mNewsItems.size(); i++) {
            INewsItem newsItem = mNewsItems.get(i);
            if (newsItem != null && newsItem.getId() == newsId && newsItem.getCategoryId() == catId)
                return i;
        }
        return 1;
    }

    /**
     * Passes the position to every instantiated content page still added to its host, whichever
     * article it shows.
     */
    public void requestRebindHolder(int position) {
        if (mAdapter != null) {
            SparseArray<NewsContentFragment> sparseArray = mAdapter.getActiveFragments();
            if (sparseArray != null) {
                for (int i = 0; i < sparseArray.size(); i++) {
                    NewsContentFragment newsContentFragment = sparseArray.get(sparseArray.keyAt(i));
                    if (newsContentFragment != null && newsContentFragment.isAdded()) {
                        newsContentFragment.callChildToRebindHolder(position);
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPager != null) {
            mPager.clearOnPageChangeListeners();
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

    class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * Only NewsContentFragment pages are recorded, keyed by pager position; an entry is
         * removed when the pager destroys that page.
         */
        private SparseArray<NewsContentFragment> mActiveFragments = new SparseArray<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is always the empty fade page, matching the EmptyNewsItem at index 0 of the
            // list.
            if (position == 0) {
                return new EmptyFadeFragment();
            } else {
                INewsItem newsItem = mNewsItems.get(position);
                NewsContentFragment fragment = new NewsContentFragment();
                Bundle args = new Bundle();
                args.putParcelable("news_item", newsItem);
                fragment.setArguments(args);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            // The count includes the empty page at index 0.
            return mNewsItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment instanceof NewsContentFragment) {
                mActiveFragments.put(position, (NewsContentFragment) fragment);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (object instanceof NewsContentFragment) {
                mActiveFragments.remove(position);
            }
        }

        public NewsContentFragment getActiveFragment(int position) {
            return mActiveFragments.get(position);
        }

        /**
         * Returns the map itself, so callers see later additions and removals.
         */
        public SparseArray<NewsContentFragment> getActiveFragments() {
            return mActiveFragments;
        }
    }

    public void lockPager() {
        if (mPager != null) {
        }
    }

    public void unlockPager() {
    }

    /**
     * True lets the sensor pick the orientation, false fixes portrait; a request is made only when
     * it changes the current value.
     */
    public void setEnableOrientation(boolean enable) {
        if (enable) {
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Before any content page is instantiated every caller may load. After that, only the fragment
     * on the current page may load, and only when it hosts a VideoNewsReadingFragment; a current
     * page missing from the map gives false.
     */
    public boolean shouldVideoNewsLoad(NewsContentFragment fragment) {
        if (mAdapter.getActiveFragments() == null || mAdapter.getActiveFragments().size() < 1) {
            return true;
        }

        NewsContentFragment contentFragment = mAdapter.getActiveFragment(mPager.getCurrentItem());
        if (contentFragment == null || !(contentFragment.getFragment() instanceof VideoNewsReadingFragment)) {
            return false;
        } else if (contentFragment == fragment) {
            return true;
        } else {
            return false;
        }
    }
}
