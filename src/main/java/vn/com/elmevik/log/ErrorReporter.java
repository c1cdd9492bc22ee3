/*
 * A process-wide singleton that writes caught exceptions, with their stack traces, to the error
 * log under one tag.
 */
package vn.com.elmevik.log;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static ErrorReporter sInstance;

    public static synchronized ErrorReporter getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorReporter();
        }
        return sInstance;
    }

    public void handleException(Exception e) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
