/*
 * Hosts the article reader inside a two-page vertical pager: page 0 holds the
 * ReadingContainerFragment with the article pages, page 1 an EmptyFadeFragment. Letting the pager
 * settle on page 1 closes the activity through onBackPressed. When this activity is the first in
 * its task, leaving it starts a football screen first.
 */
package vn.com.elmevik.screen.reading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.view.VerticalViewPager;

public class ReadingActivity extends BaseActivity {
    private VerticalViewPager mOuterPager;
    private ReadingContainerFragment mContainerFragment;
    private EmptyFadeFragment mFadeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validateApp();
        setContentView(R.layout.activity_reading);
        setUpFeedBack();
        setPositionFloatingButtonSend(Gravity.BOTTOM, Gravity.RIGHT | Gravity.CENTER_VERTICAL, new int[]{0, 0, 0, 0});//left, top, right, bot
        mOuterPager = (VerticalViewPager) findViewById(R.id.outer_pager);
        mOuterPager.setPageTransformer(false, new MyPagerTransformer());

        // After recreation, fragments already held by the FragmentManager are looked up by the
        // tags the pager adapter gave them, and new ones are created only if none are found.
        if (savedInstanceState != null) {
            // These tags follow FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
            // naming, so they only match while the pager id and MyAdapter's page order stay as
            // they are.
            mContainerFragment = (ReadingContainerFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.outer_pager + ":0");
            mFadeFragment = (EmptyFadeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.outer_pager + ":1");
        }

        if (mContainerFragment == null) {
            mContainerFragment = new ReadingContainerFragment();

            if (getIntent() != null) {
                // The container reads its article list, push item and starting ids from these
                // extras.
                mContainerFragment.setArguments(getIntent().getExtras());
            }
        }

        if (mFadeFragment == null) {
            mFadeFragment = new EmptyFadeFragment();
        }

        mOuterPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mOuterPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling on the empty fade page closes the reader
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mOuterPager.getCurrentItem() == 1) {
                        onBackPressed();
                        // Passing 0 for both animations removes the exit transition, since the
                        // swipe has already moved the page away.
                        ReadingActivity.this.overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With nothing below this activity in its task, FootballActivity is started before
        // finishing, so backing out lands on that screen instead of leaving the task.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, FootballActivity.class);
            intent.putExtra("fb_frag_type", CategoryManager.FB_LTD_ID);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    public ReadingContainerFragment getContainerFragment() {
        return mContainerFragment;
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position with no fragment under its tag, so it
     * hands back the instances prepared in onCreate; count is fixed at 2.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    f = mContainerFragment;
                    break;
                case 1:
                    f = mFadeFragment;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
