// Stand-in for Facebook's SDK: the signed-in account's public profile; changes reach the ProfileTrackers. The
// current one is kept in the app's own storage (FacebookSdk.getCache()), as with the SDK.
package com.facebook;

import android.content.SharedPreferences;

import java.util.ArrayList;

public final class Profile {
    private static Profile sCurrent;

    private final String mId;
    private final String mName;

    public Profile(String id, String name) {
        mId = id;
        mName = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = sCurrent;
        sCurrent = profile;
        SharedPreferences cache = FacebookSdk.getCache();
        if (cache != null) {
            cache.edit().putString("profile_id", profile == null ? null : profile.mId)
                    .putString("profile_name", profile == null ? null : profile.mName).apply();
        }
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.sTrackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    static void loadCurrentProfile(SharedPreferences cache) {
        String id = cache.getString("profile_id", null);
        sCurrent = id == null ? null : new Profile(id, cache.getString("profile_name", null));
    }
}
