/*
 * Backs a list row that, when tapped, either appends the next page of a news group in place or
 * opens another screen for it. doAppend hands over a page already fetched by preload or starts one
 * background fetch. loadMore picks the endpoint by the group's object type, and notifyData, on the
 * main thread, either delivers the page to the OnLoadMoreListener or keeps it for the next tap.
 * mUsePreloadDataWhenDone, mPreloadData and mLoader are shared by these paths, and setData clears
 * the fetch state when the row is rebound to another item.
 */
package vn.com.elmevik.adapter.holder;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.FilteredNewsData;
import vn.com.elmevik.item.FilteredVideoData;
import vn.com.elmevik.item.HotTagGroupItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.NewestNewsData;
import vn.com.elmevik.item.NewestVideoData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.VideoItem;
import vn.com.elmevik.item.newsgroup.TagNewsItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.NewsLoader;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;

public class LoadMoreHolder extends RecyclerView.ViewHolder {

    public static final String TAG = LoadMoreHolder.class.getSimpleName();

    /**
     * onLoadMoreDone gets the group's currentIndex from before the page was added.
     * onLoadMoreFinished gets the index after it, once a short or missing page shows nothing more
     * is left.
     */
    public interface OnLoadMoreListener {

        void onLoadMoreDone(int startIndex, List<? extends NewsItem> data);

        void onLoadMoreFinished(int lastIndex);

    }

    /**
     * Taps are ignored while this is null; its append flag picks appending over opening.
     */
    public LoadMoreItem itemData;

