package vn.com.elmevik.helper;

import java.lang.ref.WeakReference;

import vn.com.elmevik.dialog.ErrorDialog;
import vn.com.elmevik.screen.BaseActivity;

/**
 * A process-wide singleton, so at most one error dialog is shown at a time.
 */
public class ErrorHelper {

    private static ErrorHelper sInstance = new ErrorHelper();

    private WeakReference<ErrorDialog> mDialog = new WeakReference<>(null);
    private WeakReference<ErrorDialog.ErrorDialogListener> mWeakRefContext;

    public static ErrorHelper getInstance() {
        return sInstance;
    }

    public void attachHandleActivity(ErrorDialog.ErrorDialogListener handleActivity) {
        mWeakRefContext = new WeakReference<>(handleActivity);
    }

    public void showErrorDialog() {
        // A dialog belongs to a fragment manager from show() until it is dismissed or its activity
        // is gone; after that a later error shows a new one.
        ErrorDialog shown = mDialog.get();
        if (shown == null || shown.getFragmentManager() == null) {
            // attachHandleActivity must run first, since the reference is null until then. It is
            // weak, so the activity is not kept alive.
            ErrorDialog.ErrorDialogListener event = mWeakRefContext.get();

            // Only a BaseActivity supplies the fragment manager needed to show the dialog. Other
            // listeners are ignored and nothing is shown.
            if (event != null && event instanceof BaseActivity) {
                ErrorDialog dialog = ErrorDialog.newInstance(event);
                dialog.show(((BaseActivity) event).getSupportFragmentManager(), "ErrorDialog");

                mDialog = new WeakReference<>(dialog);
            }
        }
    }
}
