/*
 * Joins the payload's title and body with a space into one info log line tagged OneSignal; nothing
 * else is done with the notification.
 */
package com.quanotra;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/**
 * Logs each notification that arrives.
 */
public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        Log.i("OneSignal", "Notification received: " + notification.payload.title + " " + notification.payload.body);
    }
}
