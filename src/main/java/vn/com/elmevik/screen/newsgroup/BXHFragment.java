/*
 * Shows a football standings table for one tournament inside a profile screen. The tournament list
 * comes from the parent NewsProfileFragment, and the first tournament is picked unless a saved
 * choice was restored. A background task then loads that tournament's ranks into a RecyclerView.
 * Tapping the competition label opens a CompetitionPickerDialog; choosing a tournament there
 * starts a new load, and the label stays highlighted while the picker is open. The loaded ranks,
 * or a single empty-data item when none arrive, are kept in mItems, which MyAdapter reads for
 * count, view type and binding. Only the selected tournament is saved across recreation, so its
 * ranks are fetched again.
 */
package vn.com.elmevik.screen.newsgroup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.EmptyDataHolder;
import vn.com.elmevik.dialog.CompetitionPickerDialog;
import vn.com.elmevik.helper.APIUrlHelper;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.EmptyDataItem;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.football.Rank;
import vn.com.elmevik.item.football.Tournament;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragmentWithNewsGroup;
import vn.com.elmevik.util.Util;

public class BXHFragment extends BaseFragmentWithNewsGroup implements CompetitionPickerDialog.OnCompetitionSelected {

    public String SCREEN_ID = "";
    public String SCREEN_NAME = "";
    private TextView mTvCompetition;
    /**
     * Shown while a non-refresh load runs and hidden when the load ends.
     */
    View mLoadingView;
    private CompetitionPickerDialog mCompetitionPickerDialog;
    /**
     * The tournament whose ranks are shown and whose name labels mTvCompetition; it is restored
     * through STATE_TOURNAMENT.
     */
    Tournament mSelectedTournament;
    /**
     * Holds either the rank rows or one EmptyDataItem; it is null until the first load ends, which
     * MyAdapter reports as zero rows.
     */
    private List<INewsItem> mItems;
    private MyAdapter mAdapter;
    private AsyncTask<Void, Void, List<Rank>> mLoader;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private static final String TAG = BXHFragment.class.getSimpleName();
    private static final String STATE_DATA = "state_data";
    private static final String STATE_TOURNAMENT = "state_tournament";

    @Override
    protected String getScreenName() {
        return "Bang xep hang profile";
    }

    @Override
    protected String getScreenId() {
        return TAG + "_bxh_profile";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_profile_bxh, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTvCompetition = (TextView) mRootView.findViewById(R.id.tv_competition);
        mLoadingView = mRootView.findViewById(R.id.layout_loading);

        if (savedInstanceState != null) {
            // After recreation the picker may still be showing. It is found by tag before
            // setupListeners runs, so that setupListeners can make this fragment its listener
            // again.
            mCompetitionPickerDialog = (CompetitionPickerDialog) getChildFragmentManager().findFragmentByTag(CompetitionPickerDialog.TAG);
            mSelectedTournament = savedInstanceState.getParcelable(STATE_TOURNAMENT);
        }

        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        setupListeners();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The parent must be a NewsProfileFragment, or the cast fails. With no tournaments yet
        // nothing loads here, and onTournamentsLoaded can start the load later.
        NewsProfileFragment parent = (NewsProfileFragment) getParentFragment();
        List<Tournament> tournaments = parent.getTournaments();
        if (Util.isListValid(tournaments)) {
            // A tournament restored from saved state wins over the first one in the list.
            if (mSelectedTournament == null) {
                mSelectedTournament = tournaments.get(0);
            }
            highLightCompetition(false);
            startLoadingData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mItems != null && mItems.size() < 50) {
        }
        if (mSelectedTournament != null) {
            outState.putParcelable(STATE_TOURNAMENT, mSelectedTournament);
        }
    }

