/*
 * Shows the user's followed topics as a list that can be reordered by long-press drag and trimmed
 * by unfollowing one topic at a time. Topics are loaded on a background task into mItems, which
 * the adapter shares by reference, so drags, removals and reloads all act on one list. A drag or a
 * successful unfollow sets mChanged. The back press runs a background task that writes the order
 * 1..n to the topic database and, when something changed, returns RESULT_OK and flags
 * FollowResolveHelper and CategoryManager. Adding topics opens SelectTopicActivity, and a
 * RESULT_OK from it triggers a full reload.
 */
package vn.com.elmevik.screen.favorite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.helper.follow.FollowHelper;
import vn.com.elmevik.helper.follow.FollowResolveHelper;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.util.Util;

public class TopicManagerActivity extends BaseActivity implements FollowHelper.OnFollowChanged {
    /**
     * Request code used to recognise the picker's result in onActivityResult.
     */
    private static final int RQC_ADD = 69;
    private static final String STATE_CHANGED = "state_changed";

    AsyncTask<Void, Void, List<FollowedTopic>> mLoader;
    private AsyncTask<Void, Void, Boolean> mFinishTask;
    private FollowHelper mFollowHelper;

    RecyclerView mRecyclerView;
    List<FollowedTopic> mItems;
    MyAdapter mAdapter;
    boolean mChanged;

