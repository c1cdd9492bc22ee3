/*
 * onCreateView sets the screen title and builds a SwipeRefreshLayout around a RecyclerView in
 * code. Loads start in onActivityCreated and again when the internet comes back. The background
 * task reads the followed group topics from TopicDB and fetches each topic's first page in turn.
 * It then merges the news by id, sorts it, sets the category names and view types, and hands the
 * rows to notifyDataLoaded. mLoader is the only state, and it is cancelled on a new load and on
 * detach.
 */
package vn.com.elmevik.screen.setting.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.com.elmevik.R;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.item.newsgroup.TagNewsItem;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.NewsLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;

/**
 * The newest news of the followed categories and topics (the first page of each, api_tag_news),
 * newest first. Pull to refresh loads them again.
 */
public class FavoriteNewsFragment extends BaseFragmentWithNewsGroup {
    public static final String TAG = FavoriteNewsFragment.class.getSimpleName();
    private static final int ROWS_PER_PAGE = 10;

    /**
     * The one running load; kept so that startLoadingData and onDetach can cancel it.
     */
    private AsyncTask<Void, Void, List<INewsItem>> mLoader;

    @Override
    protected String getScreenName() {
        return "Tin tu chu de da chon";
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setTitle(R.id.tv_title, R.string.scr_fav_news);
        SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(getActivity());
        refreshLayout.setId(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setId(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return refreshLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load waits for the activity because loadTopicNews builds its URL with getActivity().
        startLoadingData();
    }

    @Override
    public void onInternetRecovered() {
        doRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After cancel, AsyncTask does not call onPostExecute, so no rows reach a detached
        // fragment.
        if (mLoader != null) mLoader.cancel(true);
    }

    @Override
    protected void startLoadingData() {
        // Cancels the previous task, so only the newest load delivers its rows.
        if (mLoader != null) mLoader.cancel(true);
        mLoader = new AsyncTask<Void, Void, List<INewsItem>>() {
            @Override
            protected List<INewsItem> doInBackground(Void... params) {
                TopicDB topicDB = DBAccess.getInstance().getTopicDb();
                // A missing database or a null list gives null, the failure case. An empty list
                // goes on and ends as the no-data row.
                List<FollowedTopic> topics = topicDB != null ? topicDB.getFollowedTopics(FollowedTopic.FOLLOW_TYPE_GROUP) : null;
                if (topics == null) {
                    return null;
                }
                // keyed by id: a news item of two followed topics is listed once
                Map<Integer, NewsItem> news = new LinkedHashMap<>();
                for (FollowedTopic topic : topics) {
                    // The requests run one after another, one per topic; checking here stops a
                    // cancelled load between them.
                    if (isCancelled()) {
                        return null;
                    }
                    List<NewsItem> topicNews = loadTopicNews(topic);
                    // A topic whose request fails is skipped, and the other topics are still
                    // listed.
                    if (topicNews != null) {
                        for (NewsItem item : topicNews) {
                            // put on an existing id replaces the item with the later copy; the
                            // sort below sets the final order anyway.
                            news.put(item.getId(), item);
                        }
                    }
                }
                List<NewsItem> sorted = new ArrayList<>(news.values());
                Collections.sort(sorted, new Comparator<NewsItem>() {
                    @Override
                    public int compare(NewsItem a, NewsItem b) {
                        // Compares b before a for newest first: times 200 and 100 put 200 first.
                        // Long.compare avoids the overflow that subtracting two long values could
                        // cause.
                        return Long.compare(b.getPublishedData(), a.getPublishedData());
                    }
                });
                NewsLoader.getInstance().processCategoryName(sorted, false);
                List<INewsItem> items = new ArrayList<>();
                for (NewsItem item : sorted) {
                    // Only the first, newest item is BIG; all later ones are SMALL.
                    item.setViewType(items.isEmpty() ? ViewType.BIG : ViewType.SMALL);
                    items.add(item);
                }
                if (items.isEmpty()) {
                    // With no news the list holds one EmptyDataItem, which differs from the null
                    // that signals a failure.
                    items.add(new EmptyDataItem());
                }
                return items;
            }

            @Override
            protected void onPostExecute(List<INewsItem> items) {
                notifyDataLoaded(items);
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private List<NewsItem> loadTopicNews(FollowedTopic topic) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rows_per_page", String.valueOf(ROWS_PER_PAGE));
        // Each topic is queried by its object type and rid, always for page 1.
        params.put("object_type", String.valueOf(topic.getObjectType()));
        params.put("id", String.valueOf(topic.getRid()));
        params.put("page", String.valueOf(1));
        String url = new UrlBuilder().build(getActivity(), R.string.base_url, R.string.api_tag_news, params);
        TagNewsItem[] data = DataLoader.loadData(url, TagNewsItem[].class);
        // A missing array, element or data makes the topic count as failed.
        if (data == null || data.length < 1 || data[0] == null || data[0].data == null) {
            return null;
        }
        return data[0].data.tag_news;
    }
}
