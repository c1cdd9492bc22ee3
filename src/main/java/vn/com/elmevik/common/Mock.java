/*
 * Builds canned sample data and posts a notification for a news item. fakeDataLTDKQ draws an
 * inclusive random integer, and the channel and start-time pickers use it as an index into
 * three-element lists. notification reads push, news and category ids from the item's JSON extras.
 * It points the tap and the first action at the reading screen and the second action at a
 * broadcast receiver, then posts under a fixed id.
 */
package vn.com.elmevik.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.elmevik.R;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.Extras;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.NotificationsItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.service.MyBroadCasrReceiver;

public class Mock {

    public static NewsGroupData fakeNewsGroupData() {
        return null;
    }

    public static List<NewsItem> fakeNewsItems(int number, boolean includeBigItem, boolean last) {
        return null;
    }

    /**
     * Only the id is copied from the item; the user id is fixed at -5.
     */
    public static FollowedTopic fakeFollowedTopic(IFollowable item) {
        FollowedTopic followedTopic = new FollowedTopic();
        Random random = new Random();
        followedTopic.setId(item.getId());
        followedTopic.setUserId(-5);
        return followedTopic;
    }

    /**
     * Range is max - min + 1, so min 0 and max 2 give nextInt(3), i.e. 0, 1 or 2, plus min. If max
     * is below min the range is not positive and nextInt throws IllegalArgumentException.
     */
    public static int fakeDataLTDKQ(int min, int max) {
        Random rn = new Random();
        int range = max - min + 1;
        return rn.nextInt(range) + min;
    }

    public static String fakeChannelsLTDKQ() {
        List<String> listChannels = new ArrayList<String>();
        listChannels.add("K+");
        listChannels.add("");
        listChannels.add("VTV3");
        return listChannels.get(fakeDataLTDKQ(0, 2));
    }

    public static String fakeStartTimeLTDKQ() {
        List<String> listChannels = new ArrayList<String>();
        listChannels.add("15:15");
        listChannels.add("20:30");
        listChannels.add("13:45");
        return listChannels.get(fakeDataLTDKQ(0, 2));
    }

    public static void notification(Context context, NotificationsItem notificationsItem) throws JSONException {
        String title = notificationsItem.getTitle();
        String detail = notificationsItem.getDesc();
        // Zero delay, then vibrate for 2000 ms.
        long[] pattern = new long[]{0, 2000};
        Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.football_1)).getBitmap();
        JSONObject extras = JSONObjectInstrumentation.init(notificationsItem.getExtras());
        // getInt throws JSONException when a key is missing or not numeric, and it propagates
        // before anything is posted.
        int push = extras.getInt("push_id");
        int newsId = extras.getInt("news_id");
        int catId = extras.getInt("cat_id");
        Intent intent = new Intent(context, ReadingActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("cat_id", catId);
        Intent intentLikeDisLike = new Intent(context, MyBroadCasrReceiver.class);
        Bundle bundle = new Bundle();
        // The receiver gets status 2 in its extras, with no news or category id.
        bundle.putInt("status", 2);
        intentLikeDisLike.putExtras(bundle);
        Log.v("aaa", "push: " + push + ",news_id: " + newsId + ",cat_id: " + catId);
        Log.v("aaa", fakeNotificationItem(context).toString());
        // Both pending intents use request code 0 with FLAG_UPDATE_CURRENT, so each call rewrites
        // the extras of any earlier pending intent for the same target instead of creating a new
        // one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pIntentLikeDisLike = PendingIntent.getBroadcast(context, 0, intentLikeDisLike, PendingIntent.FLAG_UPDATE_CURRENT);
        // The second action reads like only when push_id is 1, otherwise unfollow.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.football_1)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(detail)
                .addAction(R.drawable.tv, context.getResources().getString(R.string.watch), pIntent)
                .addAction(R.drawable.like, context.getResources().getString(push == 1 ? R.string.like : R.string.unfollow), pIntentLikeDisLike)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setVibrate(pattern);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Id 0 is fixed, so each call replaces the notification posted by the previous call.
        notificationManager.notify(0, notification);
    }

    public static NotificationsItem fakeNotificationItem(Context context) {
        NotificationsItem item = new NotificationsItem();
        item.setDate(1449832656L);
        // The title is the content_notification string with 11 substituted into its format.
        item.setTitle(String.format(context.getResources().getString(R.string.content_notification), 11));
        item.setDesc(context.getResources().getString(R.string.football_team_notification));
        item.setPicture("http://static-m.newsportal.example/upload/4-2015/images/2015-12-11/1449802134-1449802113-thumbnail.jpg");
        item.setExtras(new Extras(1, 755234, 46).toString());
        return item;
    }
}
