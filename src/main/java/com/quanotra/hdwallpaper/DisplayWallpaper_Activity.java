/*
 * Opens the system live-wallpaper preview for this app's WallpaperService as soon as the activity
 * is created, and closes itself on back.
 */
package com.quanotra.hdwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class DisplayWallpaper_Activity extends Activity {
    TextView wallpaper;
    ImageView back;
    ImageView iv_wallpaper;
    FrameLayout fl_lay;
    int reqWidth, reqHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_displaywallpaper_pager);

        setWallpaper();
    }

    // set wallpaper
    private void setWallpaper() {

        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component's package comes from the service class's Java package, so the component
        // resolves only while that package matches the application ID.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(WallpaperService.class.getPackage().getName(),
                        WallpaperService.class.getCanonicalName()));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
