package vn.com.elmevik.screen.reading;

import android.os.AsyncTask;

import java.util.List;

import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;

/**
 * Splits an article's HTML into text, image and video rows off the main thread, then hands the
 * article and its rows to the reading fragment if it is still added. The rows are null when
 * nothing could be split, so the fragment shows the raw HTML instead.
 */
public class ParseDetailTask extends AsyncTask<Void, Void, List<ParsedChildNewsDetailItem>> {
    private final BaseReadingFragment mFragment;
    private final NewsDetailData mData;

    public ParseDetailTask(BaseReadingFragment fragment, NewsDetailData data) {
        mFragment = fragment;
        mData = data;
    }

    @Override
    protected List<ParsedChildNewsDetailItem> doInBackground(Void... params) {
        return mData.parseDetailData(mFragment.getActivity());
    }

    @Override
    protected void onPostExecute(List<ParsedChildNewsDetailItem> items) {
        if (mFragment.isAdded()) {
            mFragment.fillData(mData, items);
        }
    }
}
