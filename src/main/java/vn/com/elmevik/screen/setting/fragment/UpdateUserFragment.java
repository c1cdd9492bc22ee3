/*
 * onCreateView reads the current user. With no user it shows only a status line, with no fields
 * and no button. Otherwise it adds four prefilled fields and a save button. saveUser copies the
 * trimmed field text into the same User object and calls registerUser on the thread pool. It shows
 * a snackbar only when that returns true.
 */
package vn.com.elmevik.screen.setting.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;

/**
 * Edits the logged-in user's name, email, phone and birthday. Saving sends the user to the
 * server and keeps it in the user cache.
 */
public class UpdateUserFragment extends BaseFragment {
    public static final String TAG = UpdateUserFragment.class.getSimpleName();

    /**
     * These four are set only when a user existed at view creation; without one there is no
     * button, so saveUser is never reached.
     */
    private EditText mEtName;
    private EditText mEtEmail;
    private EditText mEtPhone;
    private EditText mEtBirthday;

    @Override
    protected String getScreenName() {
        return "Cap nhat thong tin";
    }

    @Override
    protected String getScreenId() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setTitle(R.id.tv_title, R.string.update);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.header_height) / 3;
        layout.setPadding(padding, padding, padding, padding);

        // final so the save listener can capture the same User object.
        final User user = UserManager.getInstance().getUser();
        if (user == null) {
            TextView tvStatus = new TextView(getActivity());
            tvStatus.setText(R.string.scr_not_logged_in);
            layout.addView(tvStatus);
            // Returns the bare layout without the ScrollView, since there is nothing to edit.
            return layout;
        }
        mEtName = addField(layout, R.string.scr_full_name, user.getFullName());
        mEtEmail = addField(layout, R.string.scr_email, user.getEmail());
        mEtPhone = addField(layout, R.string.scr_phone, user.getPhone());
        mEtBirthday = addField(layout, R.string.scr_birthday, user.getBirthday());

        Button btnSave = new Button(getActivity());
        btnSave.setText(R.string.update);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUser(user);
            }
        });
        layout.addView(btnSave);

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);
        return scrollView;
    }

    /**
     * Adds one full-width single-line field; the hint shows while the text is empty.
     */
    private EditText addField(LinearLayout layout, int hintId, String value) {
        EditText editText = new EditText(getActivity());
        editText.setHint(hintId);
        editText.setText(value);
        editText.setSingleLine(true);
        layout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * Changes the User object in place before the request is sent.
     */
    final void saveUser(final User user) {
        // Trimming turns " An " into "An" and whitespace-only input into "".
        user.setFullName(mEtName.getText().toString().trim());
        user.setEmail(mEtEmail.getText().toString().trim());
        user.setPhone(mEtPhone.getText().toString().trim());
        user.setBirthday(mEtBirthday.getText().toString().trim());
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The server's answer replaces and caches the user.
                return UserManager.getInstance().registerUser(user);
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                BaseActivity activity = getBaseActivity();
                // A failed save shows nothing, and nothing is shown once the fragment is detached.
                if (activity != null && saved) {
                    activity.showShortSnackBar(getString(R.string.scr_msg_user_updated));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
