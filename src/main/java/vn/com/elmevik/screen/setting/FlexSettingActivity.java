/*
 * Hosts a single settings fragment chosen by an int extra. On a fresh start, onCreate calls setup,
 * which reads INTENT_DATA_FRAG_ID and puts the matching fragment into the container. After
 * recreation, onCreate instead finds the fragment that the fragment manager restored under
 * FRG_TAG. A missing or zero extra closes the activity at once.
 */
package vn.com.elmevik.screen.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import vn.com.elmevik.R;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.setting.fragment.FavoriteNewsFragment;
import vn.com.elmevik.screen.setting.fragment.MoreInfoFragment;
import vn.com.elmevik.screen.setting.fragment.NormalLoginFragment;
import vn.com.elmevik.screen.setting.fragment.PrivacyFragment;
import vn.com.elmevik.screen.setting.fragment.UpdateUserFragment;

public class FlexSettingActivity extends BaseActivity {

    public static final String FRG_TAG = "fragment";

    public static final String INTENT_DATA_FRAG_ID = "cmd";

    public static final int FRG_UPDATE_USER = 1;

    public static final int FRG_MORE_INFO = 2;

    public static final int FRG_NORMAL_LOGIN = 3;

    public static final int FRG_PRIVACY = 4;

    public static final int FRG_FAV_NEWS = 5;

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flex_setting);
        setUpFeedBack();

        // The fragment manager has already restored the fragment by now, so looking it up by tag
        // keeps setup from adding a second copy over it.
        if (savedInstanceState != null) {
            mFragment = getSupportFragmentManager().findFragmentByTag(FRG_TAG);
        }

        if (mFragment == null) {
            setup();
        }

    }

    private void setup() {
        int cmd = 0;
        if (getIntent() != null) {
            cmd = getIntent().getIntExtra(INTENT_DATA_FRAG_ID, 0);
        }

        // Zero is the default passed to getIntExtra, so an intent without the extra finishes here.
        if (cmd == 0) {
            finish();
        } else {
            // A code outside 1 to 5 matches no case, so mFragment stays null and the activity
            // stays open with an empty container.
            switch (cmd) {
                case FRG_UPDATE_USER:
                    mFragment = new UpdateUserFragment();
                    break;
                case FRG_MORE_INFO:
                    mFragment = new MoreInfoFragment();
                    break;
                case FRG_NORMAL_LOGIN:
                    mFragment = new NormalLoginFragment();
                    break;
                case FRG_PRIVACY:
                    mFragment = new PrivacyFragment();
                    break;
                case FRG_FAV_NEWS:
                    mFragment = new FavoriteNewsFragment();
                    break;
            }

            if (mFragment != null) {
                // The FRG_TAG tag is what lets onCreate find this fragment again after recreation.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, mFragment, FRG_TAG)
                        .commit();
            }
        }

    }

}
