package vn.com.elmevik.item;

import vn.com.elmevik.item.push.NotificationItem;

/**
 * The push notification item under the name common.Mock uses.
 */
public class NotificationsItem extends NotificationItem {
}
