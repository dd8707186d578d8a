package com.quanotra.drawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanotra.AdRequestHandler_Fb;
import com.quanotra.hdwallpaper.AboutUs_Activity;
import com.quanotra.hdwallpaper.GetQuotes;
import com.quanotra.hdwallpaper.Grid_WallpaperActivity;
import com.quanotra.hdwallpaper.R;
import com.quanotra.hdwallpaper.SettingActivity;

/**
 * The home screen: a drawer of entries over a frame that shows the chosen list fragment.
 */
public class mainDrawerActivity extends AppCompatActivity {

    /**
     * The running home screen, so that another screen can finish it.
     */
    public static Activity activity;
    public static AdRequestHandler_Fb adhandle_fb;

    DrawerLayout drawerLayout;
    ListView drawerList;
    String[] entries = {"Wallpapers", "Live Wallpapers", "3D Wallpapers", "Video Themes", "Settings", "About"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        activity = this;
        adhandle_fb = new AdRequestHandler_Fb(this, this);
        adhandle_fb.requestIntrestial_handler(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                switch (position) {
                    case 0:
                        showFragment(new WallpapaeMainFragment());
                        break;
                    case 1:
                        showFragment(new livaWallpaperMainFragment());
                        break;
                    case 2:
                        showFragment(new LayerWallpaperFragment());
                        break;
                    case 3:
                        startActivity(new Intent(mainDrawerActivity.this, Grid_WallpaperActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(mainDrawerActivity.this, SettingActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(mainDrawerActivity.this, AboutUs_Activity.class));
                        break;
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // WallpapaeMainFragment reads Utils.Tabid when its view is made, so it is shown only
        // once GetQuotes has filled it.
        new GetQuotes(this) {
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                showFragment(new WallpapaeMainFragment());
            }
        }.execute();
    }

    /**
     * Shows the fragment in the frame. Every fragment of this screen's fragment manager is removed
     * first.
     */
    void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment old : manager.getFragments()) {
            transaction.remove(old);
        }
        // GetQuotes may end after the screen has been left; the change is then dropped or
        // applied without saved state.
        transaction.add(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
