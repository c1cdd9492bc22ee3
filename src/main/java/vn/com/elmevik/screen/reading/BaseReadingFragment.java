/*
 * Base for article-reading screens: gets an article's detail either straight from the held item or
 * through the shared NewsLoader, then parses it on a background AsyncTask. The fragment tracks one
 * parse task in mParserTask; a new parse cancels the previous one, and detaching cancels it as
 * well. Subclasses override the empty fillData and fillError hooks.
 */
package vn.com.elmevik.screen.reading;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.loader.data.NewsLoader;
import vn.com.elmevik.screen.BaseFragment;

public abstract class BaseReadingFragment extends BaseFragment implements NewsLoader.OnNewsLoadedListener
{
    public static final String TAG = BaseReadingFragment.class.getSimpleName();



    protected INewsItem mNewsItem;

    protected View mRootView;

    protected AsyncTask<Void, Void, List<ParsedChildNewsDetailItem>> mParserTask;

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Cancelling with interrupt on detach stops a parse whose results would otherwise reach a
        // fragment no longer attached.
        if (mParserTask != null)
            mParserTask.cancel(true);
    }

    protected void startLoadingData()
    {
        // An item that is already a full detail needs no load, so the loading layout is hidden and
        // parsing starts at once; any other item is loaded by id and category with this fragment
        // as listener.
        if (mNewsItem instanceof NewsDetailData)
        {
            if (mRootView != null)
                mRootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);
            parseDetailContent((NewsDetailData) mNewsItem);
        }
        else
        {
            NewsLoader.getInstance().startLoadingData(getActivity(), mNewsItem.getId(), mNewsItem.getCategoryId(), this);
        }
    }

    protected void forceLoadData() {
        // Same load as startLoadingData but passes true as the extra argument and always goes
        // through the loader, even when the item is already a detail.
        NewsLoader.getInstance().startLoadingData(getActivity(), mNewsItem.getId(), mNewsItem.getCategoryId(), this, true);
    }

    @Override
    public void onNewsLoaded(NewsDetailData detail)
    {
        // A callback arriving after the fragment left its activity is dropped; a null or invalid
        // detail goes to fillError.
        if (isAdded())
        {
            if (detail != null && detail.isValid())
            {
                parseDetailContent(detail);
            }
            else
                fillError();
        }
    }

    private void parseDetailContent(NewsDetailData rawData) {
        // Cancelling first means repeated calls leave only the newest task running and referenced.
        if (mParserTask != null)
            mParserTask.cancel(true);

        mParserTask = new ParseDetailTask(this, rawData);
        mParserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void fillData(NewsDetailData data, List<ParsedChildNewsDetailItem> parsedChildNewsDetailItems) {

    }

    protected void fillError() {

    }

    protected void requestParseDetail(NewsDetailData data) {
        parseDetailContent(data);
    }

    public String getShareLink() {
        // Only a full NewsDetailData carries a share link; a plain item yields null.
        return mNewsItem instanceof NewsDetailData ? ((NewsDetailData) mNewsItem).getShareLink() : null;
    }

}
