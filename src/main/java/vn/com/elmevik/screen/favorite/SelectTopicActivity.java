/*
 * Lets the user pick topics to follow through the embedded tag fragment, and records whether any
 * follow state changed so the caller gets RESULT_OK on back. onCreate copies the category list
 * from CategoryManager and has each category resolve its followed state. The follow and unfollow
 * callbacks then keep those categories and two pending lists in step with each successful change
 * before passing it on to the base class. The changed flag survives recreation through the saved
 * instance state, and closing the Facebook login dialog finishes the screen.
 */
package vn.com.elmevik.screen.favorite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.dialog.RequestLoginFacebookDialog;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.main.fragment.menu.TagFragment;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.MySearchView;

public class SelectTopicActivity extends BaseActivity implements RequestLoginFacebookDialog.CallBackCloseDialog {
    private static final String TAG_TITLE = "Chọn trang yêu thích";

    private static final String TAG = SelectTopicActivity.class.getSimpleName();

    private final int MAX_NO_RESULT = 30;

    private static final String STATE_DATA_CHANGED = "state_data_changed";

    private MySearchView mSearchView;
    private AsyncTask<Void, Void, Object[]> mSearchTask;

    private RecyclerView mRecyclerView;

    private TagFragment mTagFragment;
    private List<NewsGroupItem> mParentItems;

    private boolean mDataChanged;
    RequestLoginFacebookDialog facebookDialog;

    User mUser;

    ArrayList<Integer> mTmpFollows = new ArrayList<>();
    ArrayList<Integer> mTmpUnFollows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Restore the flag before anything else, so a rotation after a follow still reports
        // RESULT_OK on back.
        if (savedInstanceState != null) {
            mDataChanged = savedInstanceState.getBoolean(STATE_DATA_CHANGED);
        }
        setContentView(R.layout.activity_select_topic);

        setUpFeedBack();
        facebookDialog = RequestLoginFacebookDialog.newInstance(this);
        mUser = UserManager.getInstance().getUser();

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.select_topic));

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTagFragment = (TagFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tag);
        mTagFragment.setIncludeParent(true);
        mTagFragment.setIncludeTTCB(true);
        mTagFragment.setChildClickable(true);

        mParentItems = new ArrayList<>();
        // The list is new but holds the same category objects as CategoryManager. setFollowing and
        // setUnFollowed below therefore change those shared objects. resolveFollowed runs on each
        // entry so isFollowing is current before any callback arrives.
        mParentItems.addAll(CategoryManager.getInstance().getCategories());
        for (NewsGroupItem category : mParentItems) {
            category.resolveFollowed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_DATA_CHANGED, mDataChanged);
    }

    private void resetupRecyclerView() {
        int recyclerViewPadding = (int) Util.dpToPx(this, 8);
        mRecyclerView.setPadding(0, 0, 0, recyclerViewPadding);
    }

    @Override
    public void onBackPressed() {
        // Only a successful follow or unfollow sets the flag; otherwise the result code is left
        // untouched.
        if (mDataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
        }
    }


    @Override
    public void onFollowed(boolean succeed, int rId, FollowedTopic item) {
        // A failed request changes nothing, and the base class is not called either.
        if (succeed) {
            mDataChanged = true;
            NewsGroupItem category = findGroupById(rId);

            // The pending lists hold the net change: following an id that waits in mTmpUnFollows
            // cancels it out, otherwise the id is added once. Example: onUnFollowed with 7 adds 7
            // to mTmpUnFollows, then onFollowed with item id 7 removes it, leaving both lists
            // without 7.
            if (checkUnFollowsExistedTmpItem(item.getId())) {
                mTmpUnFollows.remove((Integer) item.getId());
            } else if (!checkFollowsExistedTmpItem(item.getId())) mTmpFollows.add(item.getId());
            // A follow result is matched to its category by rId against getId. The category is
            // only marked when it is not already following.
            if (category != null && item != null && !category.isFollowing()) {
                category.setFollowing(item.getId());
            }


            super.onFollowed(succeed, rId, item);
        }


    }

    @Override
    public void onUnFollowed(boolean succeed, int fId, IFollowable iFollowable) {
        if (succeed) {
            mDataChanged = true;
            // Unfollow results carry the followed id, so the category is found by getFollowedId
            // rather than getId.
            NewsGroupItem category = findGroupByFId(fId);

            // Mirror of the follow case: an unfollow cancels a pending follow of the same id,
            // otherwise it is queued once in mTmpUnFollows.
            if (checkFollowsExistedTmpItem(fId)) {
                mTmpFollows.remove((Integer) fId);
            } else if (!checkUnFollowsExistedTmpItem(fId)) mTmpUnFollows.add((fId));
            if (category != null) {
                if (category.isFollowing()) category.setUnFollowed();

            }

            super.onUnFollowed(succeed, fId, iFollowable);
        }
    }


    // Hàm check xem bảng mTmpFollows có chứa item này chưa
    boolean checkFollowsExistedTmpItem(int id) {
        boolean isExisted = false;
        if (mTmpFollows.size() > 0) {
            for (int i = 0; i < mTmpFollows.size(); i++) {
                // The Integer element is unboxed for the comparison, so equal values match even
                // outside the small Integer cache. The scan does not stop at the first hit.
                if (mTmpFollows.get(i) == id) isExisted = true;
            }
        }
        return isExisted;
    }

    // Hàm check xem bảng mTmpUnFollows có chứa item này chưa
    boolean checkUnFollowsExistedTmpItem(int id) {
        boolean isExisted = false;
        if (mTmpUnFollows.size() > 0) {
            for (int i = 0; i < mTmpUnFollows.size(); i++) {
                // Same unboxed, full-length scan as the follow check.
                if (mTmpUnFollows.get(i) == id) isExisted = true;
            }
        }
        return isExisted;
    }

    /**
     * Returns the first non-null category whose id matches, or null when the list is null, empty
     * or has no match.
     */
    private NewsGroupItem findGroupById(int id) {
        if (mParentItems != null && mParentItems.size() >= 1) {
            for (NewsGroupItem item : mParentItems) {
                if (item != null && id == item.getId()) return item;
            }
        }

        return null;
    }

    /**
     * Same search keyed on the followed id.
     */
    private NewsGroupItem findGroupByFId(int fid) {
        if (mParentItems != null && mParentItems.size() >= 1) {
            for (NewsGroupItem item : mParentItems) {
                if (item != null && fid == item.getFollowedId()) return item;
            }
        }

        return null;
    }

    @Override
    public void onCloseDialog() {
        // Closing the login dialog leaves the screen instead of returning to the picker.
        finish();

    }

}
