/*
 * Shows a single-choice list built from the tournaments in the arguments and reports the outcome
 * to one listener. getView builds the ListView and may be called before the dialog exists.
 * onCreateDialog reuses that list when it is still unattached, otherwise it builds a fresh one. A
 * tapped row reports its tournament and dismisses the dialog; a cancel by back or an outside touch
 * reports onNothingSelected instead.
 */
package vn.com.elmevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.item.football.Tournament;

/**
 * Lists the "tournaments" argument with "tournament_id" checked. A tap reports the tournament;
 * closing without one reports onNothingSelected.
 */
public class CompetitionPickerDialog extends DialogFragment {
    public static final String TAG = "CompetitionPickerDialog";

    public interface OnCompetitionSelected {
        void onItemSelected(Tournament tournament);

        void onNothingSelected();
    }

    private OnCompetitionSelected mListener;
    private ListView mListView;

    public void setOnCompetitionSelectedListener(OnCompetitionSelected listener) {
        mListener = listener;
    }

    /**
     * Builds the list in the context of the given root layout (the dialog's context when null).
     */
    public View getView(FrameLayout root) {
        Context context = root != null ? root.getContext() : getActivity();
        final List<Tournament> tournaments = getArguments() != null
                ? getArguments().<Tournament>getParcelableArrayList("tournaments") : null;
        // getInt returns 0 when "tournament_id" is absent, so a tournament whose id is 0 would
        // then be checked.
        int selectedId = getArguments() != null ? getArguments().getInt("tournament_id") : 0;
        List<String> names = new ArrayList<>();
        // -1 marks that no tournament matched, and it is applied only when it is >= 0. When ids
        // repeat, the loop keeps overwriting, so the last match is the one checked.
        int checked = -1;
        if (tournaments != null) {
            for (int i = 0; i < tournaments.size(); i++) {
                names.add(tournaments.get(i).getName());
                if (tournaments.get(i).getId() == selectedId) {
                    checked = i;
                }
            }
        }
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            mListView.setItemChecked(checked, true);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // names was filled one entry per tournament in the same order, so the row
                    // position indexes the same tournament.
                    mListener.onItemSelected(tournaments.get(position));
                }
                // dismiss does not go through onCancel, so a tap never also reports
                // onNothingSelected.
                dismiss();
            }
        });
        return mListView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A view can have only one parent. A list already placed in some layout by an earlier
        // getView call is therefore not reused, and a new one is built.
        View list = mListView != null && mListView.getParent() == null ? mListView : getView(null);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.msg_tournament_not_selected)
                .setView(list)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onNothingSelected();
        }
    }
}
