/*
 * Shows the standings table for the competition chosen in FootballActivity. onActivityCreated
 * either reuses a rank list restored from saved state or, when the competition id is positive,
 * calls startLoadingData. That method fetches a BXHRequest on a pool thread, parses its payload
 * with Gson into RankItem and, back on the main thread, stores the list in mItems and binds a
 * fresh MyAdapter. mItems is the one source the adapter reads, so it must be set before fillData,
 * and fillData needs the RecyclerView that onCreateView creates. A competition change reloads the
 * table, a new load cancels the previous one, and detaching cancels any pending load.
 */
package vn.com.elmevik.screen.football.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.helper.FragmentHelper;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.football.Rank;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.loader.request.BXHRequest;
import vn.com.elmevik.log.ErrorReporter;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.util.Util;

public class BXHFragment extends FBFragment {

    private static final String TAG = BXHFragment.class.getSimpleName();

    private List<Rank> mItems;

    private RecyclerView mRecyclerView;
    private AsyncTask<Void, Void, List<Rank>> mLoader;

    private static final String STATE_DATA = "state_data";

    public String SCREEN_ID = "";
    public String SCREEN_NAME = "";

    @Override
    protected String getScreenName() {
        // Outside an activity the id falls back to 0, so the name reads "Bang xep hang 0";
        // attached to competition 5 it gives "Bang xep hang 5".
        int compId = 0;
        if (isAdded()) {
            compId = ((FootballActivity) getActivity()).getCompetitionId();
        }
        return "Bang xep hang " + compId;
    }

    @Override
    protected String getScreenId() {
        // Uses the same lookup as the screen name; competition 5 gives "BXHFragment_5", since TAG
        // is the simple class name.
        int compId = 0;
        if (isAdded()) {
            compId = ((FootballActivity) getActivity()).getCompetitionId();
        }
        return TAG + "_" + compId;
    }


    @Override
    public String getTitle() {
        return getString(R.string.xep_hang);
    }

    View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fb_bxh, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((FootballActivity) getActivity()).hideMenuLine();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored list takes the place of a fetch; an empty restored list counts as no data.
        if (savedInstanceState != null) {
            mItems = savedInstanceState.getParcelableArrayList(STATE_DATA);
        }

