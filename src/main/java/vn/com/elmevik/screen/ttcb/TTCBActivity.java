package vn.com.elmevik.screen.ttcb;

import android.os.Bundle;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;

public class TTCBActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttcb);
        setUpFeedBack();
    }
}
