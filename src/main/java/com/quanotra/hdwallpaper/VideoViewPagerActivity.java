/*
 * LiveWallpaperFragment.VideoLink must be filled before this screen starts, because both the
 * adapter and the set button read it. The set button hands the shown page's URL to DownloadVideo,
 * which copies the video on a background thread. On success it publishes the file's path and opens
 * the WallpaperService preview; on failure it shows a toast.
 */
package com.quanotra.hdwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.quanotra.drawer.LiveWallpaperFragment;
import com.quanotra.drawer.RetrofitInterface;
import com.quanotra.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Pages through LiveWallpaperFragment.VideoLink from page "id". The set button saves the shown
 * video into VideoDemo and opens the live wallpaper preview of WallpaperService.
 */
public class VideoViewPagerActivity extends Activity {
    ViewPager viewpager;
    Button set;
    String nameFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_pager);

        viewpager = findViewById(R.id.pager);
        viewpager.setAdapter(new VideoPagerAdapter(this, LiveWallpaperFragment.VideoLink));
        // A missing "id" opens the first page; ViewPager clamps an out-of-range value into the
        // adapter's range.
        viewpager.setCurrentItem(getIntent().getIntExtra("id", 0));

        set = findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at click time from the page being shown, so it matches the
                // visible video.
                new DownloadVideo().execute(LiveWallpaperFragment.VideoLink.get(viewpager.getCurrentItem()));
            }
        });
    }

    private void setWallpaper() {
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(WallpaperService.class.getPackage().getName(), WallpaperService.class.getCanonicalName()));
        startActivity(intent);
    }

    /**
     * Downloads the video off the main thread into <external storage>/VideoDemo/<name>.mp4, then
     * stores its path and opens the preview.
     */
    private class DownloadVideo extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            String url = urls[0];
            File fileDir = new File(Environment.getExternalStorageDirectory() + "/VideoDemo");
            fileDir.mkdirs();
            // The file is named after the last path segment, e.g. ".../clips/rain.mp4" gives
            // VideoDemo/rain.mp4; a URL with no '/' keeps its whole text, since lastIndexOf
            // returns -1.
            File file = new File(fileDir, url.substring(url.lastIndexOf('/') + 1));
            try {
                RetrofitInterface retrofitInterface = new Retrofit.Builder()
                        .baseUrl(util.livewallpapervideo)
                        .build()
                        .create(RetrofitInterface.class);
                // execute runs the call synchronously, which is acceptable here because
                // doInBackground already runs off the main thread.
                Response<ResponseBody> response = retrofitInterface.downloadFileByUrl(url).execute();
                if (!response.isSuccessful()) {
                    Log.e("Download", "HTTP " + response.code() + " for " + url);
                    return false;
                }
                InputStream is = response.body().byteStream();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int read;
                // Copies 4 KB at a time; read returns -1 at the end of the stream, which stops the
                // loop.
                while ((read = is.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.close();
                is.close();
                // nameFile is set only after the copy completes, so onPostExecute reads the path
                // of a finished file.
                nameFile = file.getAbsolutePath();
                return true;
            } catch (IOException e) {
                Log.e("Download", e.toString());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // A failed status or IO error has already been logged; the user only gets a short
            // toast, and nothing is stored.
            if (!saved) {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences preferences = getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
            // The same path goes to the "uri" preference and to Utils.videoUrl before the preview
            // opens, so readers of either source see the new video.
            preferences.edit().putString("uri", nameFile).apply();
            Utils.videoUrl = nameFile;
            setWallpaper();
        }
    }
}
