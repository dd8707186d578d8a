/*
 * Sets up the application process. It keeps the base context in a static field for getContext,
 * installs MultiDex, and starts OneSignal notifications with custom handlers for received and
 * opened notifications.
 */
package com.quanotra.hdwallpaper;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.quanotra.MyNotificationOpenedHandler;
import com.quanotra.MyNotificationReceivedHandler;
import com.onesignal.OneSignal;

public class MyApplication extends Application {
private static Context context;
    public static Context getContext(){
        return context;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // getContext returns null until this line has run.
        context=base;
        // MultiDex has to be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);

        // An IllegalStateException from OneSignal setup is printed, and app startup continues
        // without notifications.
        try {
            OneSignal.startInit(this)
                    .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                    .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                    .init();

        }  catch (IllegalStateException e) {
        e.printStackTrace();
    }
    }

}
