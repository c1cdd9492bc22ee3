/*
 * Builds its content in code with no layout file: a vertical layout holding a test button and a
 * live button, under the select_env title. Each button's listener is given this dialog.
 */
package vn.com.elmevik.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import vn.com.elmevik.R;

/**
 * Picks the test or the live environment (Constant.IS_TEST); each button sets it and closes.
 */
public class SelectEnvDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is set only when the fragment is shown as a dialog. Embedded in a layout it
        // returns null, and this call would throw.
        getDialog().setTitle(R.string.select_env);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button test = new Button(getContext());
        test.setText(R.string.env_test);
        test.setOnClickListener(new SelectEnvTestListener(this));
        layout.addView(test);
        Button live = new Button(getContext());
        live.setText(R.string.env_live);
        live.setOnClickListener(new SelectEnvLiveListener(this));
        layout.addView(live);
        return layout;
    }
}
