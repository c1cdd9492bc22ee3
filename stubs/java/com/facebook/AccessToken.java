// Stand-in for Facebook's SDK: the signed-in account's token and granted permissions.
package com.facebook;

import java.util.Set;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mUserId;
    private final Set<String> mPermissions;
    private final long mExpires;

    public AccessToken(String userId, Set<String> permissions, long expires) {
        mUserId = userId;
        mPermissions = permissions;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpires;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public String getUserId() {
        return mUserId;
    }
}
