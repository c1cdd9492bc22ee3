/*
 * Sets up the results tab's vertical RecyclerView and reports a screen name and id built from the
 * activity's competition id and from mDate formatted as yyyy-MM-dd. startLoadingData and the date
 * and competition callbacks change nothing, so no adapter is attached and the list shows no rows.
 * onDetach cancels mLoader only when one has been set.
 */
package vn.com.elmevik.screen.football.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.football.Tournament;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.util.Formatter;

/**
 * frament match data
 */
public class KQFragment extends FBFragment {

    private RecyclerView mRecyclerView;

    private View mRootView;
    private List<INewsItem> mItems;

    private AsyncTask<Void, Void, List<Tournament>> mLoader;

    private static final String TAG = KQFragment.class.getSimpleName();
    public String SCREEN_ID = "";
    public String SCREEN_NAME = "";

    @Override
    protected String getScreenName() {
        // Outside an activity the competition part is 0; competition 3 gives "Ket qua 3_" followed
        // by the formatted date.
        int compId = 0;
        if (isAdded()) {
            compId = ((FootballActivity) getActivity()).getCompetitionId();
        }
        return "Ket qua " + compId + "_" + Formatter.formatDate(mDate, "yyyy-MM-dd");
    }

    @Override
    protected String getScreenId() {
        int compId = 0;
        if (isAdded()) {
            compId = ((FootballActivity) getActivity()).getCompetitionId();
        }
        // The id joins TAG, the competition id and the date, for example "KQFragment_3_" and then
        // the yyyy-MM-dd date, so each competition and day has its own id.
        return TAG + "_" + compId + "_" + Formatter.formatDate(mDate, "yyyy-MM-dd");
    }

    @Override
    public String getTitle() {
        return getString(R.string.ket_qua);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fb_kq, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoader != null) {
            mLoader.cancel(true);
        }
    }

    @Override
    protected void startLoadingData() {
    }

    @Override
    public void onDateChanged(long date) {
    }

    @Override
    public void onCompetitionChanged(int compId) {
        Log.e("xxx", "new competition id: " + compId);
    }
}
