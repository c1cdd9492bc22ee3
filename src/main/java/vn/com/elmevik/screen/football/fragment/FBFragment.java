/*
 * Base for the football tabs. onCreate copies the "date", "fb_frag_type" and
 * "position_LTDFragment" arguments into fields before the base onCreate runs, so subclasses can
 * rely on mDate and mTagId from then on; without arguments they stay 0 and null. Each tab supplies
 * startLoadingData and the activity's change callbacks.
 */
package vn.com.elmevik.screen.football.fragment;

import android.os.Bundle;

import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.screen.BaseFragment;
import vn.com.elmevik.screen.football.FootballActivity;

public abstract class FBFragment extends BaseFragment implements FootballActivity.OnDataChanged {

    protected String mPositionItemLTDKQFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDate = bundle.getLong("date");
            mTagId = bundle.getInt("fb_frag_type");
            mPositionItemLTDKQFragment = bundle.getString("position_LTDFragment");
        }
        super.onCreate(savedInstanceState);
    }


    protected NewsGroupAdapter mAdapter;
    protected int mTagId;
    protected long mDate;
    protected boolean mRefresh;

    /**
     * Tabs that do not override this have no title.
     */
    public String getTitle() {
        return null;
    }

    public long getDate() {
        return mDate;
    }

    protected abstract void startLoadingData();

}
