// Stand-in for Facebook's SDK entry point; it also reads the one local account that logging in signs in
// (stubs/facebook.properties under the working directory, or that path as a classpath resource, or the file the
// system property facebook.account names). Initialising it
// reads back the current token and profile kept by the app's last run.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class FacebookSdk {
    private static Context sContext;

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
        AccessToken.loadCurrentAccessToken(getCache());
        Profile.loadCurrentProfile(getCache());
    }

    /** The app's own storage of the current token and profile; null before sdkInitialize. */
    static SharedPreferences getCache() {
        return sContext == null ? null : sContext.getSharedPreferences("com.facebook.stand_in", Context.MODE_PRIVATE);
    }

    /** The local account: keys id, name, email, gender, birthday. */
    public static Properties getAccount() throws IOException {
        File file = new File(System.getProperty("facebook.account", "stubs/facebook.properties"));
        Properties account = new Properties();
        try (InputStream in = file.exists() ? new FileInputStream(file)
                : FacebookSdk.class.getResourceAsStream("/stubs/facebook.properties")) {
            if (in == null) {
                throw new FileNotFoundException(file.getPath());
            }
            account.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return account;
    }
}
