package vn.com.elmevik.screen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.helper.APIUrlHelper;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.user.UserManager;
import vn.com.elmevik.util.Util;

/**
 * The application. It sets up once what services and restored screens need before any
 * activity runs, and keeps the stack of live activities.
 */
public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Live activities, oldest first.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        FontHelper.getInstance().init(this);
        DBAccess.init(this);
        APIUrlHelper.init(this);
        try {
            ImageLoader.getInstance().init(Util.getDiskCacheDir(this, "img"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        UserManager.getInstance().init(this);
        if (Setting.getInstance() == null) {
            Setting.init(this);
        }
        CategoryManager.getInstance().initTTCBData(this);
        // A process restored on a later screen finds the categories kept by the last sync.
        CategoryManager.getInstance().loadLocalCategory();
    }

    /**
     * Asked by the newest activity: true when the activity right under it is a FootballActivity,
     * i.e. a FootballActivity opened for a push already had one on top of the stack.
     */
    public boolean isFootballActivityExistAtTop() {
        return mActivities.size() >= 2 && mActivities.get(mActivities.size() - 2) instanceof FootballActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
