// Stand-in for Facebook's SDK: told of each change of the current Profile while tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    static final List<ProfileTracker> sTrackers = new ArrayList<>();

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!sTrackers.contains(this)) {
            sTrackers.add(this);
        }
    }

    public void stopTracking() {
        sTrackers.remove(this);
    }
}
