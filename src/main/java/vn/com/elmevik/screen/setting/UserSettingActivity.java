/*
 * Settings screen that shows the login state, two persisted switches and an offline download of
 * the newest news. Facebook login and logout callbacks rebuild the user card and mark the change,
 * so that back navigation returns RESULT_OK. Tapping the download row plays startLoadingAnim,
 * whose last frame calls startLoadingOffline. A background task fills mNewsItems with one page of
 * items, which are then loaded one at a time through onNewsLoaded. When the queue is empty,
 * setLoadingOfflineDone plays startResetAnim, which ends with a result dialog. mAnim, mDownloading
 * and mReversed are shared by these steps and keep animations and downloads from overlapping.
 */
package vn.com.elmevik.screen.setting;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.common.Mock;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.item.NewestNewsData;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.NewsLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;

public class UserSettingActivity extends BaseActivity implements NewsLoader.OnNewsLoadedListener {

    static final String TAG = UserSettingActivity.class.getSimpleName();

    private CardView mLayoutUser;

    private TextView mTvDownload;

    private TextView mTvProgress;

    private ImageButton mIbClose;

    private RelativeLayout mLayoutDownload;

    private ProgressBar mPbDownload;

    private SwitchCompat mSwitchBattery;

    private SwitchCompat mSwitchNotification;

    /**
     * True from startLoadingOffline until setLoadingOfflineDone; both requestLoadingOffline and
     * startLoadingOffline return early while it is set.
     */
    private boolean mDownloading;

    /**
     * True while either animation runs, so taps on the download row are ignored until the last
     * frame.
     */
    private boolean mAnim;

    /**
     * Set once an animation passes value 1, its midpoint, where the label text is swapped and the
     * label alpha switches from falling to rising; both animations clear it on their last frame.
     */
    private boolean mReversed;

    /**
     * Set by the Facebook login and logout callbacks and read by onBackPressed.
     */
    private boolean mUserStatusChanged;

    private int mMaxNews;

    /**
     * Queue of items still to download. The background task fills it and the main thread polls it.
     * The close button clears it to end the chain early.
     */
    LinkedList<NewsItem> mNewsItems;

    /**
     * Result of the last run; onNewsLoaded sets it when the queue runs out, and startResetAnim
     * reads it for the dialog and then resets it.
     */
    boolean mSuccess;

