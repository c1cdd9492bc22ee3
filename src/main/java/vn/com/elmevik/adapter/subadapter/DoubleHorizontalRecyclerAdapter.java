/*
 * Shows a list of news groups, each in a NewsGroupView inflated from the tag holder layout.
 * setItems swaps in a new backing list and redraws every row. onBindViewHolder passes the item at
 * each position to its holder, which keeps it for its click handler. Tapping a group's name opens
 * NewsGroupActivity with that group's id and the adapter's whole current list. When a row is
 * recycled, the holder cancels the image load it started for its old item.
 */
package vn.com.elmevik.adapter.subadapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.Adaptable;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.follow.NewsGroupView;

public class DoubleHorizontalRecyclerAdapter extends RecyclerView.Adapter<DoubleHorizontalRecyclerAdapter.Holder> implements Adaptable {

    /**
     * Held by reference: the list given to the constructor or to setItems is the one read here. It
     * may be null, which getItemCount treats as an empty list.
     */
    private List<? extends INewsItem> mItems;

    public DoubleHorizontalRecyclerAdapter() {
        mItems = new ArrayList<>();
    }

    public DoubleHorizontalRecyclerAdapter(List<? extends INewsItem> items) {
        mItems = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        INewsItem item = mItems.get(position);
        // Every element must be a NewsGroupItem; any other INewsItem makes this cast throw
        // ClassCastException.
        holder.setData((NewsGroupItem) item);
    }

    @Override
    public void onViewRecycled(Holder holder) {
        super.onViewRecycled(holder);
        // Lets the holder cancel the image request it started for its old item before the view is
        // reused.
        holder.onViewRecycled();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void setItems(List<? extends INewsItem> items) {
        mItems = items;
        // Redraws every row, because no per-item change is known.
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        /**
         * Set in setData and read by the click listener, so a click acts on the item bound now,
         * not the one present when the holder was created.
         */
        public INewsItem itemData;
        public NewsGroupView groupView;

        public Holder(View itemView) {
            super(itemView);
            groupView = (NewsGroupView) itemView.findViewById(R.id.group_view);
            // Only a grid child gets the 8 dp bottom margin; other layout params are left as they
            // are.
            if(groupView.getLayoutParams() != null && groupView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                GridLayoutManager.LayoutParams par = (GridLayoutManager.LayoutParams) groupView.getLayoutParams();
                int margin = (int) Util.dpToPx(itemView.getContext(), 8);

                par.bottomMargin = margin;
                groupView.setLayoutParams(par);
            }
            else {
                int margin = (int) Util.dpToPx(itemView.getContext(), 8);
            }
            groupView.setOnClickEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves the group view's clickable parts; only the name view
                    // opens the group screen, and other ids do nothing.
                    switch (v.getId()) {
                        case R.id.tv_name:
                            Intent intent = new Intent(itemView.getContext(), NewsGroupActivity.class);
                            intent.putExtra(Constant.INTENT_DATA_NEWS_GROUP_ID, itemData.getId());
                            // The cast needs the backing list to be an ArrayList of Parcelable
                            // items. The default constructor's list is an ArrayList, and lists
                            // passed in must meet this too.
                            intent.putParcelableArrayListExtra(Constant.INTENT_DATA_NEWS_GROUPS, (ArrayList<? extends Parcelable>) mItems);
                            itemView.getContext().startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        public void setData(NewsGroupItem item) {
            itemData = item;
            groupView.setGroup(item);
        }

        public void onViewRecycled() {
            if(groupView != null) {
                ImageLoader.getInstance().cancel(groupView.getImageView());
            }
        }

        void checkFollowedTopic() {
            // Runs on the shared thread pool instead of the default serial executor, so it does
            // not queue behind other AsyncTasks.
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    // Yields -1 when no item has been bound yet, 1 when the topic database holds a
                    // followed topic with this item's id, and 0 otherwise.
                    if(itemData == null) {
                        return -1;
                    }
                    else {
                        return DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(itemData.getId()) != null ? 1 : 0;
                    }
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    switch (integer) {
                        case -1:
                            break;
                        case 0:
                            break;
                        case 1:
                            break;
                        default:
                            break;
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }
}
