package vn.com.elmevik.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the second action of the news notification (common/Mock.notification), which carries
 * status 2. An action button does not close its notification by itself, so this closes it (the
 * notification always has id 0).
 */
public class MyBroadCasrReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("status", 0) == 2) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
        }
    }
}