    /**
     * Set by the close button and reset in onPostExecute; when the queue empties it turns the
     * result into a failure.
     */
    boolean mCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_user);
        setUpFeedBack();

        mLayoutUser = (CardView) findViewById(R.id.layout_user);
        mTvDownload = (TextView) findViewById(R.id.tv_download);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mIbClose = (ImageButton) findViewById(R.id.ib_close);
        mPbDownload = (ProgressBar) findViewById(R.id.progress_download);
        mLayoutDownload = (RelativeLayout) findViewById(R.id.layout_download);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.setting));

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Set up user ui
        if (UserManager.getInstance().getUser() == null) {
            setUserNotLogInUI();
        } else {
            setUserLogInUI(UserManager.getInstance().getUser());
        }

        // Quick setting
        setupQuickListeners();
        fillSettingUI();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The settings are saved each time the screen pauses, so switch changes persist without
        // any save button.
        Setting.getInstance().saveSetting();
    }

    @Override
    public void onFBLoginSuccess() {
        updateUserUI();
        mUserStatusChanged = true;
    }

    @Override
    public void onFBLogOut() {
        // The user is logged out before updateUserUI runs, so the rebuild sees a null user and
        // shows the login buttons.
        UserManager.getInstance().logout();
        updateUserUI();
        mUserStatusChanged = true;
    }

    private void setupQuickListeners() {
        mSwitchBattery = (SwitchCompat) findViewById(R.id.switch_save_battery);
        mSwitchBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.getInstance().setPreload(isChecked);
            }
        });

        mSwitchNotification = (SwitchCompat) findViewById(R.id.switch_notification);
        mSwitchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.getInstance().setNotificationFlag(isChecked);
            }
        });

        mLayoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadingOffline();
            }
        });

        mIbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first download mNewsItems is null, so the close button does nothing.
                // Afterwards, clearing the queue lets the request already in flight finish, but
                // the next poll in onNewsLoaded returns null and ends the chain.
                if (mNewsItems != null) {
                    mNewsItems.clear();
                    mCancelled = true;
                }
            }
        });
    }

    private void fillSettingUI() {
        // The listeners are already attached, so any state change here fires them and writes the
        // same stored values back to Setting.
        mSwitchBattery.setChecked(Setting.getInstance().canPreload());
        mSwitchNotification.setChecked(Setting.getInstance().canReceiveNotification());
    }

    private void normalLogin() {
        try {
            // Posts a notification built by Mock; a JSONException from building it is only
            // printed.
            Mock.notification(this, Mock.fakeNotificationItem(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateUserUI() {
        // Both card builders inflate with attach set to true, so without clearing first the
        // logged-in and logged-out layouts would stack inside the card.
        mLayoutUser.removeAllViews();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            setUserLogInUI(user);
        } else {
            setUserNotLogInUI();
        }
    }

    private void setUserLogInUI(final User user) {
        getLayoutInflater().inflate(R.layout.layout_user_logged_in_extras, mLayoutUser, true);

        TextView tvName = (TextView) mLayoutUser.findViewById(R.id.tv_user_name);
        tvName.setText(user.getFullName());

        String mail;
        TextView tvMail = (TextView) mLayoutUser.findViewById(R.id.tv_user_mail);
        // A null or empty email shows the not_updated text instead.
        if (user.getEmail() == null || user.getEmail().length() < 1) {
            mail = getString(R.string.not_updated);
        } else {
            mail = user.getEmail();
        }
        tvMail.setText(mail);

        // The avatar is requested only for a non-empty URL; otherwise the image view keeps what
        // the layout gives it.
        if (user.getAvatar() != null && user.getAvatar().length() > 0) {
            ImageView ivAvatar = (ImageView) mLayoutUser.findViewById(R.id.iv_avatar);
            ImageLoader.getInstance().startLoadingImage(ivAvatar, user.getAvatar(),
                    R.drawable.default_avatar, R.drawable.default_avatar);
        }

        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only after the user confirms the dialog.
                showConfirmDialog(getString(R.string.msg_logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut();
                    }
                });
            }
        });

        findViewById(R.id.tv_update_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks FlexSettingActivity to host the update-user fragment.
                Intent intent = new Intent(UserSettingActivity.this, FlexSettingActivity.class);
                intent.putExtra(FlexSettingActivity.INTENT_DATA_FRAG_ID, FlexSettingActivity.FRG_UPDATE_USER);
                startActivity(intent);
            }
        });
    }

    private void setUserNotLogInUI() {
        // When inflate attaches, it returns the root (mLayoutUser), so these lookups search the
        // whole card.
        View loginView = getLayoutInflater().inflate(R.layout.layout_user_not_logged_in, mLayoutUser, true);

        loginView.findViewById(R.id.layout_fb_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFb(null);
            }
        });

        loginView.findViewById(R.id.tv_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalLogin();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set only when the login state changed, so the caller can tell when to
        // refresh.
        if (mUserStatusChanged) {
            setResult(RESULT_OK, null);
        }
        super.onBackPressed();
    }

    private void requestLoadingOffline() {
        // A tap during an animation or a download is dropped instead of queued.
        if (mAnim || mDownloading) {
            return;
        } else {
            startLoadingAnim();
        }
    }

    /**
     * Animates the download row from idle to loading over 350 ms, with the value running from 0 to
     * 2 and value/2 as overall progress. The label shrinks from its current size to text_small and
     * slides to the left edge of its parent (transX is minus its left). The background fades from
     * opaque to clear. At value 1 the label is invisible: it has fading out (1 - value) and now
     * fades back in (value - 1) with new text. The last frame starts the download.
     */
    private void startLoadingAnim() {
        mAnim = true;
        final float scaleDens = getResources().getDisplayMetrics().scaledDensity;
        final float curSize = mTvDownload.getTextSize();
        final float newTextSize = (float) getResources().getDimensionPixelSize(R.dimen.text_small);
        final float offset = curSize - newTextSize;
        final float transX = -(mTvDownload.getLeft());

        final int destColor = ContextCompat.getColor(UserSettingActivity.this, R.color.btn_download_normal);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());

        // The progress views become visible before the first frame, which sets their alpha to 0,
        // so they fade in instead of flashing.
        applyLoadingStatus(true);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                float alpha;
                if (mReversed) {
                    alpha = value - 1;
                } else {
                    alpha = 1 - value;
                }

                mTvProgress.setAlpha(value / 2);
                mIbClose.setAlpha(value / 2);
                mPbDownload.setAlpha(value / 2);

                // setTextSize(float) takes sp, so the pixel size is divided by scaledDensity; at
                // value 2 the result is newTextSize in pixels.
                mTvDownload.setTextSize((curSize - offset * value / 2) / scaleDens);
                mTvDownload.setTranslationX(value / 2 * transX);
                mTvDownload.setAlpha(alpha);

                // Alpha goes from 255 at value 0 to 127 at value 1 to 0 at value 2; masking with
                // 0x00FFFFFF keeps only the RGB of destColor before the alpha is shifted into the
                // top byte.
                int alphaInt = (int) ((1 - value / 2) * 255);
                int color = (destColor & 0x00FFFFFF) | (alphaInt << 24);
                mLayoutDownload.setBackgroundColor(color);

                if (value >= 1 && !mReversed) {
                    mReversed = true;
                    // The text is swapped while the label alpha is 0, so the change cannot be
                    // seen.
                    mTvDownload.setText(String.format(getString(R.string.downloading_progress), 1, Constant.MAX_OFFLINE_LOADING));
                }

                // The end value 2 arrives on the last frame. mAnim is cleared and
                // startLoadingOffline sets mDownloading in the same call on the main thread, so no
                // tap can get in between.
                if (value >= 2) {
                    mAnim = false;
                    mReversed = false;
                    mPbDownload.setIndeterminate(true);
                    startLoadingOffline();
                }
            }
        });

        animator.start();
    }

    /**
     * Mirror of startLoadingAnim that returns the row to idle. The label grows to text_medium, its
     * translation goes back to 0 and the progress views fade out. The background returns to
     * opaque, and the label is renamed to download at the midpoint. The last frame hides the
     * progress views and shows a success or error dialog based on mSuccess.
     */
    private void startResetAnim() {
        mAnim = true;
        final float scaleDens = getResources().getDisplayMetrics().scaledDensity;
        final float curSize = mTvDownload.getTextSize();
        final float newTextSize = (float) getResources().getDimensionPixelSize(R.dimen.text_medium);
        final float offset = newTextSize - curSize;
        final float transX = mTvDownload.getTranslationX();

        final int destColor = ContextCompat.getColor(UserSettingActivity.this, R.color.btn_download_normal);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                float alpha;
                if (mReversed) {
                    alpha = value - 1;
                } else {
                    alpha = 1 - value;
                }

                mTvProgress.setAlpha(1 - value / 2);
                mIbClose.setAlpha(1 - value / 2);
                mPbDownload.setAlpha(1 - value / 2);

                mTvDownload.setTextSize((curSize + offset * value / 2) / scaleDens);
                mTvDownload.setTranslationX((1 - value / 2) * transX);
                mTvDownload.setAlpha(alpha);

                int alphaInt = (int) (value / 2 * 255);
                int color = (destColor & 0x00FFFFFF) | (alphaInt << 24);
                mLayoutDownload.setBackgroundColor(color);

                if (value >= 1 && !mReversed) {
                    mReversed = true;
                    mTvDownload.setText(getString(R.string.download));
                }

                if (value >= 2) {
                    // Progress views are hidden only after they have fully faded out.
                    applyLoadingStatus(false);
                    if (mSuccess) {
                        showInfoDialog(getString(R.string.msg_load_offline_success));
                    } else {
                        showInfoDialog(getString(R.string.msg_load_offline_error));
                    }
                    // mSuccess is reset so that a later run starts from failure until onNewsLoaded
                    // proves otherwise.
                    mSuccess = false;
                    mAnim = false;
                    mReversed = false;
                }
            }
        });
        animator.start();
    }

    private void applyLoadingStatus(boolean loading) {
        if (loading) {
            mTvProgress.setVisibility(View.VISIBLE);
            // Each loading run starts with the percent text showing 0.
            mTvProgress.setText(String.format(getString(R.string.downloading_progress_percent), 0));

            mIbClose.setVisibility(View.VISIBLE);
            mTvProgress.setVisibility(View.VISIBLE);
            mPbDownload.setVisibility(View.VISIBLE);
        } else {
            mTvProgress.setVisibility(View.INVISIBLE);

            mIbClose.setVisibility(View.INVISIBLE);
            mTvProgress.setVisibility(View.INVISIBLE);
            mPbDownload.setVisibility(View.INVISIBLE);
            // Undoes the indeterminate mode that startLoadingAnim set on its last frame.
            mPbDownload.setIndeterminate(false);
        }

    }

    /**
     * Fetches the list on a background thread, then loads the details one by one on the main
     * thread. The guard stops a second run while mDownloading is set.
     */
    private void startLoadingOffline() {
        if (mDownloading) return;
        mDownloading = true;

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                mSuccess = false;
                if (mNewsItems == null) {
                    mNewsItems = new LinkedList<>();
                }
                // The newest news, as many as one run downloads.
                HashMap<String, String> prs = new HashMap<>();
                prs.put("page", String.valueOf(1));
                prs.put("rows_per_page", String.valueOf(Constant.MAX_OFFLINE_LOADING));
                NewestNewsData[] data = DataLoader.loadData(new UrlBuilder().build(UserSettingActivity.this,
                        R.string.base_url, R.string.api_list_news, prs), NewestNewsData[].class);
                // Each link in the response chain is checked, so an empty or failed fetch adds
                // nothing, and onPostExecute then finds the queue empty.
                if (data != null && data.length > 0 && data[0] != null && data[0].data != null) {
                    mNewsItems.addAll(data[0].data.list_news);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Load the first item; the rest are chained through onNewsLoaded
                NewsItem firstItem = mNewsItems.poll();
                // A close pressed before the list arrived emptied nothing of this run.
                mCancelled = false;
                if (firstItem == null) {
                    // If nothing was fetched, the run ends at once with mSuccess still false,
                    // which gives the error dialog.
                    setLoadingOfflineDone();
                } else {
                    NewsLoader.getInstance().startLoadingData(UserSettingActivity.this,
                            firstItem.getId(), firstItem.getCategoryId(), true, UserSettingActivity.this);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * mDownloading is cleared first, but mAnim stays set during the reset animation, so taps still
     * have no effect until it finishes.
     */
    final void setLoadingOfflineDone() {
        mDownloading = false;
        startResetAnim();
    }

    @Override
    public void onNewsLoaded(NewsDetailData detail) {
        // A guard against callbacks arriving before any run has created the queue.
        if (mNewsItems == null) return;
        // Counts the items taken from the queue so far. If a full page of MAX_OFFLINE_LOADING
        // items was fetched, the first callback finds MAX minus 1 left and shows 1. The percent
        // shown is progress times 10, so it reaches 100 only when MAX_OFFLINE_LOADING is 10. If
        // fewer items were fetched, the count starts higher.
        int curProgress = Constant.MAX_OFFLINE_LOADING - mNewsItems.size();
        mTvProgress.setText(String.format(getString(R.string.downloading_progress_percent), curProgress * 10));
        mTvDownload.setText(String.format(getString(R.string.downloading_progress), curProgress, Constant.MAX_OFFLINE_LOADING));

        // Each loaded detail pulls the next item, so only one request is in flight. If the close
        // button emptied the queue, this poll returns null and the chain ends with mSuccess false.
        NewsItem nextItem = mNewsItems.poll();
        if (nextItem == null) {
            // A run that the close button emptied ends as a failure even though some details did
            // load.
            mSuccess = !mCancelled;
            setLoadingOfflineDone();
        } else {
            NewsLoader.getInstance().startLoadingData(this, nextItem.getId(), nextItem.getCategoryId(), true, this);
        }
    }
}
