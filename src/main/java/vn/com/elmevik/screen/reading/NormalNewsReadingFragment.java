/*
 * Shows a standard news article as one scrolling list, with a floating like/share bar kept in step
 * with that list. onCreateView inflates the layout before the parent class runs, then adds a
 * scroll listener. onActivityCreated asks the parent to check like info and start loading.
 * fillData, an override of the parent's hook, turns the detail data into one ordered item list,
 * records where the inline like/share item sits in mLikeShareIndex, and passes the list to
 * fillListNewsData. The scroll listener compares against that index, and onResume refreshes the
 * follow state of the hot tags kept from the last valid data.
 */
package vn.com.elmevik.screen.reading;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LikeShareItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.ImageGallery;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.util.Util;

public class NormalNewsReadingFragment extends NewsReadingFragment {
    private static final String TAG = NormalNewsReadingFragment.class.getSimpleName();
    private RelativeLayout mLayoutLikeShare;
    /**
     * Detail data from the last fillData call whose data was valid; onResume reads its hot tags,
     * and it stays null until such a call.
     */
    NewsDetailData mData;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated first so it is already set when the parent's onCreateView runs; the
        // parent's return value then decides whether this screen is shown at all.
        mRootView = inflater.inflate(R.layout.fragment_reading_content_news_normal, container, false);

