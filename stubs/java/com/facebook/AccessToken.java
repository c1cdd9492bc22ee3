// Stand-in for Facebook's SDK: the signed-in account's token and granted permissions; the current one is kept in
// the app's own storage (FacebookSdk.getCache()), so a restarted app is still signed in, as with the SDK.
package com.facebook;

import android.content.SharedPreferences;

import java.util.HashSet;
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
        SharedPreferences cache = FacebookSdk.getCache();
        if (cache != null) {
            cache.edit().putString("token_user", token == null ? null : token.mUserId)
                    .putStringSet("token_permissions", token == null ? null : token.mPermissions)
                    .putLong("token_expires", token == null ? 0 : token.mExpires).apply();
        }
    }

    static void loadCurrentAccessToken(SharedPreferences cache) {
        String userId = cache.getString("token_user", null);
        sCurrent = userId == null ? null : new AccessToken(userId,
                new HashSet<>(cache.getStringSet("token_permissions", new HashSet<String>())),
                cache.getLong("token_expires", 0));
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
