/*
 * Opens the recent-news screen by setting its layout and running the base activity's feedback
 * setup; this class loads no data itself.
 */
package vn.com.elmevik.screen.reading;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import vn.com.elmevik.R;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.screen.BaseActivity;

public class RecentNewsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private NewsGroupData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_news);
        setUpFeedBack();
    }
}
