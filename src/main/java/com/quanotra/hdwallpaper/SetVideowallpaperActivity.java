/*
 * Shows a remote video full-screen and lets the user download it and make it the live wallpaper.
 * The button handler first loads the shared preferences, then starts a background task. The task
 * writes the video to external storage and records the saved path in nameFile. Back on the UI
 * thread, the task stores that path in Utils.videoUrl and under the preference key "uri", then
 * opens the system live-wallpaper picker for WallpaperService. The background download and the UI
 * callback share state only through nameFile.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetVideowallpaperActivity extends Activity {
    VideoView videoView;
    Button download;
    SharedPreferences preferences;
    String nameFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_videowallpaper);

        videoView = findViewById(R.id.videoView);

        videoView.setVideoPath("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/live_1.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        videoView.requestFocus();
        videoView.start();
        download = findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This must be assigned before the task starts, because onPostExecute writes
                // through it.
                preferences = getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);

                download();
            }
        });


    }
    /**
     * An AsyncTask instance can run only once, so each click creates a new task.
     */
    private void download() {
        DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
        downloadFileFromURL.execute();
    }

    /**
     * Opens the system live-wallpaper preview with WallpaperService already selected. The
     * component is built from that class's package name and canonical class name.
     */
    private void setWallpaper() {
        Intent intent = new Intent();

        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(WallpaperService.class.getPackage().getName(), WallpaperService.class.getCanonicalName()));
        startActivity(intent);
    }

    private void downloadfile(String vdoUrl) {
        // In SimpleDateFormat, "yymmhh" means two-digit year, minutes, then 12-hour hour. Two
        // downloads in the same minute of the same hour therefore get the same name, and the
        // second overwrites the first.
        String filename = "video" + new SimpleDateFormat("yymmhh").format(new Date()) + ".mp4";

        try {
            String DirPath = Environment.getExternalStorageDirectory() + "/VideoDemo";
            File fileDir = new File(DirPath);
            // The result of mkdir is ignored, so a folder that already exists is fine.
            fileDir.mkdir();

            URL videoURL = new URL(vdoUrl);
            HttpURLConnection conexion = (HttpURLConnection) videoURL.openConnection();
            conexion.setRequestMethod("GET");
            conexion.connect();
            FileOutputStream fileOutputStream = new FileOutputStream(new File(fileDir, filename));
            InputStream is = conexion.getInputStream();

            // Copy the response body into the file in 1 KB chunks
            byte[] byteReturn = new byte[1024];
            int byteRead;
            // read blocks until at least one byte arrives and returns -1 at end of stream, so the
            // loop stops only when the body is exhausted.
            while ((byteRead = is.read(byteReturn)) > 0) {
                fileOutputStream.write(byteReturn, 0, byteRead);
            }

            fileOutputStream.close();
            // Set only once the whole video is written; any failure leaves it null.
            nameFile = DirPath + "/" + filename;

        } catch (IOException e) {
            // Clearing the path here also wipes the path from any earlier successful download, so
            // onPostExecute reports this failure.
            nameFile = null;
            Log.d("Error....", e.toString());
        }
    }


    private class DownloadFileFromURL extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread, because Android rejects network access on the main thread.
            downloadfile("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/live_1.mp4");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the download, then persists the path under "uri" and
            // opens the picker. A failed download only says so.
            if (nameFile == null) {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Utils.videoUrl = nameFile;

            // apply() saves the path in the background without blocking the UI thread.
            preferences.edit().putString("uri", nameFile).apply();
            Utils.videoUrl = nameFile;
            Log.e("Data", "" + nameFile);
            setWallpaper();


        }
    }

}