        if (mItems != null && mItems.size() >= 1) {
            fillData();
        } else {
            int compId = ((FootballActivity) getActivity()).getCompetitionId();
            // Without a positive competition id no request is made, and the list stays empty until
            // onCompetitionChanged starts a load.
            if (compId > 0) {
                startLoadingData();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lists of 50 or more rows are not written into the state, so such a table is fetched
        // again after recreation. The cast relies on mItems being an ArrayList, which is what the
        // Bundle and Gson's default list handling produce.
        if (mItems != null && mItems.size() < 50) {
            outState.putParcelableArrayList(STATE_DATA, (ArrayList<? extends Parcelable>) mItems);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cancelled AsyncTask never runs onPostExecute, so a load that finishes after detaching
        // does not touch the views.
        if (mLoader != null) {
            mLoader.cancel(true);
        }
    }

    @Override
    protected void startLoadingData() {
        // Cancelling the previous task leaves only the newest request able to deliver data, so a
        // slow reply for an old competition cannot overwrite a newer one.
        if (mLoader != null) {
            mLoader.cancel(true);
        }

        mLoader = new AsyncTask<Void, Void, List<Rank>>() {
            @Override
            protected List<Rank> doInBackground(Void... params) {
                try {
                    // The competition id is read on the worker thread when the task runs, so a
                    // change made before it starts is picked up. Any failure here, including a
                    // missing activity or a null payload, is reported and yields null.
                    int compId = ((FootballActivity) getActivity()).getCompetitionId();
                    APIItem rawData = new BXHRequest(compId).getData();
                    RankItem result = Util.getGSON().fromJson(rawData.getData(), RankItem.class);
                    return result.getRankList();
                } catch (JsonSyntaxException e) {
                    ErrorReporter.getInstance().handleException(e);
                } catch (Exception e) {
                    ErrorReporter.getInstance().handleException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Rank> result) {
                super.onPostExecute(result);

                // Results that arrive after the fragment left its activity, or that
                // Util.isListValid rejects, are dropped, and the current table stays on screen.
                if (FragmentHelper.isAddedFragment(BXHFragment.this)) {
                    if (Util.isListValid(result)) {
                        resolveData(result);
                    }
                }
            }

        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void resolveData(List<Rank> items) {
        mItems = items;
        fillData();
    }

    /**
     * A new adapter is made on each call, which makes the RecyclerView rebind every row from
     * mItems.
     */
    private void fillData() {
        MyAdapter adapter = new MyAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Mirrors a payload whose "data" object holds a "rank" array; getRankList gives null when
     * "data" is absent, and onPostExecute then ignores the result.
     */
    class RankItem extends APIItem {
        RankData data;

        List<Rank> getRankList() {
            return data != null ? data.rank : null;
        }
    }

    class RankData {
        List<Rank> rank;
    }

    class MyAdapter extends RecyclerView.Adapter<MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_holder_bxh, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Only the time spent filling this one row is measured. The log line and the
            // end-of-duration mark are written on every bind, with the screen name and id built
            // from the current competition.
            long beforeRenderTime = System.currentTimeMillis();

            Rank rank = mItems.get(position);
            holder.setData(rank);

            Logger.logFile(TAG, getScreenName() + " Render time: " + (System.currentTimeMillis() - beforeRenderTime) + " ms");
            Logger.getInstance().endLogDuration(getScreenId(), System.currentTimeMillis());
        }

        @Override
        public void onViewRecycled(MyHolder holder) {
            super.onViewRecycled(holder);
            holder.onViewRecycled();
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView ivStatus;
        TextView tvIndex;
        ImageView ivIcon;
        TextView tvName;
        TextView tvTran;
        TextView tvGoals;
        TextView tvHeSo;
        TextView tvScore;

        public MyHolder(View itemView) {
            super(itemView);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvName.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
            tvTran = (TextView) itemView.findViewById(R.id.tv_tran);
            tvGoals = (TextView) itemView.findViewById(R.id.tv_goals);
            tvHeSo = (TextView) itemView.findViewById(R.id.tv_heso);
            tvScore = (TextView) itemView.findViewById(R.id.tv_score);
            tvScore.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.ROBOTO_MEDIUM));
        }

        void setData(Rank rank) {
            // A null rank leaves the row showing whatever values the recycled views already had.
            if (rank != null) {
                tvIndex.setText(String.valueOf(rank.getRank()));
                tvName.setText(rank.getTeamName());
                tvTran.setText(String.valueOf(rank.getMatchesTotal()));
                tvScore.setText(String.valueOf(rank.getPoints()));
                // Goals show as won:lost and the next column as their difference; 30 won and 12
                // lost give "30:12" and "18".
                tvGoals.setText(String.format("%1$s:%2$s", rank.getGoalsWon(), rank.getGoalsLost()));
                tvHeSo.setText(String.valueOf(rank.getGoalsWon() - rank.getGoalsLost()));
                // The status icon is the same drawable for every team.
                ivStatus.setImageResource(R.drawable.nguyen_hang);
                ImageLoader.getInstance().startLoadingImage(ivIcon, rank.getLogo());
            }
        }

        void onViewRecycled() {
            // Called from the adapter's onViewRecycled, so the logo load started through
            // ImageLoader for this row's previous team is cancelled before the views are reused.
            ImageLoader.getInstance().cancel(ivIcon);
        }

    }

    /**
     * The standings are not reloaded when the date changes.
     */
    @Override
    public void onDateChanged(long date) {
    }

    @Override
    public void onCompetitionChanged(int compId) {
        // A competition change is logged and the list is loaded for the activity's new competition.
        Log.e("xxx", "new competition id: " + compId);
        startLoadingData();
    }
}
