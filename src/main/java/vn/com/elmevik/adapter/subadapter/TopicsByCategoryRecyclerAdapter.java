/*
 * Lists news groups in three layouts: a large holder for Category items, and a normal or small tag
 * holder for other items, chosen by the include-parent flag. setData copies the given items into
 * the adapter's own list and redraws. Each holder binds its item to a NewsGroupView and installs a
 * click listener. A tap on the name either opens NewsGroupActivity with the item's id and a window
 * of at most twenty nearby items, or, in click-as-status mode, runs the view's status click.
 * Follow changes go to the listener set on the adapter, and image loads are cancelled when rows
 * are recycled.
 */
package vn.com.elmevik.adapter.subadapter;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.util.Util;
import vn.com.elmevik.view.follow.NewsGroupView;
import vn.com.elmevik.view.follow.OnFollowChangedListener;

public class TopicsByCategoryRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * VT_CAT is used for Category items; VT_TAG_NORMAL and VT_TAG_SMALL choose between two tag
     * layouts for every other item.
     */
    static final int VT_CAT = 1;
    static final int VT_TAG_NORMAL = 2;
    static final int VT_TAG_SMALL = 3;

    private List<NewsGroupItem> mItems;
    /**
     * Read only when a holder is created, so it must be set before rows are first laid out;
     * holders that already exist keep the listener they were given.
     */
    private OnFollowChangedListener mFollowEvent;
    /**
     * Affects only view types computed after it changes; setIncludeParent does not refresh rows,
     * so call it before setData.
     */
    private boolean mIncludeParent;
    /**
     * Read at click time, so changing it applies to rows already on screen.
     */
    private boolean mClickAsStatus = false;

    public TopicsByCategoryRecyclerAdapter() {
        mItems = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type, but getItemViewType only ever returns the three
        // handled values.
        InnerHolder holder = null;
        switch (viewType) {
            case VT_CAT:
                holder = new InnerHolderBig(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_holder_big, parent, false));
                break;
            case VT_TAG_NORMAL:
                holder = new InnerHolderRest(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_holder, parent, false));
                break;
            case VT_TAG_SMALL:
                holder = new InnerHolderRest(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_holder_small, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only InnerHolder subclasses, so this cast holds.
        InnerHolder topicHolder = (InnerHolder) holder;
        topicHolder.setData(mItems.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        NewsGroupItem item = mItems.get(position);
        // Category is tested first, so a Category always gets the large layout whatever
        // mIncludeParent is.
        if (item instanceof Category) {
            return VT_CAT;
        }
        else {
            if (mIncludeParent) {
                return VT_TAG_SMALL;
            }
            else {
                return VT_TAG_NORMAL;
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof  InnerHolder) {
            // Cancels the row's pending image load before the view is reused.
            ImageLoader.getInstance().cancel(((InnerHolder)holder).getImageView());
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void setIncludeParent(boolean val) {
        mIncludeParent = val;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen. Null
     * clears the adapter, and mItems stays the same list object.
     */
    public void setData(List<? extends NewsGroupItem> items) {
        if(mItems == null) {
            mItems = new ArrayList<>();
        } else {
            mItems.clear();
        }
        if(items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setFollowChangedListener(OnFollowChangedListener event) {
        mFollowEvent = event;
    }

    public void setClickAsStatus(boolean clickable) {
        mClickAsStatus = clickable;
    }

    class InnerHolderBig extends InnerHolder {

        public InnerHolderBig(View itemView) {
            super(itemView);
            // The large layout wraps the group view, so it is found by id. In the other layouts
            // the root view is itself the group view.
            groupView = (NewsGroupView) itemView.findViewById(R.id.group_view);
            groupView.setOnFollowChangedListener(mFollowEvent);
        }
    }

    class InnerHolderRest extends InnerHolder {
        public InnerHolderRest(View itemView) {
            super(itemView);
            groupView = (NewsGroupView) itemView;
            groupView.setOnFollowChangedListener(mFollowEvent);
        }
    }

    class InnerHolder extends RecyclerView.ViewHolder {
        protected NewsGroupView groupView;
        /**
         * Set on each bind and read by the listener and resolveListForIntent at click time.
         */
        protected NewsGroupItem mItemData;

        public InnerHolder(View itemView) {
            super(itemView);
        }

        public ImageView getImageView() {
            return itemView != null ?  groupView.getImageView() : null;
        }

        public void setData(NewsGroupItem item) {
            mItemData = item;
            // A null item is stored, but the view keeps showing its previous group and listener.
            if (item != null) {
                groupView.setGroup(mItemData);
                // A new listener is installed on every bind; it reads mItemData and mClickAsStatus
                // only when clicked.
                groupView.setOnClickEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_name:
                                if (!mClickAsStatus) {
                                    Intent intent = new Intent(itemView.getContext(), NewsGroupActivity.class);
                                    intent.putExtra(Constant.INTENT_DATA_NEWS_GROUP_ID, mItemData.getId());
                                    intent.putParcelableArrayListExtra(Constant.INTENT_DATA_NEWS_GROUPS, (ArrayList<? extends Parcelable>) resolveListForIntent());
                                    itemView.getContext().startActivity(intent);
                                }
                                else {
                                    groupView.performStatusClick();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Caps the list at MAX_ITEMS_VIA_INTENT (20). For 50 items: a tap at index 30 gives
         * sublist 20..40 (20 items), a tap at index 5 gives the first 20, and a tap at index 45
         * gives 35..50 (15 items).
         */
        private List<NewsGroupItem> resolveListForIntent() {
            List<NewsGroupItem> items = new ArrayList<>();
            // With no valid list, the tapped item is sent alone.
            if (Util.isListValid(mItems) == false) items.add(mItemData);
            else {
                if (mItems.size() > 20) { // Max == 20;
                    int selIndex = 0;
                    // Finds the tapped item's index by id. If no id matches, selIndex ends at the
                    // list size, so the window becomes the last 10 items.
                    for (NewsGroupItem item : mItems) {
                        if (item.getId() == mItemData.getId()) {
                            break;
                        }
                        else {
                            selIndex++;
                        }
                    }

                    // Near the start, the window is the first 20 items instead of being centred on
                    // the tap.
                    if (selIndex <= 10) { // offset <= 10
                        items.addAll(mItems.subList(0, Constant.MAX_ITEMS_VIA_INTENT));
                    }
                    else {
                        int end;
                        if (mItems.size() > selIndex + 10) {
                            end = selIndex + 10;
                        }
                        else {
                            end = mItems.size();
                        }
                        // Runs from selIndex-10 inclusive to end exclusive: up to 10 items before
                        // the tapped one, the tapped one itself, and up to 9 after it.
                        items.addAll(mItems.subList(selIndex - 10, end));
                    }
                }
                else {
                    items.addAll(mItems);
                }
            }
            return items;
        }
    }
}