        View v = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the parent closes the whole activity and no view is returned.
        if (v == null) {
            getActivity().finish();
            v = null;
        } else {
            mLayoutLikeShare = (RelativeLayout) mRootView.findViewById(R.id.layout_like_share);
            // The floating bar starts hidden; only the scroll listener below can show it.
            mLayoutLikeShare.setVisibility(View.INVISIBLE);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A scroll that ends at the very top of the list, or has no vertical movement,
                    // always hides the bar.
                    if (dy != 0 && recyclerView.computeVerticalScrollOffset() > 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastPosCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                        // When no row fits fully on screen the completely-visible lookup gives
                        // NO_POSITION (-1), so the check falls back to the last partly visible
                        // row. With mLikeShareIndex 5, a last visible row of 4 shows the bar (3 <
                        // 5) and 7 hides it (6 < 5 is false); with a last complete row of 3 it
                        // shows, with 5 it hides.
                        int lastPosVisible = layoutManager.findLastVisibleItemPosition();

                        // Show the floating like/share bar only while the inline like/share item is not fully on screen
                        if (lastPosCompletelyVisible < mLikeShareIndex
                                && (lastPosCompletelyVisible != RecyclerView.NO_POSITION || (lastPosVisible - 1) < mLikeShareIndex)) {
                            if (mLayoutLikeShare.getVisibility() != View.VISIBLE) {
                                mLayoutLikeShare.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mLayoutLikeShare.getVisibility() != View.INVISIBLE) {
                                mLayoutLikeShare.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        mLayoutLikeShare.setVisibility(View.INVISIBLE);
                    }
                }
            });
            v = mRootView;
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mNewsItem != null) {
            checkLikeInfo();
            startLoadingData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Follow state is read again on every resume, so a follow change made while this screen
        // was paused is picked up.
        if (mData != null) {
            if (mData.category_hot_tags != null) {
                if (Util.isListValid(mData.category_hot_tags.hotTags)) {
                    for (HotTag hotTag : mData.category_hot_tags.hotTags) {
                        checkFollowHotTag(hotTag);
                    }
                }
            }
        }
    }

    /**
     * Looks up the tag in the followed-topic table off the main thread and stores the yes/no
     * result on the tag; nothing here asks the list to redraw.
     */
    private void checkFollowHotTag(final HotTag hotTag) {
        if (hotTag != null) {
            AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return DBAccess.getInstance().getTopicDb().getFollowedTopicByOriginalId(hotTag.getId()) != null;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);

                    // onPostExecute runs on the main thread, so the tag is changed there and not
                    // from the worker thread.
                    hotTag.setFollowing(result);
                }
            };

            // The thread-pool executor lets lookups for several tags run in parallel instead of
            // one after another on AsyncTask's default serial executor.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void fillData(NewsDetailData data, List<ParsedChildNewsDetailItem> childItems) {
        super.fillData(data, childItems);

        // Null or invalid data is ignored here: mData keeps its old value and fillListNewsData is
        // not called.
        if (data != null && data.isValid()) {
            mData = data;

            List<INewsItem> newsItems = new ArrayList<>();
            // The header is a basic clone tagged DETAIL_HEADER, so the article object itself can
            // still be added below as the body when there are no parsed child items.
            NewsItem newsItem = data.content.cloneBasic();
            newsItem.setViewType(ViewType.DETAIL_HEADER);
            newsItems.add(newsItem);

            if (data.checkGroupItem(data.under_sapo_related_news)) {
                newsItems.add(data.under_sapo_related_news);
            }

            // Parsed child items form the body; without them the raw article becomes the body, and
            // only when its detail text is longer than one character.
            if (childItems != null) {
                newsItems.addAll(childItems);

                if (data.content.hasAuthor()) {
                    newsItems.add(createAuthorItem(data.content.getAuthor()));
                }

                // For normal articles the like/share item follows the body and author. It is
                // created once and reused on later calls, and its position is stored for the
                // scroll listener.
                if (data.content.getContentType() == Constant.NEWS_TYPE_NORMAL) {
                    if (mLikeShareItem == null) {
                        mLikeShareItem = new LikeShareItem();
                        mLikeShareItem.setLink(getShareLink());
                    }
                    newsItems.add(mLikeShareItem);
                    mLikeShareIndex = newsItems.size()-1;
                }
            } else {
                if (data.content.content_detail.length() > 1) {
                    newsItems.add(data.content);
                }
            }

            // Image articles get gallery blocks, author and like/share item here; if the gallery
            // parses to nothing, none of the three is added.
            if (data.content.getContentType() == Constant.NEWS_TYPE_IMAGE) {
                ImageGallery album = data.content.album_image;
                if (album != null) {
                    List<ImageGallery> galleries = album.parseGalleryLayoutType();
                    if (Util.isListValid(galleries)) {
                        newsItems.addAll(galleries);

                        if (data.content.hasAuthor()) {
                            newsItems.add(createAuthorItem(data.content.getAuthor()));
                        }

                        if (mLikeShareItem == null) {
                            mLikeShareItem = new LikeShareItem();
                            mLikeShareItem.setLink(getShareLink());
                        }
                        newsItems.add(mLikeShareItem);
                        mLikeShareIndex = newsItems.size() - 1;
                    }
                }
            }

            if (data.checkGroupItem(data.related_news)) {
                newsItems.add(data.related_news);
            }

            if (data.checkGroupItem(data.same_event_news)) {
                newsItems.add(data.same_event_news);
            }

            if (data.checkGroupItem(data.list_video)) {
                newsItems.add(data.list_video);
            }

            // Same-category news is flattened into single rows, followed by a load-more row linked
            // to that group with append set to false.
            if (data.checkGroupItem(data.same_category_news)) {
                newsItems.addAll(data.same_category_news.getItems());
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.groupItem = data.same_category_news;
                loadMoreItem.append = false;
                newsItems.add(loadMoreItem);
            }


            if (data.checkGroupItem(data.same_parent_category_news)) {
                newsItems.addAll(data.same_parent_category_news.getItems());
                // This load-more row carries no group, unlike the others in this method.
                newsItems.add(new LoadMoreItem());
            }

            if (data.checkGroupItem(data.category_hot_tags)) {
                newsItems.add(data.category_hot_tags);

                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.append = false;
                // The hot-tag group gets a parent whose id is the current article's category id,
                // and its load-more row uses the open-tag type.
                NewsGroupItem parent = new NewsGroupItem();
                parent.setId(mNewsItem.getCategoryId());
                data.category_hot_tags.setParent(parent);
                loadMoreItem.groupItem = data.category_hot_tags;
                loadMoreItem.setType(LoadMoreItem.TYPE_OPEN_TAG);
                newsItems.add(loadMoreItem);
            }

            if (data.checkGroupItem(data.cross_category_news)) {
                newsItems.addAll(data.cross_category_news.getItems());
                LoadMoreItem loadMoreItem = new LoadMoreItem();
                loadMoreItem.groupItem = data.cross_category_news;
                loadMoreItem.append = false;
                newsItems.add(loadMoreItem);
            }

            if (data.checkGroupItem(data.others_news)) {
                newsItems.add(data.others_news);
            }

            if (data.checkGroupItem(data.other_category)) {
                // The group's name becomes the header of its first category before the group's
                // items are flattened into the list.
                data.other_category.category_list.get(0).setHeader(data.other_category.getName());
                newsItems.addAll(data.other_category.getItems());
            }

            fillListNewsData(newsItems);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory closes the whole reading activity, not just this fragment.
        if (getActivity() != null) {
            Log.e("yyy", "finish from onLowMemory. " + getActivity());
            getActivity().finish();
        }
    }
}