    private void setupListeners() {
        mTvCompetition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsProfileFragment parent = (NewsProfileFragment) getParentFragment();
                List<Tournament> tournaments = parent.getTournaments();

                // The picker opens only when there are tournaments and one is selected; otherwise
                // an info dialog explains which is missing.
                if (!Util.isListValid(tournaments)) {
                    ((BaseActivity) getActivity()).showInfoDialog(getString(R.string.msg_tournament_empty));
                    return;
                }

                if (mSelectedTournament == null) {
                    ((BaseActivity) getActivity()).showInfoDialog(getString(R.string.msg_tournament_not_selected));
                    return;
                }

                mCompetitionPickerDialog = new CompetitionPickerDialog();
                Bundle bundle = new Bundle();
                // The cast requires the parent's list to be an ArrayList of parcelable
                // tournaments.
                bundle.putParcelableArrayList("tournaments", (ArrayList<? extends Parcelable>) tournaments);
                bundle.putInt("tournament_id", mSelectedTournament.getId());
                mCompetitionPickerDialog.setArguments(bundle);
                mCompetitionPickerDialog.setOnCompetitionSelectedListener(BXHFragment.this);
                mCompetitionPickerDialog.show(getChildFragmentManager(), CompetitionPickerDialog.TAG);
                // The label stays highlighted while the picker is open; onItemSelected and
                // onNothingSelected reset it.
                highLightCompetition(true);
            }
        });
        // Makes a picker found again after recreation report back to this fragment.
        if (mCompetitionPickerDialog != null)
            mCompetitionPickerDialog.setOnCompetitionSelectedListener(this);
    }

    /**
     * true turns the label and its arrow green; false restores the normal color. Either way the
     * text is refreshed, falling back to the all-tournaments string when nothing is selected.
     */
    private void highLightCompetition(boolean yes) {
        if (yes) {
            mTvCompetition.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            mTvCompetition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trian_down_green, 0);
        } else {
            mTvCompetition.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_normal));
            mTvCompetition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trian_down, 0);
        }

        if (mSelectedTournament != null)
            mTvCompetition.setText(mSelectedTournament.getName());
        else
            mTvCompetition.setText(getString(R.string.all_tournament));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoader != null)
            mLoader.cancel(true);
    }

    @Override
    public void onTournamentsLoaded(List<Tournament> tournaments) {
        if (Util.isListValid(tournaments)) {
            // Resets the choice to the first tournament, even if another was picked, and reloads.
            mSelectedTournament = tournaments.get(0);
            highLightCompetition(false);
            startLoadingData();
        }
    }

    @Override
    protected void startLoadingData() {
        if (mLoader != null) {
            mLoader.cancel(true);
        }

        mLoader = new AsyncTask<Void, Void, List<Rank>>() {

            @Override
            protected void onPreExecute() {
                // During a refresh the loading view is not shown.
                if (!mRefresh)
                    mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<Rank> doInBackground(Void... voids) {
                // mSelectedTournament must be set here; each caller in this class sets it before
                // calling. The first array element wraps the rank list, and a missing array,
                // element or data gives null.
                RankItem[] items = DataLoader.loadData(APIUrlHelper.getRank(mSelectedTournament.getId()), RankItem[].class);

                if (items == null || items.length < 1)
                    return null;
                return items[0] == null ? null : items[0].getRankList();
            }

            @Override
            protected void onPostExecute(List<Rank> items) {
                // A null result becomes the single empty-data row. After that the loading view is
                // hidden and a new adapter is attached, which reads the same mItems.
                resolveData(items);
                mLoadingView.setVisibility(View.GONE);
                fillData();
                mRefresh = false;
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One list is reused and its contents replaced, so the adapter always sees either all ranks or
     * exactly one EmptyDataItem. Null and empty inputs both give the empty row.
     */
    final void resolveData(List<Rank> items) {
        if (mItems == null)
            mItems = new ArrayList<>();
        mItems.clear();

        if (!Util.isListValid(items)) {
            mItems.add(new EmptyDataItem());
        } else {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void fillData() {
        MyAdapter adapter = new MyAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(Tournament tournament) {
        // A null selection keeps the current tournament and only resets the label.
        if (tournament != null) {
            mSelectedTournament = tournament;
            startLoadingData();
        }
        highLightCompetition(false);
    }

    @Override
    public void onNothingSelected() {
        highLightCompetition(false);
    }

    class RankData {
        List<Rank> rank;
    }

    /**
     * One element of the rank response, whose data.rank holds the list; getRankList gives null
     * when data is absent.
     */
    class RankItem extends APIItem {
        RankData data;

        List<Rank> getRankList() {
            return data != null ? data.rank : null;
        }
    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final int VT_EMPTY = 1;
        final int VT_RANK = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than VT_EMPTY gets a rank row holder.
            return viewType == VT_EMPTY ?
                    new EmptyDataHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_news_view_type_empty_data, parent, false)) :
                    new MyHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_holder_bxh, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            long start = System.currentTimeMillis();
            // Empty rows need no data, so only rank rows are bound.
            switch (getItemViewType(position)) {
                case VT_RANK:
                    Rank rank = (Rank) mItems.get(position);
                    ((MyHolder) holder).setData(rank);
                    break;
            }

            // Each bind logs its render time and closes the screen's duration log.
            Logger.logFile(TAG, getScreenName() + " Render time: " + (System.currentTimeMillis() - start) + " ms");
            Logger.getInstance().endLogDuration(getScreenId(), System.currentTimeMillis());
        }

        @Override
        public int getItemViewType(int position) {
            INewsItem item = mItems.get(position);
            // Anything other than EmptyDataItem is taken as a Rank, and the cast in
            // onBindViewHolder relies on that.
            return item instanceof EmptyDataItem ? VT_EMPTY : VT_RANK;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Cancels a pending logo load so it can't land in a row reused for another team.
            if (holder instanceof MyHolder)
                ((MyHolder) holder).onViewRecycled();
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView ivStatus;
        TextView tvIndex, tvName, tvTran, tvGoals, tvHeSo, tvScore;
        ImageView ivIcon;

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
            if (rank != null) {
                tvIndex.setText(String.valueOf(rank.getRank()));
                tvName.setText(rank.getTeamName());
                tvTran.setText(String.valueOf(rank.getMatchesTotal()));
                tvScore.setText(String.valueOf(rank.getPoints()));
                // Goals show as won:lost; for example, 30 and 12 give 30:12 here and 18 in the
                // difference column below. A negative difference keeps its minus sign.
                tvGoals.setText(String.format("%1$s:%2$s", rank.getGoalsWon(), rank.getGoalsLost()));
                tvHeSo.setText(String.valueOf(rank.getGoalsWon() - rank.getGoalsLost()));
                ivStatus.setImageResource(R.drawable.nguyen_hang);
                ImageLoader.getInstance().startLoadingImage(ivIcon, rank.getLogo());
            }
        }

        void onViewRecycled() {
            // Called from the adapter's onViewRecycled so a slow logo request stops once the row
            // leaves the screen.
            ImageLoader.getInstance().cancel(ivIcon);
        }

    }
}
