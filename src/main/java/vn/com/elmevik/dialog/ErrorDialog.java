/*
 * Shows the error layout without a title bar and calls onRefreshPage when the try-again image is
 * tapped; that click leaves the dialog open. The listener comes from newInstance, or, after the
 * fragment is recreated and the field is lost, from the attaching activity when it implements the
 * interface.
 */
package vn.com.elmevik.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.elmevik.R;

/**
 * The load error with a try-again button. Its dismissal is passed on to the activity when the
 * activity listens for it (BaseActivity.onDismiss).
 */
public class ErrorDialog extends DialogFragment {

    public interface ErrorDialogListener {
        void onRefreshPage();
    }

    private ErrorDialogListener mListener;

    public static ErrorDialog newInstance(ErrorDialogListener listener) {
        ErrorDialog dialog = new ErrorDialog();
        // The listener is kept only in this field, not in the arguments, so it is lost when the
        // fragment is recreated. onAttach then falls back to the activity.
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After recreation the activity is the listener again.
        if (mListener == null && context instanceof ErrorDialogListener) {
            mListener = (ErrorDialogListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar, and 0 keeps the default theme for that
        // style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_error, container, false);
        view.findViewById(R.id.imgTryAGain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRefreshPage();
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs after super, so the fragment finishes its own dismissal before the activity
        // hears of it.
        if (getActivity() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
        }
    }
}