    public LoadMoreHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemData != null) {
                    if (itemData.append) {
                        doAppend();
                    } else {
                        doOpen();
                    }
                }
            }
        });
    }

    private List<? extends NewsItem> mPreloadNewestVideoData;

    private List<? extends NewsItem> mPreloadFilteredVideoData;

    /**
     * Video pages are requested as mVideoPage + 1, so the first append asks for page 2; setData
     * resets it to 1.
     */
    private int mVideoPage = 1;

    /**
     * True means the next finished load goes to the listener; false means it is kept in
     * mPreloadData for a later tap.
     */
    private boolean mUsePreloadDataWhenDone;

    public void doAppend() {
        // Set before the loader check so that a preload still in flight is delivered when it
        // finishes instead of being kept.
        mUsePreloadDataWhenDone = true;
        // try to use preload data
        if (mPreloadData != null) {
            Logger.log(TAG, "Load more ignored. Use preload data");
            notifyData(mPreloadData);
            mPreloadData = null;
        } else {
            if (mLoader != null) {
                Logger.log(TAG, "Load more ignored. In progress");
            } else {
                startLoadingData();
            }
        }
    }

    private void startLoadingData() {
        // loads the next page in the background and hands it to notifyData
        mLoader = new AsyncTask<Void, Void, List<? extends NewsItem>>() {
            @Override
            protected List<? extends NewsItem> doInBackground(Void... params) {
                return loadMore();
            }

            @Override
            protected void onPostExecute(List<? extends NewsItem> result) {
                // Runs on the main thread after loadMore ran on a pool thread; clearing mLoader
                // first lets the next doAppend or preload start a fetch.
                mLoader = null;
                notifyData(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With a listener set, a non-empty page is added to the group, reported with the old index and
     * counted in: currentIndex 12 and 10 items report 12 and leave 22. A null page or one shorter
     * than ROW_PER_PAGE_DEF then ends loading through onLoadMoreFinished. In keep mode the page,
     * even a null one, replaces mPreloadData.
     */
    final void notifyData(List<? extends NewsItem> data) {
        if (mUsePreloadDataWhenDone) {
            if (mEvent != null && data != null && data.size() > 0) {
                itemData.groupItem.addListNews(data);
                mEvent.onLoadMoreDone(itemData.currentIndex, data);
                itemData.currentIndex += data.size();
            }
            if (data == null || data.size() < Params.ROW_PER_PAGE_DEF) {
                if (mEvent != null) {
                    mEvent.onLoadMoreFinished(itemData.currentIndex);
                }
            }
            mUsePreloadDataWhenDone = false;
        } else {
            mPreloadData = data;
        }
    }

    /**
     * Returns null when there is no group or the object type has no case here. The page is the
     * count of pages held, rounded up, plus one: if ROW_PER_PAGE_DEF were 10, 20 items ask for
     * page 3 and 25 items for page 4. A group without news data asks for page 1. Video groups
     * ignore this number and use mVideoPage.
     */
    final List<? extends NewsItem> loadMore() {
        List<? extends NewsItem> data = null;
        if (itemData.groupItem != null) {
            int page = 0;
            if (itemData.groupItem.hasNewsData()) {
                if (itemData.groupItem.getItems().size() % Params.ROW_PER_PAGE_DEF == 0) {
                    page = itemData.groupItem.getItems().size() / Params.ROW_PER_PAGE_DEF;
                } else {
                    page = itemData.groupItem.getItems().size() / Params.ROW_PER_PAGE_DEF + 1;
                }
            }
            page++;
            switch (itemData.groupItem.getObjectType()) {
                case NewsGroupItem.TYPE_CAT:
                case NewsGroupItem.TYPE_TAG:
                case NewsGroupItem.TYPE_EVENT:
                    data = loadMoreCatEventTag(page);
                    break;
                case NewsGroupItem.TYPE_FILTERED_NEWS:
                    data = loadMoreHotNews(page);
                    break;
                case NewsGroupItem.TYPE_NEWEST_NEWS:
                    data = loadMoreNewestNews(page);
                    break;
                case NewsGroupItem.TYPE_VIDEO_NEWS:
                    data = loadMoreVideoNews();
                    break;
            }
        }
        return data;
    }

    /**
     * Does nothing without a group, or for types other than TYPE_NORMAL and TYPE_OPEN_TAG.
     */
    public void doOpen() {
        if (itemData != null && itemData.groupItem != null) {
            if (itemData.getType() == LoadMoreItem.TYPE_NORMAL) { // open News Group Detail
                Intent intent = new Intent(itemView.getContext(), NewsGroupActivity.class);
                // The detail screen gets the group id plus a one-element list holding the group.
                intent.putExtra("news_group_id", itemData.getId());
                List<NewsGroupItem> list = new ArrayList<>();
                list.add(itemData.groupItem);
                // The cast holds because list was created as an ArrayList, which
                // putParcelableArrayListExtra needs.
                ArrayList<NewsGroupItem> groups = (ArrayList<NewsGroupItem>) list;
                intent.putParcelableArrayListExtra("news_groups", groups);
                itemView.getContext().startActivity(intent);
            } else if (itemData.getType() == LoadMoreItem.TYPE_OPEN_TAG) {
                // Stays 0 unless the group is a hot tag with a parent, whose id is then used.
                int cat = 0;
                if (itemData.groupItem instanceof HotTagGroupItem) {
                    HotTagGroupItem tag = (HotTagGroupItem) itemData.groupItem;
                    if (tag.getParent() != null) {
                        cat = tag.getParent().getId();
                    }
                }

                // Inside MainActivity the menu switches in place; elsewhere MainActivity starts on
                // tab 0, sub tab 1, with cat_id added only for a positive category.
                if (itemView.getContext() instanceof MainActivity) {
                    ((MainActivity) itemView.getContext()).showMenu(1, cat);
                } else {
                    Intent intent = new Intent(itemView.getContext(), MainActivity.class);
                    intent.putExtra("tab_index", 0);
                    intent.putExtra("sub_tab_index", 1);
                    if (cat > 0) {
                        intent.putExtra("cat_id", cat);
                    }
                    itemView.getContext().startActivity(intent);
                }
            }
        }
    }

    /**
     * Page fetched ahead and waiting for the next doAppend, or null.
     */
    public List<? extends NewsItem> mPreloadData;

    /**
     * The fetch in flight, or null; doAppend and preload both check it, so neither starts a second
     * fetch while one is pending.
     */
    AsyncTask<Void, Void, List<? extends NewsItem>> mLoader;

    /**
     * Fetches the next page for append rows only. It is skipped when preloading is off in settings,
     * a page is already waiting or one is being loaded.
     */
    public void preload() {
        if (itemData != null && itemData.append) {
            if (!Setting.getInstance().canPreload()) {
                Logger.log(TAG, "PreloadData ignored. mPreload=false");
            } else if (mPreloadData != null || mLoader != null) {
                Logger.log(TAG, "PreloadData ignored. Preload data is already filled or loading");
            } else {
                // Keep mode: the result lands in mPreloadData, not at the listener.
                mUsePreloadDataWhenDone = false;
                startLoadingData();
            }
        }
    }

    public OnLoadMoreListener mEvent;

    /**
     * A row of another item drops the page fetched or being fetched for the old one, and counts
     * its video pages anew.
     */
    public void setData(LoadMoreItem data) {
        if (data != itemData) {
            if (mLoader != null) {
                // A cancelled AsyncTask skips onPostExecute, so the old item's page never reaches
                // notifyData.
                mLoader.cancel(true);
                mLoader = null;
            }
            mPreloadData = null;
            mVideoPage = 1;
        }
        this.itemData = data;
    }

    public void setOnLoadMoreEvent(OnLoadMoreListener event) {
        mEvent = event;
    }

    /**
     * Loads one page from the tag-news endpoint, reading only the first element of the response
     * array. Its first story is shown BIG and the list goes through processCategoryName. Returns
     * null when the response is missing or empty.
     */
    private List<? extends NewsItem> loadMoreCatEventTag(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rows_per_page", String.valueOf(Params.ROW_PER_PAGE_DEF));
        params.put("object_type", String.valueOf(itemData.groupItem.getObjectType()));
        params.put("id", String.valueOf(itemData.groupItem.getId()));
        params.put("page", String.valueOf(page));
        String link = new UrlBuilder().build(itemView.getContext(),
                R.string.base_url,
                R.string.api_tag_news,
                params);
        TagNewsItem[] data = DataLoader.loadData(link, TagNewsItem[].class);
        List<NewsItem> news = null;
        if (data != null && data.length > 0) {
            TagNewsItem item = data[0];
            if (item.data.tag_news != null && item.data.tag_news.size() > 0) {
                item.data.tag_news.get(0).setViewType(ViewType.BIG);
            }
            NewsLoader.getInstance().processCategoryName(item.data.tag_news, true);
            news = item.data.tag_news;
        }
        return news;
    }

    /**
     * The page number is stored on the response and the list passes through
     * processCategoryNameWith51111ViewType; the result is null when nothing came back.
     * loadMoreHotNews follows the same flow against the hot-news endpoint.
     */
    private List<? extends NewsItem> loadMoreNewestNews(int page) {
        HashMap<String, String> fParams = new HashMap<>();
        fParams.put("page", String.valueOf(page));
        fParams.put("rows_per_page", String.valueOf(Params.ROW_PER_PAGE_DEF));
        String fLink = new UrlBuilder()
                .build(itemView.getContext(),
                        R.string.base_url,
                        R.string.api_list_news, fParams);
        NewestNewsData[] arrData = DataLoader.loadData(fLink, NewestNewsData[].class);
        if (arrData != null && arrData.length > 0) {
            NewestNewsData data = arrData[0];

            if (data != null) {
                data.page = page;

                NewsLoader.getInstance().processCategoryNameWith51111ViewType(data.data.list_news, false);
                return data.data.list_news;
            }
        }

        return null;
    }

    private List<? extends NewsItem> loadMoreHotNews(int page) {
        HashMap<String, String> fParams = new HashMap<>();
        fParams.put("page", String.valueOf(page));
        fParams.put("rows_per_page", String.valueOf(Params.ROW_PER_PAGE_DEF));
        String fLink = new UrlBuilder()
                .build(itemView.getContext(),
                        R.string.base_url,
                        R.string.api_hot_news, fParams);
        FilteredNewsData[] arrData = DataLoader.loadData(fLink, FilteredNewsData[].class);
        if (arrData != null && arrData.length > 0) {
            FilteredNewsData data = arrData[0];

            if (data != null) {
                data.page = page;

                NewsLoader.getInstance().processCategoryNameWith51111ViewType(data.data.hot_news, false);
                return data.data.hot_news;
            }
        }

        return null;
    }

    /**
     * Hot videos come first, so their BIG first item leads the page. mVideoPage advances even when
     * both loads fail, and an empty result becomes null, which notifyData treats as the end.
     */
    private List<? extends NewsItem> loadMoreVideoNews() {
        List<NewsItem> data = new ArrayList<>();
        FilteredVideoData hot = loadFilteredVideoData();
        if (hot != null) {
            data.addAll(hot.data.hot_videos);
        }
        NewestVideoData newest = loadNewestVideoData();
        if (newest != null) {
            data.addAll(newest.data.new_videos);
        }
        mVideoPage++;
        if (data.size() > 0) {
            return data;
        } else {
            return null;
        }
    }

    /**
     * An empty link, response or list gives null. The first video carries the section header, and
     * each one is marked type 2 and SMALL.
     */
    private NewestVideoData loadNewestVideoData() {
        int page = mVideoPage + 1;

        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        String link = new UrlBuilder().build(itemView.getContext(),
                R.string.base_url,
                R.string.api_new_videos,
                params);
        if (link.length() > 0) {
            NewestVideoData[] data = DataLoader.loadData(link, NewestVideoData[].class);

            if (data != null && data.length > 0) {
                NewestVideoData nVideos = data[0];

                if (nVideos != null) {
                    nVideos.page = page;
                    if (nVideos.data.new_videos != null && nVideos.data.new_videos.size() > 0) {

                        nVideos.data.new_videos.get(0).setHeader(itemView.getContext().getString(R.string.newest_videos));

                        for (VideoItem item : nVideos.data.new_videos) {
                            item.video_type = 2;
                            item.setViewType(ViewType.SMALL);
                        }

                        return nVideos;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same null cases as loadNewestVideoData; each video is marked type 1.
     */
    private FilteredVideoData loadFilteredVideoData() {
        int page = mVideoPage + 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));

        String link = new UrlBuilder().build(itemView.getContext(),
                R.string.base_url,
                R.string.api_hot_videos,
                params);
        if (link.length() > 0) {
            FilteredVideoData[] data = DataLoader.loadData(link, FilteredVideoData[].class);

            if (data != null && data.length > 0) {
                FilteredVideoData fVideos = data[0];

                if (fVideos != null) {
                    fVideos.page = page;
                    if (fVideos.data.hot_videos != null && fVideos.data.hot_videos.size() > 0) {

                        fVideos.data.hot_videos.get(0).first_item = true;

                        for (VideoItem item : fVideos.data.hot_videos) {
                            item.video_type = 1;
                            item.setViewType(ViewType.SMALL);
                        }

                        // Set after the loop, which makes every item SMALL and would otherwise
                        // overwrite the BIG.
                        fVideos.data.hot_videos.get(0).setViewType(ViewType.BIG);


                        return fVideos;
                    }
                }
            }
        }

        return null;
    }

}
