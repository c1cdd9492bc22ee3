/*
 * Wraps the platform date picker in a DialogFragment and reports the chosen day as epoch
 * milliseconds. The picker opens on the "date" argument, or on the current time when the argument
 * is absent.
 */
package vn.com.elmevik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker opened on the "date" argument (ms). The picked day keeps that time of day.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
    public static final String TAG = "DatePickerDialog";

    public interface OnDateSelected {
        void onDateSelected(long date);
    }

    private OnDateSelected mListener;

    public void setOnDateChangedListener(OnDateSelected listener) {
        mListener = listener;
    }

    private Calendar getArgDate() {
        Calendar calendar = Calendar.getInstance();
        if (getArguments() != null) {
            // The current time is the default, so a missing "date" opens the picker on today.
            calendar.setTimeInMillis(getArguments().getLong("date", calendar.getTimeInMillis()));
        }
        return calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = getArgDate();
        return new android.app.DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = getArgDate();
        // Only the year, month and day are replaced; the hour, minutes, seconds and milliseconds
        // stay as the argument had them. Picking the 5th on an argument of the 3rd at 14:30
        // therefore gives the 5th at 14:30. The month is zero-based, as the picker passes it.
        c.set(year, month, dayOfMonth);
        if (mListener != null) {
            mListener.onDateSelected(c.getTimeInMillis());
        }
    }
}
