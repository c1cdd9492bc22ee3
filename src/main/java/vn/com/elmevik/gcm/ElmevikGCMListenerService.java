/*
 * Turns an incoming push message into a system notification. onMessageReceived checks the user's
 * notification setting, requires a non-empty title and extras, decodes the text fields, falls back
 * to the current time for the date, and packs everything into a NotificationItem. showNotification
 * then posts that item as a notification whose tap and both actions open FootballActivity with the
 * item attached.
 */
package vn.com.elmevik.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.screen.football.FootballActivity;
import vn.com.elmevik.util.Formatter;

public class ElmevikGCMListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);

        // check for Setting.flag
        if (Setting.getInstance() == null) {
            // Setting.getInstance returns null until init has run, which may not have happened in
            // the process handling this message, so it is initialized here before the flag check
            // dereferences it.
            Setting.init(getApplicationContext());
        }

        if (!Setting.getInstance().canReceiveNotification()) {
            Log.e("xxx", "New push notification received. But setting flag is OFF. Ignored");
            return;
        }

        String title = data.getString("title");
        if (title == null || title.length() < 1) {
            Log.e("xxx", "New push notification received. But has no title. Ignored");
            return;
        }

        // Decoding comes after the emptiness check, so a missing title drops the whole message
        // instead of producing an empty notification.
        title = Formatter.decodeStr(title);

        String tmpDate = data.getString("date");
        // A missing, non-numeric or zero date all end as 0 and are replaced by the current time;
        // for example "abc" fails to parse, stays 0 and becomes System.currentTimeMillis().
        long date = 0;
        if (tmpDate != null) {
            try {
                date = Long.parseLong(tmpDate);
            } catch (NumberFormatException e) {

            }
        }

        if (date == 0) {
            date = System.currentTimeMillis();
        }

        String extras = data.getString("extras");
        if (extras == null || extras.length() < 1) {
            Log.e("xxx", "New push notification received. But has no extras. Ignored");
            return;
        }

        String picture = data.getString("picture");
        String desc = data.getString("desc");
        // The description is optional; when absent it stays null and the notification simply has
        // no content text.
        if (desc != null && desc.length() > 0) {
            desc = Formatter.decodeStr(desc);
        }

        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setDate(date);
        notificationItem.setTitle(title);
        notificationItem.setExtras(extras);
        // parseExtra works on the extras string set just before, so setExtras must come first.
        notificationItem.parseExtra();
        notificationItem.setPicture(picture);
        notificationItem.setDesc(desc);

        showNotification(notificationItem);

        Log.e("xxx", "New push notification received: " + title + ", date: " + date + ", extras: " + extras);
    }
    /**
     * Builds and posts the notification for an already validated item; one PendingIntent serves as
     * the tap target and both actions, so each opens FootballActivity with this item.
     */
    public void showNotification(NotificationItem item) {
        String title = item.getTitle();
        String content = item.getDesc();
        long[] vibrate = {2000};
        Bitmap bm = ((BitmapDrawable) ContextCompat.getDrawable(getBaseContext(), R.mipmap.ic_24h)).getBitmap();
        Intent intent = new Intent(this, FootballActivity.class);
        intent.putExtra("push_item", item);
        intent.putExtra("fb_frag_type", CategoryManager.FB_LTD_ID);
        // The activity is started from a service context rather than an activity, which Android
        // requires to run in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so the newest push's item is what opens.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent se = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext())
                .setSmallIcon(R.drawable.football_1)
                .setLargeIcon(bm)
                .setContentTitle(title)
                .setContentText(content)
                .addAction(R.drawable.tv, getResources().getString(R.string.watch),
                pIntent)
                .addAction(R.drawable.like, getResources().getString(R.string.like),
                    pIntent)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setVibrate(vibrate);
        //Get Notification system service
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Build notification
        Notification noti = builder.build();
        // DEFAULT_ALL applies the system default sound, vibration and lights; the notification is
        // posted with id 0, so each new push replaces the one still showing.
        noti.defaults = Notification.DEFAULT_ALL;
        //Show
        notificationmanager.notify(0,noti);
    }
}
