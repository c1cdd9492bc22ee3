package vn.com.elmevik.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import vn.com.elmevik.R;

/**
 * A one-line search box around an EditText built in code. The keyboard's search action (or Enter)
 * reports the typed text through onSearch; emptying the box reports onResetSearch.
 */
public class MySearchView extends FrameLayout implements TextView.OnEditorActionListener, TextWatcher {

    public interface OnStartSearchingListener {
        void onSearch(String content);

        void onResetSearch();
    }

    private EditText mEditText;
    private OnStartSearchingListener mEvent;

    public MySearchView(Context context) {
        super(context);
        init();
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mEditText = new EditText(getContext());
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(this);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setDeFaultTextSearch();
    }

    public void setOnStartSearchingListener(OnStartSearchingListener event) {
        mEvent = event;
    }

    /**
     * Puts the keyboard away and drops the focus, e.g. once the list under the box scrolls.
     */
    public void preSearch() {
        if (mEditText.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            mEditText.clearFocus();
        }
    }

    /**
     * The typed text without surrounding blanks, or null while the box is empty.
     */
    public CharSequence getContent() {
        String text = mEditText.getText().toString().trim();
        return text.length() > 0 ? text : null;
    }

    /**
     * Empties the box and shows the default hint. An empty box is left as it is, so the reset it
     * reports does not come back here again.
     */
    public void setDeFaultTextSearch() {
        if (mEditText.length() > 0) {
            mEditText.setText("");
        }
        mEditText.setHint(R.string.search_topic_hint);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            CharSequence content = getContent();
            preSearch();
            if (content != null && mEvent != null) {
                mEvent.onSearch(content.toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0 && mEvent != null) {
            mEvent.onResetSearch();
        }
    }
}
