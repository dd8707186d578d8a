/*
 * Plays a video stored on external storage, looping, while a buffering dialog covers the wait.
 * onCreate reads the "Video Position" extra and only shows it in a toast. It builds the file path
 * from Utils.themePosition and starts the VideoView. The prepared listener then closes the dialog
 * and turns on looping.
 */
package com.quanotra.hdwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

public class SetVideoWallpaper extends Activity {

    public static final int progress_bar_type = 0;

    String video_url = null;

    VideoView videoView;
    private String FEED_URL = "http://wallpaperapps.example/app/assets/android/livewallpaper/livewallpaper.json";
    Boolean ready = false;
    ProgressDialog pd;
    int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);

        // Falls back to 0 when the launching intent has no "Video Position" extra.
        position = getIntent().getIntExtra("Video Position", 0);
        Toast.makeText(getApplicationContext(), position + "", Toast.LENGTH_SHORT).show();



        videoView = findViewById(R.id.video);
        pd = new ProgressDialog(this);
        pd.setMessage("Buffering video please wait...");
        pd.show();
        // Plays a local file under external storage in the "Video" folder, named from
        // Utils.themePosition plus "new.mp4".
        Uri pathvideo = Uri.parse(Environment.getExternalStorageDirectory()+ File.separator+"Video"+File.separator+Utils.themePosition+"new.mp4");

        videoView.setVideoURI(pathvideo);
        videoView.start();
        videoView.requestFocus();

        // Preparing the media is asynchronous, so this listener still fires even though it is set
        // after setVideoURI and start.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()

        {
            // Close the progress bar and play the video

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The dialog stays up until the player is ready, and looping is set on the
                // prepared MediaPlayer so playback restarts at the end.
                pd.dismiss();
                videoView.start();
                mp.setLooping(true);
            }

        });


    }


}
