package com.quanotra;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.quanotra.drawer.mainDrawerActivity;
import com.quanotra.hdwallpaper.MyApplication;

/**
 * Opens the home screen, in a new task, when the user opens a notification.
 */
public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, mainDrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
