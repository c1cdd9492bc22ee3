/*
 * Hosts a football screen chosen by a tag id from the intent (FB_LTD_ID, FB_KQ_ID or FB_BXH_ID) as
 * pages of a ViewPager, under a header showing a title, a date and a competition. onCreate checks
 * app state, reads the intent and any saved date and competitions. It then either builds the pager
 * at once from the intent's group data or fetches that data in the background first, and loads the
 * competition list afterwards. MyAdapter dates each of 201 pages relative to mBaseDate at page
 * 100, while mSelectedDate follows the page the user settles on. The date and competition pickers
 * call back into this activity, which re-centres the pager and refreshes the header through
 * requestUpdateUI.
 */
package vn.com.elmevik.screen.football;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.dialog.CompetitionPickerDialog;
import vn.com.elmevik.dialog.DatePickerDialog;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.UnProguardable;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.item.football.Tournament;
import vn.com.elmevik.item.newsgroup.TagRelatedItem;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.MyApp;
import vn.com.elmevik.screen.SplashActivity;
import vn.com.elmevik.screen.football.fragment.BXHFragment;
import vn.com.elmevik.screen.football.fragment.FBFragment;
import vn.com.elmevik.screen.football.fragment.LTDKQFragment;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.util.Formatter;

public class FootballActivity extends BaseActivity implements DatePickerDialog.OnDateSelected,
        CompetitionPickerDialog.OnCompetitionSelected {

    /**
     * Page count for dated screens; integer division puts the centre at page 100, so pages 0 to
     * 200 reach 100 days either side of mBaseDate.
     */
    private static final int MAX_CALENDAR = 201;
    public static final String INTENT_POSITION_LTD = "position_LTDFragment";
    public static final String STATE_DATE = "state_date";
    public static final String STATE_COMPETITIONS = "state_competitions";
    public static final String STATE_COMPETITION = "state_competition";
    /**
     * Date of the page in view; set by the date picker, by the pager settling on a page, and by
     * init for FB_KQ_ID.
     */
    private long mSelectedDate = System.currentTimeMillis();
    /**
     * Date of page 100, the pager centre; MyAdapter derives every page's date from it, and
     * resetPager moves it to mSelectedDate.
     */
    private long mBaseDate = mSelectedDate;
    public static final String INTENT_DATA_FB_FRAG_ID = "fb_frag_type";
    public static final String INTENT_DATA_DATE = "date";
    public static final int TYPE_KQ = 10;
    public static final int TYPE_LTD = 1;
    public static final int TYPE_BXH = 20;
    private TextView mTvCalendar;
    private TextView mTvCompetition;
    private ViewPager mPager;
    private DatePickerDialog mDatePickerDialog;
    private Spinner mSpinner;
    private AsyncTask<Void, Void, ListCompetitionData> mLoader;
    /**
     * Screen type from the intent; -1 means none was given, and onCreate then finishes the
     * activity.
     */
    int mTagId = -1;
    private CompetitionPickerDialog mCompetitionPickerDialog;
    List<Tournament> mTournaments;
    private Tournament mSelectedCompetition;
    NewsGroupData mGroupData;
    private FrameLayout mLayoutRoot;
    View mLoadingView;
    private String mPositionItemLTDKQFragment;
    RelativeLayout header;
    private AsyncTask<Void, Void, NewsGroupData> mGroupDataLoader;
    private TextView mTvTitle;
    /**
     * Live pager fragments keyed by page position, kept by MyAdapter's instantiateItem and
     * destroyItem so the page listener can read the settled page's date and title.
     */
    private SparseArray<FBFragment> mActiveFrags = new SparseArray<>();

    public interface OnDataChanged {
        void onDateChanged(long time);
        void onCompetitionChanged(int competitionId);
    }

    /**
     * Rebuilds the pager so page 100 shows the picked date. The dialog reference is cleared before
     * requestUpdateUI, which keeps the calendar highlighted while that reference is non-null and
     * attached.
     */
    @Override
    public void onDateSelected(long date) {
        mSelectedDate = date;
        resetPager();
        String title;
        // A positive Formatter.sameDay result for now against the picked date selects the ket_qua
        // title, the same test MyAdapter uses to pick a page's type.
        if (Formatter.sameDay(System.currentTimeMillis(), mSelectedDate) > 0) {
            title = getString(R.string.ket_qua);
        } else {
            title = getString(R.string.lich_thi_dau);
        }

        mDatePickerDialog = null;
        requestUpdateUI(title, mSelectedDate);
    }

    /**
     * A null pick is ignored. Otherwise the pager is rebuilt around the current date so every page
     * is created again after the change, and the competition label is rewritten and unhighlighted.
     */
    @Override
    public void onItemSelected(Tournament selected) {
        if (selected != null) {
            mSelectedCompetition = selected;
            resetPager();
            highLightCompetition(false);
        }
    }

    /**
     * The picker closed without a choice, so both header buttons return to the normal look.
     */
    @Override
    public void onNothingSelected() {
        highLightCalendar(false);
        highLightCompetition(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so on failure no views exist and
        // handleInvalidAppData decides where to go.
        if (!validateAppOnly()) {
            handleInvalidAppData();
            return;
        }

        setContentView(R.layout.activity_football);
        setUpFeedBack();
        if (getIntent() != null) {
            mTagId = getIntent().getIntExtra(INTENT_DATA_FB_FRAG_ID, -1);

            mGroupData = getIntent().getParcelableExtra("news_group");
            mSelectedCompetition = getIntent().getParcelableExtra("tournament");
            mPositionItemLTDKQFragment = getIntent().getStringExtra(FootballActivity.INTENT_POSITION_LTD);
        }

        // With no screen type nothing can be shown, so the activity closes before any view lookup.
        if (mTagId == -1) {
            finish();
            return;
        }

        if (savedInstanceState != null) {
            // Dialogs showing before recreation come back through the fragment manager; keeping
            // them here lets setupListeners reconnect their callbacks to this instance.
            mDatePickerDialog = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(DatePickerDialog.TAG);
            mCompetitionPickerDialog = (CompetitionPickerDialog) getSupportFragmentManager().findFragmentByTag(CompetitionPickerDialog.TAG);
            mSelectedDate = savedInstanceState.getLong(STATE_DATE);
            // The restored date becomes the pager centre, so page 100 shows the saved date. Results
            // (4810) open on page 99 with one day taken off in init, so their centre is a day later.
            if (mTagId == CategoryManager.FB_KQ_ID) {
                mSelectedDate += Formatter.calculateDaysUnixTime(1);
            }
            mBaseDate = mSelectedDate;
            mTournaments = savedInstanceState.getParcelableArrayList(STATE_COMPETITIONS);
            mSelectedCompetition = savedInstanceState.getParcelable(STATE_COMPETITION);
        }

        header = (RelativeLayout) findViewById(R.id.header_view);
        mLayoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        mLoadingView = findViewById(R.id.layout_loading);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCalendar = (TextView) findViewById(R.id.tv_calendar);
        mTvCompetition = (TextView) findViewById(R.id.tv_competition);
        mPager = (ViewPager) findViewById(R.id.pager);
        setupListeners();

        // With group data already in the intent the pager is built at once and competitions are
        // fetched only if none were restored. Otherwise the group loader fetches the data, then
        // builds the pager and loads competitions.
        if (mGroupData != null && mGroupData.hasRelatedData()) {
            initPager();
            if (mTournaments == null || mTournaments.size() < 1) {
                startLoadingData();
            }
        } else {
            startLoadingGroupData();
        }

        // Only on the first creation: a recreated screen has opened its push item already.
        if (savedInstanceState == null) {
            checkNotification();
        }
    }

    /**
     * Without an intent or a push item the app is restarted and this screen closes. With a push
     * item, the item goes to SplashActivity so it can still be opened once app state is set up
     * again.
     */
    private void handleInvalidAppData() {
        Log.e("xxx", "Football activity start with invalid app state. SO SAD");
        if (getIntent() == null) {
            restart();
            finish();
            return;
        }

        final NotificationItem item = getIntent().getParcelableExtra("push_item");
        if (item == null) {
            restart();
            finish();
            return;
        }

        Log.e("xxx", "Football activity start with invalid app state. Try re-init");
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("push_item", item);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the intent's push item in ReadingActivity. When MyApp reports a football screen
     * already at the top, this instance finishes; otherwise it stays behind the reading screen.
     */
    private void checkNotification() {
        if (getIntent() != null) {
            NotificationItem item = getIntent().getParcelableExtra("push_item");
            if (item != null) {
                Intent intent = new Intent(this, ReadingActivity.class);
                intent.putExtra("push_item", item);
                startActivity(intent);

                MyApp myApp = (MyApp) getApplication();
                if (myApp != null) {
                    if (myApp.isFootballActivityExistAtTop()) {
                        Log.e("xxx", "isFootballActivityExistAtTop YES. Finish now");
                        finish();
                    } else {
                        Log.e("xxx", "isFootballActivityExistAtTop NO.");
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onFollowed(boolean success, int id, FollowedTopic followedTopic) {
        super.onFollowed(success, id, followedTopic);
    }

    @Override
    public void onUnFollowed(boolean success, int fid, IFollowable followedTopic) {
        super.onUnFollowed(success, fid, followedTopic);
    }

    /**
     * The date is always saved; the list and selection only when present. The cast requires
     * mTournaments to be an ArrayList.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_DATE, mSelectedDate);
        if (mTournaments != null && mTournaments.size() > 0) {
            outState.putParcelableArrayList(STATE_COMPETITIONS, (ArrayList<Tournament>) mTournaments);
        }

        if (mSelectedCompetition != null) {
            outState.putParcelable(STATE_COMPETITION, mSelectedCompetition);
        }
    }

    /**
     * Installs a fresh adapter and positions it through init; the competition label is reset first
     * to the selected name or the all_tournament text.
     */
    final void initPager() {
        highLightCompetition(false);
        if (mPager != null) {
            mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
            init();
        }
    }

    /**
     * Positions the pager for the screen type and fills the header. FB_LTD_ID opens on page 100,
     * the base date. FB_KQ_ID takes one day off mSelectedDate and opens on page 99, which
     * MyAdapter dates one day before mBaseDate, so the page and mSelectedDate agree. FB_BXH_ID
     * hides the calendar and gets no page listener, since its adapter has one page.
     */
    private void init() {
        long date = mSelectedDate;

        String title = null;
        switch (mTagId) {
            case CategoryManager.FB_LTD_ID:
                title = getString(R.string.lich_thi_dau);
                mPager.setCurrentItem(100);
                setupPageChange();

                break;

            case CategoryManager.FB_KQ_ID:
                date -= Formatter.calculateDaysUnixTime(1);
                mSelectedDate = date;
                title = getString(R.string.ket_qua);

                mPager.setCurrentItem(99);

                setupPageChange();

                break;

            case CategoryManager.FB_BXH_ID:
                title = getString(R.string.xep_hang);
                mTvCalendar.setVisibility(View.GONE);
                break;
        }

        requestUpdateUI(title, date);
    }

    /**
     * The null check stops a second fetch while one is pending; onPostExecute clears the reference
     * afterwards.
     */
    private void startLoadingGroupData() {
        if (mGroupDataLoader == null) {
            mGroupDataLoader = new AsyncTask<Void, Void, NewsGroupData>() {
                @Override
                protected NewsGroupData doInBackground(Void... params) {
                    // The football category's related groups, read as a tag's related data.
                    String url = new UrlBuilder().build(FootballActivity.this, R.string.base_url, R.string.api_football_related, null);
                    TagRelatedItem[] items = url.isEmpty() ? null : DataLoader.loadData(url, TagRelatedItem[].class);
                    // An empty URL, an empty reply, a null first item or one without data all give
                    // null, which onPostExecute reports with the msg_tournament_empty dialog.
                    if (items == null || items.length < 1 || items[0] == null || items[0].data == null) {
                        return null;
                    }
                    items[0].resolveEncodeTextIssue();
                    // Only the first related item is used, after its text encoding is resolved.
                    mGroupData = NewsGroupData.extractRelatedData(items[0].data);
                    return mGroupData;
                }

                @Override
                protected void onPostExecute(NewsGroupData data) {
                    // Both outcomes hide the loading view; only success builds the pager and then
                    // loads the competition list.
                    if (data != null) {
                        mLoadingView.setVisibility(View.GONE);
                        initPager();
                        startLoadingData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                        showInfoDialog(getString(R.string.msg_tournament_empty));
                    }
                    mGroupDataLoader = null;
                }
            };
            AsyncTaskInstrumentation.executeOnExecutor(mGroupDataLoader, AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Date and title are read only when scrolling goes idle, from the fragment at the settled
     * position. If that position has no entry in mActiveFrags, the header keeps its old values.
     */
    private void setupPageChange() {
        if (mPager != null) {
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int currentPage) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        FBFragment activeFragment = mActiveFrags.get(mPager.getCurrentItem());
                        if (activeFragment != null) {
                            mSelectedDate = activeFragment.getDate();
                            requestUpdateUI(activeFragment.getTitle(), mSelectedDate);
                        }
                    }
                }
            });
        }
    }

    /**
     * Re-centres on mSelectedDate: the new adapter makes every page compute its date again from
     * the moved base, so page 100 shows the selected date.
     */
    private void resetPager() {
        mBaseDate = mSelectedDate;
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mPager.setCurrentItem(100);
    }

    private void setupListeners() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTvCalendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDatePickerDialog = new DatePickerDialog();
                Bundle args = new Bundle();
                args.putLong(INTENT_DATA_DATE, mSelectedDate);
                mDatePickerDialog.setArguments(args);
                mDatePickerDialog.setOnDateChangedListener(FootballActivity.this);
                mDatePickerDialog.show(getSupportFragmentManager(), DatePickerDialog.TAG);
                highLightCalendar(true);
            }
        });

        // A date picker restored in onCreate is given this instance as its listener so its choice
        // reaches onDateSelected here.
        if (mDatePickerDialog != null) {
            mDatePickerDialog.setOnDateChangedListener(this);
        }

        mTvCompetition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The competition picker opens only with a loaded, non-empty list, and receives
                // the current selection id, 0 when there is none; otherwise the
                // msg_tournament_empty dialog is shown.
                if (mTournaments != null && mTournaments.size() >= 1) {
                    mCompetitionPickerDialog = new CompetitionPickerDialog();
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("tournaments", (ArrayList<Tournament>) mTournaments);
                    args.putInt("tournament_id", getCompetitionId());
                    mCompetitionPickerDialog.setArguments(args);
                    mCompetitionPickerDialog.setOnCompetitionSelectedListener(FootballActivity.this);
                    mCompetitionPickerDialog.getView(mLayoutRoot);
                    mCompetitionPickerDialog.show(getSupportFragmentManager(), CompetitionPickerDialog.TAG);
                    highLightCompetition(true);
                } else {
                    showInfoDialog(getString(R.string.msg_tournament_empty));
                }
            }
        });

        // Same reconnection as for the date picker, for a restored competition picker.
        if (mCompetitionPickerDialog != null) {
            mCompetitionPickerDialog.setOnCompetitionSelectedListener(this);
        }
    }

    /**
     * 0 stands for no selected competition.
     */
    public int getCompetitionId() {
        return mSelectedCompetition == null ? 0 : mSelectedCompetition.getId();
    }

    /**
     * The selected competition, else the first loaded one, else null when the list is missing or
     * empty.
     */
    public Tournament getSelectedOrFirstTournament() {
        return mSelectedCompetition != null ? mSelectedCompetition :
                mTournaments != null && mTournaments.size() > 0 ? mTournaments.get(0) : null;
    }

    public NewsGroupData getNewsGroupData() {
        return mGroupData;
    }

    /**
     * Each highlight follows whether its picker dialog is attached. A date that DateUtils.isToday
     * accepts shows the today string; any other date is shown in dd-MM-yyyy form.
     */
    private void requestUpdateUI(String title, long date) {
        mTvTitle.setText(title);

        highLightCalendar(mDatePickerDialog != null && mDatePickerDialog.isAdded());

        boolean isToday = DateUtils.isToday(date);
        if (isToday) {
            mTvCalendar.setText(getString(R.string.today));
        } else {
            mTvCalendar.setText(Formatter.formatDate(date, "dd-MM-yyyy"));
        }

        // highLightCompetition also rewrites the competition label from mSelectedCompetition.
        highLightCompetition(mCompetitionPickerDialog == null || !mCompetitionPickerDialog.isAdded() ? false : true);
    }

    /**
     * Swaps text colour and the right-hand drawable between the active and normal look.
     */
    private void highLightCalendar(boolean mark) {
        if (mark) {
            mTvCalendar.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mTvCalendar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lich_green, 0);
        } else {
            mTvCalendar.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
            mTvCalendar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lich_thi_dau, 0);
        }
    }

    /**
     * Besides the colour and drawable, resets the label to the selected competition's name, or to
     * the all_tournament text when none is selected.
     */
    private void highLightCompetition(boolean mark) {
        if (mark) {
            mTvCompetition.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mTvCompetition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trian_down_green, 0);
        } else {
            mTvCompetition.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
            mTvCompetition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trian_down, 0);
        }

        if (mSelectedCompetition != null) {
            mTvCompetition.setText(mSelectedCompetition.getName());
        } else {
            mTvCompetition.setText(getString(R.string.all_tournament));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A date picker still attached is dismissed as the activity goes away.
        if (mDatePickerDialog != null && mDatePickerDialog.isAdded()) {
            mDatePickerDialog.dismiss();
        }
    }

    /**
     * Cancelling the earlier task first means AsyncTask skips its onPostExecute, so only the
     * latest result is applied.
     */
    final void startLoadingData() {
        if (mLoader != null) {
            mLoader.cancel(true);
        }

        mLoader = new AsyncTask<Void, Void, ListCompetitionData>() {
            @Override
            protected ListCompetitionData doInBackground(Void... params) {
                String url = new UrlBuilder().build(FootballActivity.this, R.string.base_url, R.string.api_list_competition, null);
                ListCompetitionItem item = url.isEmpty() ? null : DataLoader.loadData(url, ListCompetitionItem.class);
                return item != null ? item.data : null;
            }

            @Override
            protected void onPostExecute(ListCompetitionData result) {
                // A null or empty result keeps the previous list; the loading view is hidden
                // either way.
                if (result != null && result.hasData()) {
                    mTournaments = result.list_competition;
                }
                mLoadingView.setVisibility(View.GONE);
                mLoader = null;
            }
        };
        AsyncTaskInstrumentation.executeOnExecutor(mLoader, AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Hides the view_line view when the layout contains it.
     */
    public void hideMenuLine() {
        View view = findViewById(R.id.view_line);
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * Competition list payload; hasData is true only for a non-null, non-empty list.
     */
    class ListCompetitionData implements UnProguardable {
        List<Tournament> list_competition;

        boolean hasData() {
            return list_competition != null && list_competition.size() > 0;
        }
    }

    /**
     * Response wrapper whose data field carries the competition list.
     */
    class ListCompetitionItem extends APIItem {
        ListCompetitionData data;
    }

    /**
     * Serves the pages: FB_BXH_ID gets a single BXHFragment; other screens get 201 LTDKQFragment
     * pages, each dated from mBaseDate by its distance from page 100.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            FBFragment fragment;
            if (mTagId == CategoryManager.FB_BXH_ID) {
                fragment = new BXHFragment();
            } else {
                fragment = new LTDKQFragment();
                Bundle data = new Bundle();

                // Example: page 97 gives offset 3, so its date is three days before mBaseDate;
                // page 104 gives offset -4, made positive by abs, and the i check adds it, four
                // days after. Page 100 gives offset 0.
                int offset = MAX_CALENDAR / 2 - i;//i from 0 to 200. 0 -> 100 ....200 -> -100
                long changedUnix = Math.abs(Formatter.calculateDaysUnixTime(offset));
                long date = i < MAX_CALENDAR / 2 ? mBaseDate - changedUnix : mBaseDate + changedUnix;

                // A positive Formatter.sameDay result makes the page FB_KQ_ID; other pages are
                // FB_LTD_ID and also get the list position passed in the intent.
                int sameDay = Formatter.sameDay(System.currentTimeMillis(), date);
                if (sameDay > 0) {
                    data.putInt(INTENT_DATA_FB_FRAG_ID, CategoryManager.FB_KQ_ID);
                } else {
                    data.putInt(INTENT_DATA_FB_FRAG_ID, CategoryManager.FB_LTD_ID);
                    data.putString(FootballActivity.INTENT_POSITION_LTD, mPositionItemLTDKQFragment);
                }
                Log.e("mmm", "Date: " + Formatter.formatDate(date, "dd-MM-yyyy"));
                data.putLong(INTENT_DATA_DATE, date);
                fragment.setArguments(data);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            if (mTagId == CategoryManager.FB_BXH_ID) {
                return 1;
            }
            return MAX_CALENDAR;
        }

        /**
         * Records each created or restored fragment by position; the cast holds because getItem
         * returns only FBFragment subclasses.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragmentObject = super.instantiateItem(container, position);
            mActiveFrags.put(position, (FBFragment) fragmentObject);
            return fragmentObject;
        }

        /**
         * The entry is dropped so the page listener never reads a destroyed page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mActiveFrags.remove(position);
        }
    }
}