    /**
     * Rows are dragged vertically to reorder. Swipe flags are declared, but swiping is switched
     * off by isItemViewSwipeEnabled below.
     */
    private ItemTouchHelper.Callback mItemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlag, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // The item is moved one adjacent swap at a time, and the order values are swapped
            // along with it. Example: orders A1,B2,C3 dragged from 0 to 2 become B1,A2,C3, then
            // B1,C2,A3, so the order fields stay 1..n in display order.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The adapter's list is the same object as mItems, so swapOrder reads the items
            // already at their new positions.
            MyAdapter adapter = (MyAdapter) mRecyclerView.getAdapter();
            List<FollowedTopic> items = adapter.getList();
            if (fromPosition < toPosition) {
                //Swap downward
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                    swapOrder(i, i + 1);
                }
            } else {
                //Swap upward
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                    swapOrder(i, i - 1);
                }
            }
            // One move notification covers the whole span. The drag counts as a change to save on
            // exit.
            mRecyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
            mChanged = true;
            return true;
        }

        private void swapOrder(int src, int des) {
            int temp = mItems.get(src).getOrder();
            mItems.get(src).setOrder(mItems.get(des).getOrder());
            mItems.get(des).setOrder(temp);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            MyAdapter adapter = (MyAdapter) mRecyclerView.getAdapter();
            adapter.getList().remove(position);
            mRecyclerView.getAdapter().notifyItemRemoved(position);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_manager);

        setUpFeedBack();

        setTitle(R.id.tv_title, R.string.topic_manager);
        // Restore the flag so an earlier reorder or unfollow is still saved and reported after
        // recreation.
        if (savedInstanceState != null) {
            mChanged = savedInstanceState.getBoolean(STATE_CHANGED);
        }
        // The helper is given this activity, which implements its OnFollowChanged callback.
        mFollowHelper = new FollowHelper(this);
        // mItems must exist before loading, because processData clears and refills it and the
        // adapter keeps this same list.
        mItems = new ArrayList<>();
        initViews();
        checkGuide();
        startLoadingData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CHANGED, mChanged);
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        // Connects the drag callback above to the list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the picker's result reloads the list from the database: keep a new order there first
                if (mChanged) {
                    saveOrder();
                }
                Intent intent = new Intent(TopicManagerActivity.this, SelectTopicActivity.class);
                startActivityForResult(intent, RQC_ADD);
            }
        });
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void checkGuide() {
        // The guide snackbar shows only until the topic_mng flag is stored in the guide
        // preferences. apply writes that flag asynchronously.
        SharedPreferences prefs = getSharedPreferences("guide", MODE_PRIVATE);
        boolean isComplete = prefs.getBoolean("topic_mng", false);
        if (!isComplete) {
            showPinnedSnackBar(getString(R.string.msg_topic_mng_guide));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("topic_mng", true);
            editor.apply();
        }
    }

    private void startLoadingData() {
        // An earlier load is cancelled so its result cannot overwrite a newer one.
        if (mLoader != null) {
            mLoader.cancel(true);
        }
        mLoader = new AsyncTask<Void, Void, List<FollowedTopic>>() {
            @Override
            protected List<FollowedTopic> doInBackground(Void... params) {
                // Runs off the UI thread; the result may be null or empty.
                return FollowResolveHelper.getInstance().getFollowedTopics();
            }

            @Override
            protected void onPostExecute(List<FollowedTopic> result) {
                if (isCancelled()) return;
                processData(result);
            }
        };
        // Started through AsyncTaskInstrumentation on the thread pool executor rather than the
        // default serial one.
        AsyncTaskInstrumentation.executeOnExecutor(mLoader, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void processData(List<FollowedTopic> result) {
        // A null or invalid result leaves the list empty rather than keeping stale rows.
        mItems.clear();
        if (Util.isListValid(result)) {
            mItems.addAll(result);
        }
        // The adapter is created once around mItems. Later loads only refresh it, since it already
        // holds the same list.
        if (mAdapter == null) {
            mAdapter = new MyAdapter(mItems);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectTopicActivity returns RESULT_OK only after a follow or unfollow succeeded there.
        if (requestCode == RQC_ADD && resultCode == RESULT_OK) {
            //Reload data
            startLoadingData();
        }
    }

    @Override
    public void onBackPressed() {
        // The finish task saves any new order and then performs the base back press itself.
        if (!startFinishTask()) {
            if (mChanged) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoader != null) {
            mLoader.cancel(true);
        }
    }

    private boolean startFinishTask() {
        // A second back press while the task runs starts nothing new. mFinishTask is cleared again
        // in onPostExecute.
        if (mFinishTask == null) {
            mFinishTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // Runs on a worker thread, so the database write stays off the UI thread.
                    if (mChanged) {
                        saveOrder();
                    }
                    return mChanged;
                }

                @Override
                protected void onPostExecute(Boolean changed) {
                    mFinishTask = null;
                    if (isCancelled()) {
                        return;
                    }
                    // The result code and change flags are sent only when something was reordered
                    // or unfollowed. The base back press then closes the screen either way.
                    if (changed) {
                        setResult(RESULT_OK);
                        FollowResolveHelper.getInstance().setFollowChanged();
                        //set category manager is changed
                        CategoryManager.getInstance().setDataChanged();
                    }
                    TopicManagerActivity.super.onBackPressed();
                }
            };
            AsyncTaskInstrumentation.executeOnExecutor(mFinishTask, AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return true;
    }

    private void saveOrder() {
        // keep the order shown: 1, 2, ... from the top
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setOrder(i + 1);
        }
        // Called from the finish task's worker thread and from the add button on the UI thread.
        DBAccess.getInstance().getTopicDb().updateFollowTopicsOrder(mItems);
    }

    @Override
    public void onUnFollowed(boolean succeed, int fId, IFollowable iFollowable) {
        // Failed unfollows change nothing here.
        if (succeed) {
            mChanged = true;
            removeUnfollowItem(fId);
            // Local categories are reloaded, and every cached hot tag with this followed id is
            // marked unfollowed.
            CategoryManager.getInstance().loadLocalCategory();

            if (Util.isListValid(CategoryManager.getInstance().getHotTags())) {
                for (HotTag item : CategoryManager.getInstance().getHotTags()) {
                    if (item.getFollowedId() == fId) {
                        item.setUnFollowed();
                    }

                }
            }

            // Flags the follow data as changed right away, not only when the screen closes.
            FollowResolveHelper.getInstance().setFollowChanged();
        }
    }

    private void removeUnfollowItem(int fId) {
        // fId is compared against each topic's getId. A result of -1 means the topic is not
        // listed, so nothing is removed or shown.
        int position = findTopic(fId);
        if (position != -1) {
            FollowedTopic item = mItems.get(position);
            if (item != null) {
                // The status is reset to normal before the row is removed.
                item.setFollowStatus(FollowedTopic.STATUS_F_NORMAL);
                if (mAdapter != null) {
                    mAdapter.removeItem(position);
                }
            }
            String msg = String.format(getResources().getString(R.string.msg_unfollowed), item.getName());
            showLongSnackBar(msg);
        }
    }

    /**
     * Returns the index of the first topic whose id equals fId, or -1 for a null or empty list.
     */
    private int findTopic(int fId) {
        int i = 0;
        if (mItems != null && mItems.size() > 0) {
            for (FollowedTopic item : mItems) {
                if (fId == item.getId()) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    class MyAdapter extends RecyclerView.Adapter<MyHolder> {
        /**
         * Holds the activity's mItems, so removals here also shrink the list that saveOrder
         * writes.
         */
        private List<FollowedTopic> mItems;

        public MyAdapter(List<FollowedTopic> items) {
            mItems = items;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(getLayoutInflater().inflate(R.layout.layout_topic_manager_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            FollowedTopic data = mItems.get(position);
            holder.setData(data);
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }

        public List<FollowedTopic> getList() {
            return mItems;
        }

        public void removeItem(int index) {
            // Out-of-range indexes are ignored.
            if (mItems != null && index >= 0 && index < mItems.size()) {
                mItems.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        ImageButton ibDelete;
        ProgressBar progressBar;
        FollowedTopic itemData;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ibDelete = (ImageButton) itemView.findViewById(R.id.ib_delete);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            ibDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemData != null) {
                switch (v.getId()) {
                    case R.id.ib_delete:
                        // The dialog listener reads the holder's itemData when it is tapped, so it
                        // acts on whatever topic the holder is bound to at that moment.
                        showConfirmDialog(String.format(getResources().getString(R.string.msg_unfollow_remove_dialog), itemData.getName()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row switches to in-progress only when the helper accepts the
                                // request. The row is removed later, in onUnFollowed.
                                if (mFollowHelper.unfollow(itemData.getId(), null)) {
                                    itemData.setFollowStatus(FollowedTopic.STATUS_F_IN_PROGRESS);
                                    updateUI();
                                }
                            }
                        });
                        break;
                }
            }
        }

        public void setData(FollowedTopic data) {
            itemData = data;
            if (data != null) {
                tvName.setText(data.getName());
            }
            updateUI();
        }

        private void updateUI() {
            // Any non-zero status means an unfollow request is in progress
            if (itemData.getStatus() != FollowedTopic.STATUS_F_NORMAL) {
                progressBar.setVisibility(View.VISIBLE);
                ibDelete.setVisibility(View.GONE);
            } else {
                // INVISIBLE keeps the progress bar's space in the layout while the delete button
                // is shown.
                progressBar.setVisibility(View.INVISIBLE);
                ibDelete.setVisibility(View.VISIBLE);
            }
        }
    }
}
