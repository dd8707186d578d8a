/*
 * Shows a grid of the names listed in the app's "wallpaper_icon" asset folder, and on each tap
 * opens the system live-wallpaper preview for one of two wallpaper service classes, switching
 * between them through the "servicename" value in the "MyPref" preferences. On create it asks on
 * API 23 and up for the storage read and write permissions that are neither granted nor marked in
 * "request_permissions" as not to be asked. It also records whether the app may draw overlays.
 * Header buttons lead home, to the tabbed browser, to the store page, to a share chooser and to
 * the about screen. "servicename" is seeded with "service" on first launch, before the tap handler
 * is set up to read it.
 */
package com.quanotra.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanotra.drawer.mainDrawerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class Grid_WallpaperActivity extends Activity {
    SharedPreferences.Editor editor;
    ImageView back;
    Theme_adapter adpt;
    ImageView bt;
    ImageView info;
    String[] iconName;
    /**
     * Storage permissions still to request; it stays null below API 23 because the SDK check in
     * onCreate short-circuits before the assignment.
     */
    private ArrayList<String> permissionsToRequest;
    SharedPreferences pref;
    /**
     * Per-permission "ask again" flags kept in the "request_permissions" preferences file, keyed
     * by permission name.
     */
    private SharedPreferences pre_permissions;
    GridView gridView;
    ImageView rate;
    ImageView share;
    ArrayList<String> iconList;
    /**
     * The permissions checked at start-up, in the order they are requested.
     */
    private String[] listPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * True below API 23, where no runtime overlay permission exists; otherwise the live result of
     * Settings.canDrawOverlays.
     */
    private boolean overlaysPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridwallpaper);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.gridView = findViewById(R.id.gridView);
        this.rate = findViewById(R.id.imageViewrate);
        this.bt = findViewById(R.id.imageView1);
        this.back = findViewById(R.id.imgback);
        this.pre_permissions = getSharedPreferences("request_permissions", MODE_PRIVATE);
        // The assignment happens inside the condition, so the request with code 200 goes out only
        // when at least one listed permission is both missing and still allowed to be asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (this.permissionsToRequest = findUnAskedPermissions(new ArrayList<>(Arrays.asList(this.listPermission)))).size() > 0) {
            requestPermissions(this.permissionsToRequest.toArray(new String[this.permissionsToRequest.size()]), 200);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Settings.canDrawOverlays exists only from API 23, hence the version split.
            this.overlaysPermission = Settings.canDrawOverlays(this);
        } else {
            this.overlaysPermission = true;
        }
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Grid_WallpaperActivity.this.startActivity(new Intent(Grid_WallpaperActivity.this, mainDrawerActivity.class));
                // Home is launched before this screen is left, so going back returns to a fresh
                // home screen.
                Grid_WallpaperActivity.this.onBackPressed();
            }
        });
        this.bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Grid_WallpaperActivity.this.startActivity(new Intent(Grid_WallpaperActivity.this, DynamicTabLayout.class));
            }
        });
        this.share = findViewById(R.id.imageViewshare);
        this.info = findViewById(R.id.imageViewinfo);
        try {
            // The asset names come back as bare file names, not paths, and their order becomes the
            // grid order, so a grid position is an index into iconList.
            this.iconName = getImage("wallpaper_icon");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        this.iconList = new ArrayList<>(Arrays.asList(this.iconName));
        this.adpt = new Theme_adapter(getApplicationContext(), this.iconList);
        this.gridView.setAdapter(this.adpt);
        this.pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Seeds the toggle once, so the first tap after install previews WallpaperService.
        if (!this.pref.contains("servicename")) {
            this.editor = this.pref.edit();
            this.editor.putString("servicename", "service");
            this.editor.commit();
        }
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // Stores the tapped index in the static Utils.themePosition before the grid is
                // told to redraw.
                Utils.themePosition = position;
                Grid_WallpaperActivity.this.pref = Grid_WallpaperActivity.this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                Grid_WallpaperActivity.this.adpt.notifyDataSetChanged();
                // The value is read once into a local. Both checks below test this copy, so each
                // tap runs one branch even though the first branch writes "service1". Example:
                // with "service" stored, the tap previews WallpaperService and stores "service1";
                // the second check still sees "service" and is skipped. The next tap previews
                // WallpaperService1 and stores "service" again.
                String servicename = Grid_WallpaperActivity.this.pref.getString("servicename", null);
                if (servicename.equals("service")) {
                    // The toast text shows which service was chosen: "0" for WallpaperService, "1"
                    // for WallpaperService1.
                    Toast.makeText(Grid_WallpaperActivity.this.getApplicationContext(), "0", Toast.LENGTH_SHORT).show();
                    Grid_WallpaperActivity.this.setWallpaper();
                    Grid_WallpaperActivity.this.editor = Grid_WallpaperActivity.this.pref.edit();
                    Grid_WallpaperActivity.this.editor.putString("servicename", "service1");
                    Grid_WallpaperActivity.this.editor.commit();
                }
                if (servicename.equals("service1")) {
                    Toast.makeText(Grid_WallpaperActivity.this.getApplicationContext(), "1", Toast.LENGTH_SHORT).show();
                    Grid_WallpaperActivity.this.setWallpaper2();
                    Grid_WallpaperActivity.this.editor = Grid_WallpaperActivity.this.pref.edit();
                    Grid_WallpaperActivity.this.editor.putString("servicename", "service");
                    Grid_WallpaperActivity.this.editor.commit();
                }
            }
        });
        this.rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Grid_WallpaperActivity.this.getPackageName()));
                try {
                    Grid_WallpaperActivity.this.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(Grid_WallpaperActivity.this.getApplicationContext(), "Sorry not able to open...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String shareBody = Grid_WallpaperActivity.this.getResources().getString(R.string.app_name);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                // The text carries this app's package name, so the shared store link points at
                // whichever build is running.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Set Live Wallpaper from this app & get it from google play https://play.google.com/store/apps/details?id=" + Grid_WallpaperActivity.this.getApplicationContext().getPackageName() + "&hl=en");
                sharingIntent.setType("text/plain");
                Grid_WallpaperActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share App"));
            }
        });
        this.info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Grid_WallpaperActivity.this.startActivity(new Intent(Grid_WallpaperActivity.this.getApplicationContext(), AboutUs_Activity.class));
            }
        });
    }

    /**
     * Keeps each wanted permission that is not granted and whose ask flag is still true. Example:
     * with WRITE granted and READ missing with no stored flag, the result is just
     * READ_EXTERNAL_STORAGE. An empty result means nothing is requested.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();
        Iterator<String> it = wanted.iterator();
        while (it.hasNext()) {
            String perm = it.next();
            if (!hasPermission(perm) && shouldWeAsk(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    private boolean shouldWeAsk(String permission) {
        // A permission with no stored flag counts as askable.
        return this.pre_permissions.getBoolean(permission, true);
    }

    private boolean hasPermission(String permission) {
        // checkSelfPermission on Activity needs API 23, and it is reached only from the API 23
        // branch in onCreate.
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void setWallpaper() {
        // Opens the system preview for WallpaperService. The ComponentName pairs the class's Java
        // package name with its fully qualified class name.
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(WallpaperService.class.getPackage().getName(), WallpaperService.class.getCanonicalName()));
        startActivity(intent);
    }

    private void setWallpaper2() {
        // Same as setWallpaper but names WallpaperService1, the other side of the toggle.
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(WallpaperService1.class.getPackage().getName(), WallpaperService1.class.getCanonicalName()));
        startActivity(intent);
    }

    private String[] getImage(String path) throws IOException {
        // Lists entries directly under the given asset folder. An IOException is passed up to the
        // caller.
        return getAssets().list(path);
    }
}
