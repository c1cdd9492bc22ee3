/*
 * Asks the user to sign in with Facebook. The positive button starts BaseActivity.loginFb when the
 * host is a BaseActivity. The close button and a cancel both end in notifyClose, which calls the
 * callback. The callback comes from newInstance or, after recreation, from the attaching activity
 * when it implements the interface.
 */
package vn.com.elmevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;

/**
 * Asks to sign in with Facebook. Closing it (button or back) calls onCloseDialog.
 */
public class RequestLoginFacebookDialog extends DialogFragment {

    public interface CallBackCloseDialog {
        void onCloseDialog();
    }

    private CallBackCloseDialog mCallBack;

    public static RequestLoginFacebookDialog newInstance(CallBackCloseDialog callBack) {
        RequestLoginFacebookDialog dialog = new RequestLoginFacebookDialog();
        dialog.mCallBack = callBack;
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mCallBack == null && context instanceof CallBackCloseDialog) {
            mCallBack = (CallBackCloseDialog) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.request_login_dialog)
                .setPositiveButton(R.string.login_facebook, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With any other host the button does nothing but close the dialog.
                        // Because that close is a dismiss and not a cancel, pressing login never
                        // calls onCloseDialog.
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).loginFb(null);
                        }
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button press dismisses rather than cancels, so onCancel does not run
                        // and the callback fires once, from here.
                        notifyClose();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or an outside touch cancels the dialog, and that cancel is reported the
        // same way as the close button.
        notifyClose();
    }

    private void notifyClose() {
        if (mCallBack != null) {
            mCallBack.onCloseDialog();
        }
    }
}
