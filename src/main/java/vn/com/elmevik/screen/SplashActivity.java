/*
 * Runs the launch sequence. onCreate starts the services only on a first creation and then starts
 * one background load. When that load finishes on the main thread, it either opens the main screen
 * and finishes this activity, or shows the error state with a retry button. A new load can come
 * from the button, or from connectivity returning after a failure. mLoader keeps loads from
 * overlapping.
 */
package vn.com.elmevik.screen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.gcm.GCMRegistrationIntentService;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.service.CleanImageCacheService;
import vn.com.elmevik.service.SyncTopicService;
import vn.com.elmevik.user.UserManager;

/**
 * The launcher, and where a screen without categories restarts the app. It starts the background
 * services, reads the cached user, loads the categories and hot tags, then opens MainActivity.
 * A push item it was given is opened through FootballActivity on top of the main screen.
 * Without categories it says so and offers to try again.
 */
public class SplashActivity extends BaseActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    private View mProgressBar;
    private TextView mTvStatus;
    private View mTvRetry;
    /**
     * Non-null only while a load runs. startLoadingData returns early while it is set, and
     * onPostExecute clears it.
     */
    private AsyncTask<Void, Void, Boolean> mLoader;
    /**
     * Set only by showLoadError, so onInternetRecovered reloads after a failed load and not during
     * a running or successful one.
     */
    private boolean mFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvStatus = (TextView) findViewById(R.id.tv_loading_status);
        mTvRetry = findViewById(R.id.tv_retry);
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingData();
            }
        });

        // The bundle is null only on a first creation, so a recreated activity does not start the
        // services twice. It still loads again, because onDestroy cancelled the earlier task.
        if (savedInstanceState == null) {
            startServices();
        }
        startLoadingData();
    }

    private void startServices() {
        startService(new Intent(this, GCMRegistrationIntentService.class));
        startService(new Intent(this, SyncTopicService.class));
        startService(new Intent(this, CleanImageCacheService.class));
    }

    final void startLoadingData() {
        if (mLoader != null) {
            return;
        }
        mFailed = false;
        mProgressBar.setVisibility(View.VISIBLE);
        mTvStatus.setText(R.string.loading);
        mTvRetry.setVisibility(View.GONE);
        // The background work is given the application context rather than the activity.
        final Context context = getApplicationContext();
        mLoader = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                UserManager.getInstance().readUserCache();
                CategoryManager manager = CategoryManager.getInstance();
                manager.syncCategoryData(context);
                manager.loadLocalCategory();
                if (!manager.hasCategoryData()) {
                    // the home list alone, when the full list could not be had
                    manager.loadHomeCategory(context);
                    manager.loadLocalCategory();
                }
                // Hot tags are fetched either way, but the result depends only on hasCategoryData,
                // so launch does not hinge on the hot tag request.
                manager.loadHotCategoryFromServer(context, 0);
                return manager.hasCategoryData();
            }

            @Override
            protected void onPostExecute(Boolean hasCategories) {
                mLoader = null;
                // A finishing activity opens nothing, and its load error is not shown.
                if (isFinishing()) {
                    return;
                }
                if (hasCategories) {
                    openMainScreen();
                } else {
                    showLoadError();
                }
            }
        };
        // The thread pool executor keeps this load from queueing behind other AsyncTasks on the
        // default serial executor.
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showLoadError() {
        mFailed = true;
        mProgressBar.setVisibility(View.GONE);
        mTvStatus.setText(R.string.msg_load_error);
        mTvRetry.setVisibility(View.VISIBLE);
    }

    private void openMainScreen() {
        Intent main = new Intent(this, MainActivity.class);
        Parcelable pushItem = getIntent() != null ? getIntent().getParcelableExtra("push_item") : null;
        if (pushItem == null) {
            startActivity(main);
        } else {
            Intent football = new Intent(this, FootballActivity.class);
            football.putExtra("push_item", pushItem);
            football.putExtra("fb_frag_type", CategoryManager.FB_LTD_ID);
            // MainActivity sits under FootballActivity in the task, so leaving the push item
            // returns to the main screen.
            startActivities(new Intent[]{main, football});
        }
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    @Override
    protected void onInternetRecovered() {
        super.onInternetRecovered();
        if (mFailed) {
            startLoadingData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoader != null) {
            // Once cancelled, the task's onPostExecute is not run, so a destroyed activity never
            // opens screens or touches its views.
            mLoader.cancel(true);
        }
    }
}
