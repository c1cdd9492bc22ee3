// Stand-in for Facebook's SDK: the signed-in account's public profile; changes reach the ProfileTrackers.
package com.facebook;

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
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.sTrackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }
}
